/*
 * Exercises the shopping screens against the shared server: a price band's list with favourite,
 * share and pull-to-refresh; search; the favourites list; buying through the WebView pages; the
 * order list and its help route; the timed browse reward of TaobaoTiantianActivity; and the back
 * key on each WebView page. Lists are read through their wrapped ArrayAdapter, and server state
 * through first, where and balance. WebView navigation is replayed by fetching the pages in the
 * test and calling the app's WebViewClient.onPageFinished by hand.
 */
package com.dalvedor.zhuandou1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.dalvedor.zhuandou1.util.StrUtil;
import com.dalvedor.zhuandou1.util.SyncHttp;
import com.dalvedor.zhuandou1.util.UuidUtil;
import com.dalvedor.zhuandou2.R;

@RunWith(RobolectricTestRunner.class)
public class ShopTest extends ScreenTestBase {

	@Test
	public void priceBandListsItsGoodsAndAFavouriteIsStored() throws Exception {
		Intent intent = new Intent().putExtra("priceType", "2").putExtra("isMyShouchang", "0");
		ShopActivity shop = open(ShopActivity.class, intent);
		// The band lists three goods from the server's data.
		waitUntil(() -> items(shop).getCount() == 3);
		View row = row(shop, 0);
		// Rows are matched by their leading texts, in view order.
		assertTrue(texts(row).startsWith("男士纯棉圆领T恤|夏季短袖，多色可选|¥25|¥69|返利2元|"));
		row.findViewById(R.id.ib_shouchang1).performClick();
		waitForToast();
		assertEquals("收藏成功！", toast());
		// The favourite is found by the user id the server gave this install's uuid.
		assertEquals("1004", server.first("favourites", "userId", userId(shop)).getString("goodsId"));

		row.findViewById(R.id.text_share).performClick();
		// The share dialog's message names the goods and its price.
		assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()
				.startsWith("超赞的男士纯棉圆领T恤才卖25元,购买成功再返利"));

		// pulling the list down reloads the band in place of what it showed
		ListView list = (ListView) shop.findViewById(R.id.xListView);
		// A down at y 10, moves to 50, 150 and 300, then an up: a 290-pixel drag down the list,
		// enough to show the refresh header.
		int[] pull = { android.view.MotionEvent.ACTION_DOWN, android.view.MotionEvent.ACTION_MOVE,
				android.view.MotionEvent.ACTION_MOVE, android.view.MotionEvent.ACTION_MOVE, android.view.MotionEvent.ACTION_UP };
		int[] y = { 10, 50, 150, 300, 300 };
		for (int i = 0; i < pull.length; i++) {
			list.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, pull[i], 10, y[i], 0));
		}
		// The list's first child is the header; its first child is the refresh hint.
		View hint = ((android.view.ViewGroup) list.getChildAt(0)).getChildAt(0);
		assertEquals(View.VISIBLE, hint.getVisibility());
		// Two seconds of looper time let the refresh's delayed work run before waiting for the
		// hint to go.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
		waitUntil(() -> hint.getVisibility() == View.GONE);
		// Still 3, not 6: the reload replaced the rows.
		assertEquals(3, items(shop).getCount());
		// now listed as a favourite, its button can't store it again
		assertFalse(row(shop, 0).findViewById(R.id.ib_shouchang1).isClickable());
		// The second row, not stored, keeps a clickable button.
		assertTrue(row(shop, 1).findViewById(R.id.ib_shouchang1).isClickable());
	}

	@Test
	public void searchListsTheMatchingGoodsOrSaysThereAreNone() throws Exception {
		ShopSearchActivity search = open(ShopSearchActivity.class);
		EditText input = (EditText) search.findViewById(R.id.et_input);
		input.setText("零食");
		search.findViewById(R.id.btn_enter).performClick();
		// Two goods match the first search.
		waitUntil(() -> items(search).getCount() == 2);
		assertTrue(texts(row(search, 1)).startsWith("每日坚果礼盒30包|"));

		input.setText("不存在的宝贝");
		search.findViewById(R.id.btn_enter).performClick();
		waitUntil(() -> "暂无记录".equals(toast()));
		// With no match, the list is emptied as well as the toast shown.
		assertEquals(0, items(search).getCount());
	}

	@Test
	public void favouritesAreListedAndRemoved() throws Exception {
		// Two favourites are stored straight over HTTP with this install's uuid before the screen
		// opens.
		String uuid = UuidUtil.getMyUUID(RuntimeEnvironment.getApplication());
		for (String goodsId : new String[] { "1001", "1009" }) {
			new SyncHttp().httpGet(SyncHttp.HTTP_URL + "dou/shouchangGoods.html", "uuid=" + uuid + "&goodsId=" + goodsId);
		}
		MyShouchangActivity favs = open(MyShouchangActivity.class);
		waitUntil(() -> items(favs).getCount() == 2);
		View row = row(favs, 0);
		assertTrue(texts(row).startsWith("无线蓝牙耳机|"));
		// On the favourites screen the same button removes the goods.
		row.findViewById(R.id.ib_shouchang1).performClick();
		waitForToast();
		assertEquals("取消收藏成功！", toast());
		// 1001 is left, so the first row, the one removed, was 1009; one favourite stays on the
		// server.
		assertEquals("1001", server.first("favourites", "userId", userId(favs)).getString("goodsId"));
		assertEquals(1, server.where("favourites", "userId", userId(favs)).size());
	}

	@Test
	public void buyingOnTaobaoRecordsTheOrderOnceAndCreditsItsRebate() throws Exception {
		Intent intent = new Intent().putExtra("taobaoUrl", "http://m.taobao.com/item.htm?id=1005").putExtra("goodsId", "1005");
		TaobaoBuyGoodsActivity buy = open(TaobaoBuyGoodsActivity.class, intent);
		// payOn reaches the paid page and hands it to the WebView client, which records the order.
		String paid = payOn(buy);
		// Recording runs in an app task, so the test polls the server.
		waitUntil(() -> server.first("orders", "userId", userId(buy)) != null);
		JSONObject order = server.first("orders", "userId", userId(buy));
		// The order id is the pay_order_id digits of the paid URL.
		assertEquals(paid.replaceAll(".*pay_order_id=(\\d+).*", "$1"), order.getString("orderId"));
		// Goods 1005 gives a rebate of 300000, and the balance rises by just that.
		assertEquals(300000, order.getInt("realFanliPriceDou"));
		assertEquals(300000, server.balance(server.userById(userId(buy))));

		WebView web = (WebView) buy.findViewById(R.id.webview_taobaorule);
		// Finishing the same paid page again must neither record a second order nor credit again.
		shadowOf(web).getWebViewClient().onPageFinished(web, paid);
		// Returns after every task the second finish queued has run, so the counts below are
		// final.
		afterAppTasks();
		assertEquals(1, server.where("orders", "userId", userId(buy)).size());
		assertEquals(300000, server.balance(server.userById(userId(buy))));
	}

	@Test
	public void myOrdersListsTheRecordedOrdersAndLeadsToHelp() throws Exception {
		TaobaoAiActivity ai = open(TaobaoAiActivity.class);
		assertEquals("http://app.example:8080/portal/taobao.html",
				shadowOf((WebView) ai.findViewById(R.id.webview_taobaorule)).getLastLoadedUrl());
		String paid = payOn(ai);
		waitUntil(() -> server.first("orders", "userId", userId(ai)) != null);

		MyOrderActivity orders = open(MyOrderActivity.class);
		waitUntil(() -> items(orders).getCount() == 1);
		View row = row(orders, 0);
		// Section rl2 stays hidden for this order.
		assertEquals(View.GONE, row.findViewById(R.id.rl2).getVisibility());
		assertTrue(texts(row).contains("订单号：" + paid.replaceAll(".*pay_order_id=(\\d+).*", "$1") + "|"));
		// The order made from the AI page shows a rebate of 100000, unlike the 300000 of goods
		// 1005.
		assertTrue(texts(row).contains("已返利：100000金币|"));

		orders.findViewById(R.id.btnHelp).performClick();
		assertEquals(OrderHelpActivity.class.getName(), started(orders));
		// started only reads the intent; the next screen is opened by hand.
		OrderHelpActivity help = open(OrderHelpActivity.class);
		help.findViewById(R.id.taobaoOrderBtn1).performClick();
		assertEquals(TaobaoOrderActivity.class.getName(), started(help));
		TaobaoOrderActivity taobao = open(TaobaoOrderActivity.class);
		// The order page's URL is fetched to check it answers the bought-goods page.
		assertTrue(fetch(shadowOf((WebView) taobao.findViewById(R.id.webview_taobaorule)).getLastLoadedUrl())
				.contains("已买到的宝贝"));
	}

	@Test
	public void bargainPageRewardsAMinuteOfBrowsingThreeTimesADay() throws Exception {
		String uuid = UuidUtil.getMyUUID(RuntimeEnvironment.getApplication());
		JSONObject u = server.user(uuid);
		// The page needs a signed-in user id, so it is set here as the hall would.
		StrUtil.userId = u.getString("userId");
		open(TaobaoTiantianActivity.class);
		waitUntil(() -> "浏览1分钟后，会获取金币奖励哦！".equals(toast()));
		// After 59 seconds nothing is paid; the 60th second triggers the 1000 reward.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(59));
		assertEquals(0, server.balance(u));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		waitUntil(() -> "恭喜您获取1000金币奖励！".equals(toast()));
		assertEquals(1000, server.balance(u));

		// Two more browses, counted straight on the server, make three for the day.
		for (int i = 0; i < 2; i++) {
			new SyncHttp().httpGet(SyncHttp.HTTP_URL + "dou/addGouwuBrowseTimes.html", "userId=" + StrUtil.userId + "&uuid=" + uuid + "&gouwuId=1");
		}
		ShadowToast.reset();
		TaobaoTiantianActivity again = open(TaobaoTiantianActivity.class);
		// The page first asks how many browses are used; only after that task ends does the
		// 61-second wait show whether a reward task is made.
		waitUntil(() -> ((AsyncTask<?, ?, ?>) (Object) again.getGouwuBrowerTimesAsyncTask).getStatus() == AsyncTask.Status.FINISHED);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
		assertNull(again.addGouwuBrowerTimesAsyncTask);
		assertNull(toast());
		// 3000 is the three 1000 rewards: one earned on the page and two counted over HTTP; the
		// fourth visit adds nothing.
		assertEquals(3000, server.balance(u));
	}

	@Test
	public void bargainPageRewardThatFailsIsNotCongratulated() {
		// an install the server does not know yet: its browse can't be rewarded
		TaobaoTiantianActivity page = open(TaobaoTiantianActivity.class);
		// The minute passes with no user id set, so the reward task runs and fails.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
		waitUntil(() -> page.addGouwuBrowerTimesAsyncTask != null
				&& ((AsyncTask<?, ?, ?>) (Object) page.addGouwuBrowerTimesAsyncTask).getStatus() == AsyncTask.Status.FINISHED);
		assertEquals(page.getString(R.string.load_news_failure), toast());
	}

	@Test
	public void backKeyLeavesEachTaobaoPageAndTheBargainPageUnrewarded() throws Exception {
		Intent goods = new Intent().putExtra("taobaoUrl", "http://m.taobao.com/item.htm?id=1005").putExtra("goodsId", "1005");
		// Each WebView page must finish on the back key sent to its decor view.
		for (Activity page : new Activity[] { open(TaobaoAiActivity.class), open(TaobaoBuyGoodsActivity.class, goods),
				open(TaobaoOrderActivity.class) }) {
			pressBack(page.getWindow().getDecorView());
			assertTrue(page.getClass().getSimpleName(), page.isFinishing());
		}

		JSONObject u = server.user(UuidUtil.getMyUUID(RuntimeEnvironment.getApplication()));
		StrUtil.userId = u.getString("userId");
		ActivityController<TaobaoTiantianActivity> bargain = Robolectric.buildActivity(TaobaoTiantianActivity.class).setup();
		pressBack(bargain.get().getWindow().getDecorView());
		assertTrue(bargain.get().isFinishing());
		bargain.pause().stop().destroy(); // left before the minute is up
		// A minute and more after leaving, no reward task exists and the balance stays 0.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
		assertNull(bargain.get().addGouwuBrowerTimesAsyncTask);
		assertEquals(0, server.balance(u));
	}

	/** Follows the buy link of the page the WebView shows, as its browser would, to the paid page. */
	private static String payOn(Activity a) throws Exception {
		// The WebView only records its last URL, so the test fetches the page and follows its
		// links itself.
		WebView web = (WebView) a.findViewById(R.id.webview_taobaorule);
		String html = fetch(shadowOf(web).getLastLoadedUrl());
		Matcher m = Pattern.compile("href=\"([^\"]*)\"").matcher(html);
		// A page without pay_order_id is a goods page: its first link leads to the page that
		// carries the pay link.
		if (!html.contains("pay_order_id")) {
			m.find();
			html = fetch(m.group(1));
			m = Pattern.compile("href=\"([^\"]*)\"").matcher(html);
		}
		// The first link on that page is taken as the paid URL.
		m.find();
		String paid = m.group(1);
		// Fails the test unless the paid page confirms payment.
		assertTrue(fetch(paid).contains("付款成功"));
		// Tells the app's client the paid page finished loading, as a real WebView would.
		shadowOf(web).getWebViewClient().onPageFinished(web, paid);
		return paid;
	}

	/** Returns once the app's AsyncTasks started so far have run (they run one after another). */
	private static void afterAppTasks() throws Exception {
		// All tasks go through the serial executor set up in ScreenTestBase, so this empty task
		// runs after every task queued before it, and get() blocks until it ends.
		new AsyncTask<Void, Void, Void>() {
			@Override
			protected Void doInBackground(Void... none) {
				return null;
			}
		}.execute().get();
	}

	private static String userId(Activity a) {
		JSONObject u = server.userByUuid(UuidUtil.getMyUUID(a));
		// An empty id, not null, when the server knows no user for the uuid.
		return u == null ? "" : u.optString("userId");
	}

	private static ArrayAdapter<?> items(Activity a) {
		// The header makes the ListView wrap its ArrayAdapter in a HeaderViewListAdapter, so the
		// goods rows come from the wrapped adapter.
		return (ArrayAdapter<?>) ((HeaderViewListAdapter) ((ListView) a.findViewById(R.id.xListView)).getAdapter())
				.getWrappedAdapter();
	}

	private static View row(Activity a, int i) {
		// Builds row i fresh with no view to reuse, so each call shows the adapter's current data.
		return items(a).getView(i, null, (ListView) a.findViewById(R.id.xListView));
	}
}
