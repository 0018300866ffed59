/*
 * Stand-in for the Umeng screenshot SDK's UMAppAdapter (com.umeng.scrshot.adapter), which can't be had here: names
 * the screen whose picture a shake share takes.
 */
package com.umeng.scrshot.adapter;

import android.app.Activity;

public class UMAppAdapter {

	private final Activity activity;

	public UMAppAdapter(Activity activity) {
		this.activity = activity;
	}
}
