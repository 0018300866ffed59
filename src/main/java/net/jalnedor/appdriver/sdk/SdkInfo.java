/*
 * Keeps SDK-wide settings and device facts in static fields shared by the whole process. init
 * stores the site ID, key and context, then fills appVersion, the encoded operator names and the
 * rooted flag. It also builds launchUrl from the manifest when none has been set. The debug and
 * verbose setters write straight to PrefsStore, while the user ID and device ID are resolved on
 * first use and cached.
 */
package net.jalnedor.appdriver.sdk;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.XmlResourceParser;
import android.telephony.TelephonyManager;

import java.io.File;
import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Process-wide SDK settings kept in static fields. init must run first, because the loaders and
 * getDeviceId use the stored context.
 */
final class SdkInfo {
	
	static int siteId = 0;
	static String siteKey = "";
	static String userId;
	static String resolvedUserId;
	static String networkOperator = "";
	static String simOperator = "";
	static Context context;
	static String deviceId = null;
	static String appVersion = "";
	static int launchCode = 0;
	static String launchUrl = null;
	static boolean rooted = false;
	static Boolean testMode = null;
	/**
	 * The default of 6 holds until setRetryCount receives a non-zero value.
	 */
	static int retryCount = 6;
    private static Boolean enabled = false;
	
	/**
	 * On the first call with no user ID set, it uses the encoded device ID and keeps it, so a
	 * later setUserId(null) does not clear it.
	 */
	static String getUserId() {
		if (userId == null) {
			userId = getDeviceId();
		}
		return userId;
	}

	static void setRetryCount(int count) {
		// Zero is ignored; negative values are stored as given.
		if (count != 0) { 
			SdkInfo.retryCount = count;
		}
	}

	/**
	 * Calling this before init stops init from reading the scheme from the manifest, since init
	 * does that only while launchUrl is null.
	 */
	static void setLaunchInfo(int code, String url) {
		SdkInfo.launchCode = code;
		SdkInfo.launchUrl = url;
	}

	static void init(int siteId, String siteKey, Context context) {
		SdkInfo.siteId = siteId;
		SdkInfo.siteKey = siteKey;
		SdkInfo.context = context;
		
		loadAppVersion();
		loadOperatorNames();
		checkRootAccess();
		
		if (launchUrl == null) {
			loadSchemeFromManifest();
		}
	}

    static void setDebugMode(Boolean debugMode) {
		PrefsStore.setDebugMode(debugMode);
	}
	
	static void setUserId(String userId) {
		// A null ID only refreshes resolvedUserId from the PrefsStore default; userId keeps its
		// previous value.
		if (userId == null) {
			resolvedUserId = PrefsStore.getDefaultUserId();
		} else {
			SdkInfo.userId = userId;
			SdkInfo.resolvedUserId = userId;
		}
	}

	static String getDeviceId() {
		// The encoded value is cached after the first call and is never read again from the
		// telephony service.
		if (deviceId == null) {
			TelephonyManager tm = (TelephonyManager) SdkInfo.context.getSystemService(Context.TELEPHONY_SERVICE);
			deviceId = PrefsStore.encode(tm.getDeviceId());
		}
		return deviceId;
	}

	static void setVerbose(Boolean verbose) {
		PrefsStore.setVerbose(verbose);
	}

	static void setEnabled(Boolean enabled) {
	    SdkInfo.enabled = enabled;
	}
	
	/**
	 * Unboxes the Boolean, so it throws NullPointerException if setEnabled was given null.
	 */
	static boolean isEnabled() {
	    return enabled;
	}
	
    private static void loadOperatorNames() {
		TelephonyManager tm = (TelephonyManager) SdkInfo.context.getSystemService(Context.TELEPHONY_SERVICE);
		
		networkOperator = PrefsStore.encode(tm.getNetworkOperatorName());
		simOperator = PrefsStore.encode(tm.getSimOperatorName());
	}
	
	private static void loadSchemeFromManifest() {
		
		String host = null;
		String scheme = null;
		XmlResourceParser xml = null;
		
		// A read or parse error ends the scan but keeps any scheme and host already found.
		try {
	    	Context otherContext = SdkInfo.context.createPackageContext(SdkInfo.context.getPackageName(), 0);
	    	AssetManager am = otherContext.getAssets();
			xml = am.openXmlResourceParser("AndroidManifest.xml");
			int eventType = xml.getEventType();

			while (eventType != XmlPullParser.END_DOCUMENT) {
		        if (eventType == XmlPullParser.START_TAG) {
		        	// Every data tag is checked, so the last scheme and the last host seen win;
		        	// attributes are matched by their plain names.
		        	if ("data".equals(xml.getName())) {
		        		
				        for (int i = 0; i < xml.getAttributeCount(); i++) {
				        	if (xml.getAttributeName(i).equals("scheme")) {
			        			scheme = xml.getAttributeValue(i);
				        	} else if (xml.getAttributeName(i).equals("host")) {
			        			host = xml.getAttributeValue(i);
			        		}
				        }
			        }
		        }
		        eventType = xml.next();
			}
		} catch (PackageManager.NameNotFoundException | IOException | XmlPullParserException e) {
			// fail silently
        } finally {
			if (xml != null) {
				xml.close();
			}
		}
		
		if (scheme != null) {
			if (host == null)
				host = "undefined";
			launchUrl = scheme + "://" + host + "/";
		}
	}

	private static void checkRootAccess() {
        File f = new File("/system/bin/su");
		// rooted is only ever set to true here and never reset, so calling init again cannot clear
		// it.
		if(f.exists()) {
			rooted = true;
		}
	}

	/**
	 * Stores the app's version name and code as "name-code".
	 */
	private static void loadAppVersion() {
		PackageInfo packageInfo;
		
		try {
			PackageManager packageManager = SdkInfo.context.getPackageManager();
			packageInfo = packageManager.getPackageInfo(SdkInfo.context.getPackageName(), PackageManager.GET_META_DATA);
			// Example: versionName "2.1" and versionCode 7 give "2.1-7". After either caught
			// exception appVersion keeps its previous value, which is "" on the first run.
			if (packageInfo.versionName != null ) {
				appVersion = new StringBuilder(packageInfo.versionName)
					.append("-")
					.append(packageInfo.versionCode)
					.toString();
			} else {
				appVersion = "not defined";
			}
		} catch (NullPointerException nep) { 
			// fail silently
		} catch (PackageManager.NameNotFoundException e) {
			// fail silently
		}
	}
}
