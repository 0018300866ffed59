package com.dalvedor.zhuandou1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.app.Activity;
import android.os.Looper;
import android.view.View;

import com.dalvedor.service.ChildService;
import com.dalvedor.zhuandou1.util.UuidUtil;
import com.dalvedor.zhuandou2.R;

import org.jef.e.MyJM;

import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class OfferWallTest extends ScreenTestBase {

	private JSONObject user() throws Exception {
		// The backend user for this device's UUID, whose balance and earnings the tests read.
		return server.user(UuidUtil.getMyUUID(RuntimeEnvironment.getApplication()));
	}

	private static BooleanSupplier looked(Activity a) {
		// The appBtn is shown only after the screen's user lookup succeeded, so this is the
		// readiness check for a screen.
		return () -> a.findViewById(R.id.appBtn).getVisibility() == View.VISIBLE;
	}

	private static String coins(Activity a) {
		return texts(a.findViewById(R.id.detailText2));
	}

	@Test
	public void eachWallShowsItsChannelsCoinsAndOpensTheWall() throws Exception {
		JSONObject u = user();
		String[] channels = { "youmi", "yijifen", "kuguo", "domob", "dianjoy", "datouniao", "beiduo" };
		for (int i = 0; i < channels.length; i++) {
			// Channel i gets 11 + i coins, so youmi is credited 11 and beiduo 17, each total
			// distinct.
			server.earn(u, 11 + i, "积分墙").put("channel", channels[i]);
		}
		// Each row gives a screen, the coin total it must show, and the wall it opens.
		// GoodApp17Activity shows 16, the same as the datouniao row; rows with null show no total
		// checked here.
		Object[][] walls = { { GoodApp3Activity.class, 11, net.youmi.android.offers.OffersWallActivity.class },
				{ GoodApp5Activity.class, 12, com.qiang.escore.scorewall.ScoreWallActivity.class },
				{ GoodApp7Activity.class, 13, org.jef.e.OffersActivity.class },
				{ GoodApp10Activity.class, 14, cn.dm.android.DMOfferWallActivity.class },
				{ GoodApp14Activity.class, 15, MyView.class },
				{ GoodApp15Activity.class, 16, com.datouniao.AdPublisher.OffersActivity.class },
				{ GoodApp16Activity.class, 17, com.bb.dd.OfferWallActivity.class },
				{ GoodApp17Activity.class, 16, cn.yeeguo.OffersActivity.class },
				{ GoodAppActivity.class, null, net.miidiwall.SDK.AdWallActivity.class },
				{ GoodApp2Activity.class, null, com.baidu.mobads.appoffers.OffersActivity.class },
				{ GoodApp6Activity.class, null, cn.waps.OffersActivity.class } };
		for (Object[] wall : walls) {
			@SuppressWarnings("unchecked")
			Activity a = open((Class<Activity>) wall[0]);
			waitUntil(looked(a));
			if (wall[1] != null) {
				assertTrue(coins(a), coins(a).contains("金币为：" + wall[1]));
			}
			a.findViewById(R.id.appBtn).performClick();
			assertEquals(((Class<?>) wall[2]).getName(), started(a));
		}
	}

	@Test
	public void baiduPointsArePostedAndEachIncreaseCreditedOnce() throws Exception {
		JSONObject u = user();
		waitUntil(looked(open(GoodApp2Activity.class)));
		// the wall's total lives as long as the JVM: a fresh user is first credited with all of it
		int before = org.robolectric.util.ReflectionHelpers.getStaticField(com.baidu.mobads.appoffers.OffersManager.class, "totalPoints");
		com.baidu.mobads.appoffers.OffersManager.awardPoints(100);
		// 100 awarded: the backend balance grows by exactly 100.
		waitUntil(() -> server.balance(u) == before + 100);
		com.baidu.mobads.appoffers.OffersManager.awardPoints(30);
		// 30 more awarded: the balance ends 130 above the start, so only the 30 increase was
		// posted, not the whole 130.
		waitUntil(() -> server.balance(u) == before + 130);
		// The earning row records its source channel.
		assertEquals("baidu", server.first("earnings", "userId", u.getString("userId")).getString("channel"));
	}

	@Test
	public void wanpuTotalIsShownAndPostedWhenTheWallOpensCreditedOnce() throws Exception {
		JSONObject u = user();
		GoodApp6Activity a = open(GoodApp6Activity.class);
		waitUntil(looked(a));
		cn.waps.AppConnect.awardPoints(80);
		// The screen shows the wall's running total before anything is posted.
		waitUntil(() -> coins(a).contains("金币为：80"));
		a.findViewById(R.id.appBtn).performClick();
		// Opening the wall posts the 80.
		waitUntil(() -> server.balance(u) == 80);
		// A second open with no new points must post nothing.
		a.findViewById(R.id.appBtn).performClick();
		cn.waps.AppConnect.awardPoints(20);
		waitUntil(() -> coins(a).contains("金币为：100"));
		a.findViewById(R.id.appBtn).performClick();
		// After 20 more, the next open posts only the 20, giving 80 + 20 = 100 in two earning
		// rows.
		waitUntil(() -> server.balance(u) == 100);
		assertEquals(2, server.where("earnings", "userId", u.getString("userId")).size());
	}

	/** Awards Kuguo points and runs the service the wall starts, as Android would. */
	private static void kuguoReturns(int points) throws Exception {
		MyJM.awardPoints(points);
		// Robolectric only records a startService call; here the recorded Intent is built into a
		// real service, then created and given one start command.
		Robolectric.buildService(ChildService.class, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService())
				.create().startCommand(0, 1);
	}

	@Test
	public void kuguoPointsReturnedToTheServiceArePostedAndShown() throws Exception {
		JSONObject u = user();
		waitUntil(looked(open(GoodApp7Activity.class)));
		kuguoReturns(50);
		// The service confirms the returned points with a toast.
		assertEquals("返回了50积分", toast());
		waitUntil(() -> server.balance(u) == 50);
		GoodApp7Activity again = open(GoodApp7Activity.class);
		// A reopened screen reads the posted 50 back from the backend.
		waitUntil(() -> coins(again).contains("金币为：50"));
	}

	@Test
	public void aReportSignedWithAnotherKeyIsRefused() throws Exception {
		JSONObject u = user();
		waitUntil(looked(open(GoodApp2Activity.class)));
		// The backend now checks reports against a different key than the app signs with.
		u.put("key", "another");
		com.baidu.mobads.appoffers.OffersManager.awardPoints(100);
		// Idling runs the work the award posted to the main thread, which queues the report.
		shadowOf(Looper.getMainLooper()).idle();
		// the app's tasks run one at a time: once a later screen's lookup is done, the report was answered
		waitUntil(looked(open(GoodApp3Activity.class)));
		assertEquals(0, server.balance(u));
		// The refused report leaves no balance and no earning row.
		assertTrue(server.where("earnings", "userId", u.getString("userId")).isEmpty());
	}

	@Test
	@SuppressWarnings("unchecked")
	public void aRefusedUserLookupShowsNoWall() throws Exception {
		Map<String, BackendServer.Api> kept = new HashMap<String, BackendServer.Api>();
		for (String wall : new String[] { "", "Youmi", "Yingao", "Yijifen", "Kuguo" }) {
			String path = "dou/getUserIdByUuid" + wall + ".html";
			// Each lookup path is answered with a failure. on returns the handler it replaced,
			// which is kept so finally can put it back.
			kept.put(path, server.on(path, r -> BackendServer.fail("系统繁忙")));
		}
		try {
			List<Activity> screens = new ArrayList<Activity>();
			for (Class<?> c : new Class<?>[] { GoodAppActivity.class, GoodApp2Activity.class, GoodApp3Activity.class,
					GoodApp4Activity.class, GoodApp5Activity.class, GoodApp6Activity.class, GoodApp7Activity.class,
					GoodApp8Activity.class }) {
				screens.add(open((Class<Activity>) c));
			}
			// the app's tasks run one at a time: once a later screen's lookup is done, theirs were answered
			waitUntil(looked(open(GoodApp16Activity.class)));
			for (Activity a : screens) {
				String name = a.getClass().getSimpleName();
				// A failed lookup must leave the wall button hidden.
				assertEquals(name, View.GONE, a.findViewById(R.id.appBtn).getVisibility());
				// The screen must not print a missing value as the word null.
				assertFalse(name, texts(a.findViewById(android.R.id.content)).contains("null"));
			}
		} finally {
			// Restores the original handlers so later tests see a working backend.
			kept.forEach(server::on);
		}
	}

	@Test
	public void yeeguoRewardIsShown() {
		GoodApp17Activity a = open(GoodApp17Activity.class);
		waitUntil(looked(a));
		a.findViewById(R.id.appBtn).performClick();
		// The reward is awarded after the wall opened, as when a user returns from it.
		cn.yeeguo.Yeeguo.awardPoints(50);
		waitUntil(() -> "获取奖励：50金币".equals(toast()));
	}
}
