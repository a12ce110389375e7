// Stand-in for the Sina Weibo SDK's AsyncWeiboRunner: only its RequestListener, how Weibo calls report back.
package com.weibo.net;

import java.io.IOException;

public class AsyncWeiboRunner
{
	public interface RequestListener
	{
		void onComplete(String response);

		void onIOException(IOException e);

		void onError(WeiboException e);
	}

	private AsyncWeiboRunner()
	{
	}
}
