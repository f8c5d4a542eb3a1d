/*
 * Stand-in for the old Sina Weibo Android SDK (com.sina.weibo.sdk), which no package registry serves.
 * Only the members the app calls.
 */
package com.sina.weibo.sdk.auth;

import android.os.Bundle;

import com.sina.weibo.sdk.exception.WeiboException;

public interface WeiboAuthListener {

	void onComplete(Bundle values);

	void onCancel();

	void onWeiboException(WeiboException e);
}
