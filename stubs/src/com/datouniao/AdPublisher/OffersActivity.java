/*
 * Stand-in for the Datouniao offer wall SDK's wall screen (com.datouniao.AdPublisher), which can't be had here: a
 * plain screen.
 */
package com.datouniao.AdPublisher;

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
