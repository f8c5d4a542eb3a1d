/*
 * Singleton image loader: setImageSrc shows a bitmap from the memory map or the image folder at
 * once, otherwise hands a DownloadImgTask with the url, target file and view to the TaskHandler
 * pool; disk hits are kept in the map by url.
 */
package com.synerel.base.image;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import com.synerel.base.file.FileManager;
import com.synerel.base.secure.encode.MD5;
import com.synerel.base.taskcenter.async.TaskHandler;
import com.synerel.base.taskcenter.task.DownloadImgTask;

/**
 * 图片加载：内存缓存 + 磁盘缓存，没有缓存时下载
 */
public class ImageUtil {

	private static ImageUtil instance;

	private final Map<String, Bitmap> memoryCache = new HashMap<String, Bitmap>();

	private ImageUtil() {
	}

	public static synchronized ImageUtil getInstance() {
		if (instance == null)
			instance = new ImageUtil();
		return instance;
	}

	/**
	 * 有缓存时立即显示，否则下载后在主线程显示；url 为空时不加载
	 */
	public void setImageSrc(ImageView imageView, String url) {
		// Null and empty urls return here; the view keeps its current image.
		if (url == null || url.length() == 0)
			return;
		Bitmap bitmap = getImageCacheBitmap(url);
		if (bitmap != null)
			imageView.setImageBitmap(bitmap);
		else
			TaskHandler.execute(new DownloadImgTask(url, getDiskFile(url), imageView));
	}

	/**
	 * 内存或磁盘缓存的图片，没有时为 null
	 */
	public synchronized Bitmap getImageCacheBitmap(String url) {
		Bitmap bitmap = memoryCache.get(url);
		if (bitmap == null) {
			File file = getDiskFile(url);
			if (file.exists())
				bitmap = BitmapFactory.decodeFile(file.getPath());
			// A failed decode returns null and is not stored, so the file is read again next time.
			if (bitmap != null)
				memoryCache.put(url, bitmap);
		}
		return bitmap;
	}

	private File getDiskFile(String url) {
		return new File(FileManager.getDir("image"), MD5.digest2Str(url.getBytes()));
	}

}
