package backend;

import java.util.Random;

import org.json.JSONObject;

/**
 * Part of the backend stand-in (see BackendServer): accounts. The profile read by the 我的 tab, registration and
 * profile edits, log-in by email and password, password recovery by SMS to the bound mobile, and mobile binding
 * with a verify code (the SMS itself goes through the SmsGateway stand-in).
 */
class AccountApi {

	private static final Random RANDOM = new Random();

	/** Coins for registering (the first profile with email and password): "恭喜注册成功，3万金币已送上！". */
	static final int REGISTER_DOU = 30000;

	static void register(final BackendServer s) {
		SmsGateway.register(s);

		s.on("dou/getUserInfoByUuid.html", r -> {
			if (r.p("uuid").length() == 0) {
				return BackendServer.fail("用户不存在");
			}
			JSONObject u = s.user(r.p("uuid"));
			String userId = u.getString("userId");
			JSONObject d = new JSONObject();
			for (String k : new String[] { "userId", "userName", "email", "qq", "mobile", "caifutong", "zhifubao" }) {
				d.put(k, u.optString(k));
			}
			int total = u.optInt("douTotalNum"), child = u.optInt("douChildNum"), exchange = u.optInt("douExchange");
			d.put("douTotalNum", String.valueOf(total));
			d.put("douChildNum", String.valueOf(child));
			d.put("douExchange", String.valueOf(exchange));
			d.put("douTotalNumFormat", format(total));
			d.put("douChildNumFormat", format(child));
			d.put("douExchangeFormat", format(exchange));
			d.put("douCanExchangeFormat", format(s.balance(u)));
			d.put("taskNum", String.valueOf(s.where("earnings", "userId", userId).size()));
			// the apprentice shares: one per task record of a user this one invited
			d.put("taskChildNum", String.valueOf(s.where("shares", "userId", userId).size()));
			d.put("exchangeNum", String.valueOf(s.where("exchanges", "userId", userId).size()));
			d.put("inviteNum", String.valueOf(s.where("users", "recommenderId", userId).size()));
			d.put("fanliOrderNum", String.valueOf(s.where("orders", "userId", userId).size()));
			return BackendServer.ok(d);
		});

		// first time (no email yet): email, nickname and password make the account; later only qq (while empty),
		// the payout accounts and the mobile change
		s.on("dou/setUserInfo.html", r -> {
			if (r.p("uuid").length() == 0) {
				return BackendServer.fail("用户不存在");
			}
			JSONObject u = s.user(r.p("uuid"));
			if (u.optString("email").length() == 0) {
				String email = r.p("email").trim();
				if (email.length() == 0 || r.p("userName").trim().length() == 0) {
					return BackendServer.fail("email和昵称不能为空");
				}
				if (r.p("password1").length() == 0) {
					return BackendServer.fail("密码不能为空");
				}
				if (byEmail(s, email) != null) {
					return BackendServer.fail("该email已被注册，请换一个");
				}
				u.put("email", email);
				u.put("userName", r.p("userName").trim());
				u.put("password", EarnApi.md5(r.p("password1")));
				s.earn(u, REGISTER_DOU, "注册奖励");
			}
			if (u.optString("qq").length() == 0) {
				u.put("qq", r.p("qq"));
			}
			u.put("zhifubao", r.p("zhifubao"));
			u.put("caifutong", r.p("caifutong"));
			u.put("mobile", r.p("mobile"));
			return BackendServer.ok(null);
		});

		s.on("dou/loginNewUser.html", r -> {
			JSONObject u = byEmail(s, r.p("email").trim());
			if (u == null || !u.optString("password").equals(EarnApi.md5(r.p("passord")))) {
				return BackendServer.fail("email或密码不正确");
			}
			JSONObject o = BackendServer.ok(null);
			o.put("uuid", u.getString("uuid"));
			return o;
		});

		// a new password goes by SMS to the mobile bound to the account
		s.on("dou/findPassword.html", r -> {
			JSONObject u = byEmail(s, r.p("email").trim());
			if (u == null) {
				return BackendServer.fail("该email没有注册");
			}
			if (u.optString("realMobile").length() == 0) {
				return BackendServer.fail("该账号没有绑定手机号，请联系客服");
			}
			String password = String.format("%06d", RANDOM.nextInt(1000000));
			u.put("password", EarnApi.md5(password));
			SmsGateway.send(s, u.getString("realMobile"), "您的新密码是：" + password + "，请登录后妥善保管。");
			return BackendServer.ok(null);
		});

		s.on("dou/queryVerifyStatus.html", r -> {
			JSONObject u = s.userById(r.p("userId"));
			JSONObject o = u == null ? BackendServer.fail("用户不存在") : BackendServer.ok(null);
			if (u != null) {
				o.put("msg", u.optString("realMobile").length() > 0 ? "1" : "0");
			}
			o.put("realMobile", u == null ? "" : u.optString("realMobile"));
			return o;
		});

		s.on("dou/getVerifyCode.html", r -> {
			JSONObject u = s.userById(r.p("userId"));
			String refused = u == null ? "用户不存在" : refuseBinding(s, u, r.p("mobile"));
			return refused != null ? BackendServer.fail(refused) : BackendServer.ok(null);
		});

		s.on("dou/sendVerifyCodeToDb.html", r -> {
			JSONObject u = s.userById(r.p("userId"));
			if (u == null || r.p("verifyCode").length() == 0 || r.p("mobile").length() == 0) {
				return BackendServer.fail("参数不正确");
			}
			u.put("verifyCode", r.p("verifyCode"));
			u.put("verifyMobile", r.p("mobile"));
			u.put("verifyTime", System.currentTimeMillis());
			return BackendServer.ok(null);
		});

		// binds only the number a verify code was sent to for this user, with that code
		s.on("dou/updateRealMobile.html", r -> {
			JSONObject u = s.userById(r.p("userId"));
			String mobile = r.p("mobile");
			String refused = u == null ? "用户不存在" : refuseBinding(s, u, mobile);
			if (refused == null && !mobile.equals(u.optString("verifyMobile"))) {
				refused = "请先获取该手机号的验证码";
			}
			if (refused == null && !r.p("verifyCode").equals(u.optString("verifyCode"))) {
				refused = "手机验证码不正确";
			}
			if (refused != null) {
				return BackendServer.fail(refused);
			}
			u.put("realMobile", mobile);
			u.remove("verifyCode");
			return BackendServer.ok(null);
		});
	}

	/** Why the user may not bind this number, or null. */
	private static String refuseBinding(BackendServer s, JSONObject u, String mobile) {
		if (!mobile.matches("1[3-9]\\d{9}")) {
			return "手机号输入格式不对，请重新输入";
		}
		if (u.optString("realMobile").length() > 0) {
			return "您已经绑定了手机号：" + u.optString("realMobile");
		}
		if (s.first("users", "realMobile", mobile) != null) {
			return "该手机号已被其他账号绑定";
		}
		return null;
	}

	private static JSONObject byEmail(BackendServer s, String email) {
		if (email.length() == 0) {
			return null;
		}
		for (JSONObject u : s.table("users")) {
			if (email.equalsIgnoreCase(u.optString("email"))) {
				return u;
			}
		}
		return null;
	}

	/** Coins as shown: below 10000 as they are, else in 万 with up to two decimals ("3万", "1.25万"). */
	static String format(int dou) {
		if (Math.abs(dou) < 10000) {
			return String.valueOf(dou);
		}
		return new java.math.BigDecimal(dou).movePointLeft(4).setScale(2, java.math.RoundingMode.DOWN)
				.stripTrailingZeros().toPlainString() + "万";
	}
}
