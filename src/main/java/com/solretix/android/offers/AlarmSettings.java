package com.solretix.android.offers;

/**
 * What the last alarm asked for: data is the user whose offers are refreshed.
 */
class AlarmSettings {
	String data;
}
