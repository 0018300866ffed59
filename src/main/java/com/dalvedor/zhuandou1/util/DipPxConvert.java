/*
 * Scales a dip size by the display's density factor.
 */
package com.dalvedor.zhuandou1.util;

import android.content.Context;

/**
 * Converts sizes between dip and pixels for the screen's density.
 */
public class DipPxConvert {

	/** Pixels for a size in dip, rounded to the nearest pixel. */
	public static int dip2px(Context context, float dipValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before truncating rounds: 11 dip at density 1.5 is 16.5 + 0.5, giving 17 px.
		return (int) (dipValue * scale + 0.5f);
	}
}
