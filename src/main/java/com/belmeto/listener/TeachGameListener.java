/*
 * Routes taps on the teaching-game screen to TeachGameActivity: back, seat 4, 5 or 6 (that number
 * is passed to chooseSeat), the btnR and btnC actions, and stepping the bet up or down. It keeps
 * no state besides the activity, and any other view id is ignored.
 */
package com.belmeto.listener;

import android.view.View;

import com.belmeto.poker.R;
import com.belmeto.poker.TeachGameActivity;

public class TeachGameListener implements View.OnClickListener{
	
	/**
	 * Every case calls straight into this activity, so it must be set by the constructor before
	 * any click arrives.
	 */
	private TeachGameActivity activity;
	
	public TeachGameListener(TeachGameActivity self) {
		activity = self;
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()) {
		case R.id.back:
        	activity.back();
        	break;
        case R.id.seat4://选择4号位
        	activity.chooseSeat(4);
        	break;
        case R.id.seat5://选择5号位
        	activity.chooseSeat(5);
        	break;
        case R.id.seat6://选择6号位
        	activity.chooseSeat(6);
        	break;
        case R.id.btnR://加注
        	activity.clickbtnR();
        	break;
        case R.id.btnC://跟注
        	activity.clickbtnc();
        	break;
        case R.id.step_up://加注按钮
        	activity.stepUp();
        	break;
        case R.id.step_down://减注按钮
        	activity.stepDown();
        	break;
		
		}
	}
}
