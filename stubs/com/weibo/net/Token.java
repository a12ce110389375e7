// Stand-in for the Sina Weibo SDK's Token: an access token and its secret.
package com.weibo.net;

public class Token
{
	private final String token;
	private final String secret;

	public Token(String token, String secret)
	{
		this.token = token;
		this.secret = secret;
	}

	public String getToken()
	{
		return token;
	}

	public String getSecret()
	{
		return secret;
	}
}
