/*
 * Builds the parameter map for the version check, sorted by the inherited comparator, with fixed
 * client, app and service fields plus the caller's version and network label, then the shared
 * common fields.
 */
package com.synerel.weimei.module.splash.dao.request;

import com.synerel.weimei.common.base.BaseParams;

import java.util.TreeMap;

public class AppVersionRequest extends BaseParams {

	public AppVersionRequest() {
	}

	public TreeMap<String, String> getAppVersionParams(String appVersion,
			String netCondition) {

		TreeMap<String, String> baseMap = new TreeMap<String, String>(
				comparator);
		baseMap.put("client", "android");
		baseMap.put("app_version", appVersion);
		baseMap.put("net_condiction", netCondition);
		baseMap.put("app_name", "weimei");
		baseMap.put("service", "platform.update.info.get");

		extraCommonInfo(baseMap);

		return baseMap;
	}

}
