/*
 * Tests the More tab. One test checks that each menu row opens its screen. Another checks that the
 * info screens load their pages from the backend into a WebView, and the last two check that the
 * feedback form posts and stores its fields, or refuses blank text before anything reaches the
 * backend.
 */
package com.dalvedor.zhuandou1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;


import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import android.app.Activity;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;

import com.dalvedor.zhuandou1.util.UuidUtil;
import com.dalvedor.zhuandou2.R;

@RunWith(RobolectricTestRunner.class)
public class MoreTabTest extends ScreenTestBase {

	@Test
	public void eachMenuRowOpensItsScreen() {
		More1Activity more = open(More1Activity.class);
		ListView rows = (ListView) more.findViewById(R.id.list1);
		Class<?>[] targets = { AboutZdbActivity.class, ZdbHelpActivity.class, ZdbGonglvActivity.class,
				ZdbContactActivity.class, ZdbAdviceActivity.class };
		assertEquals(targets.length, rows.getAdapter().getCount());
		for (int i = 0; i < targets.length; i++) {
			rows.performItemClick(null, i, i);
			// started returns the class name of the screen this click launched, so every row is
			// checked against its own target.
			assertEquals(targets[i].getName(), started(more));
		}
	}

	@Test
	public void infoScreensShowTheServersPages() throws Exception {
		// Each pair is a screen and the backend page its WebView must load. ZdbHelpPictureActivity
		// loads the same about page as AboutZdbActivity.
		Object[][] pages = { { AboutZdbActivity.class, "haohaozhuan/haohaozhuan_about.html" },
				{ ZdbHelpActivity.class, "haohaozhuan/haohaozhuan_help.html" },
				{ ZdbGonglvActivity.class, "haohaozhuan/haohaozhuan_gonglv.html" },
				{ ZdbContactActivity.class, "haohaozhuan/haohaozhuan_contact.html" },
				{ ZdbHelpPictureActivity.class, "haohaozhuan/haohaozhuan_about.html" },
				{ AboutGouwuActivity.class, "haohaozhuan/haohaozhuan_gouwu_about.html" } };
		for (Object[] page : pages) {
			@SuppressWarnings("unchecked")
			Activity a = open((Class<Activity>) page[0]);
			// The shadow WebView records the URL instead of rendering it, so the page is fetched
			// separately to prove the backend serves it.
			String url = shadowOf((WebView) a.findViewById(R.id.webview_duobaorule)).getLastLoadedUrl();
			assertEquals(server.url() + page[1], url);
			assertTrue(fetch(url).contains("<h2>"));
		}
		// These two screens load no page; they are checked by their own text alone.
		assertTrue(texts(open(ZdbDailiActivity.class).findViewById(android.R.id.content)).contains("代理"));
		assertTrue(texts(open(ZdbYijijinActivity.class).findViewById(android.R.id.content)).contains("壹基金"));
	}

	@Test
	public void feedbackIsPostedAndStored() throws Exception {
		ZdbAdviceActivity advice = open(ZdbAdviceActivity.class);
		((EditText) advice.findViewById(R.id.qq)).setText("12345");
		((EditText) advice.findViewById(R.id.contextAdvice)).setText("希望多些任务");
		advice.findViewById(R.id.btnOk).performClick();
		// The post runs in the background, so the result toast appears only later.
		waitForToast();
		assertEquals("提交成功！谢谢您的反馈！", toast());
		// The stored row is found by this device's UUID, the key the form posts under.
		JSONObject stored = server.first("advice", "uuid", UuidUtil.getMyUUID(advice));
		assertEquals("希望多些任务", stored.getString("contextAdvice"));
		assertEquals("12345", stored.getString("qq"));
	}

	@Test
	public void emptyFeedbackIsRefused() {
		ZdbAdviceActivity advice = open(ZdbAdviceActivity.class);
		((EditText) advice.findViewById(R.id.qq)).setText("12345");
		((EditText) advice.findViewById(R.id.contextAdvice)).setText("   ");
		advice.findViewById(R.id.btnOk).performClick();
		// No wait is needed: the refusal shows on the click itself, and no row exists for this
		// device afterwards.
		assertEquals("反馈内容不能为空", toast());
		assertTrue(server.where("advice", "uuid", UuidUtil.getMyUUID(advice)).isEmpty());
	}
}
