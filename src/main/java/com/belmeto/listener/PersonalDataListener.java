package com.belmeto.listener;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Toast;

import com.pack.Function;
import com.belmeto.poker.PersonalDataActivity;
import com.belmeto.poker.R;

public class PersonalDataListener implements View.OnClickListener, TextWatcher {
	private PersonalDataActivity activity;
	private Toast toast;
	private String nick;

	public PersonalDataListener(PersonalDataActivity a) {
		activity = a;
		toast = Toast.makeText(activity, R.string.Wordonline, Toast.LENGTH_SHORT);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		
		/* 个人信息 */
		case R.id.back:
			activity.back();
			break;
		case R.id.cancel: // 保存框
			activity.dealDialog(false);
			break;
		case R.id.yes:
			activity.dealDialog(true);
			break;
		case R.id.avatar: // 进入头像页面
			activity.setAvtar();
			break;
		case R.id.save:
			activity.saveData();
			break;
		case R.id.genderedit:
			activity.selectSex();
			break;
		case R.id.alterbtn:
			activity.alterData();
			// Keep the nickname after alterData so an overlong edit can be rolled back to it.
			nick = activity.getNick();
			break;
			
		/* 提交性别框 */
		case R.id.sexdialog_male:
			activity.disSexdialog(0);
			break;
		case R.id.sexdialog_female:
			activity.disSexdialog(1);
			break;
			
		/* 头像框 */
		case R.id.addavaterdialog_photo:
			// Check to see if there is enough space to produce a avatar;
			// The photo option goes ahead only when judgeSDCardSize(1) returns false; otherwise
			// the click does nothing.
			if (!Function.judgeSDCardSize(1)) {
				activity.disAvtarDialog(0);
			}
			break;
		case R.id.addavaterdialog_takeapicture: {
			// Check to see if there is enough space to produce a avatar;
			if (!Function.judgeSDCardSize(1)) {
				activity.disAvtarDialog(1);
			}
			break;
		}
		}

	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		String str = activity.getNick();
		int stringlength = str.length();
		int bytelength = str.getBytes().length;
		// Weighted length as in the chat box: ASCII counts 1 and a 3-byte UTF-8 character counts
		// 2. Six such characters are 18 bytes, so con is 6 and the weight is 12, which is allowed.
		// A seventh gives 14 and is rolled back.
		int con = (bytelength - stringlength) / 2;
		
		// 修改达到上限，直接变回原昵称
		if(bytelength - con > 12) {
			activity.setNick(nick);
			toast.cancel();
			toast.show();
		} else {
			nick = activity.getNick();
		}
		// Runs on every change, including after a rollback.
		activity.checkNickChange();
	}

	@Override
	public void afterTextChanged(Editable s) {

	}

}
