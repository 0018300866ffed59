/*
 * Static helpers; apart from the public userId, the only shared state is the compiled patterns and
 * one Random.
 */
package com.dalvedor.zhuandou1.util;

import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Random;
import java.util.regex.Pattern;

/**
 * String helpers and the user id the server returned with dou/getApp.html.
 */
public class StrUtil {

	/** The server's user id, set once dou/getApp.html answered. */
	public static String userId;

	private static final Pattern EMAIL = Pattern.compile("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");
	/**
	 * The second digit must be 3 to 9: 13812345678 matches, 12812345678 does not.
	 */
	private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");
	private static final Random RANDOM = new Random();

	/** The "last refreshed" time shown by the pull-to-refresh lists. */
	public static String getNowDate() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	/** A transaction number, unique per call: the time in milliseconds and six random digits. */
	public static String getRandomStr() {
		// The current time as 13 millisecond digits plus six zero-padded digits gives 19
		// characters.
		return System.currentTimeMillis() + String.format("%06d", RANDOM.nextInt(1000000));
	}

	/** Lower-case hex md5 of the UTF-8 bytes. */
	public static String md5(String s) throws Exception {
		byte[] digest = MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"));
		StringBuilder hex = new StringBuilder();
		for (byte b : digest) {
			// Masking with 0xff turns a negative byte such as -1 into ff, so every byte gives two
			// digits and the result is 32 characters long.
			hex.append(String.format("%02x", b & 0xff));
		}
		return hex.toString();
	}

	public static boolean isEmail(String s) {
		return s != null && EMAIL.matcher(s).matches();
	}

	/** A mainland mobile number: 11 digits starting with 1. */
	public static boolean isPhoneNumberValid(String s) {
		return s != null && MOBILE.matcher(s).matches();
	}

	/** An Alipay account is an email address or a mobile number. */
	public static boolean isZhifubaoValid(String s) {
		return isEmail(s) || isPhoneNumberValid(s);
	}
}
