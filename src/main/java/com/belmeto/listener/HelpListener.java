/*
 * Routes the help screen's buttons to the HelpActivity it holds: back leaves with the shared
 * animation, and the four topic buttons open pages by code, rule=1, faq=2, feedback=3 and about=4.
 */
package com.belmeto.listener;

import android.view.View;

import com.pack.ScreenManager;
import com.belmeto.poker.HelpActivity;
import com.belmeto.poker.R;

public class HelpListener implements View.OnClickListener {
	private HelpActivity activity;

	public HelpListener(HelpActivity a) {
		activity = a;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			new ScreenManager().popActivity(activity);
			activity.overridePendingTransition(R.anim.in, R.anim.out);
			break;
		case R.id.faq:
			activity.start(2);
			break;
		case R.id.feedback:
			activity.start(3);
			break;
		case R.id.about:
			activity.start(4);
			break;
		case R.id.rule:
			activity.start(1);
			break;
		default:
			break;
		}
	}

}
