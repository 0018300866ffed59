/*
 * Mutable holder that the receiver fills from each broadcast's "data" extra.
 */
package com.solretix.android.offers;

/**
 * What the last alarm asked for: userId is the user whose offers are refreshed.
 */
class AlarmSettings {
	String userId;
}
