/*
 * Main-thread handler for MultiThreadDownloader messages. A status message shows the downloader's
 * current statusText as a short toast. A done message passes its file key to removePending. A
 * failure message passes its obj to onDownloadError.
 */
package net.jalnedor.appdriver.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

/**
 * The downloader's main-thread handler: runs the posted downloads, shows its status texts and
 * lets a file be downloaded again once its download ended.
 */
class DownloaderHandler extends Handler {
	private final MultiThreadDownloader downloader;
	private final Context context;

	DownloaderHandler(MultiThreadDownloader downloader, Context context) {
		// Bound to the main looper, so toasts and downloader callbacks run on the UI thread
		// whichever thread posts the message.
		super(Looper.getMainLooper());
		this.downloader = downloader;
		this.context = context;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case MultiThreadDownloader.MSG_UPDATE_STATUS:
			Toast.makeText(context, downloader.statusText, Toast.LENGTH_SHORT).show();
			break;
		case MultiThreadDownloader.MSG_DONE:
			// A done message without obj is ignored.
			if (msg.obj != null) {
				downloader.removePending((String) msg.obj);
			}
			break;
		case MultiThreadDownloader.MSG_FAILED:
			downloader.onDownloadError((String) msg.obj);
			break;
		}
	}
}
