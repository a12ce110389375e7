/*
 * Dispatches clicks, checkbox changes and list-item clicks on the login screen to the
 * LoginActivity it holds, and adds no logic of its own.
 */
package com.belmeto.listener;

import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;

import com.belmeto.poker.LoginActivity;
import com.belmeto.poker.R;

public class LoginListener implements View.OnClickListener,
		CompoundButton.OnCheckedChangeListener, AdapterView.OnItemClickListener {
	private LoginActivity activity;

	public LoginListener(LoginActivity a) {
		activity = a;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			activity.back();
			break;
		case R.id.email:
			// Account type codes: email is 2 and i366 is 1.
			activity.switchAccount(2);
			break;
		case R.id.i366:
			activity.switchAccount(1);
			break;
		case R.id.slipimage:
			activity.dealSlip();
			break;
		case R.id.forgetpassword:
			activity.forgetPassword();
			break;
		case R.id.login:
			activity.login();
			break;
		case R.id.register:
			activity.register();
			break;
		case R.id.welcomeland22_slipt_image:
			activity.deleteSlipItem(v);
			break;
		}

	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Only the checkbox id and its new state are passed, so one activity method serves every
		// checkbox wired to this listener.
		activity.dealCheckBox(buttonView.getId(), isChecked);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Only the row position is passed on; the parent, the view and the row id are dropped.
		activity.slipItemClick(position);

	}
}
