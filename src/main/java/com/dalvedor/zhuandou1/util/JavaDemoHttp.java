/*
 * Builds the code and the message on the caller's thread, then sends them to the gateway by GET on
 * a background thread.
 */
package com.dalvedor.zhuandou1.util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Random;

import android.util.Log;

/**
 * Mobile verify codes sent through the SMS gateway's HTTP interface. The setting zhuandou.sms points at the
 * gateway.
 */
public class JavaDemoHttp {

	/** The gateway's send address; it takes mobile and content and answers "0" when the message is taken. */
	public static final String SMS_URL = System.getProperty("zhuandou.sms", "http://sms.example:8080/sms/send.html");

	private static final Random RANDOM = new Random();

	/**
	 * Makes a six-digit code, sends it to the mobile and returns it at once; the send runs on its own thread,
	 * since the caller is on the UI thread.
	 */
	public static String getVerifyCode(String mobile) throws UnsupportedEncodingException {
		// %06d keeps leading zeros, so a draw of 4213 becomes 004213.
		String code = String.format("%06d", RANDOM.nextInt(1000000));
		String content = "您的手机验证码是：" + code + "，请在120秒内输入。";
		final String params = "mobile=" + URLEncoder.encode(mobile, "UTF-8") + "&content="
				+ URLEncoder.encode(content, "UTF-8");
		new Thread() {
			public void run() {
				try {
					// The caller already holds the code, so a failed or refused send shows up only
					// in this log.
					String ret = new SyncHttp().httpGet(SMS_URL, params);
					Log.d("22222", "sms============" + ret);
				} catch (Exception e) {
					Log.e("22222", "sms============" + e.getMessage());
				}
			}
		}.start();
		return code;
	}
}
