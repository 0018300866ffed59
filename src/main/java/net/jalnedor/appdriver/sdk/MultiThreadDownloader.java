/*
 * Accepts download requests, filters out repeated ones by file name and URL, and posts a
 * DownloadRunnable to its handler for each new package. Status texts from RegionConfig are stored
 * in statusText and signalled with MSG_UPDATE_STATUS. It also registers the shared
 * PackageInstallReceiver, so that installs are forwarded to the caller's handler as
 * MSG_PACKAGE_ADDED. The notification is created lazily once and reused by every task.
 */
package net.jalnedor.appdriver.sdk;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;

import java.util.HashMap;

/**
 * 多线程下载器
 */
public class MultiThreadDownloader implements PackageAddedListener {
	static final int MSG_PACKAGE_ADDED = 10000866;// 包安装的消息。
	static final int MSG_UPDATE_STATUS = 1;
	Notification notification;
	NotificationManager notificationManager;
	private Handler callbackHandler;
	/**
	 * One receiver per process, shared by all instances; each constructor registers it again and
	 * makes the newest instance its listener.
	 */
	private static PackageInstallReceiver receiver;

	public MultiThreadDownloader(Context context, Handler callbackHandler) {
		this.context = context;
		this.callbackHandler = callbackHandler;

		if (receiver == null) {
			receiver = new PackageInstallReceiver();
		}
		receiver.register(context, this);
		handler = new DownloaderHandler(this, context);
		pendingDownloads = new HashMap();
	}

	/**
	 * Builds the shared notification only once; its content intent starts the class of the context
	 * that was passed to the constructor.
	 */
	private void ensureNotification() {
		if (notification == null) {
			// 创建通知
			notification = new Notification(context.getApplicationInfo().icon,
					"", System.currentTimeMillis());
			notificationManager = (NotificationManager) context
					.getSystemService(Context.NOTIFICATION_SERVICE);
			Intent i = new Intent(context, context.getClass());
			PendingIntent contentIntent = PendingIntent.getActivity(context, 0,
					i, 0);
			notification.contentIntent = contentIntent;
		}
	}

	private void sendMessage(Message msg) {
		if (this.callbackHandler != null) {
			callbackHandler.sendMessage(msg);
		}
	}

	private void downloadOrOpen(String strUrl, String fileName, int type,
			String fileSize) {
		// 如果不是安装包，直接跳转；如果是安装包，开始下载。
		if (type < 4) {
			startDownload(strUrl, fileName, fileSize);
		} else {
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(strUrl));
			context.startActivity(intent);
		}
	}

	String statusText;
	Handler handler;
	private String currentUrl = "";
	Context context;

	/**
	 * 记录需要下载的集合，过滤掉明显的重复点击。
	 */
	private HashMap pendingDownloads;

	/**
	 * type must be a decimal string, or Integer.parseInt throws. Without mounted external storage
	 * nothing is downloaded: the no-SD text is shown and the file name leaves pendingDownloads, so
	 * a retry is accepted.
	 */
	public void download(String url, String fileName, String type,
			String fileSize) {
		// 状态栏提示是否开始下载。
		int intType = Integer.parseInt(type);
		boolean sdCardMounted = Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED);
		if (sdCardMounted) {
			this.currentUrl = url;
			this.downloadOrOpen(this.currentUrl, fileName, intType, fileSize);
		} else {
			this.showStatus(RegionConfig.getNoSdCardText());
			removePending(fileName);
		}
	}

	public static final int MSG_SUCCESS = 100861;
	public static final int MSG_DONE = 100861;
	public static final int MSG_FAILED = 100862;
	public final String TAG = "AppDriverMulThreadDownloader";

	private void startDownload(String url, String fileName, String fileSize) {
		this.ensureNotification();

		// 过滤掉短时间的多次相同下载。
		if (isNewDownload(fileName, url)) {
			pendingDownloads.put(fileName, url);
			// The stored file name gets UniqueNameUtil's suffix and .apk, while the plain file
			// name travels on as the app name used in handler messages.
			String name = fileName + UniqueNameUtil.uniqueSuffix() + ".apk";
			this.handler.post(new DownloadRunnable(this, url, name,
					fileName, fileSize));
			this.showStatus(RegionConfig.getDownloadStartText());
		} else {
			this.showStatus(RegionConfig.getDownloadingText());
		}
	}

	private boolean isNewDownload(String fileName, String url) {
		return (pendingDownloads.get(fileName) == null || !((String) pendingDownloads
				.get(fileName)).equals(url));
	}

	public void removePending(String fileName) {
		pendingDownloads.remove(fileName);
	}

	/**
	 * The text travels in the statusText field, not in the message, so the handler has to read
	 * statusText; a second call before the first is handled overwrites it.
	 */
	private void showStatus(String text) {
		this.statusText = text;
		handler.sendEmptyMessage(MSG_UPDATE_STATUS);
	}

	/**
	 * pendingDownloads is keyed by the file name given to download, so the caller must pass that
	 * same name here to allow a retry.
	 */
	final void onDownloadError(String packageName) {
		showStatus(RegionConfig.getDownloadErrorText());
		removePending(packageName);
	}

	public static final int PRIORITY = 1000;

	/**
	 * 应用安装的监听器。
	 * 
	 * @param packageName
	 *            包名。
	 */
	@Override
	public void onPackageAdded(String packageName) {
		Message m = handler.obtainMessage();
		m.what = MSG_PACKAGE_ADDED;
		m.obj = packageName;
		this.sendMessage(m);
		return;
	}

}
