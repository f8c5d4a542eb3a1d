/*
 * Thin Log wrappers; a Class tag becomes its simple name, other tags and null messages go through
 * String.valueOf.
 */
package com.synerel.base.utils;

import android.util.Log;

public class LogUtils {

	public static void i(Object tag, String msg) {
		Log.i(tag(tag), String.valueOf(msg));
	}

	public static void e(Object tag, String msg) {
		Log.e(tag(tag), String.valueOf(msg));
	}

	/**
	 * tag 为 Class 时用类名
	 */
	private static String tag(Object tag) {
		return tag instanceof Class ? ((Class<?>) tag).getSimpleName() : String.valueOf(tag);
	}

}
