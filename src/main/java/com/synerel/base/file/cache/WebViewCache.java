/*
 * Maps a url to a file under the webcache folder and writes and checks that file; CustomWebView
 * reads it back through getCacheFile.
 */
package com.synerel.base.file.cache;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;

import com.synerel.base.file.FileManager;
import com.synerel.base.secure.encode.MD5;

/**
 * 网页缓存，文件名为 url 的 MD5
 */
public class WebViewCache {

	public static boolean existsCache(String url, String token) {
		return getCacheFile(url).exists();
	}

	/**
	 * url 对应的缓存文件
	 */
	public static File getCacheFile(String url) {
		// A url whose digest is d gives webcache/d.html, so equal urls always map to one file.
		return new File(FileManager.getDir("webcache"), MD5.digest2Str(url.getBytes()) + ".html");
	}

	public static boolean saveCache(String url, String html) {
		File file = getCacheFile(url);
		try {
			FileOutputStream os = new FileOutputStream(file);
			try {
				os.write(html.getBytes("UTF-8"));
			} finally {
				os.close();
			}
			return true;
		} catch (IOException e) {
			// Removes a partly written file so existsCache does not report a broken page as
			// cached.
			file.delete();
			return false;
		}
	}

	public static InputStream stringToInputStream(String str, String encoding) throws UnsupportedEncodingException {
		return new ByteArrayInputStream(str.getBytes(encoding));
	}

}
