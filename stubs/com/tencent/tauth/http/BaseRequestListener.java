// Stand-in for the Tencent open SDK's BaseRequestListener: what AsyncHttpRequestRunner reports; the base only logs.
package com.tencent.tauth.http;

import java.io.FileNotFoundException;
import java.io.IOException;

public class BaseRequestListener
{
	private static final String TAG = "BaseRequestListener";

	public void onComplete(String response, Object state)
	{
		TDebug.i(TAG, "onComplete");
	}

	public void onIOException(IOException e, Object state)
	{
		TDebug.i(TAG, "onIOException: " + e.getMessage());
	}

	public void onFileNotFoundException(FileNotFoundException e, Object state)
	{
		TDebug.i(TAG, "onFileNotFoundException: " + e.getMessage());
	}
}
