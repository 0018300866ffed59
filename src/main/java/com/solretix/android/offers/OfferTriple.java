package com.solretix.android.offers;

/**
 * One row of tabel_package: an opened app's package name, app name and open time. The fields are
 * public, so the setters are optional.
 */
class OfferTriple {
	public String packageName;
	public String appName;
	public String openTime;

	public String getPackageName() {
		return packageName;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public String getAppName() {
		return appName;
	}

	public void setAppName(String appName) {
		this.appName = appName;
	}

	public String getOpenTime() {
		return openTime;
	}

	public void setOpenTime(String openTime) {
		this.openTime = openTime;
	}
}
