/*
 * Handles each click on the main screen for the MainActivity it holds. The logout-dialog buttons
 * and the feature buttons call activity methods. The avatar, level-rule, learn, help and set
 * buttons open another screen directly, each with a fresh Intent stored in the shared intent field
 * and followed by the common slide animation.
 */
package com.belmeto.listener;

import android.content.Intent;
import android.view.View;

import com.belmeto.poker.HelpActivity;
import com.belmeto.poker.LevelRuleActivity;
import com.belmeto.poker.MainActivity;
import com.belmeto.poker.PersonalDataActivity;
import com.belmeto.poker.R;
import com.belmeto.poker.SetActivity;
import com.belmeto.poker.TeachGameActivity;

public class MainListener implements View.OnClickListener {
	private MainActivity activity;
	private Intent intent;

	public MainListener(MainActivity a) {
		activity = a;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 注销框
		case R.id.cancel:
			// Both dialog buttons go to dealLogout, with false for cancel and true for yes.
			activity.dealLogout(false);
			break;
		case R.id.yes:
			activity.dealLogout(true);
			break;

		case R.id.avatar:
			intent = new Intent(activity, PersonalDataActivity.class);
			activity.startActivity(intent);
			// overridePendingTransition has to come right after startActivity for the animation to
			// apply to this screen switch.
			activity.overridePendingTransition(R.anim.in, R.anim.out);
			break;
		case R.id.logout:
			activity.logOut();
			break;
		case R.id.recharge:
			activity.charge();
			break;
		case R.id.levelexplain:
			intent = new Intent(activity, LevelRuleActivity.class);
			activity.startActivity(intent);
			activity.overridePendingTransition(R.anim.in, R.anim.out);
			break;
		case R.id.message:
			activity.getMsg();
			break;
		case R.id.recommendation:
			activity.getRecommendation();
			break;
		case R.id.rank:
			activity.getRanking();
			break;
		case R.id.share:
			activity.shareDialog();
			break;
		case R.id.task:
			activity.getTaskList();
			break;
		case R.id.quickplay:
			activity.quickPlay();
			break;
		case R.id.playfield:
			activity.gameNormal();
			break;
		case R.id.competitionfield:
			activity.gameMach();
			break;
		case R.id.learn:
			intent = new Intent(activity, TeachGameActivity.class);
			activity.startActivity(intent);
			activity.overridePendingTransition(R.anim.in, R.anim.out);
			break;
		case R.id.help:
			intent = new Intent(activity, HelpActivity.class);
			// The "who" extra set to "main" tells the help screen it was opened from here.
			intent.putExtra("who", "main");
			activity.startActivity(intent);
			activity.overridePendingTransition(R.anim.in, R.anim.out);
			break;
		case R.id.set:
			intent = new Intent(activity, SetActivity.class);
			activity.startActivity(intent);
			activity.overridePendingTransition(R.anim.in, R.anim.out);
			break;

		}
	}

}
