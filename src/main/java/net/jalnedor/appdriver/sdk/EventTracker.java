/*
 * Singleton that keeps the last event code, type and data set on it. On send it builds a
 * statistics URL from them and issues the GET on a new thread.
 */
package net.jalnedor.appdriver.sdk;

import android.os.Handler;

/**
 * Sends one event (code, type and its data, e.g. the clicked ad's URL) to the ad server's
 * statistics; the handler, if any, gets the event code as an empty message once it is sent.
 */
final class EventTracker {
	private static final EventTracker instance = new EventTracker();
	private int eventCode;
	private int eventType;
	private String data;

	static EventTracker getInstance() {
		return instance;
	}

	void setEventCode(int eventCode) {
		this.eventCode = eventCode;
	}

	void setEventType(int eventType) {
		this.eventType = eventType;
	}

	void setData(String data) {
		this.data = data;
	}

	void send(final Handler handler) {
		// The URL and code are captured here on the caller's thread, so setters called after send
		// do not change this request.
		final String url = UrlBuilder.buildStatisticsUrl("sv", RequestManager.appKey, RequestManager.appVersion,
				eventType) + "&code=" + eventCode + "&data=" + PrefsStore.encode(data);
		final int code = eventCode;
		new Thread(new Runnable() {
			@Override
			public void run() {
				HttpHelper.get(url);
				// Notified after the GET whatever its outcome, since HttpHelper.get returns null
				// on failure rather than throwing.
				if (handler != null) {
					handler.sendEmptyMessage(code);
				}
			}
		}).start();
	}
}
