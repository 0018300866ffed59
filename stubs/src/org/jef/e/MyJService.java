/*
 * Stand-in for the Kuguo offer wall SDK's MyJService (org.jef.e), which can't be had here: the service the app
 * extends and names in its manifest; started with points (see MyJM.awardPoints), it hands them to onReturnPoint.
 */
package org.jef.e;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class MyJService extends Service {

	static final String EXTRA_POINT = "org.jef.e.point";

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		if (intent != null && intent.hasExtra(EXTRA_POINT)) {
			onReturnPoint(intent.getIntExtra(EXTRA_POINT, 0));
		}
	}

	/** Points the user earned on the wall; the app's subclass takes them. */
	public void onReturnPoint(int point) {
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
