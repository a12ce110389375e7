package com.belmeto.listener;

import android.view.View;
import android.widget.AdapterView;

import com.belmeto.poker.GamePay;
import com.belmeto.poker.R;

/**
 * Game card recharge: next and back buttons, and the two card spinners (card type, then card
 * value) whose selected position goes to the activity.
 */
public class GamePayListener implements View.OnClickListener, AdapterView.OnItemSelectedListener {
	private GamePay activity;

	public GamePayListener(GamePay a) {
		activity = a;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.next://下一步：输入卡号密码
			activity.next();
			break;
		case R.id.back:
			activity.back();
			break;
		}
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		switch (parent.getId()) {
		case R.id.cardpayway_card1://一级卡类别
			activity.selecteType(position);
			break;
		case R.id.cardpayway_card2://二级卡类别
			activity.selecteSubcategory(position);
			break;
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}

}
