package com.belmeto.listener;

import android.view.View;
import android.widget.AdapterView;

import com.pack.ScreenManager;
import com.belmeto.poker.MatchGameActivity;
import com.belmeto.poker.R;

/**
 * Tournament list screen: button clicks, the recharge dialog's two buttons, and list item clicks
 * that pass the row position to enterRoom.
 */
public class MatchListener implements View.OnClickListener, AdapterView.OnItemClickListener {
	private MatchGameActivity activity;

	public MatchListener(MatchGameActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			new ScreenManager().popActivity(activity);
			activity.overridePendingTransition(R.anim.in, R.anim.out);
			break;
		case R.id.status://显示/隐藏进行中的比赛
			activity.statusSwitch();
			break;
		case R.id.confirm://筹码不足对话框：去充值
			activity.goRecharge();
			break;
		case R.id.cancel:
			activity.CancelDailog();
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Row 0 is the search bar, not a room.
		if (position > 0) {
			activity.enterRoom(position);
		}
	}

}
