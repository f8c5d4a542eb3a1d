/*
 * Progress, then onSuccess with the file path or onFailed, from downloadResource.
 */
package com.synerel.base.taskcenter.callback;

/**
 * 下载回调，在后台线程调用
 */
public interface OnDownloadListener {

	/**
	 * 下载进度；fileSize 未知时为 -1
	 */
	boolean onDownload(long fileSize, long downloadSize);

	void onFailed();

	void onSuccess(String filePath);

}
