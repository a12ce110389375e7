/*
 * Installed by DralatecApp as the default uncaught-exception handler: it sets the app's need2Exit
 * flag, logs the message and each stack frame under one tag, then kills the current process.
 */
package com.pack;

import android.util.Log;

public class UEHandler implements Thread.UncaughtExceptionHandler {
	private final String Tag="Poker_error";
	private DralatecApp softApp;
	public UEHandler(DralatecApp softApp) {
		this.softApp=softApp;
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		softApp.setNeed2Exit(true);
		Log.e(Tag, String.valueOf(ex.getMessage()));
		StackTraceElement[] arr = ex.getStackTrace();
		final int len = arr.length;
		for (int i = 0; i < len; i++) {
			Log.e(Tag, arr[i].toString());
		}
		
		android.os.Process.killProcess(android.os.Process.myPid());
	}
}
