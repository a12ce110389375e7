// Stand-in for the Tencent open SDK's Tencent: QQ sign-in of a local user taken from settings (system properties qq.user.openid, qq.user.token), no network;
// its profile (qq.user.nickname, qq.user.figureurl) is answered by the AsyncHttpRequestRunner stand-in.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

public class Tencent
{
	private final String appId;
	private final Context context;

	private Tencent(String appId, Context context)
	{
		this.appId = appId;
		this.context = context;
	}

	public static Tencent createInstance(String appId, Context context)
	{
		return new Tencent(appId, context);
	}

	/**
	 * Signs in the local user; the result comes to the listener later on the main thread. An empty
	 * "qq.user.openid" setting makes the sign-in fail.
	 */
	public void login(Activity activity, String scope, final IUiListener listener)
	{
		new Handler(Looper.getMainLooper()).post(new Runnable()
		{
			@Override
			public void run()
			{
				String openid = System.getProperty("qq.user.openid", "qq_local_user");
				String token = System.getProperty("qq.user.token", "qq_local_token");
				UiError error = new UiError();
				error.errorCode = -1;
				if (openid.length() == 0)
				{
					error.errorMessage = "QQ sign-in failed: no user";
					listener.onError(error);
					return;
				}
				JSONObject response = new JSONObject();
				try
				{
					response.put("openid", openid);
					response.put("access_token", token);
				} catch (JSONException e)
				{
					error.errorMessage = e.getMessage();
					listener.onError(error);
					return;
				}
				listener.onComplete(response);
			}
		});
	}
}
