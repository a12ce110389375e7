/*
 * Registration screen that takes an email account, a password typed twice and a ticked agreement
 * box, then sends the request to the account server on a background thread. One RegisterListener
 * receives every click, text and checkbox event, and the public methods judgeOkButtonIsClickable,
 * judgeAccount and back hold the validation and navigation steps. Replies come through the shared
 * MainActivity.handler, which onResume replaces with this screen's handler. A successful reply
 * hands the account, password and user id back to the caller and finishes the screen.
 */
package com.belmeto.poker;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.text.Html;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.pack.AddDialog;
import com.pack.Data;
import com.pack.Function;
import com.pack.Judge;
import com.pack.ScreenManager;
import com.pack.ShowMyprogressDialog;
import com.belmeto.listener.RegisterListener;
import com.evlavio.net.APP_INFO_PACKAGE;
import com.evlavio.net.OUT_REQUEST_DATA;
import com.evlavio.net.Parser;
import com.evlavio.net.Registration;
import com.zennebex.net.Config;

@SuppressWarnings("unused")
public class RegisterActivity extends Activity {

	private Button back;
	private CheckBox checkbox;
	private TextView rule;
	private EditText edtAccont, password1, password2;
	private Button register;
	private ShowMyprogressDialog sDialog;
	private int iversion;
	private AddDialog tipDialog;
	private Toast toast;
	private RegisterListener listener;
	/**
	 * These hold the values of the last submitted request so that the success reply can return
	 * them in the result intent.
	 */
	private String registerAccount, registerPassword;
	private Resources res;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.register);

		initUI();
		addListener();
	}

	/**
	 * 初始化注册页面
	 */
	private void initUI() {
		toast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
		res = this.getResources();
		back = (Button) findViewById(R.id.back);
		rule = (TextView) findViewById(R.id.rule);
		rule.setText(Html.fromHtml("<u>" + res.getString(R.string.register_rule)+ "</u>"));
		checkbox = (CheckBox) findViewById(R.id.greerule);
		edtAccont = (EditText) findViewById(R.id.acc);
		password1 = (EditText) findViewById(R.id.firstpassword);
		password2 = (EditText) findViewById(R.id.secondpassword);
		register = (Button) findViewById(R.id.register);
		
		sDialog = new ShowMyprogressDialog(this, R.string.loadingdialog, 1);
		tipDialog = new AddDialog();
		
	}

	/**
	 * 添加监听器
	 */
	private void addListener() {
		new ScreenManager().pushActivity(this);
		listener = new RegisterListener(this);
		back.setOnClickListener(listener);
		rule.setOnClickListener(listener);
		checkbox.setOnCheckedChangeListener(listener);
		register.setOnClickListener(listener);
		edtAccont.addTextChangedListener(listener);
		password1.addTextChangedListener(listener);
		password2.addTextChangedListener(listener);
	}
	

	@Override
	protected void onResume() {
		super.onResume();
		// The handler is reinstalled on every resume, so replies reach this screen again after
		// another activity has replaced MainActivity.handler.
		handleMsg();
		judgeOkButtonIsClickable();
		
	}

	/**
	 * The button is enabled only when the account and both passwords are non-empty after trimming
	 * and the agreement box is checked. Otherwise it is disabled and its background is dimmed to
	 * alpha 100 out of 255.
	 */
	public void judgeOkButtonIsClickable() {
		String account = edtAccont.getText().toString().trim();
		int accLen = account.length();
		String passwd_1 = password1.getText().toString().trim();
		int pw1Len = passwd_1.length();
		String passwd_2 = password2.getText().toString().trim();
		int pw2Len = passwd_2.length();
		if (accLen == 0 || pw1Len == 0 ||
			pw2Len == 0 || !checkbox.isChecked()) {
			register.setEnabled(false);
			// mutate gives this button its own drawable state, so the alpha change does not spread
			// to other views that share the background.
			register.getBackground().mutate().setAlpha(100);
		} else {
			register.setEnabled(true);
			register.getBackground().mutate().setAlpha(255);
		}
	}

	/**
	 * The email format and network availability are checked first, and the password rules only
	 * after both pass. Each failure shows a toast and sends nothing.
	 */
	public void judgeAccount()
	{
		String account = edtAccont.getText().toString().trim();
		String passwd_1 = password1.getText().toString().trim();
		String passwd_2 = password2.getText().toString().trim();
		if (Judge.CheckMailAddress(account)) {
			if (Function.checkNetwork()) {
				judgePassWd(account, passwd_1, passwd_2);

			} else {
				Toast.makeText(RegisterActivity.this, R.string.connect_error, Toast.LENGTH_SHORT).show();
			}
		} else
			showToast(R.string.register_email_error);
		
	}

	/**
	 * The first password must have 6 to 14 characters, pass Judge.isNumericOrLetter and equal the
	 * second. For example, a 5-character password, or one that differs from its confirmation, only
	 * shows a toast.
	 */
	private void judgePassWd(final String account,final  String passwd_1, final String passwd_2) {
		if (passwd_1.trim().length() >=6&&passwd_1.length()<= 14) {
			if(Judge.isNumericOrLetter(passwd_1))
			{
				if(passwd_2.trim().equals(passwd_1.trim()))
				{
					try {
						// The request carries the app's own version code, with 10 used if the
						// package lookup fails.
						iversion = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
					} catch (PackageManager.NameNotFoundException e) {
						iversion = 10;
					}
					TelephonyManager mTelephonyMgr;
					mTelephonyMgr = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
					final String imei = mTelephonyMgr.getDeviceId();
					registerAccount = account;
					registerPassword= passwd_1;
					// The request is built and sent off the UI thread. Its result does not come
					// back from this thread; it arrives later as a message to
					// MainActivity.handler.
					Thread t = new Thread() {
						public void run() {
							APP_INFO_PACKAGE ipg = new APP_INFO_PACKAGE();
							OUT_REQUEST_DATA outData  = ipg.register(2,
									account, "", passwd_1, imei, iversion);
							Registration rp = new Registration(RegisterActivity.this);
							rp.toPackage(outData, (String) Config.Account_Server[0], (Integer) Config.Account_Server[1]);
						}
					};
					t.start();
					// The progress dialog stays up until the handler gets either a connection
					// failure or the registration reply.
					sDialog.startDialog();
				}
				else {
					showToast(R.string.register_passwordsdiffer);
				}
			}
			else {
				showToast(R.string.register_passwordrule1);
				
			}
		} else {
			showToast(R.string.register_passwordrule1);
		}
		
	}

	/**
	 * 消息接收处理
	 */
	private void handleMsg() {
		MainActivity.handler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);

				switch (msg.what) {

				case Data.Connect_Server_Fail:

					sDialog.stopDialog();
					tipDialog.startDialogOk(
							RegisterActivity.this,
							R.string.connect_server_fail,
							R.string.yes);

					break;

				case Parser.DTYPE_ST_V_C_REQ_LOGIN_BY_QQ_OR_EMAIL: // 注册返回

					sDialog.stopDialog();
					// An arg1 of 0 returns arg2 as the user id string, along with the account and
					// password, under result code 1. An arg1 of 3 shows the mailregistered
					// message, and any other value shows a generic failure toast.
					if (msg.arg1 == 0) {
						showToast(R.string.register_successful);
						Intent intent = new Intent();
						intent.putExtra("userId", msg.arg2 + "");
						intent.putExtra("account", registerAccount);
						intent.putExtra("password", registerPassword);
						setResult(1, intent);
						overridePendingTransition(R.anim.in, R.anim.out);
						finish();
					} else if(msg.arg1 == 3) {
						showToast(R.string.mailregistered);
					}
					else {
						showToast(R.string.sendInfoFailed);
					}
					break;
					


				}

			}
		};

	}

	private void showToast(int msgId)
	{
		// Cancelling first lets a new message replace one that is still showing instead of
		// queueing behind it.
		toast.cancel();
		toast.setText(msgId);
		toast.setDuration(Toast.LENGTH_SHORT);
		toast.show();
	}
	
	 public void back(){
		 new ScreenManager().popActivity(this);
		 overridePendingTransition(R.anim.in, R.anim.out);
	 }

	/**
	 * Returns true for every key, so all key events stop here, and only the back key does
	 * anything.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			back();
		}
		return true;
	}

}
