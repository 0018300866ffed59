/*
 * Robolectric tests of the account screens against the server object inherited from
 * ScreenTestBase. They cover registering and editing a profile, refused profile input, password
 * recovery by SMS and binding a mobile with an SMS code. Each test types into EditTexts, clicks
 * through submit, which resets the toast shadow and waits for the task's toast, then checks the
 * toast text and the user record read back over HTTP. Emails and mobile numbers are made unique
 * with nanoTime and a counter, so tests do not collide with accounts the server already holds.
 */
package com.dalvedor.zhuandou1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.dalvedor.zhuandou1.model.Parameter;
import com.dalvedor.zhuandou1.util.StrUtil;
import com.dalvedor.zhuandou1.util.SyncHttp;
import com.dalvedor.zhuandou1.util.UuidUtil;
import com.dalvedor.zhuandou2.R;

@RunWith(RobolectricTestRunner.class)
public class AccountTest extends ScreenTestBase {

	/**
	 * Added into newMobile so the numbers made within one run differ.
	 */
	private static int mobiles = 0;

	@Test
	public void registerThenEditProfile() throws Exception {
		// The device uuid is the server-side key of this account; later checks compare against it.
		String uuid = UuidUtil.getMyUUID(RuntimeEnvironment.getApplication());
		// nanoTime keeps the email unused by earlier runs against the same server.
		String email = "reg" + System.nanoTime() + "@example.com";
		// the 我的 tab hands over what getUserInfoByUuid read: a new user's texts are empty
		UserSettingActivity a = open(UserSettingActivity.class, profileIntent(read(uuid)));
		// type takes alternating view ids and texts.
		type(a, R.id.email, email, R.id.password1, "secret1", R.id.password2, "secret1", R.id.userName, "小明",
				R.id.qq, "12345", R.id.zhifubao, "13800000000", R.id.mobile, "13900000000");
		submit(a);
		assertEquals("用户信息设置成功！", toast());

		JSONObject read = read(uuid);
		assertEquals(email, read.getString("email"));
		assertEquals("小明", read.getString("userName"));
		assertEquals("12345", read.getString("qq"));
		assertEquals("13800000000", read.getString("zhifubao"));
		assertEquals("13900000000", read.getString("mobile"));
		// login sends another device's uuid, so a match proves the email and password found this
		// account rather than the device.
		assertEquals(uuid, login(email, "secret1").getString("uuid"));
		// A wrong password must give ret 1.
		assertEquals(1, login(email, "wrong").getInt("ret"));

		// opened again: the account exists, so name, email and the QQ set are locked and the password rows gone
		a = open(UserSettingActivity.class, profileIntent(read));
		assertFalse(a.findViewById(R.id.email).isEnabled());
		assertFalse(a.findViewById(R.id.qq).isEnabled());
		assertEquals(View.GONE, a.findViewById(R.id.tableRow2).getVisibility());
		// Only fields still editable are typed; the email must survive unchanged.
		type(a, R.id.caifutong, "cft001", R.id.zhifubao, "pay@example.com");
		submit(a);
		assertEquals("用户信息设置成功！", toast());
		read = read(uuid);
		assertEquals("cft001", read.getString("caifutong"));
		assertEquals("pay@example.com", read.getString("zhifubao"));
		assertEquals(email, read.getString("email"));
		assertEquals(uuid, login(email, "secret1").getString("uuid"));
		assertEquals("30000", read.getString("douTotalNum")); // the registration bonus, once
	}

	@Test
	public void badProfileInputIsRefused() throws Exception {
		String uuid = UuidUtil.getMyUUID(RuntimeEnvironment.getApplication());
		UserSettingActivity a = open(UserSettingActivity.class, profileIntent(read(uuid)));
		// Each row holds email, password, repeated password, nickname, zhifubao, mobile and the
		// expected toast. Each row breaks exactly one rule, and the earlier fields are valid, so
		// the toast names that rule.
		Object[][] cases = { { "not-an-email", "p", "p", "名", "", "", "email格式不对，请重新输入" },
				{ "a@example.com", "", "", "名", "", "", "密码不能为空" },
				{ "a@example.com", "p1", "p2", "名", "", "", "两次密码输入不一样，请重新输入" },
				{ "a@example.com", "p", "p", " ", "", "", "昵称不能为空" },
				{ "a@example.com", "p", "p", "名", "alipay", "", "支付宝账号只能是email或手机号" },
				{ "a@example.com", "p", "p", "名", "", "12345", "手机号输入格式不对，请重新输入" } };
		for (Object[] c : cases) {
			type(a, R.id.email, c[0], R.id.password1, c[1], R.id.password2, c[2], R.id.userName, c[3],
					R.id.zhifubao, c[4], R.id.mobile, c[5]);
			// These refusals toast at once without a task, so a plain click is used instead of
			// submit.
			a.findViewById(R.id.btnOk).performClick();
			assertEquals(c[6], toast());
		}
		// No case reached the server: the account email is still empty.
		assertEquals("", server.userByUuid(uuid).getString("email"));

		// an email another account holds is refused by the server, and the form can be sent again
		String taken = "taken" + System.nanoTime() + "@example.com";
		// A second account created directly on the server already owns this email.
		server.newUser("other-" + taken).put("email", taken);
		type(a, R.id.email, taken, R.id.password1, "p", R.id.password2, "p", R.id.userName, "名", R.id.zhifubao, "",
				R.id.mobile, "");
		submit(a);
		assertEquals("该email已被注册，请换一个", toast());
		// Sending again after a refusal must still work and give the same answer.
		submit(a);
		assertEquals("该email已被注册，请换一个", toast());
	}

	@Test
	public void forgottenPasswordIsSentToTheBoundMobile() throws Exception {
		JSONObject u = server.user(UuidUtil.getMyUUID(RuntimeEnvironment.getApplication()));
		String email = "find" + System.nanoTime() + "@example.com";
		String mobile = newMobile();
		// The user record is edited in place on the server object, giving the account this email
		// and a bound mobile without the UI.
		u.put("email", email).put("realMobile", mobile);

		FindPasswordActivity a = open(FindPasswordActivity.class);
		type(a, R.id.email, email);
		submit(a);
		assertEquals("新密码已通过短信发送到您绑定的手机号，请查收！", toast());
		// Success closes the screen.
		assertTrue(a.isFinishing());
		// The new password is taken from the SMS recorded for that mobile and must log in to the
		// same account.
		String password = code(server.first("sms", "mobile", mobile).getString("content"));
		assertEquals(u.getString("uuid"), login(email, password).getString("uuid"));

		// refusals: a bad email, an unknown one, an account with no bound mobile
		a = open(FindPasswordActivity.class);
		type(a, R.id.email, "nobody");
		a.findViewById(R.id.btnOk).performClick();
		assertEquals("email格式不对，请重新输入", toast());
		type(a, R.id.email, "nobody" + System.nanoTime() + "@example.com");
		submit(a);
		assertEquals("该email没有注册", toast());
		// Clearing the bound mobile turns the same email into the no-mobile case.
		u.put("realMobile", "");
		type(a, R.id.email, email);
		submit(a);
		assertEquals("该账号没有绑定手机号，请联系客服", toast());
	}

	@Test
	public void mobileIsBoundWithTheCodeFromTheSms() throws Exception {
		JSONObject u = server.user(UuidUtil.getMyUUID(RuntimeEnvironment.getApplication()));
		StrUtil.userId = u.getString("userId");
		String mobile = newMobile();
		BindMobileActivity a = open(BindMobileActivity.class);

		type(a, R.id.mobile, mobile);
		submit(a, R.id.verifyCodeBtn);
		assertEquals("请求成功，请稍后查看短信！", toast());
		// The SMS is sent asynchronously, so the test polls until the server has recorded it.
		waitUntil(() -> server.first("sms", "mobile", mobile) != null);
		String code = code(server.first("sms", "mobile", mobile).getString("content"));
		waitUntil(() -> code.equals(u.optString("verifyCode")));

		// Picks whichever of two fixed codes differs from the real one, so the code typed is
		// always wrong.
		String other = code.equals("000000") ? "111111" : "000000";
		type(a, R.id.verifyCode, other);
		// This refusal toasts at once, so a plain click is enough.
		a.findViewById(R.id.btnOk).performClick();
		assertEquals("手机验证码不正确", toast());
		// the server too binds only with the code it holds
		JSONObject refused = new JSONObject(new SyncHttp().httpGet(SyncHttp.HTTP_URL + "dou/updateRealMobile.html",
				"userId=" + u.getString("userId") + "&mobile=" + mobile + "&verifyCode=" + other));
		assertEquals("手机验证码不正确", refused.getString("msg"));
		assertEquals("", u.getString("realMobile"));

		type(a, R.id.verifyCode, code);
		submit(a, R.id.btnOk);
		assertEquals("绑定成功！", toast());
		// After binding, the input table is hidden.
		assertEquals(View.INVISIBLE, a.findViewById(R.id.tableLayout1).getVisibility());
		assertEquals(mobile, u.getString("realMobile"));

		// opened again: the bound number is shown
		a = open(BindMobileActivity.class);
		final Activity bound = a;
		// The bound number is loaded asynchronously, so the test waits for the text.
		waitUntil(() -> texts(bound.findViewById(R.id.textView2)).contains("您已经绑定了手机号：" + mobile));
		assertEquals(View.INVISIBLE, a.findViewById(R.id.tableLayout1).getVisibility());
	}

	@Test
	public void bindingRefusals() throws Exception {
		JSONObject u = server.user(UuidUtil.getMyUUID(RuntimeEnvironment.getApplication()));
		StrUtil.userId = u.getString("userId");
		BindMobileActivity a = open(BindMobileActivity.class);
		// Each empty or malformed field toasts at once, checked in order: no mobile, a four-digit
		// mobile, then no code.
		a.findViewById(R.id.verifyCodeBtn).performClick();
		assertEquals("手机号不能为空", toast());
		type(a, R.id.mobile, "1234");
		a.findViewById(R.id.verifyCodeBtn).performClick();
		assertEquals("手机号输入格式不对，请重新输入", toast());
		a.findViewById(R.id.btnOk).performClick();
		assertEquals("验证码不能为空", toast());

		// a number another account has bound gets no code
		String taken = newMobile();
		server.newUser("other-" + taken).put("realMobile", taken);
		type(a, R.id.mobile, taken);
		submit(a, R.id.verifyCodeBtn);
		assertEquals("该手机号已被其他账号绑定", toast());
		assertEquals(null, server.first("sms", "mobile", taken));
		// Nor is the number bound to this account.
		assertNotEquals(taken, u.getString("realMobile"));
	}

	/**
	 * Makes 1370 followed by seven digits. Example: the third call, with nanoTime ending in 456,
	 * gives 3 + 456 * 1000 = 456003, formatted as 13700456003.
	 */
	private static String newMobile() {
		return String.format("1370%07d", ++mobiles + (int) (System.nanoTime() % 1000) * 1000);
	}

	/** The digits of a code or password in an SMS. */
	private static String code(String sms) {
		// Takes the first run of six digits; if none is found, the assertion message shows the
		// whole SMS.
		Matcher m = Pattern.compile("\\d{6}").matcher(sms);
		assertTrue(sms, m.find());
		return m.group();
	}

	/**
	 * An id sits at each even index with its text after it; the casts throw if that order is
	 * broken.
	 */
	private static void type(Activity a, Object... idsAndTexts) {
		for (int i = 0; i < idsAndTexts.length; i += 2) {
			((EditText) a.findViewById((Integer) idsAndTexts[i])).setText((String) idsAndTexts[i + 1]);
		}
	}

	private static void submit(Activity a) {
		submit(a, R.id.btnOk);
	}

	/** Clicks the button and waits for the toast its task shows. */
	private static void submit(Activity a, int button) {
		// Reset first, so the toast waited for is the one this click produces, not an earlier one.
		ShadowToast.reset();
		a.findViewById(button).performClick();
		waitForToast();
	}

	private static JSONObject read(String uuid) throws Exception {
		// The user record sits under data in the JSON reply.
		return new JSONObject(new SyncHttp().httpGet(SyncHttp.HTTP_URL + "dou/getUserInfoByUuid.html", "uuid=" + uuid))
				.getJSONObject("data");
	}

	private static JSONObject login(String email, String password) throws Exception {
		List<Parameter> params = new ArrayList<Parameter>();
		// Key and value alternate, and each pair becomes one Parameter of the POST.
		String[] pairs = { "uuid", "another-device", "email", email, "passord", password, "type", "1" };
		for (int i = 0; i < pairs.length; i += 2) {
			Parameter p = new Parameter();
			p.setName(pairs[i]);
			p.setValue(pairs[i + 1]);
			params.add(p);
		}
		return new JSONObject(new SyncHttp().httpPost(SyncHttp.HTTP_URL + "dou/loginNewUser.html", params));
	}

	/** The extras the 我的 tab (MeActivity) puts for its 账户设置 row. */
	private static Intent profileIntent(JSONObject info) throws Exception {
		// Copies seven profile fields as strings, so the record must hold all of them or getString
		// throws.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserSettingActivity.class);
		intent.putExtra("uuid", UuidUtil.getMyUUID(RuntimeEnvironment.getApplication()));
		for (String k : new String[] { "douTotalNum", "email", "userName", "qq", "zhifubao", "caifutong", "mobile" }) {
			intent.putExtra(k, info.getString(k));
		}
		intent.putExtra("type", "1");
		return intent;
	}
}
