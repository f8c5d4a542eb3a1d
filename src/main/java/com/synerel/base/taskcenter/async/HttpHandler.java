/*
 * Packs url, request code, parameters, type and listener into a ReqBean and hands an
 * HttpRequestTask for it to the TaskHandler pool, returning at once.
 */
package com.synerel.base.taskcenter.async;

import java.util.Map;

import com.synerel.base.taskcenter.callback.OnLoadListener;
import com.synerel.base.taskcenter.entity.ReqBean;
import com.synerel.base.taskcenter.task.HttpRequestTask;

/**
 * 发送请求，回调在后台线程
 */
public class HttpHandler {

	/**
	 * POST 请求
	 */
	public static void sendRequest(String url, int reqMode, Map<String, String> data, OnLoadListener listener) {
		// The shorter overload always passes type 1.
		sendRequest(url, reqMode, data, listener, 1);
	}

	/**
	 * @param reqType 1 POST, 0 GET
	 */
	public static void sendRequest(String url, int reqMode, Map<String, String> data, OnLoadListener listener,
			int reqType) {
		ReqBean bean = new ReqBean();
		bean.setUrl(url);
		bean.setReqMode(reqMode);
		bean.setData(data);
		bean.setReqType(reqType);
		bean.setListener(listener);
		TaskHandler.execute(new HttpRequestTask(bean));
	}

}
