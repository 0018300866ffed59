/*
 * Follows the app's start. It goes from the three-page guide to the five-tab MyTabHost, and logs
 * in with an account made over HTTP. It has the earning hall register this install and route its
 * grid, wall and task entries, checks that a second uuid on one ANDROID_ID is refused, and checks
 * that the newbie share pays once. Stored state is read back from the SP_ZHUANDOU preferences and
 * from the server. Each test is a new phone, so the device check starts clean.
 */
package com.dalvedor.zhuandou1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TabHost;
import android.widget.TextView;

import com.dalvedor.zhuandou1.model.Parameter;
import com.dalvedor.zhuandou1.util.StrUtil;
import com.dalvedor.zhuandou1.util.SyncHttp;
import com.dalvedor.zhuandou1.util.UuidUtil;
import com.dalvedor.zhuandou2.R;

@RunWith(RobolectricTestRunner.class)
public class StartPathTest extends ScreenTestBase {

	@Before
	public void newDevice() {
		// each test is another phone, for the earning hall's device check
		anotherPhone();
	}

	private static String prefs(String key) {
		// Null when the key was never stored.
		return RuntimeEnvironment.getApplication().getSharedPreferences("SP_ZHUANDOU", Context.MODE_PRIVATE).getString(key, null);
	}

	@Test
	public void guideLeadsToTheFiveTabsAndIsShownOnce() {
		ViewPagerDemoActivity guide = open(ViewPagerDemoActivity.class);
		ViewPager pager = (ViewPager) guide.findViewById(R.id.viewpager);
		// Three guide pages; the bottom bar with the start button stays hidden before the last
		// one.
		assertEquals(3, pager.getAdapter().getCount());
		assertEquals(android.view.View.GONE, guide.findViewById(R.id.linearLayoutBottom).getVisibility());
		android.widget.LinearLayout dots = (android.widget.LinearLayout) guide.findViewById(R.id.ll);
		// Tapping the third dot jumps to page 2, disables that dot as the current one, re-enables
		// the first and shows the bottom bar.
		dots.getChildAt(2).performClick();
		assertEquals(2, pager.getCurrentItem());
		assertFalse(dots.getChildAt(2).isEnabled());
		assertTrue(dots.getChildAt(0).isEnabled());
		assertEquals(android.view.View.VISIBLE, guide.findViewById(R.id.linearLayoutBottom).getVisibility());
		guide.findViewById(R.id.button).performClick();
		// The start button stores guideStatus "0", which later makes the guide skip itself.
		assertEquals("0", prefs("guideStatus"));
		Intent next = shadowOf(guide).getNextStartedActivity();
		assertEquals(MyTabHost.class.getName(), next.getComponent().getClassName());

		MyTabHost tabs = open(MyTabHost.class, next);
		TabHost host = tabs.getTabHost();
		String[] labels = { "赚钱", "返利", "兑奖", "我的", "更多" };
		String[] shown = { "首页", "搜索商品", "可兑换金币", "好好赚ID", "了解好好赚" };
		assertEquals(labels.length, host.getTabWidget().getChildCount());
		for (int i = 0; i < labels.length; i++) {
			assertEquals(labels[i], ((TextView) host.getTabWidget().getChildAt(i).findViewById(android.R.id.title)).getText());
			// Each tab is selected in turn, and the wait looks for a text that tab's content shows
			// once loaded.
			host.setCurrentTab(i);
			final int tab = i;
			waitUntil(() -> texts(host.getCurrentView()).contains(shown[tab]));
			// The selected tab wears the tab_main_bg_02 background.
			assertEquals(R.drawable.tab_main_bg_02,
					shadowOf(host.getTabWidget().getChildAt(i).getBackground()).getCreatedFromResId());
		}
		// One shortcut broadcast after the guide, and opening the tabs again adds none.
		assertEquals(1, countShortcuts());
		open(MyTabHost.class);
		assertEquals(1, countShortcuts());

		// With guideStatus "0" stored, the guide finishes at once and forwards to the tabs.
		ViewPagerDemoActivity again = open(ViewPagerDemoActivity.class);
		assertTrue(again.isFinishing());
		assertEquals(MyTabHost.class.getName(), started(again));
	}

	private static int countShortcuts() {
		int n = 0;
		for (Intent i : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
			// Counts only the launcher's install-shortcut broadcasts among all those the app sent.
			if ("com.android.launcher.action.INSTALL_SHORTCUT".equals(i.getAction())) {
				n++;
			}
		}
		return n;
	}

	@Test
	public void logInWithAnExistingAccount() throws Exception {
		// Makes an account on the server under a uuid other than this install's, so a good login
		// must switch the stored uuid.
		List<Parameter> form = new ArrayList<Parameter>();
		String[][] fields = { { "uuid", "account-uuid" }, { "email", "old@example.com" }, { "userName", "老用户" },
				{ "password1", "secret1" }, { "qq", "" }, { "zhifubao", "" }, { "caifutong", "" }, { "mobile", "" },
				{ "firstTime", "1" } };
		for (String[] f : fields) {
			Parameter p = new Parameter();
			p.setName(f[0]);
			p.setValue(f[1]);
			form.add(p);
		}
		new SyncHttp().httpPost(SyncHttp.HTTP_URL + "dou/setUserInfo.html", form);

		UserUpdateActivity login = open(UserUpdateActivity.class);
		EditText email = (EditText) login.findViewById(R.id.email);
		EditText password = (EditText) login.findViewById(R.id.password1);
		// A bad email and then an empty password are refused by toast before any request.
		email.setText("old@example");
		login.findViewById(R.id.btnOk).performClick();
		assertEquals("email格式不对，请重新输入", toast());
		email.setText("old@example.com");
		login.findViewById(R.id.btnOk).performClick();
		assertEquals("密码不能为空", toast());
		password.setText("wrong");
		login.findViewById(R.id.btnOk).performClick();
		// A wrong password gives some other toast; no screen starts and the stored uuid stays this
		// install's.
		waitUntil(() -> !"密码不能为空".equals(toast()));
		assertNull(started(login));
		assertFalse("account-uuid".equals(prefs("uuid")));

		password.setText("secret1");
		login.findViewById(R.id.btnOk).performClick();
		waitUntil(() -> "登陆成功！".equals(toast()));
		// The right password stores the account's uuid, marks the guide seen and opens the tabs.
		assertEquals("account-uuid", prefs("uuid"));
		assertEquals("0", prefs("guideStatus"));
		assertEquals(MyTabHost.class.getName(), started(login));
	}

	@Test
	public void earningHallRegistersAndRoutesEachEntry() {
		FirstActivity hall = open(FirstActivity.class);
		AdapterView<?> grid = (AdapterView<?>) hall.findViewById(R.id.gridview);
		waitUntil(() -> grid.getAdapter() != null && grid.getAdapter().getCount() > 0);
		String uuid = UuidUtil.getMyUUID(hall);
		// Opening the hall registered the install, and the static user id is the server's id for
		// its uuid.
		assertEquals(server.userByUuid(uuid).optString("userId"), StrUtil.userId);
		// Each row pairs a grid cell, by position, with the screen it opens; the first column is
		// not read.
		String[][] routes = { { "1", "QiandaoActivity" }, { "150", "FreshMenActivity" }, { "130", "ActivityCenterActivity" },
				{ "0", "HudongActivity" }, { "128", "GonggaoActivity" }, { "127", "AboutZdbActivity" },
				{ "160", "MoreActivity" }, { "121", "ZhoupaimingActivity" }, { "120", "QingrenjieActivity" } };
		assertEquals(routes.length, grid.getAdapter().getCount());
		for (int i = 0; i < routes.length; i++) {
			grid.performItemClick(grid.getAdapter().getView(i, null, grid), i, i);
			assertEquals("com.dalvedor.zhuandou1." + routes[i][1], started(hall));
		}
		hall.findViewById(R.id.ib_youxi).performClick();
		assertEquals(DuobaoActivity.class.getName(), started(hall));
		hall.findViewById(R.id.ib_share).performClick();
		assertEquals(InviteFriendsActivity.class.getName(), started(hall));

		// The second tab lists 13 walls; position 3 opens GoodApp4Activity.
		hall.findViewById(R.id.first_tab2).performClick();
		waitUntil(() -> listCount(hall) == 13);
		AdapterView<?> walls = (AdapterView<?>) FirstActivity.itemFragment.getView().findViewById(R.id.list);
		walls.performItemClick(null, 3, 3);
		assertEquals(GoodApp4Activity.class.getName(), started(hall));
		hall.findViewById(R.id.first_tab3).performClick();
		// The third tab lists 7 tasks: five task details, then the bargain page and the AI page.
		waitUntil(() -> listCount(hall) == 7);
		AdapterView<?> tasks = (AdapterView<?>) FirstActivity.itemFragment.getView().findViewById(R.id.list);
		String[] taskRoutes = { "TaskDetailActivity", "TaskDetailActivity", "TaskDetailActivity", "TaskDetailActivity",
				"TaskDetailActivity", "TaobaoTiantianActivity", "TaobaoAiActivity" };
		for (int i = 0; i < taskRoutes.length; i++) {
			tasks.performItemClick(null, i, i);
			assertEquals("com.dalvedor.zhuandou1." + taskRoutes[i], started(hall));
		}
	}

	private static int listCount(Activity hall) {
		// -1 while the fragment, its view or its adapter is missing, so waits keep polling instead
		// of throwing.
		AdapterView<?> list = FirstActivity.itemFragment == null || FirstActivity.itemFragment.getView() == null ? null
				: (AdapterView<?>) FirstActivity.itemFragment.getView().findViewById(R.id.list);
		return list == null || list.getAdapter() == null ? -1 : list.getAdapter().getCount();
	}

	@Test
	public void secondUuidOnOneDeviceIsRefused() {
		FirstActivity first = open(FirstActivity.class);
		// Waits for the first install to be registered.
		waitUntil(() -> StrUtil.userId != null);
		// Cleared preferences and user id give a new uuid on the same phone.
		RuntimeEnvironment.getApplication().getSharedPreferences("SP_ZHUANDOU", Context.MODE_PRIVATE).edit().clear().commit();
		StrUtil.userId = null;
		FirstActivity second = open(FirstActivity.class);
		// The second hall is refused and finishes, no user is made for its uuid, and the first
		// hall stays open.
		waitUntil(second::isFinishing);
		assertEquals("不要再刷机了！~~~", toast());
		assertNull(server.userByUuid(UuidUtil.getMyUUID(second)));
		assertFalse(first.isFinishing());
	}

	@Test
	public void newbieShareIsRewardedOnce() {
		open(FirstActivity.class);
		waitUntil(() -> StrUtil.userId != null);
		FreshMenActivity fresh = open(FreshMenActivity.class);
		AdapterView<?> list = (AdapterView<?>) fresh.findViewById(R.id.list);
		// Nine newbie tasks; position 3 is the share.
		waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 9);
		list.performItemClick(null, 3, 3);
		String uuid = UuidUtil.getMyUUID(fresh);
		// The share credits 5000 to douTotalNum.
		waitUntil(() -> server.userByUuid(uuid).optInt("douTotalNum") == 5000);
		assertEquals("分享成功", toast());
		FreshMenActivity back = open(FreshMenActivity.class);
		AdapterView<?> list2 = (AdapterView<?>) back.findViewById(R.id.list);
		waitUntil(() -> list2.getAdapter() != null && list2.getAdapter().getCount() == 9);
		// Reopened, the share row reads done, and tapping it again leaves the total at 5000.
		assertEquals("已完成", ((TextView) list2.getAdapter().getView(3, null, list2).findViewById(R.id.tvMoney)).getText());
		list2.performItemClick(null, 3, 3);
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals(5000, server.userByUuid(uuid).optInt("douTotalNum"));
	}
}
