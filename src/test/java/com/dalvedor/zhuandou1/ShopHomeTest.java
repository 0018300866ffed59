package com.dalvedor.zhuandou1;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;

import com.dalvedor.zhuandou2.R;

@RunWith(RobolectricTestRunner.class)
public class ShopHomeTest extends ScreenTestBase {

	@Test
	public void rebateTabShowsTheBannerGoodsAndEachTileOpensItsScreen() {
		FanliActivity fanli = open(FanliActivity.class);
		ViewPager pager = (ViewPager) fanli.findViewById(R.id.vp_guanggao);
		waitUntil(() -> pager.getAdapter() != null);
		assertEquals(5, pager.getAdapter().getCount()); // the two fixed banners and the three banner goods

		int[] bands = { R.id.c_left_top, R.id.c_right_top, R.id.c_right_center, R.id.c_right_bottom };
		for (int i = 0; i < bands.length; i++) {
			fanli.findViewById(bands[i]).performClick();
			Intent next = shadowOf(fanli).getNextStartedActivity();
			assertEquals(ShopActivity.class.getName(), next.getComponent().getClassName());
			assertEquals(String.valueOf(i + 1), next.getStringExtra("priceType"));
		}
		int[] tiles = { R.id.c_left_center, R.id.c_left_bottom, R.id.tv_title };
		Class<?>[] targets = { MyShouchangActivity.class, MyOrderActivity.class, ShopSearchActivity.class };
		for (int i = 0; i < tiles.length; i++) {
			fanli.findViewById(tiles[i]).performClick();
			assertEquals(targets[i].getName(), started(fanli));
		}

		pager.setCurrentItem(2);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		pager.findViewWithTag("http://static.example/banner/goods_1001.jpg").performClick();
		assertEquals("成功购买后，再返利1元，跳转淘宝中...", toast());
		Intent buy = shadowOf(fanli).getNextStartedActivity();
		assertEquals(TaobaoBuyGoodsActivity.class.getName(), buy.getComponent().getClassName());
		assertEquals("http://m.taobao.com/item.htm?id=1001", buy.getStringExtra("taobaoUrl"));
	}
}
