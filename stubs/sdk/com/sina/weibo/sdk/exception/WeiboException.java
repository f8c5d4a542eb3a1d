/*
 * Stand-in for the old Sina Weibo Android SDK (com.sina.weibo.sdk), which no package registry serves.
 * Only the members the app calls.
 */
package com.sina.weibo.sdk.exception;

public class WeiboException extends RuntimeException {

	public WeiboException(String message) {
		super(message);
	}
}
