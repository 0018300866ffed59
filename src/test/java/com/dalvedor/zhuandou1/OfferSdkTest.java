/*
 * Tests the bundled offer SDKs against the test backend and a local HTTP server. The first test
 * follows the app's offer wall from its channel screen, then fakes an install and sign-in so the
 * wall's points reach the channel total. Other tests cover the promotion list and its downloads
 * into the external cache, then the SDK helpers on their own: the ad cipher, the XML ad list with
 * its cache file, and the time-stamped object cache. Tests that change the shared seed data
 * restore it in finally so later tests see the original offers.
 */
package com.dalvedor.zhuandou1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.sun.net.httpserver.HttpServer;

import com.dalvedor.zhuandou2.R;
import com.solretix.android.offers.AdCipher;
import com.solretix.android.offers.AdManager;
import com.solretix.android.offers.OffersActivity;

import net.jalnedor.appdriver.sdk.AdList;
import net.jalnedor.appdriver.sdk.AppDriverFactory;
import net.jalnedor.appdriver.sdk.FileCache;
import net.jalnedor.appdriver.sdk.PromotionActivity;

@RunWith(RobolectricTestRunner.class)
public class OfferSdkTest extends ScreenTestBase {

	/** Opens the screen the app's button starts and waits until its content shows the text. */
	private static Activity follow(Activity from, View button, String shown) throws Exception {
		// The button becomes visible only after the screen's background lookup succeeded; clicking
		// earlier would start nothing.
		waitUntil(() -> button.getVisibility() == View.VISIBLE);
		button.performClick();
		Intent next = shadowOf(from).getNextStartedActivity();
		@SuppressWarnings("unchecked")
		Activity a = open((Class<Activity>) Class.forName(next.getComponent().getClassName()), next);
		waitUntil(() -> texts(a.findViewById(android.R.id.content)).contains(shown));
		return a;
	}

	@Test
	public void offerWallShowsTheServedOffersButNotThoseWithStatus2() throws Exception {
		GoodApp4Activity screen = open(GoodApp4Activity.class);
		Activity wall = follow(screen, screen.findViewById(R.id.appBtn), "天天消消乐");
		assertTrue(wall instanceof OffersActivity);
		String shown = texts(wall.findViewById(android.R.id.content));
		// The first argument prints the whole text when a wanted offer, reward or the sign-in
		// label is missing.
		assertTrue(shown, shown.contains("随手记账本") && shown.contains("赚取500金币") && shown.contains("签到"));
		assertFalse(shown.contains("已下线的阅读器"));
		// Before any sign-in the channel's coin total reads 0.
		assertTrue(texts(screen.findViewById(R.id.detailText2)).contains("您从此赚钱渠道获取的金币为：0"));

		// once the offer's app is installed, signing in earns its score in the channel
		ComponentName app = new ComponentName("com.example.xiaoxiaole", "com.example.xiaoxiaole.Main");
		// Registering a launcher activity for the offer's package makes the package manager report
		// the app as installed.
		ShadowPackageManager pm = shadowOf(wall.getPackageManager());
		pm.addActivityIfNotPresent(app);
		pm.addIntentFilterForActivity(app, filter());
		// the first row's button (rows keep the server's order)
		wall.findViewById(android.R.id.content).findViewWithTag("offer_adDownloadBtn").performClick();
		// The wall's point count reaches 50 only after the sign-in award is stored.
		waitUntil(() -> AdManager.getPoints(wall) == 50);
		GoodApp4Activity again = open(GoodApp4Activity.class);
		// A fresh screen reloads the channel total, which must now include the 50 points.
		waitUntil(() -> texts(again.findViewById(R.id.detailText2)).contains("您从此赚钱渠道获取的金币为：50"));
	}

	private static IntentFilter filter() {
		IntentFilter f = new IntentFilter(Intent.ACTION_MAIN);
		f.addCategory(Intent.CATEGORY_LAUNCHER);
		return f;
	}

	@Test
	public void offerWallShowsAnOfferWhoseIconAddressHasNoExtension() throws Exception {
		// Offer 1 is the 随手记账本 row; only its icon address is swapped.
		JSONObject offer = server.seed.getJSONArray("offers").getJSONObject(1);
		String icon = offer.getString("icon");
		offer.put("icon", "http://img.solretix.example/icons/so102");
		try {
			GoodApp4Activity screen = open(GoodApp4Activity.class);
			// Following succeeds only if the row with the extensionless icon still shows its name.
			follow(screen, screen.findViewById(R.id.appBtn), "随手记账本");
		} finally {
			offer.put("icon", icon);
		}
	}

	@Test
	public void promotionListShowsTheServedAds() throws Exception {
		GoodApp8Activity screen = open(GoodApp8Activity.class);
		Activity promotion = follow(screen, screen.findViewById(R.id.appBtn), "快乐农场");
		// The promotion screen is whatever class the factory names, and it must be a
		// PromotionActivity.
		assertEquals(AppDriverFactory.getPromotionClass(screen), promotion.getClass());
		assertTrue(promotion instanceof PromotionActivity);
		String shown = texts(promotion.findViewById(android.R.id.content));
		assertTrue(shown, shown.contains("单词速记") && shown.contains("奖励300") && shown.contains("下载")
				&& shown.contains("美食攻略") && shown.contains("查看"));
	}

	@Test
	public void promotionDownloadHandsTheWholePackageToTheInstaller() throws Exception {
		// The download writes under external storage, which exists only when the state is mounted.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		File cache = new File(Environment.getExternalStorageDirectory(), "appdriver_cache");
		cache.mkdirs();
		// a longer file left by an earlier download of the first ad
		File farm = new File(cache, "快乐农场_0.apk");
		// 30000 bytes, longer than the 20480 later asserted for this ad, so the test catches a
		// download that leaves the old tail in place.
		Files.write(farm.toPath(), new byte[30000]);
		// the second ad's package is served without a content length
		HttpServer plain = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		plain.createContext("/", ex -> {
			// A length of 0 makes the JDK server send the body chunked, with no Content-Length
			// header.
			ex.sendResponseHeaders(200, 0);
			ex.getResponseBody().write(new byte[10240]);
			ex.close();
		});
		plain.start();
		JSONObject words = server.seed.getJSONArray("appdriverAds").getJSONObject(1);
		String url = words.getString("url");
		// The second ad now downloads from the local server instead of its seeded address.
		words.put("url", "http://127.0.0.1:" + plain.getAddress().getPort() + "/302.apk");
		try {
			GoodApp8Activity screen = open(GoodApp8Activity.class);
			Activity promotion = follow(screen, screen.findViewById(R.id.appBtn), "单词速记");
			// The list is the third child of the screen's top layout.
			ListView list = (ListView) ((ViewGroup) ((ViewGroup) promotion.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(2);
			for (int row = 0; row < 2; row++) {
				ViewGroup shown = (ViewGroup) list.getChildAt(row);
				// Each row's last child is its download button.
				shown.getChildAt(shown.getChildCount() - 1).performClick();
				Intent[] install = new Intent[1];
				// The array lets the lambda hand the Intent out; the download runs in the
				// background, so the installer Intent appears later.
				waitUntil(() -> (install[0] = shadowOf(promotion).getNextStartedActivity()) != null);
				assertEquals(Intent.ACTION_VIEW, install[0].getAction());
				File apk = new File(install[0].getData().getPath());
				// The package is stored as the ad name plus _0.apk, so the first ad rewrites the
				// file left behind.
				assertEquals(row == 0 ? farm : new File(cache, "单词速记_0.apk"), apk);
				// The sizes must equal the bytes served: 20480 replacing the 30000 on disk, and
				// all 10240 of the chunked body.
				assertEquals(row == 0 ? 20480 : 10240, apk.length());
			}
		} finally {
			// The seed and the port are released even when an assertion fails.
			words.put("url", url);
			plain.stop(0);
		}
	}

	@Test
	public void adCipherRoundTripsAndReadsBadCodesAsNull() {
		String key = "offers_solretix.db";
		String code = AdCipher.encrypt("签到 it's 5", key);
		// Encryption is deterministic: the same text and key give the same code.
		assertEquals(code, AdCipher.encrypt("签到 it's 5", key));
		// The code must not contain the apostrophe that the plain text has.
		assertFalse(code.contains("'"));
		assertEquals("签到 it's 5", AdCipher.decrypt(code, key));
		// A string that is not a code, or a code read with another key, gives null, not an
		// exception.
		assertNull(AdCipher.decrypt("not a code", key));
		assertNull(AdCipher.decrypt(code, "another key"));
	}

	@Test
	public void adListReadsTheServersXmlAlsoFromItsCacheFile() {
		// Two ads: the first has every field and an escaped ampersand, the second only id, type
		// and name.
		String xml = "<CAMPAIGNS>\n<ADVERTISEMENT><CAMPAIGN_ID>7</CAMPAIGN_ID><CAMPAIGN_TYPE>2</CAMPAIGN_TYPE>"
				+ "<TYPE>3</TYPE><NAME>A &amp; B</NAME><URL>http://x.example/a.apk</URL><SIZE>12</SIZE></ADVERTISEMENT>\n"
				+ "<ADVERTISEMENT><CAMPAIGN_ID>8</CAMPAIGN_ID><TYPE>4</TYPE><NAME>C</NAME></ADVERTISEMENT>\n</CAMPAIGNS>";
		// The same XML is parsed directly and read back from the cache file; both lists must agree
		// field by field.
		FileCache.saveCacheFile(xml, "test_cache.kituri");
		for (AdList list : new AdList[] { AdList.parse(xml), FileCache.readList("test_cache.kituri") }) {
			assertEquals(2, list.getCount());
			assertEquals(7, list.getItem(0).getCampaignId());
			assertEquals(2, list.getItem(0).getCampaignType());
			// The &amp; entity is decoded to a plain ampersand.
			assertEquals("A & B", list.getItem(0).getAppName());
			assertEquals("http://x.example/a.apk", list.getItem(0).getDownloadUrl());
			assertEquals(4, list.getItem(1).getType());
		}
		// Unclosed XML and null input both give an empty list rather than an error.
		assertEquals(0, AdList.parse("<CAMPAIGNS><ADVERTISEMENT>").size());
		assertEquals(0, AdList.parse(null).size());
	}

	@Test
	public void objectCacheSavedJustNowIsValid() {
		Context app = RuntimeEnvironment.getApplication();
		// Saving writes the object file and, under ads_time, the save time.
		FileCache.saveObject(app, "ads", "ads.obj", "ads_time");
		// as if saved at a time that ends in 0
		long now = System.currentTimeMillis();
		// The saved time is replaced by now rounded down to a multiple of 10, e.g. 1234567 becomes
		// 1234560.
		app.getSharedPreferences("appdriver", Context.MODE_PRIVATE).edit()
				.putString("ads_time", String.valueOf(now - now % 10)).commit();
		assertTrue(FileCache.isCacheValid(app, "ads.obj", "ads_time"));
		// The time key alone is not enough: a file name that was never saved is invalid.
		assertFalse(FileCache.isCacheValid(app, "other.obj", "ads_time"));
	}
}
