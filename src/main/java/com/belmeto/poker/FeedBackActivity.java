/*
 * Feedback screen: the user types text, and send posts it on a background thread through
 * PokerReq.reqFeedback. Replies arrive through the static MainActivity.handler, which handleMsg
 * replaces with this screen's handler during onCreate. Success, failure and connection results
 * close the progress dialog and show a tip dialog, while offline notices show an offline dialog.
 * initUI registers the screen with ScreenManager and the back key pops it. A TextWatcher caps the
 * input size and restores the last accepted text when the cap is passed.
 */
package com.belmeto.poker;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.zennebex.net.PokerReq;
import com.pack.AddDialog;
import com.pack.Data;
import com.pack.ScreenManager;
import com.pack.ShowMyprogressDialog;
import com.belmeto.listener.FeedbackListener;

public class FeedBackActivity extends Activity{

	private Button back, send;
	private EditText edit;
	
	private ShowMyprogressDialog sDialog;
	private AddDialog tipDialog;
	private FeedbackListener listener;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, 
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		
		setContentView(R.layout.set_feedback);

		initUI();
		addListener();
		// Runs after addListener, since the handler uses sDialog and tipDialog. From here on,
		// network results go to this screen instead of whichever screen set the handler before.
		handleMsg();
	}

	private void initUI() {
		new ScreenManager().pushActivity(this);
		back = (Button) findViewById(R.id.back);
		send = (Button) findViewById(R.id.send);
		edit = (EditText) findViewById(R.id.fdEdit);
	}

	
	private void addListener() {
		// The progress dialog opens in send and is closed by the handler when a result message
		// arrives.
		sDialog = new ShowMyprogressDialog(this, R.string.loadingdialog, 1);
        tipDialog = new AddDialog();
        
        listener = new FeedbackListener(this);
        back.setOnClickListener(listener);
        send.setOnClickListener(listener);
        
        edit.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// The size measured is bytelength - (bytelength - stringlength) / 2. For 100 ASCII
				// characters that is 100 - 0 = 100. Under UTF-8, where a Chinese character takes 3
				// bytes, 100 such characters give 300 - 100 = 200. Anything above 280 is rejected.
				String str = edit.getText().toString();
				int stringlength = str.length();
				int bytelength = str.getBytes().length;
				int con = (bytelength - stringlength)/2;
				if(bytelength - con> 280){
					Toast.makeText(FeedBackActivity.this, R.string.Wordonline, Toast.LENGTH_SHORT).show();
					// Restoring feedString fires this watcher again with text that passes, which
					// stores it once more.
					edit.setText(feedString);
				}else{
					feedString = edit.getText().toString();
				}
					
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
    	
	}
	/**
	 * Last text that passed the size limit, used to undo an over-long edit.
	 */
	private String feedString;
	public void send() {
		final String content = edit.getText().toString();
		// Only completely empty text is refused; whitespace-only text is sent.
		if (content.length() == 0) {
			tipDialog.startDialogOk(this, R.string.feedback_null, R.string.yes);
		} else {
			sDialog.startDialog();
			// The request runs off the UI thread, and its result comes back as a message to
			// MainActivity.handler.
			new Thread() {
				@Override
				public void run() {
					PokerReq.reqFeedback(content);
				}
				
			}.start();
		}
	}
	
	public void handleMsg() {
		MainActivity.handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case Data.REQ_Feedback:
					sDialog.stopDialog();
					// arg1 0 means success and clears the box; any other value shows the failure
					// dialog and keeps the text.
					if (msg.arg1 == 0) {
						tipDialog.startDialogOk(FeedBackActivity.this, 
								R.string.feedback_success, R.string.yes);
						edit.setText("");
					} else {
						tipDialog.startDialogOk(FeedBackActivity.this, 
								R.string.feedback_fail, R.string.yes);
					}
					break;
        		case Data.SendPackageFail:
        			sDialog.stopDialog();
        			new AddDialog().startDialogOffLine(FeedBackActivity.this, R.string.offline);
        			break;	
				// Unlike the other cases, this one does not stop the progress dialog.
				case Data.REQ_Offline:
					new AddDialog().startDialogOffLine(FeedBackActivity.this, R.string.otherlogin);
					break;
				case Data.NetworkError:
					sDialog.stopDialog();
					tipDialog.startDialogOk(FeedBackActivity.this, 
							R.string.connect_error, R.string.yes);
					break;
				case Data.Connect_Server_Fail:
					sDialog.stopDialog();
					tipDialog.startDialogOk(FeedBackActivity.this, 
							R.string.connect_server_fail, R.string.yes);
					break;
				}
			}
			
		};
		
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
    	// Back pops the screen through ScreenManager with the shared transition. false is returned
    	// for every key, so the event is never reported as consumed.
    	if (keyCode == KeyEvent.KEYCODE_BACK) {
    		new ScreenManager().popActivity(this);
    		overridePendingTransition(R.anim.in, R.anim.out);
    	}
    	return false;
    }
}
