/*
 * Sends GET and POST requests and downloads files over HttpURLConnection, with 15-second connect
 * and read timeouts. request reads a 2xx body fully as UTF-8 text into an HttpRes; download
 * streams it to a file, reporting progress per chunk. Each opened connection is disconnected in a
 * finally block.
 */
package com.synerel.base.network;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import com.synerel.base.taskcenter.callback.OnDownloadListener;

/**
 * HTTP 请求，走系统代理设置。失败或非 2xx 时返回 null
 */
public class HttpClientUtil {

	private static final int TIMEOUT = 15000;

	private static final String ENCODING = "UTF-8";

	public static HttpRes proxyHttpPost(String url, Map<String, String> data) {
		// The encoded map becomes the body, so even an empty or null map still makes a POST with
		// an empty body.
		return request(url, encode(data));
	}

	public static HttpRes proxyHttpGet(String url, Map<String, String> data) {
		String query = encode(data);
		// Adds the query after a trailing '?', after '&' if the url already has a query, or after
		// a new '?'; e.g. a?x=1 plus {y: 2} gives a?x=1&y=2.
		if (query.length() > 0) {
			if (url.endsWith("?"))
				url = url + query;
			else
				url = url + (url.contains("?") ? "&" : "?") + query;
		}
		return request(url, null);
	}

	/**
	 * body 不为 null 时以表单 POST 发送，否则 GET
	 */
	private static HttpRes request(String url, String body) {
		HttpURLConnection conn = null;
		try {
			conn = open(url);
			if (body != null) {
				conn.setRequestMethod("POST");
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=" + ENCODING);
				OutputStream os = conn.getOutputStream();
				os.write(body.getBytes(ENCODING));
				os.close();
			}
			return read(conn);
		} catch (IOException e) {
			return null;
		} finally {
			if (conn != null)
				conn.disconnect();
		}
	}

	/**
	 * 下载 url 到 file，成功返回 true；失败时删除 file
	 */
	public static boolean download(String url, File file, OnDownloadListener listener) {
		HttpURLConnection conn = null;
		try {
			conn = open(url);
			int code = conn.getResponseCode();
			if (code < 200 || code >= 300)
				throw new IOException("status " + code);
			// getContentLengthLong is -1 when the server sends no length, and that value is passed
			// on to onDownload as is.
			long fileSize = conn.getContentLengthLong();
			long downloadSize = 0;
			InputStream in = conn.getInputStream();
			OutputStream out = new FileOutputStream(file);
			try {
				byte[] buff = new byte[4096];
				int rc;
				while ((rc = in.read(buff)) > 0) {
					out.write(buff, 0, rc);
					downloadSize += rc;
					if (listener != null)
						listener.onDownload(fileSize, downloadSize);
				}
			} finally {
				out.close();
				in.close();
			}
			return true;
		} catch (IOException e) {
			// Deletes the partial file on any failure so no truncated download is left behind.
			file.delete();
			return false;
		} finally {
			if (conn != null)
				conn.disconnect();
		}
	}

	private static HttpURLConnection open(String url) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(TIMEOUT);
		conn.setReadTimeout(TIMEOUT);
		return conn;
	}

	private static HttpRes read(HttpURLConnection conn) throws IOException {
		int code = conn.getResponseCode();
		if (code < 200 || code >= 300)
			return null;
		InputStream in = conn.getInputStream();
		ByteArrayOutputStream os = new ByteArrayOutputStream();
		byte[] buff = new byte[4096];
		int rc;
		while ((rc = in.read(buff)) > 0) {
			os.write(buff, 0, rc);
		}
		in.close();
		return new HttpRes(code, os.toString(ENCODING));
	}

	private static String encode(Map<String, String> data) {
		StringBuilder sb = new StringBuilder();
		if (data != null) {
			for (Map.Entry<String, String> entry : data.entrySet()) {
				if (sb.length() > 0)
					sb.append('&');
				// Keys and values are URL-encoded as UTF-8 and a null value becomes empty; e.g.
				// {q: a b, k: null} gives q=a+b&k=, in the map's iteration order.
				sb.append(URLEncoder.encode(entry.getKey(), StandardCharsets.UTF_8)).append('=')
						.append(entry.getValue() == null ? "" : URLEncoder.encode(entry.getValue(), StandardCharsets.UTF_8));
			}
		}
		return sb.toString();
	}

}
