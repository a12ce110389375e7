/*
 * Shows a static help page and offers only a way back. Its content comes from the layout that
 * layout() returns, so subclasses reuse everything here with a different page. onCreate registers
 * the activity with ScreenManager, wires the back button and installs a shared handler. While the
 * page is in front, a send failure or a login from elsewhere opens the offline dialog. The button
 * and the back key both reach back(), which pops the page with the in/out transition.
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

/**
 * 关于：帮助界面打开的说明页，内容写在 set_about 布局里，只有返回。常见问题、游戏规则页同样，只是布局不同
 */
public class AboutActivity extends Activity
{
	// 返回界面按钮
	private Button back;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		// layout() is read here, so a subclass override takes effect before findViewById looks for
		// R.id.back, which each returned layout must contain.
		setContentView(layout());
		new ScreenManager().pushActivity(this);
		back = (Button) findViewById(R.id.back);
		back.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View view)
			{
				back();
			}
		});
		handleMsg();
	}

	// 本页的布局
	protected int layout()
	{
		return R.layout.set_about;
	}

	// 返回帮助界面
	private void back()
	{
		new ScreenManager().popActivity(this);
		overridePendingTransition(R.anim.in, R.anim.out);
	}

	public void handleMsg()
	{
		// This overwrites the static MainActivity.handler, so network messages come here until
		// another screen installs its own.
		MainActivity.handler = new Handler()
		{
			@Override
			public void handleMessage(Message msg)
			{
				super.handleMessage(msg);
				switch (msg.what)
				{
				case Data.SendPackageFail:// 掉线
					new AddDialog().startDialogOffLine(AboutActivity.this, R.string.offline);
					break;
				case Data.REQ_Offline:// 其他人登录
					new AddDialog().startDialogOffLine(AboutActivity.this, R.string.otherlogin);
					break;
				}
			}
		};
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		switch (keyCode)
		{
		case KeyEvent.KEYCODE_BACK:
			back();
			break;
		}
		return false;
	}
}
