/*
 * Shows the static recharge rules layout. It registers with ScreenManager on creation, and both
 * the on-screen back button and the hardware back key pop it with the in/out transition. handleMsg
 * takes over the shared MainActivity.handler, so server-failure and elsewhere-login messages open
 * the offline dialog over this screen while it is the most recent owner.
 */
package com.belmeto.poker;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;

import com.pack.AddDialog;
import com.pack.Data;
import com.pack.ScreenManager;

@SuppressWarnings("deprecation")
public class RechargeRuleActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.rechargerule);
		Button back = (Button) findViewById(R.id.back);
		new ScreenManager().pushActivity(this);
		back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				new ScreenManager().popActivity(RechargeRuleActivity.this);
				RechargeRuleActivity.this.overridePendingTransition(R.anim.in, R.anim.out);
			}
		});
		
		handleMsg();
		
	}
	
	public void handleMsg() {
		MainActivity.handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case Data.SendPackageFail:// 服务器无响应
					new AddDialog().startDialogOffLine(RechargeRuleActivity.this,
							R.string.offline);
					break;
				case Data.REQ_Offline:// 有人在别处登陆
					new AddDialog().startDialogOffLine(RechargeRuleActivity.this,
							R.string.otherlogin);
					break;
				}
			}
		};
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if (keyCode == KeyEvent.KEYCODE_BACK) {
			new ScreenManager().popActivity(this);
			RechargeRuleActivity.this.overridePendingTransition(R.anim.in, R.anim.out);
		}
		// Returns false for every key, so the event is reported as not consumed even after back
		// pops the screen.
		return false;
	}
}
