/*
 * Holds a new-version reply from the server: a version code and the address the new package is
 * downloaded from.
 */
package com.synerel.weimei.module.splash.dao.response;

/**
 * 新版本信息；version_code为空表示没有新版本
 */
public class AppVersion {

	private String version_code;
	private String download_address;

	public String getVersion_code() {
		return version_code;
	}

	public String getDownload_address() {
		return download_address;
	}
}
