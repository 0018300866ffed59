/*
 * Downloads one package file in an AsyncTask into the appdriver_cache folder on external storage,
 * shows progress in a status-bar notification, and asks the system to open the finished file as an
 * Android package. execute passes eight positional arguments; prepare stores them in fields, and
 * startDownload then checks the URL and calls download. Progress, completion and failure all go
 * through handleProgress, which throttles notification updates and reports the outcome to the
 * handler. After doInBackground returns, onDownloadFinished sends a further done message carrying
 * the task's uuid.
 */
package net.jalnedor.appdriver.sdk;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.UUID;

public class DownloadTask extends AsyncTask<Object, Integer, Void> {

	private Notification notification;
	private NotificationManager notificationManager;
	private String url;

	private File cacheFile;
	private String fileName;
	private Context context;
	/**
	 * Running byte count of the current response; it is compared with totalLength to detect the
	 * end of the body.
	 */
	private int downloadedBytes = 0;
	private int readCount = 0;
	/**
	 * The content length reported by the response, or -1 when the server sends none; in that case
	 * no percentage is shown and only the end of the stream finishes the download.
	 */
	private float totalLength = 0;
	private boolean finished = false;
	private Handler handler = null;

	private PendingIntent pendingIntent = null;
	/**
	 * Set from the expected file size in prepare, so tasks whose sizes are equal share one
	 * notification slot.
	 */
	private int notificationId = 0;
	private boolean done = false;
	private boolean notifyEnabled = true;
	private String uuid = null;
	private String messageData = null;
	/**
	 * The expected size as a decimal string; Integer.parseInt reads it both in prepare and in the
	 * cache checks, so it must be numeric.
	 */
	private String totalSize;

	public DownloadTask(Handler handler) {
		this.handler = handler;
	}

	public void download() {

		try {
			URL targetUrl = new URL(url);
			HttpURLConnection urlConn = null;
			InputStream is = null;
			// A second connection is opened but never used.
			HttpURLConnection unusedConn = (HttpURLConnection) targetUrl
					.openConnection();
			urlConn = (HttpURLConnection) targetUrl.openConnection();
			// The cache folder is created on first use; the file itself is only named here and is
			// created by the first write.
			cacheFile = new File(Environment.getExternalStorageDirectory(),
					"appdriver_cache");
			if (!cacheFile.exists()) {
				cacheFile.mkdirs();
			}
			cacheFile = new File(cacheFile, fileName);
			// A non-empty cached file whose length equals the expected size is reused: no request
			// is sent, and the file is opened at once. For example, totalSize "2048" and a
			// 2048-byte file skip the network.
			if (Integer.parseInt(totalSize) == cacheFile.length() && cacheFile.length()!= 0) {
				openDownloadedFile();
			} else {
				urlConn.setConnectTimeout(5000);
				urlConn.setRequestMethod("GET");
				urlConn
						.setRequestProperty(
								"Accept",
								"image/gif, image/jpeg, image/pjpeg, image/pjpeg, application/x-shockwave-flash, application/xaml+xml, application/vnd.ms-xpsdocument, application/x-ms-xbap, application/x-ms-application, application/vnd.ms-excel, application/vnd.ms-powerpoint, application/msword, */*");
				urlConn.setRequestProperty("Accept-Language", "zh-CN");
				urlConn.setRequestProperty("Referer", targetUrl.toString());
				urlConn.setRequestProperty("Charset", "UTF-8");
				urlConn
						.setRequestProperty(
								"User-Agent",
								"Mozilla/4.0 (compatible; MSIE 8.0; Windows NT 5.2; Trident/4.0; .NET CLR 1.1.4322; .NET CLR 2.0.50727; .NET CLR 3.0.04506.30; .NET CLR 3.0.4506.2152; .NET CLR 3.5.30729)");
				urlConn.setRequestProperty("Connection", "Keep-Alive");
				is = urlConn.getInputStream();
				totalLength = urlConn.getContentLength();
				if (is != null) {
					int fileSize = urlConn.getContentLength();
					// A second check against the length the server reports: a non-empty file of
					// that exact length finishes without reading the body.
					if (fileSize != cacheFile.length() || fileSize == 0) {
						byte[] data = new byte[1024];
						int len = -1;
						RandomAccessFile oSavedFile = new RandomAccessFile(
								cacheFile, "rwd");
						// Truncates any earlier partial file so that writing starts at byte 0;
						// mode "rwd" makes each write reach storage synchronously.
						oSavedFile.setLength(0);
						while ((len = is.read(data, 0, 1024)) != -1) {
							if (data.length > 0) {
								oSavedFile.write(data, 0, len);
								downloadedBytes += len;
								handleProgress(FILE_DOWNLOAD_ONGOING, downloadedBytes);
							}
							// The download completes when the count equals the declared length,
							// for example 1,048,576 bytes of a 1 MB response; the file is opened
							// here, and the loop ends on the next read returning -1.
							if (downloadedBytes == totalLength) {
								finished = true;
								handleProgress(FILE_DOWNLOAD_FINISHED, -1);
								openDownloadedFile();
							}
							if (readCount == -1) {

							}
						}
						oSavedFile.close();
						// without a content length, the end of the stream is the end of the package
						if (totalLength < 0) {
							finished = true;
							handleProgress(FILE_DOWNLOAD_FINISHED, -1);
							openDownloadedFile();
						}
						if (is != null) {
							is.close();
						}
						if (urlConn != null) {
							urlConn.disconnect();
						}
					} else {
						finished = true;
						handleProgress(FILE_DOWNLOAD_FINISHED, -1);
						if (urlConn != null) {
							urlConn.disconnect();
						}
						openDownloadedFile();
					}
				} else {
					handleProgress(FILE_DOWNLOAD_ERROR, totalLength);
				}
			}

		} catch (Exception e) {
			// Any exception, including a malformed URL or a non-numeric size, ends up here; the
			// error branch of handleProgress ignores the length argument.
			handleProgress(FILE_DOWNLOAD_ERROR, totalLength);
		}
	}

	/**
	 * Does the same work as download, but with 30-second timeouts, an explicit connect and a
	 * FILE_DOWNLOAD_START notification; its finally block closes the streams and disconnects on
	 * every path.
	 */
	public void downloadStream() {

		HttpURLConnection urlConn = null;
		InputStream is = null;
		FileOutputStream fos = null;
		FileInputStream fis = null;
		try {
			URL targetUrl;
			targetUrl = new URL(url);
			urlConn = (HttpURLConnection) targetUrl.openConnection();
			cacheFile = new File(Environment.getExternalStorageDirectory(),
					"appdriver_cache");
			if (!cacheFile.exists()) {
				cacheFile.mkdirs();
			}
			cacheFile = new File(cacheFile, fileName);
			if (Integer.parseInt(totalSize) == cacheFile.length() && cacheFile.length()!= 0) {
				openDownloadedFile();
			} else {
				// Both timeouts are in milliseconds, so 30000 allows 30 seconds for connecting and
				// 30 seconds for each read.
				urlConn.setConnectTimeout(30000);
				urlConn.setReadTimeout(30000);
				urlConn.setRequestMethod("GET");
				urlConn.setDoInput(true);
				urlConn.setRequestProperty("Accept-Language", "zh-CN");
				urlConn.setRequestProperty("Charset", "UTF-8");
				urlConn.connect();
				totalLength = urlConn.getContentLength();
				int fileSize = urlConn.getContentLength();
				if (fileSize == cacheFile.length() && fileSize != 0) {
					finished = true;
					handleProgress(FILE_DOWNLOAD_FINISHED, -1);
					if (urlConn != null) {
						urlConn.disconnect();
					}
					openDownloadedFile();
				} else {

					// Opening a FileOutputStream truncates the cache file before the body is read,
					// so a failed transfer leaves only the bytes written so far.
					fos = new FileOutputStream(cacheFile);
					fis = new FileInputStream(cacheFile);
					is = urlConn.getInputStream();

					if (is != null) {
						byte[] buffer = new byte[1024];
						readCount = 0;
						// Stores the total length again and shows 0% before the first chunk
						// arrives.
						handleProgress(FILE_DOWNLOAD_START, totalLength);
						do {
							if ((readCount = is.read(buffer)) > 0) {
								fos.write(buffer, 0, readCount);
								this.downloadedBytes += readCount;
								handleProgress(FILE_DOWNLOAD_ONGOING,
										downloadedBytes);
							}
							if (downloadedBytes == totalLength) {
								finished = true;
								handleProgress(FILE_DOWNLOAD_FINISHED, -1);
								openDownloadedFile();
							}
						} while (readCount != -1 && !finished);
						if (totalLength < 0) {
							finished = true;
							handleProgress(FILE_DOWNLOAD_FINISHED, -1);
							openDownloadedFile();
						}
					} else {
						handleProgress(FILE_DOWNLOAD_ERROR, totalLength);
					}
				}
			}
		} catch (Exception e) {

			handleProgress(FILE_DOWNLOAD_ERROR, 0);
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
				}
			}
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
				}
			}
			if (fis != null) {
				try {
					fis.close();
				} catch (IOException e) {
				}
			}
			if (urlConn != null) {
				urlConn.disconnect();
			}
		}
	}

	final static int FILE_DOWNLOAD_START = 0;
	final static int FILE_DOWNLOAD_ONGOING = 1;
	final static int FILE_DOWNLOAD_FINISHED = 2;
	final static int FILE_DOWNLOAD_ERROR = -1;

	private long lastNotifyTime = 0;
	private long currentTime = 0;

	/**
	 * status selects the branch; the float argument is the total length for START and the byte
	 * count for ONGOING, and FINISHED and ERROR ignore it.
	 */
	public void handleProgress(int status, float downloadedBytes) {
		switch (status) {
		case FILE_DOWNLOAD_START:
			this.totalLength = downloadedBytes;
			notification.setLatestEventInfo(context, fileName, "正在下载：0%",
					pendingIntent);
			this.publishProgress(notificationId);
			notificationManager.notify(notificationId, notification);
			lastNotifyTime = System.currentTimeMillis();
			break;

		case FILE_DOWNLOAD_ONGOING:
			currentTime = System.currentTimeMillis();
			// This runs for every 1 KB chunk, so notification updates are limited to one per
			// second.
			if (currentTime - lastNotifyTime >= 1000) {
				// For example, 524,288 of 1,048,576 bytes gives 0.5 × 100 = 50; when the length is
				// unknown (-1), the text shows no percentage.
				int percent = (int) (downloadedBytes / totalLength * 100F);
				notification.setLatestEventInfo(context, fileName, "正在下载："
						+ (totalLength > 0 ? percent + "%" : ""), pendingIntent);
				notificationManager.notify(notificationId, notification);
				this.publishProgress(notificationId);
				lastNotifyTime = currentTime;
			}
			break;

		case FILE_DOWNLOAD_FINISHED:
			// Both completion and failure remove the notification and post to the constructor's
			// handler, with the message data (the app name) as obj.
			notificationManager.cancel(notificationId);
			Message msg = new Message();
			msg.what = MultiThreadDownloader.MSG_DONE;
			msg.obj = this.messageData;
			handler.sendMessage(msg);
			break;

		case FILE_DOWNLOAD_ERROR:
			notificationManager.cancel(notificationId);
			Message msg2 = new Message();
			msg2.what = MultiThreadDownloader.MSG_FAILED;
			msg2.obj = this.messageData;
			handler.sendMessage(msg2);
			break;
		default:
			break;
		}
	}

	public void setFileName(String strFileName) {
		this.fileName = strFileName;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	private void startDownload(String url) {
		if (isValidUrl(url)) {
			this.url = url;
			this.download();
		} else {
			notificationManager.cancel(notificationId);
		}
	}

	public void setNotifyEnabled(boolean enabled) {
		this.notifyEnabled = enabled;
		notificationManager.cancel(notificationId);
	}

	public boolean isValidUrl(String url) {
		return url != null && !"".equals(url.trim())
				&& url.trim().startsWith("http://");
	}

	public boolean isDone() {
		return done;
	}

	public String getUuid() {
		return uuid;
	}

	public boolean isNotifyEnabled() {
		return notifyEnabled;
	}

	@Override
	protected Void doInBackground(Object... params) {
		return this.prepare(params);
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
		this.onDownloadProgress(values);
	}

	@Override
	protected void onPostExecute(Void result) {
		onDownloadFinished(result);
	}

	/**
	 * Arguments are read by position in DownloadRunnable's order; index 6 must be a String and
	 * index 7 a decimal string, or the cast or parse throws here, outside download's catch.
	 */
	protected Void prepare(Object... params) {
		notification = (Notification) params[0];
		notificationManager = (NotificationManager) params[1];
		String strUrl = String.valueOf(params[2]);
		fileName = String.valueOf(params[3]);
		context = (Context) params[4];
		pendingIntent = (PendingIntent) params[5];
		messageData = (String) params[6];
		// A fresh random id per task; it is reported back in onDownloadFinished's data bundle.
		uuid = UUID.randomUUID().toString();
		totalSize = (String) params[7];
		this.notificationId = Integer.parseInt(totalSize);

		startDownload(strUrl);
		return null;
	}

	/**
	 * Hands the file to whichever activity views Android package archives; it does nothing until
	 * download has set cacheFile.
	 */
	private void openDownloadedFile() {
		if (cacheFile != null) {
			Intent intent = new Intent();
			// 在开始和非Activity之外的组件启动Activity必须定义FLAG_ACTIVITY_NEW_TASK
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.setAction(android.content.Intent.ACTION_VIEW);
			intent.setDataAndType(Uri.fromFile(cacheFile),
					"application/vnd.android.package-archive");
			context.startActivity(intent);
		}
	}

	protected void onDownloadProgress(Integer... values) {
		super.onProgressUpdate(values);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	/**
	 * Runs on the UI thread after doInBackground whatever the outcome, so the handler receives
	 * this done message, with the uuid in its data bundle, in addition to any message sent from
	 * handleProgress.
	 */
	protected void onDownloadFinished(Void result) {
		super.onPostExecute(result);
		notificationManager.cancel(notificationId);
		done = true;
		Message msg = new Message();
		msg.what = MultiThreadDownloader.MSG_DONE;
		msg.getData().putString("uuid", uuid);
		handler.sendMessage(msg);
	}

}
