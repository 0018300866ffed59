/*
 * Each start command schedules an inexact hourly alarm that first fires an hour after start. The
 * alarm broadcasts to AlarmReceiver with the current user id as "data".
 */
package com.solretix.android.offers.parameter;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.SystemClock;

import com.solretix.android.offers.AdManager;
import com.solretix.android.offers.AlarmReceiver;

/**
 * 积分墙后台服务：定时让 AlarmReceiver 刷新积分墙
 */
public class SyService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Intent alarm = new Intent(this, AlarmReceiver.class);
		alarm.putExtra("data", AdManager.getUserID(this));
		// Every start uses the same request code and target. FLAG_UPDATE_CURRENT refreshes the
		// extra on one PendingIntent, and setting the alarm again replaces the old one rather than
		// adding another.
		PendingIntent pending = PendingIntent.getBroadcast(this, 0, alarm,
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		AlarmManager am = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
		// ELAPSED_REALTIME does not wake the device; an alarm that falls due during sleep is
		// delivered on waking.
		am.setInexactRepeating(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime()
				+ AlarmManager.INTERVAL_HOUR, AlarmManager.INTERVAL_HOUR, pending);
		return START_STICKY;
	}
}
