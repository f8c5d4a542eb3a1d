/*
 * Constants shared by the provider classes: the authority used in both content URIs, the database
 * file name and version, and two integer codes named for the tables.
 */
package com.synerel.weimei.db.provider;

public class DBTable {
    public static final String AUTHORITY = "com.synerel.weimei.db.provider";

    public static final String DATABASE_NAME = "weimei.db";

    public static final int DATABASE_VERSION = 1;

    public static final int ARTICLE_ITEMS = 0;

    public static final int ARTICLE_OPERATE_ITEMS = 1;
}
