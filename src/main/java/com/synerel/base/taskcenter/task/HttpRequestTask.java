/*
 * Background task that sends the ReqBean's request, POST for reqType 1 and GET for 0, and reports
 * the HttpRes to the bean's listener. Expiry is checked before and after the network call, so a
 * task that expires meanwhile gives no callback.
 */
package com.synerel.base.taskcenter.task;

import com.synerel.base.network.HttpClientUtil;
import com.synerel.base.network.HttpRes;
import com.synerel.base.network.utils.NetWorkUtils;
import com.synerel.base.taskcenter.callback.OnLoadListener;
import com.synerel.base.taskcenter.entity.ReqBean;

public class HttpRequestTask extends BaseTask {

	private ReqBean bean;

	public HttpRequestTask(ReqBean bean) {
		this.bean = bean;
	}

	@Override
	public void run() {
		HttpRes res = null;

		if (getPastFlag()) // 任务已过期
			return;

		if (bean != null && NetWorkUtils.isNotNull(bean.getUrl())) {
			int reqType = bean.getReqType();
			// Any other reqType leaves res null, so the listener gets onError.
			if (1 == reqType) {
				res = HttpClientUtil.proxyHttpPost(bean.getUrl(), bean.getData());
			} else if (0 == reqType) {
				res = HttpClientUtil.proxyHttpGet(bean.getUrl(), bean.getData());
			}

			if (getPastFlag()) // 任务已过期
				return;

			if (res != null) {
				notifySuccessComm(res, bean);
			} else {
				notifyErrorComm(res, bean);
			}
		}

	}

	/**
	 * Checks the response again and falls back to onError when it is null; with no listener set,
	 * the result is dropped.
	 */
	private void notifySuccessComm(HttpRes entity, ReqBean bean) {
		OnLoadListener listener = bean.getListener();
		if (entity != null) {
			if (listener != null)
				listener.onSuccess(entity, bean);
		} else {
			notifyErrorComm(null, bean);
		}
	}

	public void notifyErrorComm(Object entity, ReqBean bean) {
		OnLoadListener listener = bean.getListener();
		if (listener != null)
			listener.onError(entity, bean);
	}
}
