/*
 * Tests the coin-lottery screens: the item list and its state menu, placing bets, the rules page,
 * all bets of an item, and the user's own bets page by page. Users get coins from the shared test
 * server, and StrUtil.userId is pointed at them so the screens act for that user. Bets go through
 * the screen's dialog or straight to the server's HTTP endpoint. Results are then read from the
 * server's bets table, the user's balance and the adapters' rebuilt rows.
 */
package com.dalvedor.zhuandou1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dalvedor.zhuandou1.util.StrUtil;
import com.dalvedor.zhuandou1.util.SyncHttp;
import com.dalvedor.zhuandou1.util.UuidUtil;
import com.dalvedor.zhuandou2.R;

@RunWith(RobolectricTestRunner.class)
public class LotteryTest extends ScreenTestBase {

	/** The user of this test's uuid, with the coins given, as the one the screens name. */
	private JSONObject user(int dou) throws Exception {
		// Uses the record of this app's uuid, so bets placed through the screens are charged to
		// it.
		JSONObject u = server.user(UuidUtil.getMyUUID(RuntimeEnvironment.getApplication()));
		server.earn(u, dou, "test");
		StrUtil.userId = u.getString("userId");
		return u;
	}

	private static DuobaoActivity openLoaded() {
		DuobaoActivity a = open(DuobaoActivity.class);
		// The screen hides its progress container once the first page has loaded.
		waitUntil(() -> a.findViewById(R.id.progressContainer).getVisibility() == View.GONE);
		return a;
	}

	/** Row i of the pull-to-refresh list (its position 0 is the refresh header), built by the screen's adapter. */
	private static View row(Activity a, int i) {
		ListView lv = (ListView) a.findViewById(R.id.xListView);
		// getView builds a fresh row from the adapter's data, so rows outside the visible area can
		// be read too.
		return lv.getAdapter().getView(i + 1, null, lv);
	}

	private static void pickMenu(DuobaoActivity a, int i) {
		a.findViewById(R.id.duobaoButton).performClick();
		// The menu is the popup window the button just showed, and its list items switch the
		// screen's state.
		ListView menu = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
				.getContentView().findViewById(R.id.listview);
		menu.performItemClick(null, i, i);
	}

	private static void bet(DuobaoActivity a, int i) {
		row(a, i).findViewById(R.id.duobao_btn).performClick();
		// Running the main looper lets the count dialog appear before its positive button is
		// pressed with the default count.
		shadowOf(Looper.getMainLooper()).idle();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitForToast();
	}

	@Test
	public void itemsPageAndThePopupSwitchesTheirState() {
		DuobaoActivity a = openLoaded();
		ListView lv = (ListView) a.findViewById(R.id.xListView);
		ListAdapter rows = lv.getAdapter();
		// The adapter count includes the refresh header and the load-more footer, so 7 entries
		// mean 5 items.
		assertEquals(5, rows.getCount() - 2);
		assertTrue(texts(row(a, 0)).startsWith("智能手机一部|150万金币|"));
		// the footer loads the next page
		rows.getView(rows.getCount() - 1, null, lv).performClick();
		// The second page adds 2 items, so 9 entries mean 7 items.
		waitUntil(() -> lv.getAdapter().getCount() - 2 == 7);
		assertTrue(texts(row(a, 6)).contains("电影票两张|8万金币|夺宝进度：|100%|"));
		assertTrue(texts(row(a, 6)).contains("于2013-06-01 20:15:00 集满，等待开奖！|"));
		assertTrue(texts(row(a, 6)).contains("正在发奖"));

		pickMenu(a, 1);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		waitUntil(() -> ((TextView) a.findViewById(R.id.textView1)).getText().equals("未开始夺宝"));
		// The not-started state shows 4 adapter entries.
		assertEquals(4, lv.getAdapter().getCount());
		assertTrue(texts(row(a, 0)).contains("数码相机一台|300万金币|开始时间：|7|月|1|日|10|时|"));

		pickMenu(a, 2);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		waitUntil(() -> ((TextView) a.findViewById(R.id.textView1)).getText().equals("已完成夺宝"));
		assertTrue(texts(row(a, 0)).contains("智能手表|80万金币|获奖者：|10086|(扔了12万金币)|智能手表一块\n已于5月22日寄出|"));
	}

	@Test
	public void betTakesTheCoinsAndMovesTheProgress() throws Exception {
		JSONObject u = user(50000);
		DuobaoActivity a = openLoaded();
		JSONObject phone = server.seed.getJSONArray("baobei").getJSONObject(0);
		int sold = phone.getInt("sold");
		bet(a, 0);
		assertEquals("投注成功！您可以在点‘左上角’按钮-->‘我的夺宝’里查看记录。", toast());
		// The default 3 bets at 10000 each take 30000 of the 50000.
		assertEquals(20000, server.balance(u));
		assertEquals(sold + 3, phone.getInt("sold"));
		// Multiplying before the integer division keeps precision: 75 sold, for example, gives
		// 7500 / 150 = 50%.
		assertEquals((sold + 3) * 100 / 150 + "%", ((TextView) a.mapTv.get("1")).getText().toString());
		assertEquals(3, server.where("bets", "userId", u.getString("userId")).size());
	}

	@Test
	public void betAboveTheBalanceIsRefused() throws Exception {
		JSONObject u = user(20000);
		DuobaoActivity a = openLoaded();
		bet(a, 1);
		// 20000 is short of the 30000 that 3 bets need, so nothing is charged and no bet is
		// stored.
		assertEquals("您的金币不足，买入3注需要3万金币！", toast());
		assertEquals(20000, server.balance(u));
		assertTrue(server.where("bets", "userId", u.getString("userId")).isEmpty());

		// a count with more digits than an int holds is refused as too large
		row(a, 1).findViewById(R.id.duobao_btn).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(dialog).getView()).setText("99999999999");
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("您输入的注数太大，请重新输入！", toast());
	}

	@Test
	public void rulesAndAllBetsOfAnItem() throws Exception {
		JSONObject u = user(30000);
		new SyncHttp().httpGet(SyncHttp.HTTP_URL + "dou/duobaoByUserId.html", "uuid=" + u.getString("uuid")
				+ "&baobeiId=3&num=2");
		// Two bets are placed on item 3 directly, and the second one's ticket must appear in both
		// record views.
		String ticket = server.where("bets", "userId", u.getString("userId")).get(1).getString("doupaiId");

		DuobaoActivity a = openLoaded();
		a.findViewById(R.id.imageView1).performClick();
		assertEquals(DuobaoRuleActivity.class.getName(), started(a));
		assertEquals(server.url() + "haohaozhuan/duobao_rule.html", loaded(open(DuobaoRuleActivity.class)));

		row(a, 2).findViewById(R.id.duobao_rule_btn).performClick();
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(DuobaoAllRecordHtmlActivity.class.getName(), next.getComponent().getClassName());
		String url = loaded(open(DuobaoAllRecordHtmlActivity.class, next));
		assertEquals(server.url() + "dou/queryDuobaoRecord.html?pageIndex=1&baobeiId=3", url);
		// The HTML record page must show the ticket next to the user's id.
		assertTrue(fetch(url).contains("<tr><td>" + ticket + "</td><td>" + u.getString("userId") + "</td>"));

		Activity all = open(DuobaoAllRecordActivity.class, new Intent().putExtra("baobeiId", "3"));
		ListView lv = (ListView) all.findViewById(R.id.listview);
		waitUntil(() -> lv.getAdapter().getCount() > 1);
		// Position 0 of the native list is its column header, so the first bet row is at 1.
		assertEquals("豆拍号|夺宝人|下注时间|", texts(lv.getAdapter().getView(0, null, lv)));
		assertTrue(texts(lv.getAdapter().getView(1, null, lv)).startsWith(ticket + "|" + u.getString("userId") + "|"));
	}

	@Test
	public void myBetsAreListedAPageAtATime() throws Exception {
		JSONObject u = user(210000);
		// 21 bets at 10000 each use the whole 210000.
		new SyncHttp().httpGet(SyncHttp.HTTP_URL + "dou/duobaoByUserId.html", "uuid=" + u.getString("uuid")
				+ "&baobeiId=2&num=21");
		List<JSONObject> bets = server.where("bets", "userId", u.getString("userId"));

		DuobaoActivity a = openLoaded();
		pickMenu(a, 3);
		assertEquals(DuobaoMeRecordActivity.class.getName(), started(a));

		Activity me = open(DuobaoMeRecordActivity.class);
		ListView lv = (ListView) me.findViewById(R.id.listview);
		waitUntil(() -> lv.getAdapter().getCount() > 2);
		// the header, the newest 20 bets and the load-more footer
		assertEquals(22, lv.getAdapter().getCount());
		assertEquals("宝贝名称|豆拍号|下注时间|", texts(lv.getAdapter().getView(0, null, lv)));
		// The first page starts with bets.get(20), the last one placed.
		assertEquals("平板电脑一台|" + bets.get(20).getString("doupaiId") + "|" + bets.get(20).getString("finishDateTime")
				+ "|", texts(lv.getAdapter().getView(1, null, lv)));
		me.findViewById(R.id.loadmore_btn).performClick();
		waitUntil(() -> lv.getAdapter().getCount() == 23);
		// The next page adds the remaining single bet, bets.get(0), at position 21, just after the
		// first page's 20 rows.
		assertTrue(texts(lv.getAdapter().getView(21, null, lv)).startsWith("平板电脑一台|" + bets.get(0).getString("doupaiId")));
	}

	private static String loaded(Activity a) {
		// Both the rules screen and the HTML record screen load their page into
		// webview_duobaorule.
		return shadowOf((WebView) a.findViewById(R.id.webview_duobaorule)).getLastLoadedUrl();
	}
}
