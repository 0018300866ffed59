/*
 * Gives the screen tests a shared base. Before each test it makes sure one BackendServer is
 * running, clears the signed-in user id, and routes every AsyncTask through a counter onto the
 * serial executor. After each test it drains those tasks. The static helpers drive screens from
 * test code: waitUntil polls the main looper until a condition holds, and open, pressBack, shake
 * and texts build, poke and read activities. Tests that wait on "the app's tasks" rely on that
 * counter and on the one-at-a-time order.
 */
package com.dalvedor.zhuandou1;

import static org.robolectric.Shadows.shadowOf;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Scanner;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.AsyncTask;
import android.os.Looper;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalvedor.zhuandou1.util.StrUtil;

import backend.BackendServer;

/** Starts the backend stand-in once on a free localhost port and helps tests wait for the app's tasks. */
public abstract class ScreenTestBase {

	/**
	 * Shared by every test class in the run. The first startServer creates it, nothing here stops
	 * it, and its data carries over from test to test.
	 */
	protected static BackendServer server;

	/** The app's AsyncTasks of this test not yet ended (they run one at a time, as on Android). */
	private static final AtomicInteger running = new AtomicInteger();

	@Before
	public void startServer() throws Exception {
		// The lock stops two test threads from each starting a server while server is still null.
		synchronized (ScreenTestBase.class) {
			if (server == null) {
				// Port 0 lets the system pick a free port.
				server = BackendServer.start(0);
			}
		}
		// Clears the static user id left by an earlier test, so each test's screens register or
		// look up their own user.
		StrUtil.userId = null;
		// Every AsyncTask executed in the test passes through here. The count rises before
		// queueing and falls in finally, so a task that throws still counts as ended.
		// SERIAL_EXECUTOR keeps the tasks one at a time.
		ShadowPausedAsyncTask.overrideExecutor(task -> {
			running.incrementAndGet();
			AsyncTask.SERIAL_EXECUTOR.execute(() -> {
				try {
					task.run();
				} finally {
					running.decrementAndGet();
				}
			});
		});
	}

	/** Lets the test's own AsyncTasks end within it, so none of them shows a toast in the next test. */
	@After
	public void finishTasks() {
		// Gives up after ten seconds so a task that never ends can't hang the suite; the last idle
		// still runs.
		long end = System.currentTimeMillis() + 10000;
		while (running.get() > 0 && System.currentTimeMillis() < end) {
			// Idling runs what the tasks posted back to the main looper, such as their
			// onPostExecute.
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				// An interrupt stops the wait without the final idle.
				return;
			}
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Idles the main looper until the condition holds (the app's AsyncTasks run on their own threads). */
	public static void waitUntil(BooleanSupplier condition) {
		// The condition is checked after each idle, so one already true returns after a single
		// idle; otherwise it fails after fifteen seconds.
		long end = System.currentTimeMillis() + 15000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting");
			}
			try {
				// The short sleep lets background task threads get on between idles.
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	public static void waitForToast() {
		// Any toast already shown counts, so a test expecting a particular one compares its text
		// or resets ShadowToast first.
		waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
	}

	public static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/** The text a URL answers (UTF-8). */
	public static String fetch(String url) throws IOException {
		return read(new URL(url).openStream());
	}

	public static String read(InputStream in) {
		try (Scanner s = new Scanner(in, "UTF-8")) {
			// The \A delimiter matches only at the start of input, so the whole stream is one
			// token; an empty stream has no token and gives "".
			return s.useDelimiter("\\A").hasNext() ? s.next() : "";
		}
	}

	/** Gives the phone an accelerometer; a screen must have it before it listens for shakes. */
	public static void addAccelerometer() {
		shadowOf(sensors(RuntimeEnvironment.getApplication())).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
	}

	/** Shakes the phone: one strong reading of the accelerometer, to the screen's listeners. */
	public static void shake(Activity a) {
		SensorManager sensors = sensors(a);
		// Sends the reading as coming from the sensor getDefaultSensor finds, which is the one
		// addAccelerometer added.
		shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
				.setSensor(sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER)).setValues(new float[] { 0, 0, 30 }).build());
	}

	/** Presses and lets go of back on root, the view that takes the screen's (or a dialog's) keys. */
	public static void pressBack(View root) {
		// Down then up, as a real press, so a screen acting on either event sees it.
		root.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		root.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
	}

	/** Makes this another phone (a new ANDROID_ID): the server's device check refuses a second uuid on one. */
	public static void anotherPhone() {
		// A random UUID each call, so every call gives a different id.
		Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID,
				UUID.randomUUID().toString());
	}

	private static SensorManager sensors(Context c) {
		return (SensorManager) c.getSystemService(Context.SENSOR_SERVICE);
	}

	public static <T extends Activity> T open(Class<T> cls, Intent intent) {
		// setup() takes the activity through create, start and resume and makes it visible before
		// it is returned.
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	public static <T extends Activity> T open(Class<T> cls) {
		return open(cls, null);
	}

	/** The class name of the Activity this one started last, or null. */
	public static String started(Activity a) {
		// getNextStartedActivity removes the intent it returns, so each call reports the following
		// start, and tests check one click at a time.
		Intent next = shadowOf(a).getNextStartedActivity();
		// Also null for an intent without a component.
		return next == null || next.getComponent() == null ? null : next.getComponent().getClassName();
	}

	/** All texts under the view, joined by '|'. */
	public static String texts(View v) {
		StringBuilder sb = new StringBuilder();
		collect(v, sb);
		return sb.toString();
	}

	private static void collect(View v, StringBuilder sb) {
		if (v instanceof TextView) {
			// Each text is followed by '|', depth first in child order: a layout holding texts "a"
			// and "b" gives "a|b|". Buttons and EditTexts count too, being TextViews.
			sb.append(((TextView) v).getText()).append('|');
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				collect(((ViewGroup) v).getChildAt(i), sb);
			}
		}
	}
}
