/*
 * Robolectric tests of the account screens. Each test seeds the shared backend with this device's
 * user and its earnings, opens a screen, and lets the app's background loads finish with drain. It
 * then reads the rendered list rows and the screens that a row click starts. The helpers form a
 * chain: me makes the credited user, drain waits for queued tasks and their results, row turns one
 * adapter position into a string such as "+  自己赚金币|5万|", and click returns the Intent a row
 * started. Amounts show in 万 units, so 60000 appears as 6万.
 */
package com.dalvedor.zhuandou1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.CountDownLatch;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.dalvedor.zhuandou1.util.UuidUtil;
import com.dalvedor.zhuandou2.R;

@RunWith(RobolectricTestRunner.class)
public class MeTest extends ScreenTestBase {

	/**
	 * Returns the backend user tied to this device's UUID after one earning labelled 任务. The tests
	 * later read fields from this object that the app changed, such as douChildNum, so puts on it
	 * change what the app is served.
	 */
	private JSONObject me(int earned) throws Exception {
		JSONObject u = server.user(UuidUtil.getMyUUID(RuntimeEnvironment.getApplication()));
		server.earn(u, earned, "任务");
		return u;
	}

	/** Waits until the app's queued AsyncTasks have all run and delivered their results. */
	private static void drain() {
		CountDownLatch done = new CountDownLatch(1);
		// SERIAL_EXECUTOR runs its tasks one at a time in submission order. The countdown
		// therefore fires only after every task queued before it has finished.
		AsyncTask.SERIAL_EXECUTOR.execute(done::countDown);
		waitUntil(() -> done.getCount() == 0);
		// AsyncTask results are posted to the main looper. Idling it delivers them, so the views
		// hold the loaded data before the assertions read them.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static String row(ListView list, int i) {
		// Passing null as the convert view makes the adapter build a fresh row view for position
		// i.
		return texts(list.getAdapter().getView(i, null, list));
	}

	private static Intent click(Activity a, int listId, int row) {
		((ListView) a.findViewById(listId)).performItemClick(null, row, row);
		// getNextStartedActivity hands out each recorded Intent once. Each call therefore returns
		// the Intent started by this click, or null if the click started none.
		return shadowOf(a).getNextStartedActivity();
	}

	@Test
	public void myAccountShowsTheBalanceAndEachRowOpensItsScreen() throws Exception {
		JSONObject u = me(50000);
		u.put("douChildNum", 20000);
		// Available coins = own 50000 + apprentices' 20000 − exchanged 10000 = 60000, which is the
		// 6万 asserted for the fourth row.
		server.spend(u, 10000);
		MeActivity mine = open(MeActivity.class);
		drain();
		assertEquals("好好赚ID：" + u.getString("userId"), ((TextView) mine.findViewById(R.id.textView1)).getText().toString());
		ListView sums = (ListView) mine.findViewById(R.id.listview);
		assertEquals("+  自己赚金币|5万|", row(sums, 0));
		assertEquals("+  学徒赚金币|2万|", row(sums, 1));
		assertEquals("-  已兑换金币|1万|", row(sums, 2));
		assertEquals("=  可兑换金币|6万|", row(sums, 3));
		// One target per row of the menu list, in row order. Rows 3 and 4 both open
		// RecordTaskActivity; the records test shows row 4 opens the apprentice-share view of it.
		Class<?>[] targets = { UserSettingActivity.class, BindMobileActivity.class, MyOrderActivity.class,
				RecordTaskActivity.class, RecordTaskActivity.class, RecordInviteActivity.class, RecordExchangeActivity.class };
		assertEquals(targets.length, ((ListView) mine.findViewById(R.id.list)).getAdapter().getCount());
		for (int i = 0; i < targets.length; i++) {
			assertEquals(targets[i].getName(), click(mine, R.id.list, i).getComponent().getClassName());
		}

		// The parent-account screen shows the same id and balance, but the balance is its third
		// row and its label is padded wider.
		MeParentActivity parent = open(MeParentActivity.class);
		drain();
		assertEquals("好好赚ID：" + u.getString("userId"), ((TextView) parent.findViewById(R.id.textView1)).getText().toString());
		assertEquals("=  可兑换金币    |6万|", row((ListView) parent.findViewById(R.id.listview), 2));
	}

	@Test
	public void recordsListWhatTheServerRecordedPageByPage() throws Exception {
		JSONObject u = me(100000);
		// 100000 as 任务 plus 21 earnings of 1000 give 22 task records, more than one 20-row page.
		for (int i = 1; i <= 21; i++) {
			server.earn(u, 1000, "任务" + i);
		}
		JSONObject apprentice = server.user("me-apprentice");
		// recommenderId links the apprentice to this user, which makes its earnings shares and its
		// name an invite.
		apprentice.put("recommenderId", u.getString("userId"));
		apprentice.put("userName", "小徒");
		server.earn(apprentice, 3000, "签到");
		// One exchange goes through the backend's own endpoint and must answer ret 0. With the 20
		// rows inserted below, that makes 21 exchange records, one more than a page.
		assertEquals(0, RedeemTest.get("dou/exchageDouByUuid.html?uuid=" + u.getString("uuid")
				+ "&productId=11&message=10001&type=1").getInt("ret"));
		for (int i = 2; i <= 21; i++) {
			server.table("exchanges").add(new JSONObject().put("id", "e" + i).put("userId", u.getString("userId"))
					.put("productName", "Q币1个").put("statusName", "处理中").put("time", System.currentTimeMillis() - i));
		}
		// The exchange screen is shaken at the end of this test, so an accelerometer must be
		// present before the screens open.
		addAccelerometer();
		MeActivity mine = open(MeActivity.class);
		drain();

		RecordTaskActivity tasks = open(RecordTaskActivity.class, click(mine, R.id.list, 3));
		ListView list = (ListView) tasks.findViewById(R.id.listview);
		drain();
		// The header sits at 0 and the load-more footer at the end, so a full first page counts
		// 22.
		assertEquals(1 + 20 + 1, list.getCount()); // header, a page, the load-more footer
		tasks.findViewById(R.id.loadmore_btn).performClick();
		drain();
		Set<String> names = new HashSet<String>();
		// Rows between header and footer are read. Their first '|' field is the task name and the
		// set drops repeats, so 22 names proves both pages arrived with no overlap or gap: 任务 plus
		// 任务1 to 任务21.
		for (int i = 1; i < list.getCount() - 1; i++) {
			names.add(row(list, i).split("\\|")[0]);
		}
		assertEquals(22, names.size());
		assertTrue(names.contains("任务1") && names.contains("任务21"));

		RecordTaskActivity shares = open(RecordTaskActivity.class, click(mine, R.id.list, 4));
		drain();
		assertEquals("学徒任务分成", ((TextView) shares.findViewById(R.id.textView1)).getText().toString());
		// The apprentice's 3000-coin sign-in is listed as this user's share of 300.
		assertTrue(row((ListView) shares.findViewById(R.id.listview), 1).startsWith("签到|300|"));
		// The server's copy of the user now holds 300 = 3000 / 10 as apprentice coins.
		assertEquals(300, u.optInt("douChildNum"));

		RecordInviteActivity invites = open(RecordInviteActivity.class, click(mine, R.id.list, 5));
		drain();
		assertTrue(row((ListView) invites.findViewById(R.id.listview), 1).startsWith("小徒|"));

		RecordExchangeActivity exchanges = open(RecordExchangeActivity.class, click(mine, R.id.list, 6));
		drain();
		String exchanged = row((ListView) exchanges.findViewById(R.id.listview), 1);
		assertTrue(exchanged.contains("|Q币1个|") && exchanged.endsWith("|处理中|"));
		exchanges.findViewById(R.id.loadmore_btn).performClick();
		drain();
		ListView records = (ListView) exchanges.findViewById(R.id.listview);
		Set<String> ids = new HashSet<String>();
		for (int i = 1; i < records.getCount() - 1; i++) {
			ids.add(row(records, i).split("\\|")[0]);
		}
		// 21 distinct ids means the second page picked up the single record left after the first
		// 20.
		assertEquals(21, ids.size()); // the second page starts after the 20 records shown, not the header
		shake(exchanges);
		assertEquals("分享完成", toast());
	}

	@Test
	public void inviteFriendsShowsMyLinkAndMyApprentices() throws Exception {
		// A zero earning still makes the user exist, so the invite screen has a userId to build
		// the link from.
		JSONObject u = me(0);
		JSONObject apprentice = server.user("invite-apprentice");
		apprentice.put("recommenderId", u.getString("userId"));
		apprentice.put("userName", "新徒弟");
		InviteFriendsActivity invite = open(InviteFriendsActivity.class);
		drain();
		String shown = texts(invite.findViewById(android.R.id.content));
		// The download link embeds this user's id in the file name under the backend's dou/apk/
		// path.
		assertTrue(shown.contains(server.url() + "dou/apk/" + u.getString("userId") + "_haohaozhuan.apk"));
		ListView list = (ListView) invite.findViewById(R.id.listview);
		// Row 0 is the list header, so the first apprentice is row 1.
		assertTrue(row(list, 1).startsWith("新徒弟|"));
	}

	@Test
	public void shareScreenSharesTheAppAndMyLevelOnShake() throws Exception {
		me(150000);
		MoreActivity share = open(MoreActivity.class);
		drain();
		click(share, R.id.list1, 0);
		// Row 0 shares the app itself through a dialog whose text starts with the app's hashtag.
		assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().startsWith("#好好赚#"));

		Intent next = click(share, R.id.list1, 2);
		// The level screen gets the total as a String extra, copied from the 150000 earned.
		assertEquals("150000", next.getStringExtra("douTotalNum"));
		addAccelerometer();
		YaoyiyaoActivity level = open(YaoyiyaoActivity.class, next);
		// The picture's tag holds the image chosen for a 150000 total.
		assertTrue(level.findViewById(R.id.pic1).getTag().toString().endsWith("loading_xiucai.jpg"));
		shake(level);
		assertEquals("分享完成，按返回键返回好好赚", toast());
	}
}
