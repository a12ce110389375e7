// Stand-in for the Tencent open SDK's TDebug: its debug log.
package com.tencent.tauth.http;

import android.util.Log;

public class TDebug
{
	public static void i(String tag, String msg)
	{
		Log.i(tag, msg == null ? "null" : msg);
	}
}
