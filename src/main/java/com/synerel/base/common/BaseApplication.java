/*
 * Stores the application context and a Handler on the main looper in static fields during
 * onCreate; both getters return null before that runs.
 */
package com.synerel.base.common;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class BaseApplication extends Application {

	private static Context appContext;

	private static Handler handler;

	@Override
	public void onCreate() {
		super.onCreate();
		appContext = getApplicationContext();
		handler = new Handler(Looper.getMainLooper());
	}

	public static Context getAppContext() {
		return appContext;
	}

	/**
	 * 主线程 Handler
	 */
	public static Handler getHandler() {
		return handler;
	}

}
