/*
 * Routes clicks on the feedback screen's buttons to the FeedBackActivity it was built with: the
 * back button leaves the screen with the shared slide animation, and send hands the work to the
 * activity.
 */
package com.belmeto.listener;

import android.view.View;

import com.pack.ScreenManager;
import com.belmeto.poker.FeedBackActivity;
import com.belmeto.poker.R;

public class FeedbackListener implements View.OnClickListener {
	private FeedBackActivity activity;

	public FeedbackListener(FeedBackActivity a) {
		activity = a;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			new ScreenManager().popActivity(activity);
			activity.overridePendingTransition(R.anim.in, R.anim.out);
			break;
		case R.id.send:
			activity.send();
			break;
		default:
			break;
		}
	}

}
