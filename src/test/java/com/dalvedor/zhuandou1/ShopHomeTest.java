/*
 * Drives the rebate tab (FanliActivity) and the earning hall (FirstActivity) against the shared
 * server. It checks that the banner pager and the tiles lead to the right screens, and that a
 * banner goods tap toasts and opens the buy page. It also checks that the hall grid marks the
 * tapped cell, and that both banners stop turning once their activity is destroyed, even when the
 * hall's load ends after that.
 */
package com.dalvedor.zhuandou1;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;
import java.util.concurrent.CountDownLatch;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;

import com.dalvedor.zhuandou1.util.StrUtil;
import com.dalvedor.zhuandou2.R;

@RunWith(RobolectricTestRunner.class)
public class ShopHomeTest extends ScreenTestBase {

	/** Each test is another phone, for the earning hall's device check. */
	@Before
	public void newDevice() {
		anotherPhone();
	}

	@Test
	public void rebateTabShowsTheBannerGoodsAndEachTileOpensItsScreen() {
		FanliActivity fanli = open(FanliActivity.class);
		ViewPager pager = (ViewPager) fanli.findViewById(R.id.vp_guanggao);
		// The adapter is only there once the screen's load has come back, so the count can't be
		// read earlier.
		waitUntil(() -> pager.getAdapter() != null);
		assertEquals(5, pager.getAdapter().getCount()); // the two fixed banners and the three banner goods

		// The four band tiles in order; tile i must open ShopActivity with priceType i + 1, so "1"
		// to "4".
		int[] bands = { R.id.c_left_top, R.id.c_right_top, R.id.c_right_center, R.id.c_right_bottom };
		for (int i = 0; i < bands.length; i++) {
			fanli.findViewById(bands[i]).performClick();
			Intent next = shadowOf(fanli).getNextStartedActivity();
			assertEquals(ShopActivity.class.getName(), next.getComponent().getClassName());
			assertEquals(String.valueOf(i + 1), next.getStringExtra("priceType"));
		}
		// Each tile pairs by index with the screen class it should start.
		int[] tiles = { R.id.c_left_center, R.id.c_left_bottom, R.id.tv_title };
		Class<?>[] targets = { MyShouchangActivity.class, MyOrderActivity.class, ShopSearchActivity.class };
		for (int i = 0; i < tiles.length; i++) {
			fanli.findViewById(tiles[i]).performClick();
			assertEquals(targets[i].getName(), started(fanli));
		}

		// Moves to page 2, and 100 ms of looper time lets the pager build that page so its view
		// can be found.
		pager.setCurrentItem(2);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		// Pages are found by their image URL tag, so the server's banner data decides which view
		// is clicked.
		pager.findViewWithTag("http://static.example/banner/goods_1001.jpg").performClick();
		assertEquals("成功购买后，再返利1元，跳转淘宝中...", toast());
		Intent buy = shadowOf(fanli).getNextStartedActivity();
		assertEquals(TaobaoBuyGoodsActivity.class.getName(), buy.getComponent().getClassName());
		assertEquals("http://m.taobao.com/item.htm?id=1001", buy.getStringExtra("taobaoUrl"));
	}

	@Test
	public void rebateTabStopsPagingItsBannerOnceClosed() throws Exception {
		// A controller, not open, so the test can take the activity to destroy itself.
		ActivityController<FanliActivity> fanli = Robolectric.buildActivity(FanliActivity.class).setup();
		ViewPager pager = (ViewPager) fanli.get().findViewById(R.id.vp_guanggao);
		waitUntil(() -> pager.getAdapter() != null);
		// Destroyed before the 2-second first turn is due.
		fanli.pause().stop().destroy();
		Thread.sleep(2500); // the banner turns its first page 2 seconds after it is shown
		shadowOf(Looper.getMainLooper()).idle();
		// Still page 0, so the destroyed screen's timer no longer turns the pager.
		assertEquals(0, pager.getCurrentItem());
	}

	@Test
	public void earningHallGridHighlightsTheTappedCell() {
		FirstActivity hall = open(FirstActivity.class);
		AdapterView<?> grid = (AdapterView<?>) hall.findViewById(R.id.gridview);
		// At least two cells, so the untapped second one can be checked too.
		waitUntil(() -> grid.getAdapter() != null && grid.getAdapter().getCount() > 1);
		Adapter cells = grid.getAdapter();
		// Cells are built straight from the adapter, with no layout pass attaching them to the
		// grid.
		View first = cells.getView(0, null, grid);
		View second = cells.getView(1, null, grid);
		grid.performItemClick(first, 0, 0);
		// the grid redraws the cells it has
		cells.getView(0, first, grid);
		cells.getView(1, second, grid);
		// The tapped cell is blue after rebinding; 0 is a transparent color, so the other cell
		// carries no highlight.
		assertEquals(Color.BLUE, ((ColorDrawable) first.getBackground()).getColor());
		assertEquals(0, ((ColorDrawable) second.getBackground()).getColor());
	}

	@Test
	public void earningHallLeftBeforeItLoadsStillSaysSoAndStopsItsBanner() throws Exception {
		open(FirstActivity.class);
		// The first install registers, which makes this phone known to the server.
		waitUntil(() -> StrUtil.userId != null);
		// a second install on the same phone, which the server refuses
		RuntimeEnvironment.getApplication().getSharedPreferences("SP_ZHUANDOU", Context.MODE_PRIVATE).edit().clear().commit();
		StrUtil.userId = null;
		CountDownLatch network = new CountDownLatch(1);
		// App tasks run one at a time on the serial executor set up in ScreenTestBase, so this
		// blocking task holds the hall's load until the latch opens.
		new AsyncTask<Void, Void, Void>() { // a slow network: the hall's load waits behind this
			@Override
			protected Void doInBackground(Void... none) {
				try {
					network.await();
				} catch (InterruptedException e) {
					Thread.currentThread().interrupt();
				}
				return null;
			}
		}.execute();
		ActivityController<FirstActivity> hall = Robolectric.buildActivity(FirstActivity.class).setup();
		ViewPager banner = (ViewPager) hall.get().findViewById(R.id.adv1_pager);
		// The hall is destroyed while its load is still waiting in the queue.
		hall.pause().stop().destroy();
		// Opening the latch lets the load run and be refused after its screen is gone; the refusal
		// toast must still show.
		network.countDown();
		waitUntil(() -> "不要再刷机了！~~~".equals(toast()));
		Thread.sleep(2500); // the banner turns its first page 2 seconds after it is shown
		shadowOf(Looper.getMainLooper()).idle();
		// The banner stayed on page 0, so the late load did not start it turning.
		assertEquals(0, banner.getCurrentItem());
	}
}
