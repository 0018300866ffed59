/*
 * Static setup entry points that write SdkInfo's flags and start the request and bitmap setup.
 */
package net.jalnedor.appdriver.sdk;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * 开发者接口：测试模式、开发模式、初始化
 */
public class AppDriverDeveloper {

	/**
	 * 测试模式下请求沙盒服务器
	 */
	public static void setTestMode(boolean testMode) {
		SdkInfo.testMode = Boolean.valueOf(testMode);
	}

	/**
	 * 开发模式下输出请求日志
	 */
	public static void setDevMode(boolean devMode) {
		SdkInfo.setDebugMode(Boolean.valueOf(devMode));
		// One flag drives both debug mode and verbose output.
		SdkInfo.setVerbose(Boolean.valueOf(devMode));
	}

	/**
	 * 初始化：站点、应用版本和图片资源
	 */
	public static void requestAppDriver(Context context, int siteId, String siteKey) {
		SdkInfo.init(siteId, siteKey, context.getApplicationContext());
		int version = 0;
		try {
			version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
		}
		RequestManager.init(siteKey, version);
		BitmapResources.loadResources(context);
		// Enabling comes last, after site, version and resources are set up.
		SdkInfo.setEnabled(true);
	}
}
