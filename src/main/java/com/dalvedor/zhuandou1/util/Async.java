/*
 * Runs the download on AsyncTask's worker thread, copying the response into the target file in 8
 * KB chunks and reporting whole percentages, then hands the result back on the main thread. The
 * caller must set the static dialog and call setTaskDetailActivity before execute, because the
 * callbacks use both.
 */
package com.dalvedor.zhuandou1.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.dalvedor.zhuandou1.TaskDetailActivity;

/**
 * Downloads a task's APK: params are appId, the APK's URL and the folder to save it in (as
 * appId.apk). Shows the percentage in m_pDialog, which the caller made and showed; on success the
 * task detail screen installs the file, on failure or cancel the partial download is deleted.
 */
public class Async extends AsyncTask<String, Integer, File> {

	public static ProgressDialog m_pDialog;

	private TaskDetailActivity taskDetailActivity;

	/**
	 * The context must be the task detail screen; any other Context fails this cast with
	 * ClassCastException.
	 */
	public void setTaskDetailActivity(Context context) {
		taskDetailActivity = (TaskDetailActivity) context;
	}

	@Override
	protected File doInBackground(String... params) {
		File file = new File(params[2], params[0] + ".apk");
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(params[1]).openConnection();
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(15000);
			// getContentLength gives -1 when the server sends no length, so progress is then
			// skipped instead of being divided by it.
			int length = conn.getContentLength();
			InputStream in = conn.getInputStream();
			OutputStream out = new FileOutputStream(file);
			byte[] buf = new byte[8192];
			long done = 0;
			int n;
			while ((n = in.read(buf)) != -1 && !isCancelled()) {
				out.write(buf, 0, n);
				done += n;
				if (length > 0) {
					// The long multiply keeps large files from overflowing int: 30,000,000 of
					// 60,000,000 bytes gives 3,000,000,000 / 60,000,000 = 50.
					publishProgress((int) (done * 100L / length));
				}
			}
			out.close();
			in.close();
			conn.disconnect();
			// A cancel that lands after the last chunk still returns null, so the caller is not
			// handed the file.
			return isCancelled() ? null : file;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
		if (m_pDialog != null) {
			m_pDialog.setProgress(values[0]);
		}
	}

	@Override
	protected void onPostExecute(File file) {
		if (m_pDialog != null) {
			m_pDialog.dismiss();
		}
		if (file == null) {
			taskDetailActivity.deleteFile();
		} else {
			taskDetailActivity.openFile(file);
		}
	}

	@Override
	protected void onCancelled() {
		// After a cancel, AsyncTask calls this in place of onPostExecute, so the partial file is
		// removed here.
		taskDetailActivity.deleteFile();
	}
}
