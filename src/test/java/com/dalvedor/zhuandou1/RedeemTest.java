/*
 * Tests the redeem flow from the home screen through a product list to the exchange forms. The
 * tests check the balance shown, the record the backend stores and the user's exchanged total.
 * Each list screen loads in the background and hides its progress view when done, so click waits
 * for that before it clicks a row. The static get calls the backend's endpoints directly and is
 * also used by MeTest to place a real exchange.
 */
package com.dalvedor.zhuandou1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;


import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dalvedor.zhuandou1.util.UuidUtil;
import com.dalvedor.zhuandou2.R;

@RunWith(RobolectricTestRunner.class)
public class RedeemTest extends ScreenTestBase {

	private JSONObject me(int earned) throws Exception {
		// The server's own user object, so later reads such as douExchange see the changes the app
		// caused.
		JSONObject u = server.user(UuidUtil.getMyUUID(RuntimeEnvironment.getApplication()));
		server.earn(u, earned, "任务");
		return u;
	}

	static JSONObject get(String pathAndQuery) throws Exception {
		// Parses the backend's answer to a path and query under its base URL as JSON.
		return new JSONObject(fetch(server.url() + pathAndQuery));
	}

	/** Clicks a list row once the screen has loaded and returns the Intent of the screen it started. */
	private static Intent click(Activity a, int listId, int row) {
		ListView list = (ListView) a.findViewById(listId);
		// Rows exist only after the load finishes, marked by the progress view going GONE.
		waitUntil(() -> a.findViewById(R.id.progressContainer).getVisibility() == View.GONE);
		list.performItemClick(null, row, row);
		return shadowOf(a).getNextStartedActivity();
	}

	@Test
	public void redeemHomeShowsBalanceRecentExchangesAndTheProductsOfAType() throws Exception {
		me(30000);
		JSONObject other = server.user("redeem-other");
		server.earn(other, 200000, "任务");
		// Another user's accepted exchange gives the recent list a Q币 entry to show.
		assertEquals(0, get("dou/exchageDouByUuid.html?uuid=redeem-other&productId=11&message=10001&type=1").getInt("ret"));
		ExchangeFirstActivity home = open(ExchangeFirstActivity.class);
		ListView recent = (ListView) home.findViewById(R.id.list2);
		waitUntil(() -> home.findViewById(R.id.progressContainer).getVisibility() == View.GONE);
		assertTrue(texts(recent.getAdapter().getView(0, null, recent)).contains("Q币1个"));
		// 30000 earned and nothing exchanged shows as 3万.
		assertEquals("可兑换金币：3万", ((TextView) home.findViewById(R.id.textView1)).getText().toString());

		Intent next = click(home, R.id.list, 1);
		assertEquals(ExchangeFragment2.class.getName(), next.getComponent().getClassName());
		// Row 1 of the home list is the category with type 3.
		assertEquals(3, next.getIntExtra("type", 0));
		ExchangeFragment2 products = open(ExchangeFragment2.class, next);
		ListView list = (ListView) products.findViewById(R.id.list);
		waitUntil(() -> products.findViewById(R.id.progressContainer).getVisibility() == View.GONE);
		// That category lists two products, the first costing 200万.
		assertEquals(2, list.getAdapter().getCount());
		assertTrue(texts(list.getAdapter().getView(0, null, list)).contains("话费20元|200万"));
	}

	@Test
	public void aVirtualPrizeIsPaidFromTheBalanceAndRecorded() throws Exception {
		JSONObject u = me(150000);
		Intent next = click(open(ExchangeFirstActivity.class), R.id.list, 0);
		// Row 0 of the home list, then row 0 of its products, opens the Q币1个 form.
		next = click(open(ExchangeFragment2.class, next), R.id.list, 0);
		ExchangeActivity exchange = open(ExchangeActivity.class, next);
		assertEquals("Q币1个", ((TextView) exchange.findViewById(R.id.textView1)).getText().toString());
		((EditText) exchange.findViewById(R.id.qq1)).setText("12345678");
		((EditText) exchange.findViewById(R.id.qq2)).setText("12345678");
		exchange.findViewById(R.id.btnOk).performClick();
		waitForToast();
		assertEquals("兑换申请提交成功！请继续兑换或去大厅赚金币。", toast());
		// 150000 − the 100000 price = 50000, shown as 5万.
		assertEquals("可兑换金币：5万", ((TextView) exchange.findViewById(R.id.textView2)).getText().toString());
		assertEquals(100000, u.getInt("douExchange"));
		JSONObject rec = server.first("exchanges", "userId", u.getString("userId"));
		assertEquals("11", rec.getString("productId"));
		// The confirmed number is stored as the exchange's message.
		assertEquals("12345678", rec.getString("message"));
	}

	@Test
	public void physicalGoodsAreExchangedWithTheDeliveryAddress() throws Exception {
		JSONObject u = me(250000);
		Intent next = click(open(ExchangeFirstActivity.class), R.id.list, 0);
		// The category from row 0 is overridden with type 6 so the product list shows physical
		// goods.
		next.putExtra("type", 6); // the 实物 category of ExchangeFragment2
		next = click(open(ExchangeFragment2.class, next), R.id.list, 1);
		ExchangeShiwuActivity shiwu = open(ExchangeShiwuActivity.class, next);
		((EditText) shiwu.findViewById(R.id.address)).setText("3号楼201");
		((EditText) shiwu.findViewById(R.id.mobile)).setText("13800138000");
		shiwu.findViewById(R.id.btnOk).performClick();
		waitForToast();
		assertEquals("兑换申请提交成功！请继续兑换或去大厅好好赚。", toast());
		// The physical product cost 200000, taken from the 250000 earned.
		assertEquals(200000, u.getInt("douExchange"));
		JSONObject rec = server.first("exchanges", "userId", u.getString("userId"));
		assertEquals("62", rec.getString("productId"));
		// The record carries a school value that the form never filled in.
		assertEquals("湖北工业大学", rec.getString("school"));
		// The entered address is also stored on the user.
		assertEquals("3号楼201", u.getString("address"));
	}

	@Test
	public void emptyOrAboveTheBalanceExchangesAreRefused() throws Exception {
		JSONObject u = me(50000);
		// The extras claim a 150000 total, but the backend holds only 50000.
		Intent stale = new Intent().putExtra("type", 1).putExtra("productId", "11").putExtra("name", "Q币1个")
				.putExtra("rmb", "10万").putExtra("uuid", u.getString("uuid")).putExtra("douTotalNum", "150000")
				.putExtra("douChildNum", "0").putExtra("douExchange", "0");
		ExchangeActivity exchange = open(ExchangeActivity.class, stale);
		exchange.findViewById(R.id.btnOk).performClick();
		// Empty fields are refused on the click itself, before any request.
		assertEquals("不能为空", toast());

		((EditText) exchange.findViewById(R.id.qq1)).setText("12345678");
		((EditText) exchange.findViewById(R.id.qq2)).setText("12345678");
		exchange.findViewById(R.id.btnOk).performClick();
		// The balance check answers in the background, so the test waits for its toast.
		waitUntil(() -> toast().startsWith("可兑换金币不足"));
		// The message shows the backend's 5万, not the 150000 in the extras.
		assertEquals("可兑换金币不足：Q币1个需要10万金币，您现有5万金币", toast());
		assertEquals(0, u.getInt("douExchange"));
		// A refused exchange changes nothing: no exchanged coins and no record.
		assertTrue(server.where("exchanges", "userId", u.getString("userId")).isEmpty());
	}
}
