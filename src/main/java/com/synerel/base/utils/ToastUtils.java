/*
 * Every overload resolves resource ids on the calling thread, then posts the Toast to the given
 * handler.
 */
package com.synerel.base.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * 通过 handler 在主线程显示 Toast；handler 为 null 时用主线程
 */
public class ToastUtils {

	public static void showToast(Context context, Handler handler, int resId) {
		show(context, handler, context.getString(resId), Toast.LENGTH_SHORT);
	}

	public static void showLongToast(Context context, Handler handler, int resId) {
		show(context, handler, context.getString(resId), Toast.LENGTH_LONG);
	}

	public static void showLongToast(Context context, Handler handler, String text) {
		show(context, handler, text, Toast.LENGTH_LONG);
	}

	public static void showLongToast(Context context, int resId) {
		show(context, null, context.getString(resId), Toast.LENGTH_LONG);
	}

	private static void show(final Context context, Handler handler, final String text, final int duration) {
		// A fresh main-looper Handler is made per call when none is given.
		if (handler == null)
			handler = new Handler(Looper.getMainLooper());
		handler.post(new Runnable() {
			@Override
			public void run() {
				// The Toast is built inside the posted runnable, so it is created on the handler's
				// thread, which must have a looper.
				Toast.makeText(context, text, duration).show();
			}
		});
	}

}
