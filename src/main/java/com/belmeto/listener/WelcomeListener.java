/*
 * Handles taps on the welcome screen. Set and help open SetActivity and HelpActivity with the
 * shared in/out transition, and qq, xina and visitor are handed to the activity's qqLogin,
 * facebookLogin and visitorLogin. Any other view id does nothing.
 */
package com.belmeto.listener;

import android.content.Intent;
import android.view.View;

import com.belmeto.poker.HelpActivity;
import com.belmeto.poker.R;
import com.belmeto.poker.SetActivity;
import com.belmeto.poker.WelcomeActivity;

public class WelcomeListener implements View.OnClickListener {
	private WelcomeActivity activity;
	public WelcomeListener(WelcomeActivity self) {
		activity = self;
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.set:
			Intent set = new Intent(activity, SetActivity.class);
			activity.startActivity(set);
			activity.overridePendingTransition(R.anim.in, R.anim.out);
			break;

		case R.id.help:
			
			Intent help = new Intent(activity, HelpActivity.class);
			// The help screen is started with the extra "who" = "welcome", which tells the
			// receiving activity where it was opened from.
			help.putExtra("who", "welcome");
			activity.startActivity(help);
			activity.overridePendingTransition(R.anim.in,R.anim.out);
			break;
			
		case R.id.qq:
			activity.qqLogin();
			break;

		case R.id.xina:
			activity.facebookLogin();
			break;
		case R.id.visitor:
			activity.visitorLogin();
			break;
		}
		
	}

}
