/*
 * Lets a user reset a forgotten password by entering an email address and a new password, sending
 * both to the account server and handling the reply. onCreate builds the views, attaches a
 * FindPasswordListener to the two buttons and installs this screen's handler into the static
 * MainActivity.handler. commit depends on that handler being in place, since both its no-network
 * path and the server reply arrive through it. On success the account and new password go back to
 * the caller through the activity result before the screen is popped.
 */
package com.belmeto.poker;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.pack.AddDialog;
import com.pack.Data;
import com.pack.Function;
import com.pack.Judge;
import com.pack.ScreenManager;
import com.pack.ShowMyprogressDialog;
import com.belmeto.listener.FindPasswordListener;
import com.evlavio.net.APP_INFO_PACKAGE;
import com.evlavio.net.OUT_REQUEST_DATA;
import com.evlavio.net.Parser;
import com.evlavio.net.Registration;
import com.zennebex.net.Config;

public class FindPasswordActivity extends Activity
{
	private EditText edit,pwdEdit;// 邮箱输入框,新密码输入框
	private Button commit, back;// 提交按钮,返回按钮
	private FindPasswordListener listener;
	/**
	 * Set by commit before the request thread starts and read again by the handler when the reply
	 * arrives, so both values must still hold what was sent.
	 */
	private String account;
	private String pwd;
	private AddDialog mailfindDialog;
	private Toast toast;
	private ShowMyprogressDialog sDialog;
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON); 
		setContentView(R.layout.findpassword);
		initUI();
		addListener();
		handleMsg();
	}

	// 初始化UI
	private void initUI()
	{
		new ScreenManager().pushActivity(this);
		// A single Toast reused by showToast, so repeated messages replace each other instead of
		// queuing.
		toast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
		 sDialog = new ShowMyprogressDialog(this, R.string.loadingdialog, 1);
		mailfindDialog = new AddDialog();
		back = (Button) findViewById(R.id.back);
		commit = (Button) findViewById(R.id.commit);
		edit = (EditText) findViewById(R.id.email);
		pwdEdit=(EditText) findViewById(R.id.pwd);
	}

	private void addListener()
	{
		listener = new FindPasswordListener(this);
		back.setOnClickListener(listener);
		commit.setOnClickListener(listener);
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

	// 返回登录界面
	public void back()
	{
		new ScreenManager().popActivity(this);
		// 登录界面过渡效果
		this.overridePendingTransition(R.anim.in, R.anim.out);
	}

	private void handleMsg()
	{
		// Replaces whatever handler another screen installed; messages sent to
		// MainActivity.handler after this are handled here until another activity overwrites the
		// field.
		MainActivity.handler = new Handler()
		{
			@Override
			public void handleMessage(Message msg)
			{
				super.handleMessage(msg);
				switch (msg.what)
				{
				case Parser.DTYPE_ST_V_C_REQ_GET_BACK_PWD:// 找回密码结果
					sDialog.stopDialog();
					// arg1 carries the server's result code: 0 is success, 2 and 3 map to the
					// unbound-mail and unknown-mail dialogs, and any other value to a generic
					// failure dialog.
					if(msg.arg1==0)
					{
					showToast(R.string.mail_find_pw_success);
					Intent intent = new Intent(FindPasswordActivity.this,LoginActivity.class);
					intent.putExtra("account", account);
					intent.putExtra("password", pwd);
					// Hands the account and new password back to the caller under result code 2.
					setResult(2, intent);
					new ScreenManager().popActivity(FindPasswordActivity.this);
					}
					else if(msg.arg1==2)
					{
						mailfindDialog.startDialogOk(FindPasswordActivity.this, R.string.mail_no_binding, R.string.yes);
					}
					else if(msg.arg1==3)
					{
						mailfindDialog.startDialogOk(FindPasswordActivity.this, R.string.mail_not_exist, R.string.yes);
					}
					else
					{
						Log.e("tag", "msg.arg1==" + msg.arg1);
						mailfindDialog.startDialogOk(FindPasswordActivity.this, R.string.sendInfoFailed, R.string.yes);
					}
					break;
				case Data.NetworkError:// 无网络
					
					mailfindDialog.startDialogOk(FindPasswordActivity.this, R.string.connect_error, R.string.yes);

					break;
				case Data.Connect_Server_Fail:// 连接服务器失败
					sDialog.stopDialog();
					mailfindDialog.startDialogOk(FindPasswordActivity.this, R.string.connect_server_fail, R.string.yes);

					break;
				}
			}
		};
	}

	// 提交邮箱和新密码，请求找回密码
	public void commit()
	{
		if(!Function.checkNetwork())
		{
			// With no network the request is never built; the handler shows the connection error
			// dialog.
			MainActivity.handler.sendEmptyMessage(Data.NetworkError);
		}
		else
		{
		account = edit.getText().toString().trim();
		pwd=pwdEdit.getText().toString().trim();
		// Checks run in order: empty address, email format, empty password, then the password
		// rule; only the first failing check shows a message.
		if(account==null||account.length()==0)
			showToast(R.string.register_input_email);
		else
		{
		if (Judge.CheckMailAddress(account))
		{
			if(pwd.length()==0)
			{
				Toast.makeText(FindPasswordActivity.this,R.string.updatepassowrdnew, Toast.LENGTH_SHORT).show();
			}
			else if(pwd.length()>5&&Judge.isNumericOrLetter(pwd))
			{
				sDialog.startDialog();
				(new Thread()
				{
					public void run()
					{
						OUT_REQUEST_DATA outDate = new APP_INFO_PACKAGE().back_pwd(2, account, pwd);// 发送邮箱账户给服务器
						// Config.Account_Server holds the host at index 0 and the port at index 1,
						// cast from Object.
						new Registration(FindPasswordActivity.this).toPackage(outDate, (String) Config.Account_Server[0], (Integer) Config.Account_Server[1]);
					}
				}).start();
			}
			else
				Toast.makeText(FindPasswordActivity.this,R.string.register_passwordrule1, Toast.LENGTH_SHORT).show();
		}
		else
		{
			showToast(R.string.register_email_error);
		}
		}
		}
	}
	private void showToast(int resid)
	{
		// Cancelling first hides a toast still on screen, so the new text shows at once.
		toast.cancel();
		toast.setText(resid);
		toast.show();
	}
}
