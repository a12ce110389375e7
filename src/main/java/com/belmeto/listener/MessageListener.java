/*
 * Routes the message screen's buttons to the MessageActivity it holds: back leaves with the shared
 * animation, and the three tab buttons switch views by index, person=0, system=1 and activity=2.
 */
package com.belmeto.listener;

import android.view.View;

import com.pack.ScreenManager;
import com.belmeto.poker.MessageActivity;
import com.belmeto.poker.R;

public class MessageListener implements View.OnClickListener {
	private MessageActivity activity;
	
	public MessageListener(MessageActivity a) {
		activity = a;
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			new ScreenManager().popActivity(activity);
			activity.overridePendingTransition(R.anim.in, R.anim.out);
			break;
		case R.id.person:
			activity.swtich(0);
			break;
		case R.id.system:
			activity.swtich(1);
			break;
		case R.id.activity:
			activity.swtich(2);
			break;
		}
	}

}
