/*
 * One click handler, switched on view id, serves the recommendation screen. Only R.id.back acts:
 * it pops the activity through ScreenManager, then sets the in/out transition for that close.
 * Every other id is ignored.
 */
package com.belmeto.listener;

import android.view.View;

import com.pack.ScreenManager;
import com.belmeto.poker.R;
import com.belmeto.poker.RecommendationActivity;

/**
 * App recommendation screen: back pops the screen with the in/out animation.
 */
public class RecommendationListener implements View.OnClickListener {
	private RecommendationActivity activity;

	public RecommendationListener(RecommendationActivity a) {
		activity = a;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			new ScreenManager().popActivity(activity);
			activity.overridePendingTransition(R.anim.in, R.anim.out);
			break;
		default:
			break;
		}
	}

}
