// Stand-in for the Tencent open SDK's CommonException: an open-platform reply that reports an error.
package com.tencent.tauth.http;

public class CommonException extends Exception
{

	public CommonException(String message)
	{
		super(message);
	}
}
