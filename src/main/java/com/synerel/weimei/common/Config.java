package com.synerel.weimei.common;

import android.content.Context;

import com.synerel.weimei.db.shared.SharedUtil;
import com.synerel.weimei.utils.Utils;

/**
 * 应用配置：版本号和设备mid
 */
public class Config {

	private static Config instance;

	private Context appContext;

	private String mid;

	private Config(Context context) {
		appContext = context.getApplicationContext();
	}

	public static synchronized Config getInstance(Context context) {
		if (instance == null) {
			instance = new Config(context);
		}
		return instance;
	}

	/**
	 * Returns the instance made by getInstance(Context), which WMApplication calls first.
	 */
	public static Config getInstance() {
		return instance;
	}

	public String getVersion() {
		return Utils.getVersionName(appContext);
	}

	/**
	 * The mid is saved the first time it is made, so it stays the same across restarts.
	 */
	public synchronized String getMid() {
		if (Utils.isNull(mid)) {
			mid = SharedUtil.getVipMidKey(appContext);
			if (Utils.isNull(mid)) {
				mid = Utils.getDeviceId(appContext);
				SharedUtil.setVipMidKey(appContext, mid);
			}
		}
		return mid;
	}
}
