/*
 * Exercises the activity and game centres, check-in, the scratch-card and wheel games, the holiday
 * page and the app-download reward dialog against the shared test server. Each test runs as a
 * fresh device, and me resolves the server record of this app's uuid. Balances are read back from
 * the server after every action. Game pages are played by submit, which posts the page's form over
 * plain HTTP the way the WebView would.
 */
package com.dalvedor.zhuandou1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Calendar;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.dalvedor.zhuandou1.util.StrUtil;
import com.dalvedor.zhuandou1.util.UuidUtil;
import com.dalvedor.zhuandou2.R;

/** 活动中心, 游戏中心, check-in, the coin games, the holiday page and the reward dialog. */
@RunWith(RobolectricTestRunner.class)
public class EventTest extends ScreenTestBase {

	/** This test's own device, so the device check of dou/getApp.html sees a new device. */
	@Before
	public void newDevice() {
		anotherPhone();
	}

	static JSONObject me() throws Exception {
		// Looks the user up by the uuid the app itself reports, so it is the same record the
		// screens act on.
		return server.user(UuidUtil.getMyUUID(RuntimeEnvironment.getApplication()));
	}

	@Test
	public void activityAndGameCentresListTheirEventsAndOpenThem() throws Exception {
		ActivityCenterActivity centre = open(ActivityCenterActivity.class);
		ListView list = (ListView) centre.findViewById(R.id.list);
		waitUntil(() -> list.getAdapter() != null);
		// Once the centre has loaded, StrUtil.userId holds the server's id for this device's user.
		assertEquals(me().getString("userId"), StrUtil.userId);
		Class<?>[] targets = { QiandaoActivity.class, ZhoupaimingActivity.class, YuepaimingActivity.class,
				ZhouTuiguangActivity.class, YueTuiguangActivity.class, YueGouwupaimingActivity.class,
				GuaguakaActivity.class, ZhuanpanActivity.class };
		// The adapter has one entry per target, in target order, so position i must start
		// targets[i]; position 7 is the wheel.
		assertEquals(targets.length, list.getAdapter().getCount());
		assertTrue(texts(list.getAdapter().getView(7, null, list)).contains("大转盘"));
		for (int i = 0; i < targets.length; i++) {
			list.performItemClick(null, i, i);
			assertEquals(targets[i].getName(), started(centre));
		}

		GameCenterActivity games = open(GameCenterActivity.class);
		ListView gameList = (ListView) games.findViewById(R.id.list);
		waitUntil(() -> gameList.getAdapter() != null);
		assertEquals("游戏中心", ((TextView) games.findViewById(R.id.textView1)).getText().toString());
		// The game centre lists two entries, and position 1 opens the wheel.
		assertEquals(2, gameList.getAdapter().getCount());
		gameList.performItemClick(null, 1, 1);
		assertEquals(ZhuanpanActivity.class.getName(), started(games));
	}

	@Test
	public void anEntryWithNoScreenOpensNothing() throws Exception {
		JSONArray apps = server.seed.getJSONArray("apps");
		// Copies go through toString and back, so changing appId and type leaves the original
		// wheel entry untouched.
		JSONObject wheel = apps.getJSONObject(apps.length() - 1); // 大转盘, copied as an entry of an id neither centre knows
		apps.put(new JSONObject(wheel.toString()).put("appId", "199").put("type", 5));
		apps.put(new JSONObject(wheel.toString()).put("appId", "199").put("type", 6));
		try {
			for (Activity centre : new Activity[] { open(ActivityCenterActivity.class), open(GameCenterActivity.class) }) {
				ListView list = (ListView) centre.findViewById(R.id.list);
				waitUntil(() -> list.getAdapter() != null);
				int last = list.getAdapter().getCount() - 1;
				list.performItemClick(null, last, last);
				// With no matching screen, clicking the last entry starts nothing at all.
				assertNull(shadowOf(centre).getNextStartedActivity());
			}
		} finally {
			// server.seed is shared by the tests, so the two appended entries are removed even
			// when an assertion fails.
			apps.remove(apps.length() - 1);
			apps.remove(apps.length() - 1);
		}
	}

	@Test
	public void checkInCreditsTheDayAndCountsTheDaysInARow() throws Exception {
		JSONObject me = me();
		Calendar yesterday = Calendar.getInstance();
		yesterday.add(Calendar.DAY_OF_MONTH, -1);
		// %tF formats yesterday as yyyy-MM-dd; Calendar.add rolls back across month and year
		// boundaries.
		me.put("qiandaoDate", String.format("%tF", yesterday));
		me.put("qiandaoDays", 14);
		open(QiandaoActivity.class).findViewById(R.id.appBtn).performClick();
		waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("签到成功，1000金币已送上。再连续签到15天就可以获取奖励1万5。", shadowOf(dialog).getMessage().toString());
		// A 14-day streak ending yesterday becomes 15 today, so the day's 1000 coins plus the
		// 15000 streak reward make 16000.
		assertEquals(1000 + 15000, server.balance(me));
	}

	@Test
	public void aSecondCheckInTheSameDayIsRefused() throws Exception {
		QiandaoActivity qiandao = open(QiandaoActivity.class);
		qiandao.findViewById(R.id.appBtn).performClick();
		waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		// A fresh device starts a new streak, so the first check-in speaks of 14 more days.
		assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().contains("再连续签到14天"));
		qiandao.findViewById(R.id.appBtn).performClick();
		waitForToast();
		assertEquals("您今天已经签到过了，明天再来吧！", toast());
		// Only the first check-in is credited; the refused second one leaves 1000.
		assertEquals(1000, server.balance(me()));
	}

	@Test
	public void gamesChargeAndAwardCoinsByUuid() throws Exception {
		String uuid = me().getString("uuid");
		Activity card = open(GuaguakaActivity.class);
		String url = shadowOf((WebView) card.findViewById(R.id.webview)).getLastLoadedUrl();
		assertEquals(server.url() + "dou/guaguaka.htm?uuid=" + uuid, url);
		// With 0 coins, the scratch card refuses a play that needs 2000, and the balance stays 0.
		assertTrue(submit(url).contains("您的金币不足2000"));
		assertEquals(0, server.balance(me()));
		pressBack(card.getWindow().getDecorView());
		// The back key ends the game screen.
		assertTrue(card.isFinishing());

		server.earn(me(), 30000, "测试");
		Activity wheel = open(ZhuanpanActivity.class);
		assertEquals("转出20万大奖，抽奖一次，消耗1万金币哦！", toast());
		assertEquals("大转盘", ((TextView) wheel.findViewById(R.id.textView1)).getText().toString());
		String page = submit(shadowOf((WebView) wheel.findViewById(R.id.webview)).getLastLoadedUrl());
		JSONObject play = server.first("games", "userId", me().getString("userId"));
		int prize = play.getInt("prize");
		assertEquals(10000, play.getInt("price"));
		// One wheel play costs 10000 and adds the stored prize. A zero prize, for example, leaves
		// 30000 − 10000 = 20000.
		assertEquals(30000 - 10000 + prize, server.balance(me()));
		assertTrue(page.contains("您当前的金币：" + server.balance(me())));
	}

	/** Submits the page's one form as the WebView would and returns the answer. */
	static String submit(String pageUrl) throws Exception {
		String page = fetch(pageUrl);
		// DOTALL lets the lazy (.*?) span line breaks, so group 2 holds the first form's whole
		// body and group 1 its action.
		Matcher form = Pattern.compile("<form method=\"post\" action=\"([^\"]+)\">(.*?)</form>", Pattern.DOTALL).matcher(page);
		assertTrue(form.find());
		StringBuilder body = new StringBuilder();
		// Only name/value attribute pairs in that order are picked up, and values are copied as
		// they appear in the page.
		Matcher input = Pattern.compile("name=\"(\\w+)\" value=\"([^\"]*)\"").matcher(form.group(2));
		while (input.find()) {
			body.append(input.group(1)).append('=').append(input.group(2)).append('&');
		}
		// The action is resolved against the page URL, so a relative action posts back to the same
		// server.
		HttpURLConnection c = (HttpURLConnection) new URL(new URL(pageUrl), form.group(1)).openConnection();
		// Writing a body makes HttpURLConnection send the request as a POST.
		c.setDoOutput(true);
		try (OutputStream out = c.getOutputStream()) {
			out.write(body.toString().getBytes("UTF-8"));
		}
		return read(c.getInputStream());
	}

	@Test
	public void holidayPageAndRewardDialogWork() throws Exception {
		QingrenjieActivity holiday = open(QingrenjieActivity.class);
		assertTrue(((TextView) holiday.findViewById(R.id.detailText2)).getText().toString().contains("情人节"));
		holiday.findViewById(R.id.btnBack).performClick();
		assertTrue(holiday.isFinishing());

		Intent claim = new Intent().putExtra("type", 2);
		DialogActivity early = open(DialogActivity.class, claim);
		early.findViewById(R.id.btnOk).performClick();
		waitForToast();
		// Before any apps are recorded as downloaded, the claim only shows a toast and pays
		// nothing.
		assertEquals(0, server.balance(me()));
		for (int i = 0; i < 5; i++) {
			// Five rows with appIds 300 to 304 and type0Status "1" meet the five-download
			// condition.
			JSONObject installed = new JSONObject().put("userId", me().getString("userId")).put("appId", "30" + i);
			server.table("appProgress").add(installed.put("type0Status", "1"));
		}
		DialogActivity dialog = open(DialogActivity.class, claim);
		assertTrue(((TextView) dialog.findViewById(R.id.tvInfo)).getText().toString().startsWith("您已下载满5个应用，9万金币"));
		dialog.findViewById(R.id.btnOk).performClick();
		waitUntil(dialog::isFinishing);
		assertEquals(90000, server.balance(me()));

		DialogActivity again = open(DialogActivity.class, claim);
		again.findViewById(R.id.btnOk).performClick();
		waitForToast();
		assertEquals(again.getString(R.string.load_news_failure), toast());
		// A second claim is refused with the load-failure text and pays nothing more.
		assertEquals(90000, server.balance(me()));
	}
}
