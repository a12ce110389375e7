/*
 * Shows a progress dialog with a spinner and a string-resource message, placed at a vertical
 * offset the caller chooses. A stop code fixed at construction decides what the back key does: 0
 * only cancels, 1 also finishes the owning Activity, and 3 closes every Activity through
 * ScreenManager and kills the process. Any other value leaves the dialog open.
 */
package com.pack;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.belmeto.poker.R;

public class MyProgessDialog extends AlertDialog{
	private TextView mMessageView;
	private ProgressBar progress;
	private int msg;
	private int newPosition;
	private Activity context;
	int stopService;
	
	/**
	 * msg must be a string resource id, because onCreate passes it to setText(int).
	 */
	protected MyProgessDialog(Activity context, int msg,int position,int stop) {
		super(context);
		this.msg = msg;	
		this.newPosition = position;
		this.context = context;
		this.stopService = stop;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.progress_dialog);
		progress = (ProgressBar) findViewById(R.id.progressdialog);
		progress.setVisibility(View.VISIBLE);
		mMessageView = (TextView) findViewById(R.id.message);
		mMessageView.setText(msg);
		// 设置对话框的位置：修改window的LayoutParams
		Window mwindow = getWindow();
		WindowManager.LayoutParams lp = mwindow.getAttributes();
		// x stays 0 and y takes the given position; both are offsets from where the window's
		// gravity places it.
		lp.x = 0;
		lp.y = newPosition;
		mwindow.setAttributes(lp);
	}
	
	@Override
	public boolean onKeyDown(int keyCode,KeyEvent event){
		if(keyCode==KeyEvent.KEYCODE_BACK)
		{
			switch (stopService) {
			case 0:
				this.cancel();
				break;
				
			case 1://登录界面
				this.cancel();
				context.finish();				
				break;	
				
			case 3:
				//遍历列表，关闭所有activity
				this.cancel();
				new ScreenManager().popAllActivity();
				android.os.Process.killProcess(android.os.Process.myPid());
				break;
			default:
				break;
			}
		}
		// Returning true consumes every key, not only back, so AlertDialog's default key handling
		// never runs.
		return true;
	}
}
