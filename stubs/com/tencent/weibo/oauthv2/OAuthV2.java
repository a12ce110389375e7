// Stand-in for the Tencent Weibo SDK's OAuthV2: an authorisation; the stand-in can authorise nothing, so its status never becomes 0 (authorised).
package com.tencent.weibo.oauthv2;

import java.io.Serializable;

public class OAuthV2 implements Serializable
{
	private static final long serialVersionUID = 1L;

	// 0 = authorised
	private int status = 1;

	public int getStatus()
	{
		return status;
	}
}
