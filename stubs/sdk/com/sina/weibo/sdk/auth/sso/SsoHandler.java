/*
 * Stand-in for the old Sina Weibo Android SDK (com.sina.weibo.sdk), which no package registry serves.
 * Only the members the app calls.
 */
package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.sina.weibo.sdk.auth.WeiboAuth;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.exception.WeiboException;

public class SsoHandler {

	private final WeiboAuth mWeiboAuth;

	public SsoHandler(Activity activity, WeiboAuth weiboAuth) {
		mWeiboAuth = weiboAuth;
	}

	/**
	 * There is no Weibo app to sign in with: the token is issued at once and handed to the listener
	 * on the main thread, as after a sign-in.
	 */
	public void authorize(final WeiboAuthListener listener) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				Bundle values = mWeiboAuth.issueToken();
				if (values == null) {
					listener.onWeiboException(new WeiboException("invalid app key"));
				} else {
					listener.onComplete(values);
				}
			}
		});
	}

	/**
	 * Nothing to do: authorize starts no activity whose result would come back here.
	 */
	public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
	}
}
