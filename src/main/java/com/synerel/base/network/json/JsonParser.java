/*
 * Parses JSON into an instance of cls with one shared Gson; any exception during parsing becomes
 * null.
 */
package com.synerel.base.network.json;

import com.google.gson.Gson;

public class JsonParser {

	private static final Gson gson = new Gson();

	/**
	 * json 为 null 或格式错误时返回 null
	 */
	public static <T> T parseJson(String json, Class<T> cls) {
		if (json == null)
			return null;
		try {
			return gson.fromJson(json, cls);
		} catch (Exception e) {
			return null;
		}
	}

}
