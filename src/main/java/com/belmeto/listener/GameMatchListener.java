/*
 * Serves as the single click, seek-bar and touch handler for the match table screen, turning each
 * view id into a call on the GameMatch activity it holds. Seat buttons become sit-down requests,
 * checkbox and action buttons become small integer codes, and seek-bar movement and touches are
 * passed on without interpretation.
 */
package com.belmeto.listener;

import android.view.MotionEvent;
import android.view.View;

import com.belmeto.poker.GameMatch;
import com.belmeto.poker.R;
import com.belmeto.view.SeekBar;

public class GameMatchListener implements View.OnClickListener,
		SeekBar.OnSeekBarChangeListener, View.OnTouchListener {

	private GameMatch activity;

	public GameMatchListener(GameMatch game) {
		activity = game;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			activity.reqOutRoom();
			break;
		case R.id.cancel:
			activity.dealDialog(false);
			break;
		case R.id.yes:
			activity.dealDialog(true);
			break;
		case R.id.up:
			activity.up();
			break;
		// Cases are listed out of numeric order, but each seat id maps to its own index from 0 to
		// 7, so adding a seat needs only one new case with its number.
		case R.id.seat0:
			activity.reqSitDown(0);
			break;
		case R.id.seat1:
			activity.reqSitDown(1);

			break;
		case R.id.seat2:
			activity.reqSitDown(2);
			break;
		case R.id.seat4:
			activity.reqSitDown(4);
			break;
		case R.id.seat3:
			activity.reqSitDown(3);
			break;
		case R.id.seat5:
			activity.reqSitDown(5);
			break;
		case R.id.seat7:
			activity.reqSitDown(7);
			break;
		case R.id.seat6:
			activity.reqSitDown(6);
			break;
		case R.id.chat:
			activity.chatExpression();
			break;
		case R.id.chatcontent:
			activity.chatexWords();
			break;
		case R.id.checkBoxL:
			activity.clickPreOperation(0);
			break;
		case R.id.checkBoxC:
			activity.clickPreOperation(1);
			break;
		case R.id.checkBoxR:
			activity.clickPreOperation(2);
			break;
		// Action buttons are coded right=1, centre=2, left=3 and confirm=4; the activity decides
		// what each code does.
		case R.id.btnR:
			activity.clickBtn(1);
			break;
		case R.id.btnC:
			activity.clickBtn(2);
			break;
		case R.id.btnL:
			activity.clickBtn(3);
			break;
		case R.id.btnConfirm:
			activity.clickBtn(4);

			break;
		case R.id.cardtype_tip:
			activity.cardRule();
			break;
		case R.id.close:
			activity.chatClose();
			break;
		case R.id.shotcut1:
			activity.chatShotCat(1);
			break;
		case R.id.shotcut2:
			activity.chatShotCat(2);
			break;
		case R.id.shotcut3:
			activity.chatShotCat(3);
			break;
		// The send button reuses the shortcut path with code 4, which follows the three shortcut
		// codes 1 to 3.
		case R.id.send:
			activity.chatShotCat(4);
			break;
		}
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		// Every progress change is passed on, whether or not the user moved the bar.
		activity.seekBarChange(progress);

	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {

	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {

	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		activity.chatClose();
		// Returning true marks the touch as consumed, so the touched view does no further handling
		// of it after the chat closes.
		return true;
	}

}
