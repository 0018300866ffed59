/*
 * Static helpers for the offer code. They check connectivity, place icon cache files in a solretix
 * folder on external storage, read the manifest's test flag, the app's debuggable flag and a
 * string preference, and list the names of installed packages.
 */
package com.solretix.android.offers;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Environment;

import java.io.File;
import java.util.Iterator;

class AdUtils {

	static boolean isNetworkAvailable(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A missing connectivity service and no active network both count as offline.
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/**
	 * 图片缓存文件，在外部存储的 solretix 目录下
	 */
	static File getCacheFile(String name) {
		File dir = new File(Environment.getExternalStorageDirectory(), "solretix");
		if (!dir.exists()) {
			// The result of mkdirs is not checked, so the returned File may point into a folder
			// that could not be made.
			dir.mkdirs();
		}
		return new File(dir, name);
	}

	/**
	 * 测试模式：应用在 manifest 的 meta-data 里设置 solretix_test_mode 为 true
	 */
	static boolean isTestMode(Context context) {
		try {
			Bundle meta = context.getPackageManager().getApplicationInfo(
					context.getPackageName(), PackageManager.GET_META_DATA).metaData;
			return meta != null && meta.getBoolean("solretix_test_mode", false);
		} catch (Exception e) {
			return false;
		}
	}

	static boolean isDebugMode(Context context) {
		return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
	}

	static String readPreference(Context context, String prefsName, String key) {
		// An absent key reads as the empty string, never null.
		return context.getSharedPreferences(prefsName, Context.MODE_PRIVATE).getString(key, "");
	}

	/**
	 * 已安装应用的包名，以逗号分隔
	 */
	static String getInstalledPackageNames(Context context) {
		StringBuilder sb = new StringBuilder();
		Iterator<PackageInfo> it = context.getPackageManager().getInstalledPackages(0).iterator();
		while (it.hasNext()) {
			// Every name is followed by a comma. Two apps give "a,b," with a trailing comma, and
			// no apps give the empty string.
			sb.append(it.next().packageName).append(',');
		}
		return sb.toString();
	}
}
