package com.dalvedor.zhuandou1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.attribute.PosixFilePermission;
import java.util.HashSet;
import java.util.Set;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.widget.TextView;

import com.dalvedor.zhuandou1.util.SyncHttp;
import com.dalvedor.zhuandou2.R;

@RunWith(RobolectricTestRunner.class)
public class TaskDetailTest extends ScreenTestBase {

	/** Opens task 201 and downloads its APK with the button, up to the installer; returns the screen's controller. */
	private ActivityController<TaskDetailActivity> download(String uuid) {
		Intent intent = new Intent().putExtra("uuid", uuid).putExtra("appId", "201");
		ActivityController<TaskDetailActivity> c = Robolectric.buildActivity(TaskDetailActivity.class, intent).setup();
		TaskDetailActivity a = c.get();
		// This waits until the backend's detail for task 201 is on screen before checking its
		// reward and button text.
		waitUntil(() -> "天天记账".equals(((TextView) a.findViewById(R.id.tvTitle)).getText().toString()));
		assertEquals("+1000", ((TextView) a.findViewById(R.id.rowMoneyOne)).getText().toString());
		assertEquals("立即安装", ((TextView) a.findViewById(R.id.btnAction)).getText().toString());
		a.findViewById(R.id.btnAction).performClick();
		// peekNextStartedActivity leaves the start queued, and getNextStartedActivity then takes
		// it.
		waitUntil(() -> shadowOf(a).peekNextStartedActivity() != null);
		Intent install = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		// The intent's data is a file path, so the downloaded APK must already be on disk and
		// non-empty.
		assertTrue(new File(install.getData().getPath()).length() > 0);
		return c;
	}

	/** As download, and "installs" the APK. */
	private ActivityController<TaskDetailActivity> downloadAndInstall(String uuid) {
		ActivityController<TaskDetailActivity> c = download(uuid);
		PackageInfo app = new PackageInfo();
		app.packageName = "com.example.jizhang";
		// This makes com.example.jizhang appear installed to the screen's PackageManager.
		shadowOf(c.get().getPackageManager()).installPackage(app);
		return c;
	}

	/** The threads that watch for a downloaded app's install. */
	private static Set<Thread> installWatches() {
		Set<Thread> watches = new HashSet<Thread>();
		for (Thread t : Thread.getAllStackTraces().keySet()) {
			// This matches threads whose class is nested in TaskDetailActivity, with a '$' in its
			// name; a plain Thread that runs a Runnable would not match.
			if (t.getClass().getName().startsWith(TaskDetailActivity.class.getName() + "$")) {
				watches.add(t);
			}
		}
		return watches;
	}

	@Test
	public void triedTaskIsCreditedOnReturn() throws Exception {
		ActivityController<TaskDetailActivity> c = downloadAndInstall("task-ok");
		// Unlike in shortTryIsRefused, real time passes between the install and the return.
		Thread.sleep(4300);
		// the APK handed to the installer is not writable by other apps
		File apk = new File(c.get().getFilesDir(), "201.apk");
		assertFalse(Files.getPosixFilePermissions(apk.toPath()).contains(PosixFilePermission.OTHERS_WRITE));
		// Pausing and resuming stands for leaving to the installed app and coming back.
		c.pause().resume();
		JSONObject user = server.userByUuid("task-ok");
		waitUntil(() -> user.optInt("douTotalNum") == 1000);
		waitUntil(() -> "已完成".equals(((TextView) c.get().findViewById(R.id.rowDateOne)).getText().toString()));
		assertEquals("立即签到", ((TextView) c.get().findViewById(R.id.btnAction)).getText().toString());
	}

	@Test
	public void shortTryIsRefused() throws Exception {
		ActivityController<TaskDetailActivity> c = downloadAndInstall("task-short");
		c.pause().resume();
		assertEquals("体验时间不够，请重新体验", toast());
		waitUntil(() -> "重新体验".equals(((TextView) c.get().findViewById(R.id.btnAction)).getText().toString()));
		assertEquals(0, server.userByUuid("task-short").optInt("douTotalNum"));
	}

	@Test
	public void installWatchEndsWithTheScreen() throws Exception {
		// Threads left by earlier tests are excluded, so exactly one new watch can be asserted.
		Set<Thread> others = installWatches();
		ActivityController<TaskDetailActivity> c = download("task-cancel");
		Set<Thread> watch = installWatches();
		watch.removeAll(others);
		assertEquals(1, watch.size());
		// the user cancels the installer and leaves the screen
		c.pause().stop().destroy();
		// The watch thread must stop once the screen is destroyed.
		waitUntil(() -> !watch.iterator().next().isAlive());
	}

	@Test
	public void laterStepWaitsItsDays() throws Exception {
		SyncHttp http = new SyncHttp();
		String url = SyncHttp.HTTP_URL + "dou/updateApp.html";
		// This calls the backend without any screen: step 1 twice, then step 2 right away.
		JSONObject step1 = new JSONObject(http.httpGet(url, "uuid=task-days&appId=201&type=1"));
		assertEquals("1", step1.getJSONObject("data").getString("type1Status"));
		JSONObject again = new JSONObject(http.httpGet(url, "uuid=task-days&appId=201&type=1"));
		JSONObject step2 = new JSONObject(http.httpGet(url, "uuid=task-days&appId=201&type=2"));
		assertFalse(step2.getJSONObject("data").getBoolean("type2CanBool"));
		// The repeated step 1 must not open step 2, and the coins must be credited only once,
		// giving a total of 1000.
		assertEquals("0", again.getJSONObject("data").getString("type2Status"));
		assertEquals(1000, server.userByUuid("task-days").optInt("douTotalNum"));
	}
}
