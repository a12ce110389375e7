/*
 * Routes the settings screen's clicks to the SetActivity it holds: the two sound buttons pass
 * false or true to dealsound, and the three switches pass index 0, 1 or 2 to setSwitch.
 */
package com.belmeto.listener;

import android.view.View;

import com.belmeto.poker.R;
import com.belmeto.poker.SetActivity;

public class SetListener implements View.OnClickListener {
	private SetActivity activity;
	
	public SetListener(SetActivity a) {
		activity = a;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			activity.back();
			break;
		case R.id.soundsmall:
			activity.dealsound(false);
			break;
		case R.id.soundbig:
			activity.dealsound(true);
			break;
			
		case R.id.sitswitch:
			activity.setSwitch(0);
			break;
		case R.id.clearswitch:
			activity.setSwitch(1);
			break;
		case R.id.versionswtich:
			activity.setSwitch(2);
			break;
		}
	}

}
