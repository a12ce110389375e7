/*
 * Help menu that opens the rule, FAQ, feedback and about screens from four tappable rows, with a
 * HelpListener attached to each row and to the back button. The caller's "who" extra decides
 * whether feedback is allowed: when it is "welcome", a not-logged-in dialog replaces the feedback
 * screen. The screen installs its handler into MainActivity.handler both on create and on every
 * resume.
 */
package com.belmeto.poker;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.pack.AddDialog;
import com.pack.Data;
import com.pack.ScreenManager;
import com.belmeto.listener.HelpListener;

public class HelpActivity extends Activity
{
	// 返回界面按钮
	private Button back;
	// 常见问题
	private RelativeLayout faq;
	// 游戏规则 规则
	private RelativeLayout rule;
	// 反馈
	private RelativeLayout feedback;
	// 关于
	private RelativeLayout about;
	// 帮助界面点击事件
	private HelpListener listener;
	// 意图
	private Intent intent;
	/**
	 * Read once in initUI; start(3) calls equals on it, so callers must supply a "who" extra or
	 * that case throws.
	 */
	private String who;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.help);
		initUI();
		addListener();
		handleMsg();
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		// Screens opened from here may install their own handler into the shared static field;
		// reinstalling on resume makes drop and other-login messages reach this screen again.
		handleMsg();
	}

	// 初始化UI控件
	private void initUI()
	{
		new ScreenManager().pushActivity(this);
		who = getIntent().getStringExtra("who");
		back = (Button) findViewById(R.id.back);
		rule = (RelativeLayout) findViewById(R.id.rule);
		faq = (RelativeLayout) findViewById(R.id.faq);
		feedback = (RelativeLayout) findViewById(R.id.feedback);
		about = (RelativeLayout) findViewById(R.id.about);
	}

	// 增加点击事件监听器
	private void addListener()
	{
		listener = new HelpListener(this);
		back.setOnClickListener(listener);
		rule.setOnClickListener(listener);
		faq.setOnClickListener(listener);
		feedback.setOnClickListener(listener);
		about.setOnClickListener(listener);
	}

	// 开启界面
	public void start(int index)
	{
		// An index outside 1 to 4 matches no case and does nothing.
		switch (index)
		{
		// 游戏规则
		case 1:

			intent = new Intent(HelpActivity.this, GameRuleActivity.class);
			startActivity(intent);
			this.overridePendingTransition(R.anim.in, R.anim.out);
			break;
		// 常见问题
		case 2:
			intent = new Intent(HelpActivity.this, FaqActivity.class);
			startActivity(intent);
			this.overridePendingTransition(R.anim.in, R.anim.out);
			break;
		// 反馈信息
		case 3:
			// Comparing against "welcome" blocks feedback for a caller that has no logged-in user.
			if (who.equals("welcome"))
			{
				new AddDialog().startDialogOk(HelpActivity.this, R.string.not_login, R.string.yes);
			}
			else
			{
				intent = new Intent(HelpActivity.this, FeedBackActivity.class);
				startActivity(intent);
				this.overridePendingTransition(R.anim.in, R.anim.out);
			}
			break;
		// 关于
		case 4:
			intent = new Intent(HelpActivity.this, AboutActivity.class);
			startActivity(intent);
			this.overridePendingTransition(R.anim.in, R.anim.out);
			break;
		}
	}

	public void handleMsg()
	{
		MainActivity.handler = new Handler()
		{
			@Override
			public void handleMessage(Message msg)
			{
				super.handleMessage(msg);
				switch (msg.what)
				{
				case Data.SendPackageFail:// 掉线
					new AddDialog().startDialogOffLine(HelpActivity.this, R.string.offline);
					break;
				case Data.REQ_Offline:// 其他人登录
					new AddDialog().startDialogOffLine(HelpActivity.this, R.string.otherlogin);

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
			finish();
			// 动画效果
			this.overridePendingTransition(R.anim.in, R.anim.out);
			break;
		}
		return false;
	}
}
