/*
 * Stand-in for the YJF offer wall SDK's ScoreWallSDK (com.qiang.escore.scorewall), which can't be had here:
 * showAdlist opens the wall, a plain screen (ScoreWallActivity).
 */
package com.qiang.escore.scorewall;

import android.content.Context;
import android.content.Intent;

public class ScoreWallSDK {

	private static final ScoreWallSDK instance = new ScoreWallSDK();

	public static ScoreWallSDK getInstance(Context c) {
		return instance;
	}

	public void showAdlist(Context c) {
		c.startActivity(new Intent(c, ScoreWallActivity.class));
	}
}
