/*
 * Stand-in for the offer wall SDK's BvzlfrGoogleActivity (com.zhuanjind), which can't be had here: the wall's
 * screen, a plain screen, which the app extends.
 */
package com.zhuanjind;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

public class BvzlfrGoogleActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TextView text = new TextView(this);
		text.setText("积分墙");
		setContentView(text);
	}
}
