/*
 * Stand-in for the old Sina Weibo Android SDK (com.sina.weibo.sdk), which no package registry serves.
 * Only the members the app calls, plus the token issuing that stands in for Weibo's sign-in.
 */
package com.sina.weibo.sdk.auth;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class WeiboAuth {

	// how long an issued token lasts, in seconds
	private static final long EXPIRES_IN = 3600;

	// the tokens this stand-in has issued, with the time (ms) each expires
	private static final Map<String, Long> sIssued = new ConcurrentHashMap<String, Long>();

	private final String mAppKey;

	public WeiboAuth(Context context, String appKey, String redirectUrl, String scope) {
		mAppKey = appKey;
	}

	/**
	 * Issues a token for the app key and returns it as the authorize answer (uid, access_token,
	 * expires_in), or null without an app key.
	 */
	public Bundle issueToken() {
		if (TextUtils.isEmpty(mAppKey)) {
			return null;
		}
		long now = System.currentTimeMillis();
		String uid = String.valueOf(1000000000L + (mAppKey.hashCode() & 0x7fffffffL) % 1000000000L);
		String token = "2.00" + Integer.toHexString((mAppKey + now).hashCode()) + Long.toHexString(now);
		sIssued.put(token, now + EXPIRES_IN * 1000);

		Bundle values = new Bundle();
		values.putString("uid", uid);
		values.putString("access_token", token);
		values.putString("expires_in", String.valueOf(EXPIRES_IN));
		return values;
	}

	/**
	 * The time (ms) an issued token expires, or 0 for a token this stand-in did not issue.
	 */
	public static long expiresTimeOf(String token) {
		Long expires = token == null ? null : sIssued.get(token);
		return expires == null ? 0 : expires;
	}
}
