// Stand-in for the Tencent Weibo SDK's TAPI: posting to Tencent Weibo, which the stand-in cannot reach, so every post fails.
package com.tencent.weibo.api;

import com.tencent.weibo.oauthv2.OAuthV2;

public class TAPI
{
	private final String apiVersion;
	private boolean shutdown;

	public TAPI(String apiVersion)
	{
		this.apiVersion = apiVersion;
	}

	/** Posts content; always fails: there is no Tencent Weibo service here. */
	public String add(OAuthV2 oAuth, String format, String content, String clientip) throws Exception
	{
		throw new Exception("Tencent Weibo (API " + apiVersion + ") not available");
	}

	public void shutdownConnection()
	{
		// no connection is ever opened
		shutdown = true;
	}
}
