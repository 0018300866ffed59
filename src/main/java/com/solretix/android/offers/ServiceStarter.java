/*
 * Runs on its own thread, scans the running services for SyService by class name and starts it
 * when it is absent. Any exception is only printed.
 */
package com.solretix.android.offers;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;

import com.solretix.android.offers.parameter.SyService;

import java.util.Iterator;

/**
 * 启动 SyService（若尚未运行）
 */
public class ServiceStarter extends Thread {
	private Context context;
	public ServiceStarter(Context context) {
		this.context = context;
	}

	@Override
	public void run() {
		super.run();
		try {
			ActivityManager activityManager = (ActivityManager) context
					.getSystemService(Context.ACTIVITY_SERVICE);
			Iterator<ActivityManager.RunningServiceInfo> iterator = activityManager
					.getRunningServices(100).iterator();
			boolean alertServiceIsStart=false;
			while (iterator.hasNext()) {
				if (iterator.next().service.getClassName().equals(SyService.class.getName())) {
					alertServiceIsStart= true;
					break;
				}
			}
			System.out.println("alertServiceIsStart :"+alertServiceIsStart);
			if (!alertServiceIsStart) {
				context.startService(new Intent(context, SyService.class));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
