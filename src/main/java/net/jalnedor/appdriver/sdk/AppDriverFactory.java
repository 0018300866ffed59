/*
 * Returns PromotionActivity's class for the caller to start; the context is not read.
 */
package net.jalnedor.appdriver.sdk;

import android.content.Context;

public class AppDriverFactory {

	/**
	 * 推广墙的 Activity，启动时带上 IDENTIFIER（用户）和 MEDIA_ID
	 */
	public static Class<?> getPromotionClass(Context context) {
		return PromotionActivity.class;
	}
}
