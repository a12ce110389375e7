// Stand-in for the Sina Weibo SDK's WeiboException: a failed Weibo call.
package com.weibo.net;

public class WeiboException extends Exception
{
	private static final long serialVersionUID = 1L;

	public WeiboException(String message)
	{
		super(message);
	}
}
