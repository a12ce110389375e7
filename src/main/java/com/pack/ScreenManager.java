package com.pack;

import android.app.Activity;

import java.util.ArrayList;
import java.util.Stack;

/**
 * 界面栈管理。Every screen is created with new ScreenManager(), so the stack is static and shared
 * by all instances.
 */
public class ScreenManager {
	private static Stack<Activity> activityStack = new Stack<Activity>();

	public ScreenManager() {
	}

	/**
	 * 界面入栈。An activity already in the stack is not added twice.
	 */
	public void pushActivity(Activity activity) {
		synchronized (activityStack) {
			if (activity != null && !activityStack.contains(activity)) {
				activityStack.push(activity);
			}
		}
	}

	/**
	 * 关闭界面并出栈。An activity that is not in the stack (or was popped before) is still
	 * finished.
	 */
	public void popActivity(Activity activity) {
		if (activity == null) {
			return;
		}
		synchronized (activityStack) {
			activityStack.remove(activity);
		}
		if (!activity.isFinishing()) {
			activity.finish();
		}
	}

	/**
	 * 遍历栈，关闭所有界面, newest first.
	 */
	public void popAllActivity() {
		ArrayList<Activity> list;
		synchronized (activityStack) {
			list = new ArrayList<Activity>(activityStack);
			activityStack.clear();
		}
		for (int i = list.size() - 1; i >= 0; i--) {
			Activity activity = list.get(i);
			if (!activity.isFinishing()) {
				activity.finish();
			}
		}
	}
}
