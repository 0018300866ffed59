/*
 * Fetches slot info for the given orientation and posts each parsed result to the handler.
 */
package net.jalnedor.appdriver.sdk;

import android.os.Handler;
import android.os.Message;

class SlotInfoTask implements Runnable {
	private final boolean portrait;
	private final int count;
	private final Handler handler;

	SlotInfoTask(boolean portrait, int count, Handler handler) {
		this.portrait = portrait;
		this.count = count;
		this.handler = handler;
	}

	@Override
	public void run() {
		String url;
		if (this.portrait) {
			url = UrlBuilder.buildSlotInfoUrl("si", "portrait", RequestManager.appKey, RequestManager.appVersion);
		} else {
			url = UrlBuilder.buildSlotInfoUrl("si", "landscape", RequestManager.appKey, RequestManager.appVersion);
		}

		// Each pass makes a new request and sends its own message, so a count of 3 gives three
		// messages and 0 gives none.
		for(int i = 0; i < this.count; ++i) {
			Message message = this.handler.obtainMessage();
			message.what = 4140011;
			message.obj = ResponseParser.parseSlotInfo(HttpHelper.get(url));
			this.handler.sendMessage(message);
		}

	}
}
