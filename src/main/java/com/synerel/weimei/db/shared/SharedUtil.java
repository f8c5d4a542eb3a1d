/*
 * Saves and reads the user mid string under VIP_MID_KEY in the SP_NAME_MAIN preference file
 * through PreferenceUtil.
 */
package com.synerel.weimei.db.shared;

import android.content.Context;

/**
 * SharedPreference工具类的二次封装
 *
 */
public class SharedUtil {
	
	/*
	 * 主信息
	 */
	public static final String SP_NAME_MAIN = "SP_NAME_MAIN";
	
	private static final String VIP_MID_KEY = "VIPS_MID";//用户mid
	
	private static final String USER_VIPSHOP_KEY = "USER_VIPSHOP_KEY";

	/**
	 * 用户mid
	 * @param context
	 * @param mid
	 */
	public static void setVipMidKey(Context context, String mid) {
		PreferenceUtil.saveValue(context, SP_NAME_MAIN, VIP_MID_KEY, mid);
	}
	
	public static String getVipMidKey(Context context) {
		// If nothing has been saved yet, the default passed here is returned instead.
		return PreferenceUtil.getValue(context, SP_NAME_MAIN, VIP_MID_KEY,"");
	}
}
