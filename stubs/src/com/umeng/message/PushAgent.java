package com.umeng.message;

import android.content.Context;

/**
 * STAND-IN for Umeng's push service (com.umeng.message), which can't be had: a plain push agent
 * that remembers whether push is enabled for this app and receives no messages.
 */
public class PushAgent {

	private static PushAgent instance;
	private final Context context;

	private PushAgent(Context context) {
		this.context = context.getApplicationContext();
	}

	public static synchronized PushAgent getInstance(Context context) {
		if (instance == null || instance.context != context.getApplicationContext()) {
			instance = new PushAgent(context);
		}
		return instance;
	}

	public void enable() {
		// Only a preference flag is stored, unlike Umeng, which also registers the device for
		// push.
		context.getSharedPreferences("umeng_push", Context.MODE_PRIVATE).edit().putBoolean("enabled", true).commit();
	}

	public boolean isEnabled() {
		return context.getSharedPreferences("umeng_push", Context.MODE_PRIVATE).getBoolean("enabled", false);
	}

	/** Marks the app's start; a real agent would report it to the push server. */
	public void onAppStart() {
	}
}
