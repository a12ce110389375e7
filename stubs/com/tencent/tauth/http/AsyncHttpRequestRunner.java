// Stand-in for the Tencent open SDK's AsyncHttpRequestRunner: an HTTP GET on a background thread, reported to a BaseRequestListener;
// the sign-in service's own profile request (get_simple_userinfo) is answered here for the user Tencent signs in, from the same
// settings (system properties qq.user.openid, qq.user.token, qq.user.nickname, qq.user.figureurl).
package com.tencent.tauth.http;

import android.os.Bundle;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class AsyncHttpRequestRunner
{
	private static final int TIMEOUT = 15000;
	private static final String PROFILE_URL = "https://graph.qq.com/user/get_simple_userinfo?";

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
					if (url.startsWith(PROFILE_URL))
					{
						listener.onComplete(profile(withParams(url, params)), null);
						return;
					}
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

	/** The signed-in user's profile; another openid or access_token gets an error reply (ret not 0). */
	private static String profile(String url) throws IOException
	{
		Map<String, String> query = new HashMap<String, String>();
		for (String pair : url.substring(PROFILE_URL.length()).split("&"))
		{
			int eq = pair.indexOf('=');
			if (eq > 0)
			{
				query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		}
		Map<String, Object> reply = new HashMap<String, Object>();
		if (System.getProperty("qq.user.openid", "qq_local_user").equals(query.get("openid"))
				&& System.getProperty("qq.user.token", "qq_local_token").equals(query.get("access_token")))
		{
			reply.put("ret", 0);
			reply.put("msg", "");
			reply.put("nickname", System.getProperty("qq.user.nickname", "QQ用户"));
			// like the service, always a picture address (by default on the HTTP stand-in's default port)
			reply.put("figureurl_qq_2", System.getProperty("qq.user.figureurl",
					"http://127.0.0.1:8080/pokerimage/data/qq_local_user.png"));
		}
		else
		{
			reply.put("ret", 100016);
			reply.put("msg", "access token check failed");
		}
		return new JSONObject(reply).toString();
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
