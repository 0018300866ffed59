/*
 * Stand-in for the Baidu offer wall SDK's wall screen (com.baidu.mobads.appoffers), which can't be had here: a plain
 * screen.
 */
package com.baidu.mobads.appoffers;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

public class OffersActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TextView text = new TextView(this);
		text.setText("积分墙");
		setContentView(text);
	}
}
