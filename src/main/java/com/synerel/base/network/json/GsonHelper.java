package com.synerel.base.network.json;

import com.synerel.base.network.HttpRes;

public class GsonHelper {

	/**
	 * 应答的文本，res 为 null 时返回 null
	 */
	public static String getJson(HttpRes res) {
		return res == null ? null : res.getBody();
	}

}
