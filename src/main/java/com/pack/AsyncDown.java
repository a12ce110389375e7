/*
 * Downloads the URL passed as the first execute parameter into path under a temporary name, and
 * renames it to appName only after the whole body is written and both streams are closed.
 * doInBackground returns whether the file now has its final name, and onPostExecute, on the UI
 * thread, turns that into the install message or a failure toast. appName is static, so each new
 * task changes the name that the renaming uses.
 */
package com.pack;

import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import com.belmeto.poker.MainActivity;
import com.belmeto.poker.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 异步下载新版本安装包到 path/appName. The file is written under a temporary name and renamed
 * when complete, so LoginActivity's check of path+appName never sees a partial file. On success
 * MainActivity.handler gets MainActivity.INSTALLAPP (20000), on failure R.string.loadfaile is
 * shown.
 */
public class AsyncDown extends AsyncTask<String, Void, Boolean> {
	/**
	 * 下载目录，与 LoginActivity 检查已下载文件的目录相同
	 */
	public static String path = "/sdcard/poker/down/";
	/**
	 * 最近一次下载的文件名
	 */
	public static String appName;
	private Context context;
	private String casheName;

	public AsyncDown(String fileName, Context context) {
		appName = fileName;
		this.casheName = fileName + "_temp";
		this.context = context;
	}

	@Override
	protected Boolean doInBackground(String... params) {
		File dir = new File(path);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		File temp = new File(dir, casheName);
		HttpURLConnection conn = null;
		InputStream in = null;
		FileOutputStream out = null;
		boolean ok = false;
		try {
			conn = (HttpURLConnection) new URL(params[0]).openConnection();
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(30000);
			// Any other response code leaves ok false, so the download counts as failed and the
			// toast is shown.
			if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
				in = conn.getInputStream();
				out = new FileOutputStream(temp);
				byte[] bt = new byte[1024 * 50];
				int ch;
				while ((ch = in.read(bt)) != -1) {
					out.write(bt, 0, ch);
				}
				out.flush();
				ok = true;
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if (out != null) {
					out.close();
				}
				if (in != null) {
					in.close();
				}
			} catch (IOException e) {
				// If a close fails, the written file may be incomplete, so it is treated as a
				// failed download.
				ok = false;
			}
			if (conn != null) {
				conn.disconnect();
			}
		}
		if (ok) {
			// 重命名
			File file = new File(dir, appName);
			// An older file with the same name is removed first so the renamed file can take its
			// place.
			if (file.exists()) {
				file.delete();
			}
			ok = temp.renameTo(file);
		}
		// Any failure, including a failed rename, deletes the partial temporary file.
		if (!ok && temp.exists()) {
			temp.delete();
		}
		return ok;
	}

	@Override
	protected void onPostExecute(Boolean result) {
		super.onPostExecute(result);
		if (result) {
			if (MainActivity.handler != null) {
				MainActivity.handler.sendEmptyMessage(MainActivity.INSTALLAPP);
			}
		} else {
			Toast.makeText(context, R.string.loadfaile, Toast.LENGTH_SHORT).show();
		}
	}
}
