/*
 * Stores non-empty feedback in the advice table and answers success.
 */
package backend;

import org.json.JSONObject;

/** Part of the backend stand-in (see BackendServer): the 更多 tab's feedback. The info pages are files in stubs/www/haohaozhuan. */
class MoreApi {

	static void register(final BackendServer s) {
		s.on("dou/sendAdvice.html", r -> {
			if (r.p("contextAdvice").trim().length() == 0) {
				return BackendServer.fail("反馈内容不能为空");
			}
			JSONObject advice = new JSONObject();
			advice.put("uuid", r.p("uuid"));
			advice.put("qq", r.p("qq"));
			advice.put("contextAdvice", r.p("contextAdvice"));
			advice.put("type", r.p("type"));
			advice.put("time", System.currentTimeMillis());
			s.table("advice").add(advice);
			return BackendServer.ok(null);
		});
	}
}
