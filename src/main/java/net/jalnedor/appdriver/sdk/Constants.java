/*
 * Shared static values: the fixed 480 by 800 screen size, the global density and SdkInfo slots,
 * the parameter names UrlBuilder puts into every request query, the SDK version and platform
 * values sent with each request, and two counters.
 */
package net.jalnedor.appdriver.sdk;

public class Constants {
	public final static int screenWidth = 480;
	public final static int screenHeight = 800;

	public static float density;
	public static SdkInfo sharedAdInfo;
	static SdkInfo sharedSettings;

	/**
	 * B_KEY through SYSTEM are query-parameter names as UrlBuilder uses them; IDENTIFIER and
	 * MEDIA_ID are also the intent extra keys PromotionActivity reads.
	 */
	final static String B_KEY = "b_key";
	final static String TEST_MODE = "TEST_MODE";
	final static String SITE_KEY = "SITE_KEY";
	final static String SITE_ID = "SITE_ID";
	final static String MEDIA_ID = "MEDIA_ID";
	final static String SPN_SUFFIX = "_spn";
	final static String SEND_TIME = "send_time";
	final static String ALIAS_KEY = "jdoe";
	// spn, carrier, model, system, user
	final static String CARRIER = "carrier";
	final static String MODEL = "model";
	final static String SYSTEM = "system";
	final static String USER = "user";
	final static String ADVERTISEMENT = "ADVERTISEMENT";
	final static String CAMPAIGN_ID = "CAMPAIGN_ID";
	final static String IDENTIFIER = "IDENTIFIER";
	final static String CAMPAIGNS = "CAMPAIGNS";
	final static String PRIVILEGED = "privileged";
	final static String SIZE = "SIZE";
	final static String SDK_VER = "sdk_ver";
	/**
	 * Sent as the sdk_ver value, and SDK_PLATFORM as the platform value, in every URL UrlBuilder
	 * builds.
	 */
	final static String SDK_VERSION = "2.5";
	final static String SDK_PLATFORM = "2";

	final static String defaultCode = "0";
	final static String defaultType = "5";

	public static int pendingCount = 0;
	public static int retryCount = 0;

}
