// Stand-in for the Yeepay payment plug-in's YeepayPlugin: the plug-in cannot be had, so it ends at once as cancelled with no result data.
package com.yeepay.android.plugin;

import android.app.Activity;
import android.os.Bundle;

public class YeepayPlugin extends Activity
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setResult(RESULT_CANCELED);
		finish();
	}
}
