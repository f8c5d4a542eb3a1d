/*
 * Hook that CustomWebView calls on a cached page before showing it.
 */
package com.synerel.base.file.cache;

import java.io.InputStream;

public interface CacheCallback {

	/**
	 * 显示前改写页面，返回改写后的内容
	 */
	InputStream shouldTransformResponse(InputStream ins, String mimeType, String encoding);

}
