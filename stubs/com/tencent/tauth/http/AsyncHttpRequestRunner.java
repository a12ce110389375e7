// Stand-in for the Tencent open SDK's AsyncHttpRequestRunner: an HTTP GET on a background thread, reported to a BaseRequestListener.
package com.tencent.tauth.http;

import android.os.Bundle;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

public class AsyncHttpRequestRunner
{
	private static final int TIMEOUT = 15000;

	/** GETs url with params (may be null) added to its query; the listener's state is null. */
	public void request(final String url, final Bundle params, final BaseRequestListener listener)
	{
		new Thread()
		{
			@Override
			public void run()
			{
				HttpURLConnection conn = null;
				try
				{
					conn = (HttpURLConnection) new URL(withParams(url, params)).openConnection();
					conn.setConnectTimeout(TIMEOUT);
					conn.setReadTimeout(TIMEOUT);
					conn.setRequestMethod("GET");
					InputStream in = conn.getInputStream();
					ByteArrayOutputStream out = new ByteArrayOutputStream();
					byte[] buf = new byte[4096];
					int n;
					while ((n = in.read(buf)) != -1)
					{
						out.write(buf, 0, n);
					}
					in.close();
					listener.onComplete(new String(out.toByteArray(), "UTF-8"), null);
				} catch (FileNotFoundException e)
				{
					listener.onFileNotFoundException(e, null);
				} catch (IOException e)
				{
					listener.onIOException(e, null);
				} finally
				{
					if (conn != null)
					{
						conn.disconnect();
					}
				}
			}
		}.start();
	}

	private static String withParams(String url, Bundle params) throws IOException
	{
		if (params == null || params.isEmpty())
		{
			return url;
		}
		StringBuilder sb = new StringBuilder(url);
		char sep = url.indexOf('?') < 0 ? '?' : '&';
		for (String key : params.keySet())
		{
			sb.append(sep).append(URLEncoder.encode(key, "UTF-8")).append('=')
					.append(URLEncoder.encode(String.valueOf(params.get(key)), "UTF-8"));
			sep = '&';
		}
		return sb.toString();
	}
}
