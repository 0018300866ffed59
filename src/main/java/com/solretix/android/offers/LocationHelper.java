/*
 * Returns the stored location preference and also caches it in the static location field. It
 * returns an empty string in test mode, or when StringUtils reports the stored value as empty.
 */
package com.solretix.android.offers;

import android.content.Context;

import com.solretix.android.offers.util.StringUtils;

public class LocationHelper {
	static String location;

	/**
	 * 获取位置信息
	 */
	public static String getLocation(Context context) {
		String result;
		if (AdUtils.isTestMode(context)) {
			result = "";
			location = "";
		} else {
			location = AdUtils.readPreference(context, "location", "locationdataNew");
			result = StringUtils.isEmpty(location) ? "" : location;
		}
		return result;
	}
}
