package com.belmeto.listener;

import android.app.Dialog;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CompoundButton;

import com.belmeto.poker.R;
import com.belmeto.poker.RegisterActivity;

/**
 * Register screen: back and register go to the activity, the rule text opens the agreement
 * dialog. Every text change and the agreement box re-check whether register can be pressed.
 */
public class RegisterListener implements View.OnClickListener,
		CompoundButton.OnCheckedChangeListener, TextWatcher {
	private RegisterActivity activity;

	public RegisterListener(RegisterActivity a) {
		activity = a;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			activity.back();
			break;
		case R.id.register://注册
			activity.judgeAccount();
			break;
		case R.id.rule://查看注册协议
			showRule();
			break;
		default:
			break;
		}
	}

	/**
	 * 注册协议对话框，点返回、点外面或按返回键关闭
	 */
	private void showRule() {
		final Dialog ruleDialog = new Dialog(activity, R.style.MYdialog);
		ruleDialog.setContentView(R.layout.registerrule);
		ruleDialog.setCanceledOnTouchOutside(true);
		View close = ruleDialog.findViewById(R.id.back);
		close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ruleDialog.cancel();
			}
		});
		ruleDialog.show();
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		activity.judgeOkButtonIsClickable();
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		// 三个输入框任一改变都重新判断注册按钮是否可用
		activity.judgeOkButtonIsClickable();
	}

}
