/*
 * Package-visible fields with no behaviour; versionCode is an int and versionName is text.
 */
package net.jalnedor.appdriver.sdk;

/**
 * An app installed on the device.
 */
class AppInfo {
	String appName;
	String packageName;
	String versionName;
	int versionCode;
}
