/*
 * Background task that fetches an image URL into a cache file, decodes it through ImageUtil and
 * shows it in the ImageView on the main thread. An expired task stops before downloading or before
 * displaying.
 */
package com.synerel.base.taskcenter.task;

import java.io.File;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.synerel.base.image.ImageUtil;
import com.synerel.base.network.HttpClientUtil;

public class DownloadImgTask extends BaseTask {

	private String url;

	private File file;

	private ImageView imageView;

	/**
	 * 下载 url 到 file（ImageUtil 的磁盘缓存），完成后在主线程显示到 imageView
	 */
	public DownloadImgTask(String url, File file, ImageView imageView) {
		this.url = url;
		this.file = file;
		this.imageView = imageView;
	}

	@Override
	public void run() {
		if (getPastFlag()) // 任务已过期
			return;

		// 先下载到本线程的临时文件（同一 url 可能同时有多个下载），完成后再放入缓存位置
		File tmp = new File(file.getPath() + "." + Thread.currentThread().getId() + ".tmp");
		// A failed download or rename ends the task silently and leaves the ImageView unchanged.
		if (!HttpClientUtil.download(url, tmp, null) || !tmp.renameTo(file))
			return;

		// 解码并放入内存缓存
		final Bitmap bitmap = ImageUtil.getInstance().getImageCacheBitmap(url);
		if (bitmap == null || getPastFlag())
			return;

		// Views may only be changed on the main thread, so the bitmap is posted there.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				imageView.setImageBitmap(bitmap);
			}
		});
	}

}
