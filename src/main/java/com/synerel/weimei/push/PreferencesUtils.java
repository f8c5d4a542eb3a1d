/*
 * Reads and writes push settings in one private preferences file; booleans are kept as booleans
 * and every other value as its string form.
 */
package com.synerel.weimei.push;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * push配置信息，存在NotificationManage.PREFERENCES_NAME_STRING中
 */
public class PreferencesUtils {

	/**
	 * A missing Boolean reads as false; other types are read as String (null when missing).
	 */
	public static Object getValueByKey(Context context, String key, Class<?> clazz) {
		SharedPreferences sp = context.getSharedPreferences(NotificationManage.PREFERENCES_NAME_STRING, Context.MODE_PRIVATE);
		if (clazz == Boolean.class) {
			return sp.getBoolean(key, false);
		}
		return sp.getString(key, null);
	}

	public static void addConfigInfo(Context context, String key, Object value) {
		SharedPreferences.Editor editor = context.getSharedPreferences(NotificationManage.PREFERENCES_NAME_STRING, Context.MODE_PRIVATE).edit();
		if (value instanceof Boolean) {
			editor.putBoolean(key, (Boolean) value);
		} else {
			// Any non-Boolean goes through String.valueOf, so a null value is stored as the text
			// "null" and a number has to be read back as a string.
			editor.putString(key, String.valueOf(value));
		}
		// commit() writes to disk before returning, so the setting is stored once this method
		// ends.
		editor.commit();
	}
}
