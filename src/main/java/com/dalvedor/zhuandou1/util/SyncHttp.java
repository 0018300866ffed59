/*
 * Both calls open an HttpURLConnection with 15-second connect and read timeouts and share read,
 * which accepts only status 200 and collects the whole body.
 */
package com.dalvedor.zhuandou1.util;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

import com.dalvedor.zhuandou1.model.Parameter;

/**
 * Blocking HTTP calls to the app's server. Replies are returned whole, as UTF-8 text.
 */
public class SyncHttp {

	/** Server root; every caller appends its path to it, so it ends in '/'. The setting zhuandou.server points it elsewhere. */
	public static final String HTTP_URL = System.getProperty("zhuandou.server", "http://app.example:8080/");

	private static final int TIMEOUT = 15000;

	/** GET url?params; params is a ready query string without '?'. */
	public String httpGet(String url, String params) throws Exception {
		// A null or empty params leaves the URL as it is, with no trailing '?'.
		String target = params == null || params.length() == 0 ? url : url + "?" + params;
		HttpURLConnection conn = (HttpURLConnection) new URL(target).openConnection();
		conn.setConnectTimeout(TIMEOUT);
		conn.setReadTimeout(TIMEOUT);
		return read(conn);
	}

	/** POST the parameters form-encoded in UTF-8. */
	public String httpPost(String url, List<Parameter> params) throws Exception {
		StringBuilder body = new StringBuilder();
		for (Parameter p : params) {
			if (body.length() > 0) {
				body.append('&');
			}
			// Names and values are encoded in UTF-8, so a space becomes '+' and a null value posts
			// as name=.
			body.append(URLEncoder.encode(p.getName(), "UTF-8")).append('=')
					.append(URLEncoder.encode(p.getValue() == null ? "" : p.getValue(), "UTF-8"));
		}
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(TIMEOUT);
		conn.setReadTimeout(TIMEOUT);
		// setDoOutput must be set before getOutputStream, which sends the body.
		conn.setDoOutput(true);
		conn.setRequestMethod("POST");
		conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
		OutputStream out = conn.getOutputStream();
		out.write(body.toString().getBytes("UTF-8"));
		out.close();
		return read(conn);
	}

	private String read(HttpURLConnection conn) throws Exception {
		try {
			// Any code other than 200, even another 2xx, throws with the code and the URL, and the
			// body is not read.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new Exception("HTTP " + conn.getResponseCode() + " " + conn.getURL());
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream buf = new ByteArrayOutputStream();
			byte[] b = new byte[4096];
			int n;
			while ((n = in.read(b)) != -1) {
				buf.write(b, 0, n);
			}
			in.close();
			// The body is decoded as UTF-8 whatever charset the response names.
			return buf.toString("UTF-8");
		} finally {
			// The connection is released on success and on every throw.
			conn.disconnect();
		}
	}
}
