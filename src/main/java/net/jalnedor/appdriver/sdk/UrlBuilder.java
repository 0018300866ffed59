/*
 * Every builder starts from base and appends its own parameters; app adds the app key and version.
 * base reads the test flag, site credentials, mediaId, user and device fields at call time, so a
 * URL reflects whatever SdkInfo and mediaId hold when it is built.
 */
package net.jalnedor.appdriver.sdk;

import android.os.Build;

/**
 * Request URLs of the ad server: host + "appdriver/" + action, with the site, media, user and
 * device in the query. The host is the region's site, or its sandbox in test mode.
 */
final class UrlBuilder {

	/** The media (this app) of the promotion being shown. */
	static int mediaId = 0;

	private static String base(String action) {
		// Boolean.TRUE.equals treats a null testMode as false.
		boolean test = Boolean.TRUE.equals(SdkInfo.testMode);
		// resolvedUserId, when set, takes precedence over the stored user id.
		String user = SdkInfo.resolvedUserId != null ? SdkInfo.resolvedUserId : SdkInfo.getUserId();
		// Example, outside test mode with site 7 and media 3: site host +
		// "appdriver/l?SITE_ID=7&SITE_KEY=..." continuing with "&MEDIA_ID=3" and "&TEST_MODE=0".
		// The sandbox host is chosen with TEST_MODE=1.
		return (test ? RegionConfig.getSandboxHost() : RegionConfig.getSiteHost()) + "appdriver/" + action
				+ "?" + Constants.SITE_ID + "=" + SdkInfo.siteId
				+ "&" + Constants.SITE_KEY + "=" + PrefsStore.encode(SdkInfo.siteKey)
				+ "&" + Constants.MEDIA_ID + "=" + mediaId
				+ "&" + Constants.IDENTIFIER + "=" + PrefsStore.encode(user)
				+ "&" + Constants.TEST_MODE + "=" + (test ? 1 : 0)
				+ "&" + Constants.SDK_VER + "=" + Constants.SDK_VERSION
				+ "&platform=" + Constants.SDK_PLATFORM
				+ "&" + Constants.CARRIER + "=" + SdkInfo.networkOperator
				+ "&" + Constants.MODEL + "=" + PrefsStore.encode(Build.MODEL)
				+ "&" + Constants.SYSTEM + "=" + PrefsStore.encode(Build.VERSION.RELEASE);
	}

	private static String app(String appKey, int appVersion) {
		return "&" + Constants.B_KEY + "=" + PrefsStore.encode(appKey) + "&app_ver=" + appVersion;
	}

	/**
	 * callType and count are appended as numbers; XmlRequestTask, for example, asks with callType
	 * 1 and count 10.
	 */
	static String buildListUrl(String adType, int callType, int count, String appKey, int appVersion) {
		return base(adType) + "&callType=" + callType + "&count=" + count + app(appKey, appVersion);
	}

	static String buildListUrlWithParam(String adType, int callType, int count, String param,
			String appKey, int appVersion) {
		// param is encoded, so a comma-joined value such as "a,b" arrives as a%2Cb.
		return buildListUrl(adType, callType, count, appKey, appVersion) + "&param=" + PrefsStore.encode(param);
	}

	static String buildStatusUrl(String action, String adType, int requestType) {
		return base(action) + "&adType=" + PrefsStore.encode(adType) + "&requestType=" + requestType;
	}

	static String buildStatusUrlWithValue(String action, String value, String adType, int requestType) {
		return buildStatusUrl(action, adType, requestType) + "&value=" + PrefsStore.encode(value);
	}

	static String buildSlotInfoUrl(String action, String orientation, String appKey, int appVersion) {
		return base(action) + "&orientation=" + orientation + app(appKey, appVersion);
	}

	static String buildStatisticsUrl(String action, String appKey, int appVersion, int type) {
		// type follows the app parameters; EventTracker appends code and data after it.
		return base(action) + app(appKey, appVersion) + "&type=" + type;
	}
}
