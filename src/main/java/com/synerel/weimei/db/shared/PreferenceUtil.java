/*
 * Saves and reads single strings in a named private SharedPreferences file. saveValue writes with
 * commit, so a getValue right after it sees the new value.
 */
package com.synerel.weimei.db.shared;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences中字符串的读写
 */
public class PreferenceUtil {

	public static void saveValue(Context context, String spName, String key, String value) {
		SharedPreferences.Editor editor = context.getSharedPreferences(spName, Context.MODE_PRIVATE).edit();
		editor.putString(key, value);
		editor.commit();
	}

	public static String getValue(Context context, String spName, String key, String defValue) {
		// Returns defValue when the key is absent.
		return context.getSharedPreferences(spName, Context.MODE_PRIVATE).getString(key, defValue);
	}
}
