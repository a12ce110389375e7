/*
 * Routes the rank screen's clicks to the RankActivity it holds; back leaves with the shared
 * animation.
 */
package com.belmeto.listener;

import android.view.View;

import com.pack.ScreenManager;
import com.belmeto.poker.R;
import com.belmeto.poker.RankActivity;

public class RankListener implements View.OnClickListener {
	private RankActivity activity;

	public RankListener(RankActivity a) {
		activity = a;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			new ScreenManager().popActivity(activity);
			activity.overridePendingTransition(R.anim.in, R.anim.out);
			break;
		// The arrow and its text label trigger the same action, left here and right below, so the
		// user can tap either one.
		case R.id.left:
			activity.clickLeft();
			break;
		case R.id.tv_left:
			activity.clickLeft();
			break;
		case R.id.tv_right:
			activity.clickRight();
			break;
		case R.id.right:
			activity.clickRight();
			break;
		default:
			break;
		}
	}

}
