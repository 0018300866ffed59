/*
 * Stand-in for the Domob offer wall SDK's wall screen (cn.dm.android), which can't be had here: a plain screen.
 */
package cn.dm.android;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

public class DMOfferWallActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TextView text = new TextView(this);
		text.setText("积分墙");
		setContentView(text);
	}
}
