/*
 * Loads a page into the WebView through a file cache. A cached url is read from disk straight
 * away; otherwise a pool thread fetches it over HTTP, writes the body to the cache file and posts
 * back to the main thread, which then reads that same file. Either way the HTML passes through the
 * optional CacheCallback before loadDataWithBaseURL shows it.
 */
package com.synerel.base.common.view;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.webkit.WebView;

import com.synerel.base.file.cache.CacheCallback;
import com.synerel.base.file.cache.WebViewCache;
import com.synerel.base.network.HttpClientUtil;
import com.synerel.base.network.HttpRes;
import com.synerel.base.taskcenter.async.TaskHandler;
import com.synerel.base.utils.LogUtils;

/**
 * 带缓存的 WebView：页面先从 WebViewCache 读取，没有缓存时下载并存入缓存
 */
public class CustomWebView extends WebView {

	private static final String MIME_TYPE = "text/html";

	private static final String ENCODING = "UTF-8";

	private final Handler mainHandler = new Handler(Looper.getMainLooper());

	public CustomWebView(Context context) {
		super(context);
	}

	public CustomWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void loadUrl(String url, CacheCallback cb) {
		loadUrlWithToken(url, null, cb);
	}

	/**
	 * token 不为空时作为请求参数 token 发送
	 */
	public void loadUrlWithToken(final String url, final String token, final CacheCallback cb) {
		if (WebViewCache.existsCache(url, token)) {
			loadCache(url, cb);
			return;
		}
		TaskHandler.execute(new Runnable() {
			@Override
			public void run() {
				Map<String, String> data = new HashMap<String, String>();
				if (token != null)
					data.put("token", token);
				HttpRes res = HttpClientUtil.proxyHttpGet(url, data);
				// A null response or a failed cache write only logs; no page is loaded and cb gets
				// no call.
				if (res == null || !WebViewCache.saveCache(url, res.getBody())) {
					LogUtils.e(CustomWebView.class, "load failed: " + url);
					return;
				}
				// WebView calls must run on the main thread, so the load is posted there.
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						loadCache(url, cb);
					}
				});
			}
		});
	}

	private void loadCache(String url, CacheCallback cb) {
		try {
			InputStream ins = new FileInputStream(WebViewCache.getCacheFile(url));
			if (cb != null)
				ins = cb.shouldTransformResponse(ins, MIME_TYPE, ENCODING);
			// A callback may return null to stop the page from being shown.
			if (ins == null)
				return;
			ByteArrayOutputStream os = new ByteArrayOutputStream();
			byte[] buff = new byte[4096];
			int rc;
			while ((rc = ins.read(buff)) > 0) {
				os.write(buff, 0, rc);
			}
			ins.close();
			// Passing url as the base URL lets relative links and resources in the page resolve
			// against it.
			loadDataWithBaseURL(url, os.toString(ENCODING), MIME_TYPE, ENCODING, null);
		} catch (IOException e) {
			LogUtils.e(CustomWebView.class, "load cache failed: " + e.getMessage());
		}
	}

}
