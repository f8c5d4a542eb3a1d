/*
 * Runs background work on one shared pool of three daemon threads named TaskHandler; extra tasks
 * wait in the pool's queue.
 */
package com.synerel.base.taskcenter.async;

import java.io.File;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import com.synerel.base.file.FileManager;
import com.synerel.base.network.HttpClientUtil;
import com.synerel.base.secure.encode.MD5;
import com.synerel.base.taskcenter.callback.OnDownloadListener;
import com.synerel.base.taskcenter.task.BaseTask;

/**
 * 后台任务执行
 */
public class TaskHandler {

	private static final ExecutorService executor = Executors.newFixedThreadPool(3, new ThreadFactory() {
		@Override
		public Thread newThread(Runnable r) {
			Thread t = new Thread(r, "TaskHandler");
			// Daemon threads do not keep the process's JVM alive on their own.
			t.setDaemon(true);
			return t;
		}
	});

	public static void execute(Runnable task) {
		executor.execute(task);
	}

	/**
	 * 下载资源到应用存储目录，文件名以 suffix 结尾；回调在后台线程
	 */
	public static void downloadResource(final String url, final String suffix, final OnDownloadListener listener) {
		execute(new BaseTask() {
			@Override
			public void run() {
				// Files are named by the url's MD5 plus suffix, so downloading one url again
				// overwrites the same file; e.g. suffix .apk gives download/<digest>.apk.
				File file = new File(FileManager.getDir("download"), MD5.digest2Str(url.getBytes()) + suffix);
				if (HttpClientUtil.download(url, file, listener))
					listener.onSuccess(file.getAbsolutePath());
				else
					listener.onFailed();
			}
		});
	}

}
