/*
 * Request description that also carries the OnLoadListener which HttpRequestTask calls back with
 * the result.
 */
package com.synerel.base.taskcenter.entity;

import com.synerel.base.taskcenter.callback.OnLoadListener;

public class ReqBean extends BaseReqBean {

	private OnLoadListener listener;

	public OnLoadListener getListener() {
		return listener;
	}

	public void setListener(OnLoadListener listener) {
		this.listener = listener;
	}
	
}
