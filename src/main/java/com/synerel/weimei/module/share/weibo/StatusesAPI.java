package com.synerel.weimei.module.share.weibo;

import android.graphics.Bitmap;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.net.AsyncWeiboRunner;
import com.sina.weibo.sdk.net.RequestListener;
import com.sina.weibo.sdk.net.WeiboParameters;

/**
 * Weibo's statuses API (only posting a status with a picture).
 */
public class StatusesAPI {

	private static final String API_SERVER = "https://api.weibo.com/2";

	private Oauth2AccessToken mAccessToken;

	public StatusesAPI(Oauth2AccessToken accessToken) {
		mAccessToken = accessToken;
	}

	/**
	 * Posts a status with a picture. lat and lon may be null. The listener is answered on the main thread.
	 */
	public void upload(String status, Bitmap file, String lat, String lon, RequestListener listener) {
		WeiboParameters params = new WeiboParameters();
		params.put("access_token", mAccessToken.getToken());
		params.put("status", status);
		params.put("pic", file);
		if (lat != null) {
			params.put("lat", lat);
		}
		if (lon != null) {
			params.put("long", lon);
		}
		AsyncWeiboRunner.request(API_SERVER + "/statuses/upload.json", params, "POST", listener);
	}
}
