/*
 * Stand-in for the Miidi offer wall SDK's wall screen (net.miidiwall.SDK), which can't be had here: a plain screen.
 */
package net.miidiwall.SDK;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

public class AdWallActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TextView text = new TextView(this);
		text.setText("积分墙");
		setContentView(text);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (AdWall.showAppsNotifier != null) {
			AdWall.showAppsNotifier.onDismissApps();
		}
	}
}
