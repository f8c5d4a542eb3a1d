/*
 * Plain mutable holder of a request's url, parameters, type and request code; every field starts
 * unset, null or 0, and 0 means GET.
 */
package com.synerel.base.taskcenter.entity;

import java.util.Map;

public class BaseReqBean {

	private String url;

	/**
	 * 请求参数（已签名）
	 */
	private Map<String, String> data;

	/**
	 * 1 POST, 0 GET
	 */
	private int reqType;

	/**
	 * 请求码，回调时区分请求
	 */
	private int reqMode;

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public Map<String, String> getData() {
		return data;
	}

	/**
	 * Keeps the caller's map itself, so later changes by the caller show through.
	 */
	public void setData(Map<String, String> data) {
		this.data = data;
	}

	public int getReqType() {
		return reqType;
	}

	public void setReqType(int reqType) {
		this.reqType = reqType;
	}

	public int getReqMode() {
		return reqMode;
	}

	public void setReqMode(int reqMode) {
		this.reqMode = reqMode;
	}

}
