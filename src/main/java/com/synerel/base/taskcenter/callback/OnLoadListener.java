/*
 * Success and error callbacks, each receiving the request's ReqBean.
 */
package com.synerel.base.taskcenter.callback;

import com.synerel.base.taskcenter.entity.ReqBean;

/**
 * 请求回调，在后台线程调用
 */
public interface OnLoadListener {

	void onSuccess(Object obj, ReqBean reqMode);

	void onError(Object obj, ReqBean reqMode);

}
