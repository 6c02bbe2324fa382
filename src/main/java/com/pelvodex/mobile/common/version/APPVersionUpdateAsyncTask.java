/*
 * Runs an APK download as an AsyncTask. onPreExecute, onProgressUpdate and onPostExecute report to
 * the monitor on the UI thread, while doInBackground streams the reply to the save path.
 * doInBackground returns null for success or a message, which onPostExecute turns into
 * onCompleted(success, message).
 */
package com.pelvodex.mobile.common.version;

import android.os.AsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads the APK at the given URL to APPVersionManager.getAPKSavePath(), reporting progress
 * to the APKDownloadMonitor and stopping when the user cancels there.
 */
public class APPVersionUpdateAsyncTask extends AsyncTask<String, Integer, String> {

	private static final int TIMEOUT_MS = 10 * 1000;

	private final APKDownloadMonitor monitor;

	public APPVersionUpdateAsyncTask(APKDownloadMonitor monitor) {
		this.monitor = monitor;
	}

	@Override
	protected void onPreExecute() {
		monitor.onPrepareDownload();
	}

	/** returns null on success, else the failure message */
	@Override
	protected String doInBackground(String... urls) {
		String savePath = APPVersionManager.getAPKSavePath();
		// An empty save path ends the task before any connection is opened.
		if (savePath.length() == 0) {
			return "无法创建安装包保存目录!";
		}
		File file = new File(savePath);
		HttpURLConnection conn = null;
		InputStream in = null;
		OutputStream out = null;
		try {
			conn = (HttpURLConnection) new URL(urls[0]).openConnection();
			conn.setConnectTimeout(TIMEOUT_MS);
			conn.setReadTimeout(TIMEOUT_MS);
			int status = conn.getResponseCode();
			if (status != HttpURLConnection.HTTP_OK) {
				return "下载失败(HTTP " + status + ")!";
			}
			// getContentLength is -1 when the length is unknown; then no percentages are published
			// until the final 100.
			long total = conn.getContentLength();
			in = conn.getInputStream();
			out = new FileOutputStream(file);
			byte[] buf = new byte[8192];
			long done = 0;
			int lastProgress = -1;
			int n;
			while ((n = in.read(buf)) != -1) {
				// Checked once per 8 KB read; the partial file is closed and deleted, and out is
				// set to null so finally does not close it again.
				if (monitor.isCancel()) {
					out.close();
					out = null;
					file.delete();
					return "已取消下载!";
				}
				out.write(buf, 0, n);
				done += n;
				if (total > 0) {
					// Example: 4,096,000 of 8,192,000 bytes gives 50; publishing only on change
					// keeps it to at most one update per percent.
					int progress = (int) (done * 100 / total);
					if (progress != lastProgress) {
						lastProgress = progress;
						publishProgress(progress);
					}
				}
			}
			publishProgress(100);
			return null;
		} catch (Exception e) {
			e.printStackTrace();
			// Any failure removes the partial file so no incomplete APK remains.
			file.delete();
			return "下载失败:" + e.getMessage();
		} finally {
			try {
				if (out != null) {
					out.close();
				}
				if (in != null) {
					in.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
		monitor.onChangeProgress(values[0]);
	}

	@Override
	protected void onPostExecute(String error) {
		monitor.onCompleted(error == null, error);
	}
}
