/*
 * Stand-in for the Beiduo offer wall SDK's wall screen (com.bb.dd), which can't be had here: a plain screen.
 */
package com.bb.dd;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

public class OfferWallActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TextView text = new TextView(this);
		text.setText("积分墙");
		setContentView(text);
	}
}
