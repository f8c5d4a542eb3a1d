/*
 * Holds one static resource entry: its type, version and file URL. Only getters exist, so the
 * fields stay null unless set by reflection.
 */
package com.synerel.weimei.module.article.model.entity;

/**
 * 静态资源版本：type为css或js
 */
public class ResourceVersion {

    private String type;
    private String version;
    private String file_url;

    public String getType() {
        return type;
    }

    public String getVersion() {
        return version;
    }

    public String getFile_url() {
        return file_url;
    }

    @Override
    public String toString() {
        // Prints all three fields.
        return "ResourceVersion [type=" + type + ", version=" + version + ", file_url=" + file_url + "]";
    }
}
