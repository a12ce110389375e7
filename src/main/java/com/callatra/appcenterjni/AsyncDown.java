/*
 * Downloads one file over HTTP on a background thread into a temporary "<name>_temp" file under
 * AppClient.downPath. On success it copies that file to the final name, deletes the temp file,
 * reports success and calls AppClient.feedback; on failure it reports an error and deletes the
 * temp file. Progress percentages go to AppClient as data arrives, and the task removes itself
 * from AppClient's task list when it finishes or is stopped.
 */
package com.callatra.appcenterjni;

import android.os.AsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * 异步下载类 运行在客户端
 */
public class AsyncDown extends AsyncTask<String, Integer, String> {
	/**
	 * Expected byte count for progress, taken from the response or estimated from size when the
	 * server sends none.
	 */
	private long length;
	InputStream in;
	public String appName = null;
	/**
	 * Cleared by stopDownLoad so the read loop ends after the current chunk.
	 */
	private boolean flag = true;
	private int count;
	/**
	 * Set on a non-200 status or most exceptions; onPostExecute picks the error or success path
	 * from it.
	 */
	private boolean errorflag = false;
	private String casheName;
	private AppClient appClient;
	private int appid;
	private int size;

	public AsyncDown(String fileName, AppClient appClient, int appid, int size) {
		this.appName = fileName;
		this.casheName = fileName+"_temp";
		this.appClient = appClient;
		this.appid = appid;
		this.size = size;
	}

	@Override
	protected String doInBackground(String... params) {
		// params[0] is the download URL.
		downLoad(params[0], casheName);
		return null;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected void onProgressUpdate(Integer... progress) {
		super.onProgressUpdate(progress);
		// Runs on the UI thread with the percentage computed in downLoad.
		appClient.sendMsg(AppClient.STATUS_DOWN_APK, AppClient.STATUS_DOWN_APK_PROGRESS, appid, progress[0]);

	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		if (errorflag == true) {
			appClient.sendMsg(AppClient.STATUS_DOWN_APK, AppClient.STATUS_DOWN_APK_ERROR, appid, null);
			File f = new File(AppClient.downPath+casheName);
			if (f.exists()) {
				f.delete();
			}
		} else {
			// 重命名
			FileManage fm = new FileManage();
			// Using a temp name keeps partial data away from the final name until the whole body
			// has arrived.
			fm.copyFile(AppClient.downPath+casheName, AppClient.downPath+appName);
			fm.deleteFile(new File(AppClient.downPath+casheName));
			appClient.sendMsg(AppClient.STATUS_DOWN_APK, AppClient.STATUS_DOWN_APK_SUCCESS, appid, null);
			// 上传下载成功信息
			appClient.feedback(appid);
		}
		appClient.removeTask(appid);
	}

	/**
	 * 停止下载
	 */
	public void stopDownLoad() {
		flag = false;
		// cancel(false) lets the current read finish but stops onPostExecute from running, so the
		// task is removed here instead.
		cancel(false);
		appClient.removeTask(appid);
	}

	public void downLoad(String urlPath, String fileName) {

		HttpClient httpClient = new DefaultHttpClient();
		HttpGet httpRequest = new HttpGet(urlPath);
		try {
			HttpResponse httpResponse = httpClient.execute(httpRequest);
			if (httpResponse.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
				errorflag = true;

			} else {
				HttpEntity httpEntity = httpResponse.getEntity();
				length = httpEntity.getContentLength();
				// 长度未知时按应用大小(KB)估算
				if(length<0)
				{
					// size is in KB: 2000 becomes 2048000 bytes.
					length = size*1024;
				}
				in = httpEntity.getContent();
				FileOutputStream fileOutputStream = null;
				if (in != null) {
					File fpath = setFilepath();
					File file = new File(fpath, fileName);
					fileOutputStream = new FileOutputStream(file);

					byte[] bt = new byte[1024 * 50];
					count = 0;
					int readLen = 0;
					while ((readLen = in.read(bt)) != -1 && flag == true) {
						fileOutputStream.write(bt, 0, readLen);
						count += readLen;

						if (length > 0) {
							// count 512000 of length 1024000 gives 50.
							publishProgress((int) (((float) count / length) * 100));
						}
						// Sleeping 100 ms after each chunk of at most 51200 bytes limits the rate
						// to about 512000 bytes per second.
						Thread.sleep(100);
					}
				}

				fileOutputStream.flush();
				if (fileOutputStream != null) {
					fileOutputStream.close();
				}
			}
		} catch (ClientProtocolException e) {
			errorflag = true;
			e.printStackTrace();
		} catch (IOException e) {
			errorflag = true;
			e.printStackTrace();
		} catch (InterruptedException e) {
			e.printStackTrace();
		} catch (Exception e) {
			errorflag = true;
			e.printStackTrace();
		}
	}

	/**
	 * 创建目录
	 */
	public File setFilepath() {
		// Creates the download directory, parents included, when it does not exist.
		String path = AppClient.downPath;
		File file = new File(path);
		if (!file.exists()) {
			file.mkdirs();
		}
		return file;
	}

}
