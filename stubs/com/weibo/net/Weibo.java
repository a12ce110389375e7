// Stand-in for the Sina Weibo SDK's Weibo: Sina Weibo cannot be reached from the stand-in, so every call reports an error to its listener.
package com.weibo.net;

import android.app.Activity;
import android.content.Context;

public class Weibo
{
	private static Weibo instance;

	// no Sina sign-in here: the token stays empty
	private final Token accessToken = new Token("", "");

	private Weibo()
	{
	}

	public static synchronized Weibo getInstance()
	{
		if (instance == null)
		{
			instance = new Weibo();
		}
		return instance;
	}

	public Token getAccessToken()
	{
		return accessToken;
	}

	public void share2weibo(Activity activity, AsyncWeiboRunner.RequestListener listener,
			String token, String secret, String content, String picPath) throws WeiboException
	{
		listener.onError(new WeiboException("Sina Weibo not available: share failed"));
	}

	public void getUserInfor(Context context, AsyncWeiboRunner.RequestListener listener,
			String token, String uid)
	{
		listener.onError(new WeiboException("Sina Weibo not available: no user information"));
	}
}
