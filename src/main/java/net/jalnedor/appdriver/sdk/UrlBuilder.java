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
		boolean test = Boolean.TRUE.equals(SdkInfo.testMode);
		String user = SdkInfo.resolvedUserId != null ? SdkInfo.resolvedUserId : SdkInfo.getUserId();
		return (test ? RegionConfig.getSandboxHost() : RegionConfig.getSiteHost()) + "appdriver/" + action
				+ "?" + Constants2.SITE_ID + "=" + SdkInfo.siteId
				+ "&" + Constants2.SITE_KEY + "=" + PrefsStore.encode(SdkInfo.siteKey)
				+ "&" + Constants2.MEDIA_ID + "=" + mediaId
				+ "&" + Constants2.IDENTIFIER + "=" + PrefsStore.encode(user)
				+ "&" + Constants2.TEST_MODE + "=" + (test ? 1 : 0)
				+ "&" + Constants2.SDK_VER + "=" + Constants2.SDK_VERSION
				+ "&platform=" + Constants2.SDK_PLATFORM
				+ "&" + Constants2.CARRIER + "=" + SdkInfo.networkOperator
				+ "&" + Constants2.MODEL + "=" + PrefsStore.encode(Build.MODEL)
				+ "&" + Constants2.SYSTEM + "=" + PrefsStore.encode(Build.VERSION.RELEASE);
	}

	private static String app(String appKey, int appVersion) {
		return "&" + Constants2.B_KEY + "=" + PrefsStore.encode(appKey) + "&app_ver=" + appVersion;
	}

	static String buildListUrl(String adType, int callType, int count, String appKey, int appVersion) {
		return base(adType) + "&callType=" + callType + "&count=" + count + app(appKey, appVersion);
	}

	static String buildListUrlWithParam(String adType, int callType, int count, String param,
			String appKey, int appVersion) {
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
		return base(action) + app(appKey, appVersion) + "&type=" + type;
	}
}
