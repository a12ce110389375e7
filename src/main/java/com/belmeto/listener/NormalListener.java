/*
 * Handles the room-list screen: button clicks become activity calls, and taps on list rows enter a
 * room.
 */
package com.belmeto.listener;

import android.view.View;
import android.widget.AdapterView;

import com.pack.ScreenManager;
import com.belmeto.poker.NormalGameActivity;
import com.belmeto.poker.R;

public class NormalListener implements View.OnClickListener, AdapterView.OnItemClickListener {
	private NormalGameActivity activity;

	public NormalListener(NormalGameActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			new ScreenManager().popActivity(activity);
			// Unlike the back buttons on other screens, this one also finishes the activity itself
			// after popActivity, and then applies the transition.
			activity.finish();
			activity.overridePendingTransition(R.anim.in, R.anim.out);
			break;
		case R.id.cancel:
			activity.CancelDailog();
			break;
		case R.id.confirm:
			activity.goRecharge();
			break;
		case R.id.speed:
			activity.speedSwitch();
			break;
		case R.id.mode1:
			// Mode buttons map to modes 1 to 4 in id order.
			activity.modeSwitch(1);
			break;
		case R.id.mode2:
			activity.modeSwitch(2);
			break;
		case R.id.mode3:
			activity.modeSwitch(3);
			break;
		case R.id.mode4:
			activity.modeSwitch(4);
			break;
		}
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Row 0 is the search bar, not a room.
		if (position > 0) {
			// The position is passed unchanged, so the first room arrives as 1, not 0.
			activity.enterRoom(position);
		}
	}

}
