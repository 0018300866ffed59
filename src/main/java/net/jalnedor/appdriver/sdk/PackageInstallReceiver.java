/*
 * Listens for package-added broadcasts on the application context, launches the newly installed
 * app when it has a launcher intent, and then informs its listener. The static helpers list the
 * installed packages and search such a list by package name.
 */
package net.jalnedor.appdriver.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

import java.util.List;

/**
 * 包安装接收器。
 */
class PackageInstallReceiver extends BroadcastReceiver {
	private PackageAddedListener listener;

	/**
	 * 判断已安装的程序列表是否包含某个包名的程序。
	 * 
	 * @param installedApps
	 *            已安装的程序列表。
	 * @param packageName
	 *            包名
	 * @return 有：true，否则：false。
	 */
	public static boolean containsPackage(AppInfo[] installedApps,
			String packageName) {
		boolean find = false;
		// installedApps must not be null; getInstalledApps returns null for an empty package list,
		// so callers have to check before searching.
		for (int i = 0; i < installedApps.length; i++) {
			if (installedApps[i].packageName.equals(packageName)) {
				find = true;
				break;
			}
		}
		return find;
	}

	/**
	 * 获取已安装应用的列表。
	 * 
	 * @param c
	 *            context。
	 * @return 已安装应用的数组。
	 */
	public static AppInfo[] getInstalledApps(Context c) {
		AppInfo[] appList = null;
		PackageManager pm = c.getPackageManager();
		List<PackageInfo> packs = pm.getInstalledPackages(0);
		// An empty package list yields null rather than an empty array.
		if (packs.size() != 0) {
			PackageInfo packageInfo = null;
			appList = new AppInfo[packs.size()];
			for (int i = 0; i < packs.size(); i++) {
				packageInfo = packs.get(i);
				AppInfo appInfo = new AppInfo();
				appInfo.appName = packageInfo.applicationInfo.loadLabel(
						pm).toString();
				appInfo.packageName = packageInfo.packageName;
				appInfo.versionName = packageInfo.versionName;
				appInfo.versionCode = packageInfo.versionCode;
				appList[i] = appInfo;
			}
		}
		return appList;
	}

	void register(Context c, PackageAddedListener listener) {
		try {

			IntentFilter filter = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
			// The package name arrives as the scheme-specific part of a package: URI, so the
			// filter must declare that scheme for any broadcast to match.
			filter.addDataScheme("package");
			// PRIORITY is the private constant 1000 declared at the end of this class.
			filter.setPriority(PRIORITY);
			// Registering on the application context keeps the receiver independent of the
			// caller's activity; an exception here is swallowed and leaves listener unset.
			c.getApplicationContext().registerReceiver(this, filter);
			this.listener = listener;
		} catch (Exception e) {
		}
	}

	@Override
	public void onReceive(Context context, Intent intent) {

		try {
			final String action = intent.getAction();
			if (action != null && action.trim().equals(Intent.ACTION_PACKAGE_ADDED)) { // 应用安装
				String packageName = "";
				Uri uri = intent.getData();
				// For example, data of package:com.example.app yields the scheme-specific part
				// com.example.app.
				String schemePart = uri.getSchemeSpecificPart();
				if (schemePart != null) {
					packageName = schemePart.trim();
				}
				if (packageName.length() > 0) {
					try {
						PackageManager pm = context.getPackageManager();
						Intent launch = pm.getLaunchIntentForPackage(packageName);
						// Apps without a launcher intent are neither started nor reported to the
						// listener.
						if (launch != null) {
							context.startActivity(launch);
							if (listener != null) {
								listener.onPackageAdded(packageName);
							}
						}
					} catch (Exception e) {
					}
				}
			}

		} catch (Exception e) {
		}
	}

	private static final int PRIORITY = 1000;

}
