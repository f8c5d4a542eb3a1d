/*
 * Stand-in for the old Sina Weibo Android SDK (com.sina.weibo.sdk), which no package registry serves.
 * Only the members the app calls. It sends nothing over the network: it answers POST
 * /2/statuses/upload.json itself, as Weibo would, from the request.
 */
package com.sina.weibo.sdk.net;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import com.sina.weibo.sdk.auth.WeiboAuth;
import com.sina.weibo.sdk.exception.WeiboException;

import org.json.JSONException;
import org.json.JSONStringer;

import java.net.URI;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicLong;

public class AsyncWeiboRunner {

	private static final String UPLOAD_PATH = "/2/statuses/upload.json";

	// Weibo's limit: 140 characters, two half-width characters counting as one
	private static final int MAX_TEXT_LENGTH = 140;

	private static final AtomicLong sLastId = new AtomicLong(System.currentTimeMillis());

	/**
	 * Answers on a background thread; the listener is called on the main thread.
	 */
	public static void request(final String url, final WeiboParameters params, final String httpMethod,
			final RequestListener listener) {
		final Handler handler = new Handler(Looper.getMainLooper());
		new Thread() {
			@Override
			public void run() {
				String response = null;
				WeiboException error = null;
				try {
					response = answer(url, params, httpMethod);
				} catch (WeiboException e) {
					error = e;
				} catch (JSONException e) {
					error = new WeiboException(e.getMessage());
				}
				final String r = response;
				final WeiboException e = error;
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (e != null) {
							listener.onWeiboException(e);
						} else {
							listener.onComplete(r);
						}
					}
				});
			}
		}.start();
	}

	private static String answer(String url, WeiboParameters params, String httpMethod) throws JSONException {
		String path = URI.create(url).getPath();
		// Any other path or HTTP method reaches the listener as a WeiboException, whereas the real
		// SDK sends every request to the given URL over HTTP.
		if (!UPLOAD_PATH.equals(path) || !"POST".equals(httpMethod)) {
			throw new WeiboException("not served by the stand-in: " + httpMethod + " " + url);
		}

		Object token = params.get("access_token");
		long expires = token instanceof String ? WeiboAuth.expiresTimeOf((String) token) : 0;
		if (expires == 0) {
			return error(path, 21332, "invalid_access_token");
		}
		if (expires <= System.currentTimeMillis()) {
			return error(path, 21327, "expired_token");
		}
		Object status = params.get("status");
		String text = status instanceof String ? (String) status : "";
		if (text.trim().length() == 0) {
			return error(path, 20008, "Content is null");
		}
		if (weiboLength(text) > MAX_TEXT_LENGTH) {
			return error(path, 20012, "Text too long, please input text less than 140 characters!");
		}
		Object pic = params.get("pic");
		if (!(pic instanceof Bitmap)) {
			return error(path, 10016, "Miss required parameter (pic), see doc for more info.");
		}
		Bitmap bitmap = (Bitmap) pic;

		SimpleDateFormat format = new SimpleDateFormat("EEE MMM dd HH:mm:ss Z yyyy", Locale.US);
		// In this stub, original_pic holds the bitmap's size, for example "640x480", while Weibo
		// returns the URL of the uploaded picture there.
		return new JSONStringer().object()
				.key("created_at").value(format.format(new Date()))
				.key("id").value(sLastId.incrementAndGet())
				.key("text").value(text)
				.key("original_pic").value(bitmap.getWidth() + "x" + bitmap.getHeight())
				.endObject().toString();
	}

	private static String error(String path, int code, String message) throws JSONException {
		return new JSONStringer().object()
				.key("error").value(message)
				.key("error_code").value(code)
				.key("request").value(path)
				.endObject().toString();
	}

	// a full-width character counts 1, a half-width one 1/2, rounded up
	private static int weiboLength(String text) {
		int halves = 0;
		for (int i = 0; i < text.length(); i++) {
			halves += text.charAt(i) < 128 ? 1 : 2;
		}
		return (halves + 1) / 2;
	}
}
