/*
 * Stand-in for the Youmi offer wall SDK's wall screen (net.youmi.android.offers), which can't be had here: a plain
 * screen.
 */
package net.youmi.android.offers;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

public class OffersWallActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TextView text = new TextView(this);
		text.setText("积分墙");
		setContentView(text);
	}
}
