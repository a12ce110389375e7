/*
 * Dispatches clicks, seek-bar changes, touches and chat-text edits on the normal table screen to
 * the GameNormal activity it holds, using the same seat indexes and action codes as the match
 * table. It also limits chat length: msg keeps the last text that passed the check, and it is
 * written back whenever an edit goes over the limit. The toast is built once and reused for every
 * rejection.
 */
package com.belmeto.listener;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import com.belmeto.poker.GameNormal;
import com.belmeto.poker.R;
import com.belmeto.view.SeekBar;

public class GameNormalListener implements View.OnClickListener,
		SeekBar.OnSeekBarChangeListener, View.OnTouchListener, TextWatcher {

	private GameNormal activity;
	private String msg;
	private Toast toast;

	public GameNormalListener(GameNormal g) {
		activity = g;
		toast = Toast.makeText(activity, R.string.Wordonline, Toast.LENGTH_SHORT);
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
			// Takes a snapshot of the current chat text before the chat box opens, so a later
			// over-limit edit falls back to it.
			msg = activity.getMsg();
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
		case R.id.send:
			activity.chatShotCat(4);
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
		}
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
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
		return true;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		String str = activity.getMsg();
		int stringlength = str.length();
		int bytelength = str.getBytes().length;
		// Length is weighted: con takes the bytes beyond one per character and halves them, so
		// with a three-byte encoding such as UTF-8 each such character counts as 2 and ASCII
		// counts as 1. For example, 100 ASCII letters plus 50 three-byte characters give length
		// 150 and 250 bytes, so con = 50 and the weighted length of 200 is still accepted; one
		// more letter makes it 201, which is rejected.
		int con = (bytelength - stringlength) / 2;
		
		// over the length limit: restore the previous message
		if(bytelength - con > 200) {
			activity.setMsg(msg);
			// Cancelling first hides a toast that is still showing, so each rejection shows it
			// again instead of being skipped.
			toast.cancel();
			toast.show();
		} else {
			// The accepted text becomes the new fallback for the next over-limit edit.
			msg = activity.getMsg();
		}
		
	}

	@Override
	public void afterTextChanged(Editable s) {

	}

}
