/*
 * Detects a non-Wi-Fi connection whose APN extra info matches one of three named WAP access
 * points. It rewrites a URL to go through the matching fixed proxy and returns the new URL
 * together with the original host.
 */
package com.solretix.android.offers;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

class ProxyHelper {

	// 判断是否为代理接入
	public static String[] getProxyInfo(Context context, String urlString) {
		String[] result = null;
		try {
			ConnectivityManager connectivityManager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();

			// A missing active network or missing extra info throws, and the catch turns that into
			// null; Wi-Fi or an unmatched APN also gives null.
			if (!"wifi".equals(activeNetInfo.getTypeName().toLowerCase())) {
				String extraInfo = activeNetInfo.getExtraInfo().toLowerCase();
				if ("cmwap".equalsIgnoreCase(extraInfo)
						|| "uniwap".equalsIgnoreCase(extraInfo)) {
					result = buildProxyUrl(urlString, "10.0.0.172:80");
				} else if ("ctwap".equalsIgnoreCase(extraInfo)) {
					result = buildProxyUrl(urlString, "10.0.0.200:80");
				}
			}
		} catch (Exception e) {
		}
		return result;
	}

	// 代理地址编码
	public static String[] buildProxyUrl(String originalUrl, String proxy) {
		String newUrl = null;
		String[] result = null;
		int offset = originalUrl.indexOf("//") + 2;
		int index = originalUrl.indexOf('/', offset);
		if (index != -1) {
			newUrl = originalUrl.substring(0, offset) + proxy
					+ originalUrl.substring(index);
		}
		if (newUrl != null) {
			result = new String[] { newUrl, originalUrl.substring(offset, index) };
		}
		return result;
	}

}
