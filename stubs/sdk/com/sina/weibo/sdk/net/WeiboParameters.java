/*
 * Stand-in for the old Sina Weibo Android SDK (com.sina.weibo.sdk), which no package registry serves.
 * Only the members the app calls.
 */
package com.sina.weibo.sdk.net;

import android.graphics.Bitmap;

import java.util.LinkedHashMap;

/**
 * The parameters of one API request.
 */
public class WeiboParameters {

	private final LinkedHashMap<String, Object> mParams = new LinkedHashMap<String, Object>();

	public void put(String key, String value) {
		mParams.put(key, value);
	}

	public void put(String key, Bitmap value) {
		mParams.put(key, value);
	}

	public Object get(String key) {
		return mParams.get(key);
	}
}
