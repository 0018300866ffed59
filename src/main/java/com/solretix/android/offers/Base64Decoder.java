/*
 * Decodes standard Base64 text to bytes through Android's Base64 with the default flags.
 */
package com.solretix.android.offers;

import android.util.Base64;

public class Base64Decoder {

	public static byte[] decode(String s) {
		return Base64.decode(s, Base64.DEFAULT);
	}
}
