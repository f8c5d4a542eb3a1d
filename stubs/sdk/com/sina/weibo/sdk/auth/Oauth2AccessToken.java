/*
 * Stand-in for the old Sina Weibo Android SDK (com.sina.weibo.sdk), which no package registry serves.
 * Only the members the app calls.
 */
package com.sina.weibo.sdk.auth;

import android.os.Bundle;
import android.text.TextUtils;

public class Oauth2AccessToken {

	private String mUid = "";
	private String mAccessToken = "";
	// the time the token expires, in milliseconds; 0 for none
	private long mExpiresTime = 0;

	/**
	 * Reads the authorize answer: uid, access_token and expires_in (seconds from now). Never null.
	 */
	public static Oauth2AccessToken parseAccessToken(Bundle values) {
		Oauth2AccessToken token = new Oauth2AccessToken();
		if (values != null) {
			token.setUid(values.getString("uid", ""));
			token.setToken(values.getString("access_token", ""));
			String expiresIn = values.getString("expires_in");
			if (!TextUtils.isEmpty(expiresIn)) {
				token.setExpiresTime(System.currentTimeMillis() + Long.parseLong(expiresIn) * 1000);
			}
		}
		return token;
	}

	public boolean isSessionValid() {
		return !TextUtils.isEmpty(mAccessToken) && System.currentTimeMillis() < mExpiresTime;
	}

	public String getUid() {
		return mUid;
	}

	public void setUid(String uid) {
		mUid = uid;
	}

	public String getToken() {
		return mAccessToken;
	}

	public void setToken(String token) {
		mAccessToken = token;
	}

	public long getExpiresTime() {
		return mExpiresTime;
	}

	public void setExpiresTime(long expiresTime) {
		mExpiresTime = expiresTime;
	}
}
