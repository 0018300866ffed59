/*
 * Defers one download until the downloader's handler runs it, then starts a DownloadTask that
 * shares the downloader's notification, manager, context and handler.
 */
package net.jalnedor.appdriver.sdk;

/**
 * 下载的Runnable。
 */
class DownloadRunnable implements Runnable {

	private final String url;
	private final String fileName;
	private final String appName;
	private final String fileSize;
	final MultiThreadDownloader downloader;

	DownloadRunnable(MultiThreadDownloader downloader, String url,
			String fileName, String appName, String fileSize) {
		this.downloader = downloader;
		this.url = url;
		this.fileName = fileName;
		this.appName = appName;
		this.fileSize = fileSize;
	}

	@Override
	public void run() {
		// The argument order must match the indexes read in DownloadTask.prepare: notification,
		// manager, URL, file name, context, content intent, app name as message data, and file
		// size.
		new DownloadTask(this.downloader.handler).execute(
				this.downloader.notification,
				this.downloader.notificationManager, url, fileName,
				downloader.context, downloader.notification.contentIntent,
				appName, fileSize);
	}
}
