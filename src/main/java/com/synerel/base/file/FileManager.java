/*
 * Holds the root storage directory chosen by initAppConfig; getDir resolves and creates subfolders
 * under it, so initAppConfig must run before any getDir call.
 */
package com.synerel.base.file;

import java.io.File;

import android.content.Context;

/**
 * 缓存和下载文件的存放目录
 */
public class FileManager {

	private static File root;

	/**
	 * SDCard：应用的外部存储目录，不可用时用内部存储目录
	 */
	public static void initAppConfig(Context context, StorageType type) {
		File dir = context.getExternalFilesDir(null);
		root = dir != null ? dir : context.getFilesDir();
	}

	/**
	 * 存储目录下的子目录，不存在时创建
	 */
	public static File getDir(String name) {
		File dir = new File(root, name);
		dir.mkdirs();
		return dir;
	}

}
