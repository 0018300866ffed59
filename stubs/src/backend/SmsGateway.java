package backend;

import org.json.JSONObject;

/**
 * STAND-IN for the SMS gateway that util.JavaDemoHttp sends verify codes through (and that the server sends new
 * passwords through). Nothing is sent to a phone: each message is kept in the table "sms" {mobile, content, time},
 * where a test reads what the phone would have received. Path sms/send.html takes mobile and content and replies
 * "0" when the message is taken, "-1" when a field is missing.
 */
public class SmsGateway {

	static void register(final BackendServer s) {
		s.on("sms/send.html", r -> {
			if (r.p("mobile").length() == 0 || r.p("content").length() == 0) {
				return "-1";
			}
			send(s, r.p("mobile"), r.p("content"));
			return "0";
		});
	}

	static void send(BackendServer s, String mobile, String content) throws Exception {
		JSONObject sms = new JSONObject();
		sms.put("mobile", mobile);
		sms.put("content", content);
		sms.put("time", System.currentTimeMillis());
		s.table("sms").add(sms);
	}
}
