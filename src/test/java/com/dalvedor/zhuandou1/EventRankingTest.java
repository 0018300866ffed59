/*
 * Checks the 活动中心 ranking screens against tables the test server computes from earnings,
 * registrations and orders that the tests seed. Records go straight into the server's tables or
 * through the same HTTP calls the app makes. Each ranking screen is then opened, and table
 * flattens its adapter items to text. The second test puts records at each period's first
 * millisecond and one millisecond before it, to pin down the week or month each screen sends. It
 * also checks that the period label matches.
 */
package com.dalvedor.zhuandou1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.text.SimpleDateFormat;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.Date;
import java.util.UUID;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import android.app.Activity;
import android.widget.ListView;
import android.widget.TextView;

import com.dalvedor.zhuandou1.util.SyncHttp;
import com.dalvedor.zhuandou2.R;

/** The rankings of 活动中心: what the server computes, and the periods the screens send. */
@RunWith(RobolectricTestRunner.class)
public class EventRankingTest extends ScreenTestBase {

	/**
	 * Each call makes a fresh user under a random uuid, so users stay distinct across tests.
	 */
	static JSONObject user(String name) throws Exception {
		return server.newUser(UUID.randomUUID().toString()).put("userName", name);
	}

	/** The screen's table once loaded, a row a line: "[rank, name, ...]". */
	static String table(Activity a) {
		ListView list = (ListView) a.findViewById(R.id.listview);
		// More than one item means at least one ranking row beyond the header row.
		waitUntil(() -> list.getAdapter().getCount() > 1);
		StringBuilder rows = new StringBuilder();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// Each item is appended through its toString, which yields the bracketed rows the
			// assertions match.
			rows.append(list.getAdapter().getItem(i)).append('\n');
		}
		return rows.toString();
	}

	static String table(Class<? extends Activity> screen) {
		return table(open(screen));
	}

	@Test
	public void rankingsShowTheTablesTheServerComputes() throws Exception {
		// The weekly table must list 160000 and 1500000 but leave out 149999. The monthly table
		// keeps only 1500000.
		server.earn(user("赚榜甲"), 160000, "测试");
		server.earn(user("赚榜乙"), 149999, "测试");
		server.earn(user("赚榜丙"), 1500000, "测试");
		String week = table(ZhoupaimingActivity.class);
		assertTrue(week.startsWith("[排名, 昵称, 赚取金币]\n"));
		assertTrue(week.contains(", 赚榜甲, 160000]") && week.contains(", 赚榜丙, 1500000]"));
		assertFalse(week.contains("赚榜乙"));
		String month = table(YuepaimingActivity.class);
		assertTrue(month.contains(", 赚榜丙, 1500000]"));
		assertFalse(month.contains("赚榜甲"));

		// 21 apprentices register with the inviter's id and 20 of them earn coins: valid for the week's 20,
		// short of the month's 80
		String inviter = user("推广丁").getString("userId");
		// i runs from 0 to 20, so 21 apprentices register, and only the 20 with i > 0 check in,
		// which gives the row "21, 20".
		for (int i = 0; i <= 20; i++) {
			String uuid = UUID.randomUUID().toString();
			new SyncHttp().httpGet(server.url() + "dou/getApp.html",
					"uuid=" + uuid + "&uuidOld=" + uuid + "&isUpdate=1&type=1&recommenderId=" + inviter + "&macAddress=null");
			if (i > 0) {
				new SyncHttp().httpGet(server.url() + "dou/qiandao.html", "uuid=" + uuid);
			}
		}
		assertTrue(table(ZhouTuiguangActivity.class).contains(", 推广丁, 21, 20]"));
		assertFalse(table(YueTuiguangActivity.class).contains("推广丁"));

		JSONObject order = new JSONObject().put("userId", user("购物戊").getString("userId"));
		// Here fanliDate is stored as formatted local time; the second test stores epoch
		// milliseconds instead.
		server.table("orders").add(order.put("realFanliPriceDou", 3000)
				.put("fanliDate", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date())));
		String shopping = table(YueGouwupaimingActivity.class);
		assertTrue(shopping.startsWith("[排名, 昵称, 返利金币]\n") && shopping.contains(", 购物戊, 3000]"));
	}

	@Test
	public void rankingsSendTheWeekAndTheMonthTheyShow() throws Exception {
		// each period counts its first and last moment, and not the moments just outside
		LocalDate monday = LocalDate.now().with(DayOfWeek.MONDAY), first = LocalDate.now().withDayOfMonth(1);
		JSONObject w = user("界周己");
		for (LocalDate start : new LocalDate[] { monday, monday.plusDays(7) }) {
			// Across both starts, only the earnings at monday and at monday + 7 days − 1 ms fall
			// inside this week, giving 150000 + 150000 = 300000.
			server.earn(w, 150000, "测试").put("time", millis(start) - 1);
			server.earn(w, 150000, "测试").put("time", millis(start));
		}
		JSONObject m = user("界月庚");
		for (LocalDate start : new LocalDate[] { first, first.plusMonths(1) }) {
			server.earn(m, 1500000, "测试").put("time", millis(start) - 1);
			// Likewise the month counts its first millisecond and the one before next month's
			// start: 1500000 × 2 = 3000000.
			server.earn(m, 1500000, "测试").put("time", millis(start));
		}
		Activity week = open(ZhoupaimingActivity.class);
		assertEquals("本周：(" + monday + "~" + monday.plusDays(6) + ")", text(week));
		assertTrue(table(week).contains(", 界周己, 300000]"));
		Activity month = open(YuepaimingActivity.class);
		// The label ends on the day before next month's first day, which is the month's last day.
		assertEquals("本月：(" + first + "~" + first.plusMonths(1).minusDays(1) + ")", text(month));
		assertTrue(table(month).contains(", 界月庚, 3000000]"));
		assertEquals(text(week), text(open(ZhouTuiguangActivity.class)));
		assertEquals(text(month), text(open(YueTuiguangActivity.class)));
		JSONObject buyer = user("界购辛");
		// Of the three orders, only the one at the month's first millisecond is inside the month,
		// so the table shows 1000.
		for (long at : new long[] { millis(first) - 1, millis(first), millis(first.plusMonths(1)) }) {
			server.table("orders").add(new JSONObject().put("userId", buyer.getString("userId"))
					.put("realFanliPriceDou", 1000).put("fanliDate", at));
		}
		Activity shopping = open(YueGouwupaimingActivity.class);
		assertEquals(text(month), text(shopping));
		assertTrue(table(shopping).contains(", 界购辛, 1000]"));
	}

	static long millis(LocalDate day) {
		// Gives the start of the day in the system time zone, so millis(start) - 1 is the last
		// millisecond of the day before.
		return day.atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli();
	}

	static String text(Activity a) {
		// tvPoint holds the period label that each ranking screen shows above its table.
		return ((TextView) a.findViewById(R.id.tvPoint)).getText().toString();
	}
}
