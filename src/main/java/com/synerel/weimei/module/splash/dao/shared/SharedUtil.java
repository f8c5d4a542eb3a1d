/*
 * Stores launch flags as booleans in one private preferences file. Both getters default to true
 * when the key was never written, so a fresh install reads as a first launch with news to show
 * until the matching setter writes false.
 */
package com.synerel.weimei.module.splash.dao.shared;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 文件存储 应用启动参数
 * 
 */
public class SharedUtil {

	public static final String SP_NAME_MAIN = "SP_NAME_MAIN";

	public static final String FIRST_OPEN_APP = "FIRST_OPEN_APP"; // 第一次打开app

	public static final String SHOW_WHATS_NEW = "SHOW_WHATS_NEW";

	/**
	 * 设置是否第一次打开app
	 * 
	 * @param context
	 * @param isfirstAdd
	 */
	public static void setFirstOpenApp(Context context, boolean isfirstAdd) {
		SharedPreferences sp = context.getSharedPreferences(SP_NAME_MAIN, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putBoolean(FIRST_OPEN_APP, isfirstAdd);
		// commit writes synchronously, so the value is stored before the caller moves on, for
		// example before StartActivity opens the next screen.
		editor.commit();
	}

	/**
	 * 获取当前是否是第一次打开app
	 * 
	 * @param context
	 * @return
	 */
	public static boolean getFirstOpenApp(Context context) {
		SharedPreferences sp = context.getSharedPreferences(SP_NAME_MAIN, Context.MODE_PRIVATE);
		return sp.getBoolean(FIRST_OPEN_APP, true);
	}

	public static void setHaveShowNew(Context context, boolean haveShow) {
		SharedPreferences sp = context.getSharedPreferences(SP_NAME_MAIN, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putBoolean(SHOW_WHATS_NEW, haveShow);
		editor.commit();
	}

	public static boolean shouldShowNew(Context context) {
		SharedPreferences sp = context.getSharedPreferences(SP_NAME_MAIN, Context.MODE_PRIVATE);
		return sp.getBoolean(SHOW_WHATS_NEW, true);
	}

}
