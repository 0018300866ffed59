/*
 * Returns the stored id, making and saving a random UUID the first time, so later calls give the
 * same value until it is replaced or the preferences are cleared.
 */
package com.dalvedor.zhuandou1.util;

import java.util.UUID;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The id the server knows this install's user by, kept in SharedPreferences SP_ZHUANDOU/uuid
 * (UserUpdateActivity writes the account's uuid there after a log-in).
 */
public class UuidUtil {

	/** The user id the Kuguo wall's lookup returned (GoodApp7Activity), read by ChildService. */
	public static String userId;

	public static String getMyUUID(Context context) {
		SharedPreferences sp = context.getSharedPreferences("SP_ZHUANDOU", Context.MODE_PRIVATE);
		String uuid = sp.getString("uuid", null);
		// An empty stored value is treated as missing.
		if (uuid == null || uuid.length() == 0) {
			uuid = UUID.randomUUID().toString();
			// commit writes synchronously, before the id is returned.
			sp.edit().putString("uuid", uuid).commit();
		}
		return uuid;
	}
}
