package com.belmeto.listener;

import android.view.View;

import com.belmeto.poker.FindPasswordActivity;
import com.belmeto.poker.R;

/**
 * Find-password screen clicks: back and commit both go to the activity.
 */
public class FindPasswordListener implements View.OnClickListener {
	private FindPasswordActivity activity;

	public FindPasswordListener(FindPasswordActivity a) {
		activity = a;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back://返回登录界面
			activity.back();
			break;
		case R.id.commit://提交找回密码
			activity.commit();
			break;
		default:
			break;
		}
	}

}
