/*
 * Wraps a MyProgessDialog for one Activity, sized to five sixteenths of Data.getHeight(); each
 * startDialog cancels any dialog still showing and builds and shows a fresh one.
 */
package com.pack;

import android.app.Activity;

public class ShowMyprogressDialog {
	// 显示正在处理数据
	private MyProgessDialog myProgressDialog;

	private int windowHeight;

	private Activity activity;

	private int msg;

	int stopService;

	public ShowMyprogressDialog(Activity activity, int msg, int stopService) {
		this.activity = activity;
		this.msg = msg;
		windowHeight = Data.getHeight();
		this.stopService =stopService;
		if (isShowing()) {
			myProgressDialog.cancel();
		}
		myProgressDialog = new MyProgessDialog(activity, msg,
				windowHeight * 5 / 16, stopService);

	}

	public void startDialog() {
		if (isShowing()) {
			myProgressDialog.cancel();
		}
		myProgressDialog = new MyProgessDialog(activity, msg,
				windowHeight * 5 / 16, stopService);
		myProgressDialog.show();
	}

	/**
	 * The constructor always creates a dialog, so the field is set by the time this runs.
	 */
	public void stopDialog() {
		myProgressDialog.cancel();
	}

	/**
	 * 点击背景无法取消程序执行
	 */
	public void setCancelable() {
		myProgressDialog.setCancelable(false);
	}

	/**
	 * Returns false while no dialog has been created yet, as during the constructor's own check.
	 */
	public boolean isShowing() {
		if (myProgressDialog != null) {
			return myProgressDialog.isShowing();
		} else {
			return false;
		}
	}
}
