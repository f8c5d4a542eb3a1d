/*
 * Holds a status code and body text; HttpClientUtil builds one per 2xx reply.
 */
package com.synerel.base.network;

/**
 * 一次请求的应答
 */
public class HttpRes {

	private int statusCode;

	private String body;

	public HttpRes(int statusCode, String body) {
		this.statusCode = statusCode;
		this.body = body;
	}

	public int getStatusCode() {
		return statusCode;
	}

	public String getBody() {
		return body;
	}

}
