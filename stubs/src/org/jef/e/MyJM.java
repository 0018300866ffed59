/*
 * Stand-in for the Kuguo offer wall SDK's MyJM (org.jef.e), which can't be had here: showList opens the wall, a
 * plain screen (OffersActivity). Only awardPoints, a test's own call, awards points: it starts the app's
 * MyJService subclass named in the manifest, which hands them to onReturnPoint on the main thread.
 */
package org.jef.e;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;

public class MyJM {

	private static final MyJM instance = new MyJM();

	private Context context;
	private String appId;

	public static MyJM getInstance(Context c) {
		instance.context = c;
		return instance;
	}

	public void setProperties(Context c, String appId, String secretKey) {
		this.appId = appId;
	}

	public void showList(Context c) {
		c.startActivity(new Intent(c, OffersActivity.class));
	}

	/** The points a user earned on the wall (a test's own call). */
	public static void awardPoints(int points) throws Exception {
		Context c = instance.context;
		ServiceInfo[] services = c.getPackageManager().getPackageInfo(c.getPackageName(),
				PackageManager.GET_SERVICES).services;
		for (ServiceInfo s : services == null ? new ServiceInfo[0] : services) {
			if (MyJService.class.isAssignableFrom(Class.forName(s.name, false, c.getClassLoader()))) {
				c.startService(new Intent().setClassName(c, s.name).putExtra(MyJService.EXTRA_POINT, points));
			}
		}
	}
}
