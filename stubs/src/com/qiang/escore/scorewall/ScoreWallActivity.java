/*
 * Stand-in for the YJF offer wall SDK's wall screen (com.qiang.escore.scorewall), which can't be had here: a plain
 * screen.
 */
package com.qiang.escore.scorewall;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

public class ScoreWallActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TextView text = new TextView(this);
		text.setText("积分墙");
		setContentView(text);
	}
}
