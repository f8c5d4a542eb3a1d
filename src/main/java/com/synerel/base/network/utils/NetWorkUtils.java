/*
 * isNotNull is true only for non-null, non-empty strings.
 */
package com.synerel.base.network.utils;

public class NetWorkUtils {

	public static boolean isNotNull(String str) {
		return str != null && str.length() > 0;
	}

}
