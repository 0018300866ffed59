package net.jalnedor.appdriver.sdk;

/**
 * An app installed on the device.
 */
class AppInfo2 {
	String appName;
	String packageName;
	String versionName;
	int versionCode;
}
