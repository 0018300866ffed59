/*
 * Blocking HTTP GET returning the response body decoded as UTF-8, with 30-second connect and read
 * timeouts. Every request is passed to PrefsStore.log together with its reply.
 */
package net.jalnedor.appdriver.sdk;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

final class HttpHelper {

	/**
	 * The body of a GET, or null when the request fails or is not answered with 200.
	 */
	static String get(String url) {
		String reply = null;
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(30000);
			conn.setReadTimeout(30000);
			// A non-200 status leaves reply null, the same as an exception, so callers cannot tell
			// the two apart.
			if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
				InputStream in = conn.getInputStream();
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				byte[] buffer = new byte[4096];
				int n;
				while ((n = in.read(buffer)) != -1) {
					out.write(buffer, 0, n);
				}
				in.close();
				reply = out.toString("UTF-8");
			}
		} catch (Exception e) {
			reply = null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
		// Logged on every outcome, with a null reply for failures.
		PrefsStore.log(url, reply);
		return reply;
	}
}
