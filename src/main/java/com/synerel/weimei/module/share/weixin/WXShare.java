package com.synerel.weimei.module.share.weixin;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WXShare {

	/**
	 * The AppID registered with WeChat's open platform for this app.
	 */
	public static final String APP_ID = "YOUR_WX_APP_ID";

	// WeChat rejects thumbnails larger than 32 KB, so the picture is scaled down first.
	private static final int THUMB_SIZE = 100;

	private IWXAPI api;

	public WXShare(Activity activity) {
		api = WXAPIFactory.createWXAPI(activity, APP_ID, true);
		api.registerApp(APP_ID);
	}

	public static boolean isWXAppInstalled(Context context) {
		return WXAPIFactory.createWXAPI(context, APP_ID, true).isWXAppInstalled();
	}

	/**
	 * Shares the web page to a WeChat chat.
	 */
	public void shareToWX(String url, String title, String description, Bitmap thumb) {
		send(url, title, description, thumb, SendMessageToWX.Req.WXSceneSession);
	}

	/**
	 * Shares the web page to the WeChat timeline (朋友圈).
	 */
	public void shareToFriends(String url, String title, String description, Bitmap thumb) {
		send(url, title, description, thumb, SendMessageToWX.Req.WXSceneTimeline);
	}

	private void send(String url, String title, String description, Bitmap thumb, int scene) {
		WXWebpageObject webpage = new WXWebpageObject();
		webpage.webpageUrl = url;
		WXMediaMessage msg = new WXMediaMessage(webpage);
		msg.title = title;
		msg.description = description;
		if (thumb != null) {
			// setThumbImage compresses the scaled picture into msg.thumbData
			msg.setThumbImage(Bitmap.createScaledBitmap(thumb, THUMB_SIZE, THUMB_SIZE, true));
		}

		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = "webpage" + System.currentTimeMillis();
		req.message = msg;
		req.scene = scene;
		api.sendReq(req);
	}
}
