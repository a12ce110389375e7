/*
 * Launch screen that starts the QQ, Facebook and visitor logins; the account button hands off to
 * LoginActivity. The three platform paths all end in thirdLogin, which sends the login request on
 * a worker thread. msgHandler, installed as MainActivity.handler, drives the rest: a success reply
 * from the login server starts the resource-server login, and success there saves the login type
 * and opens MainActivity. On a cold start the saved login type is replayed, but while the
 * one-per-process version check runs, pendingAutoLogin holds the replay until the reply, a
 * failure, a declined optional update or the CHECK_TIMEOUT delay.
 */
package com.belmeto.poker;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.model.GraphUser;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.zennebex.net.PokerReq;
import com.zennebex.net.Registration;
import com.pack.AddDialog;
import com.pack.AsyncDown;
import com.pack.Data;
import com.pack.Judge;
import com.pack.MySharedPreferences;
import com.pack.ScreenManager;
import com.pack.ShowMyprogressDialog;
import com.belmeto.listener.WelcomeListener;

import org.json.JSONObject;

import java.io.File;
import java.util.HashMap;

/**
 * 欢迎界面（启动界面）：设置、帮助、账号登录入口，以及QQ、Facebook、游客登录。
 * 第三方和游客登录的握手与LoginActivity相同：登录服务器(1) → 资源服务器(2) → 大厅。
 */
public class WelcomeActivity extends Activity {

	/** Facebook资料，MainActivity.getFacebookUserInfo读取，注销时清空 */
	public static String fbid;
	public static String fbname;
	public static String fbgender;
	public static String fbimageurl;

	/** 登录类型：1 QQ，7 Facebook（MainActivity按这两个值刷新资料），游客取3（0是自有账号） */
	private static final int TYPE_QQ = 1;
	private static final int TYPE_FACEBOOK = 7;
	private static final int TYPE_VISITOR = 3;
	/** QQ应用id，与MainActivity.getQQUserInfor的oauth_consumer_key相同 */
	private static final String QQ_APP_ID = "YOUR_QQ_APP_ID";
	/** 启动时版本检查最多等待的时间（毫秒），之后照常自动登录 */
	private static final long CHECK_TIMEOUT = 8000;

	/**
	 * Started by thirdLogin and kept up through the login-server success. Each failure reply, or
	 * the resource-server reply, stops it.
	 */
	private ShowMyprogressDialog sDialog;
	private AddDialog tipDialog;
	/**
	 * Created in handleMsg and put back as MainActivity.handler in onResume. It also schedules the
	 * version-check timeout and receives Auth_faile from the platform callbacks.
	 */
	private Handler msgHandler;
	private WelcomeListener listener;
	private Tencent tencent;

	private int loginType = -1; // 正在进行的登录类型
	private String loginUid = ""; // 平台用户id（游客为返回的用户id）
	private boolean logining = false; // 登录请求进行中
	private boolean checking = false; // 启动时的版本检查进行中
	private boolean pendingAutoLogin = false; // 版本检查结束后重复上次登录
	/**
	 * Reset by each facebookLogin call so that a new attempt can request the profile again.
	 */
	private boolean fbMeRequested = false;

	private final static String Tag = "WelcomeActivity";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 屏幕常亮
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.welcome);
		initData(); // 屏幕尺寸、版本号、游戏设置（对话框位置要用屏幕高度，所以最先）
		initUI();
		// The handler must exist before the version-check thread below starts, so that its reply
		// has a receiver.
		handleMsg();
		// 版本检查每个进程只做一次
		if (Data.checkVersionflag == 1 && !Data.hasCheckVersion) {
			Data.hasCheckVersion = true;
			// While checking is true, a network failure skips the error dialog and a saved
			// auto-login waits instead of starting.
			checking = true;
			new Thread() {
				@Override
				public void run() {
					PokerReq.reqCheckVersion();
				}
			}.start();
			// 服务器不回复时不让自动登录一直等着
			msgHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					// runPendingLogin clears pendingAutoLogin. Whichever comes first, reply or
					// timeout, replays the saved login, and the later one does nothing; after a
					// reply checking is already false.
					if (checking) {
						checking = false;
						runPendingLogin();
					}
				}
			}, CHECK_TIMEOUT);
		}
		// 冷启动时重复上次的第三方/游客登录（注销时记为-1）；有版本检查时等它回复
		boolean coldStart = savedInstanceState == null
				&& Intent.ACTION_MAIN.equals(getIntent().getAction());
		// Only a launcher start with no saved state replays. Example: type 7 saved while checking
		// is true sets pendingAutoLogin, and the Facebook login waits for the version reply or the
		// timeout.
		if (coldStart && MySharedPreferences.getLastLoginType(this) != -1) {
			if (checking) {
				pendingAutoLogin = true;
			} else {
				lastLogin();
			}
		}
	}

	/**
	 * 设置和帮助界面会替换共用的handler，回来时重新装上
	 */
	@Override
	protected void onResume() {
		super.onResume();
		MainActivity.handler = msgHandler;
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		Data.setWH(dm.widthPixels, dm.heightPixels);
		try {
			PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);
			Data.setVersionCode(info.versionCode);
		} catch (PackageManager.NameNotFoundException e) {
		}
		// 保存的游戏设置，换算与SetActivity.save相同
		int[] set = MySharedPreferences.getGameSet(this);
		// Example: a saved volume of 80 becomes 0.8f. A stored sit-down value of 1 maps to
		// sitdownflag 0 and anything else to 1. The version-check setting maps 1 to 1 and anything
		// else to 0.
		Data.soundVolume = set[0] * 0.01f;
		Data.sitdownflag = set[1] == 1 ? 0 : 1;
		Data.checkVersionflag = set[2] == 1 ? 1 : 0;
	}

	/**
	 * 初始化界面
	 */
	private void initUI() {
		// Paired with the popActivity calls made when this screen hands over to LoginActivity or
		// MainActivity.
		new ScreenManager().pushActivity(this);
		sDialog = new ShowMyprogressDialog(this, R.string.login_data, 3);
		tipDialog = new AddDialog();
		listener = new WelcomeListener(this);
		// Only the account login button is handled in this class; these five views share
		// WelcomeListener.
		findViewById(R.id.set).setOnClickListener(listener);
		findViewById(R.id.help).setOnClickListener(listener);
		findViewById(R.id.qq).setOnClickListener(listener);
		findViewById(R.id.xina).setOnClickListener(listener);
		findViewById(R.id.visitor).setOnClickListener(listener);
		Button login = (Button) findViewById(R.id.login);
		login.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				accountLogin();
			}
		});
	}

	/**
	 * 账号登录：进入登录界面
	 */
	private void accountLogin() {
		// Drops any replay still waiting on the version check, so it cannot start a platform login
		// after the user moved to the account form.
		pendingAutoLogin = false;
		// 选了账号登录，下次启动不再重复第三方/游客登录
		MySharedPreferences.setLastLogin(this, -1, "");
		Intent intent = new Intent(this, LoginActivity.class);
		intent.putExtra("whostart", "welcome");
		startActivity(intent);
		overridePendingTransition(R.anim.in, R.anim.out);
		new ScreenManager().popActivity(this);
	}

	/**
	 * 重复上次的登录方式
	 */
	private void lastLogin() {
		// A saved type other than 1, 7 or 3 starts nothing.
		switch (MySharedPreferences.getLastLoginType(this)) {
		case TYPE_QQ:
			qqLogin();
			break;
		case TYPE_FACEBOOK:
			facebookLogin();
			break;
		case TYPE_VISITOR:
			visitorLogin();
			break;
		}
	}

	/**
	 * Called from each way a startup version check can end: timeout, network failure, a reply with
	 * no dialog, or a declined optional update. Clearing the flag first makes the replay happen at
	 * most once.
	 */
	private void runPendingLogin() {
		if (pendingAutoLogin) {
			pendingAutoLogin = false;
			lastLogin();
		}
	}

	/**
	 * QQ登录：授权成功后用openid登录
	 */
	public void qqLogin() {
		// A manual tap clears the pending replay, so it is not followed by a second, replayed
		// login.
		pendingAutoLogin = false;
		// Created once per activity and reused by later attempts.
		if (tencent == null) {
			tencent = Tencent.createInstance(QQ_APP_ID, getApplicationContext());
		}
		tencent.login(this, "get_simple_userinfo", new IUiListener() {
			@Override
			public void onComplete(Object response) {
				try {
					JSONObject json = (JSONObject) response;
					// A missing openid or access_token throws into the catch below, which reports
					// Auth_faile like an SDK error.
					final String openid = json.getString("openid");
					final String token = json.getString("access_token");
					// MainActivity.getQQUserInfor用这两个值取资料
					Data.token = token;
					Data.OpenID = openid;
					// thirdLogin shows the progress dialog, so it is posted to the UI thread.
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							thirdLogin(TYPE_QQ, openid, token);
						}
					});
				} catch (Exception e) {
					msgHandler.sendEmptyMessage(Data.Auth_faile);
				}
			}

			@Override
			public void onError(UiError e) {
				Log.e(Tag, "qq login error " + e.errorCode + " " + e.errorMessage);
				msgHandler.sendEmptyMessage(Data.Auth_faile);
			}

			// A cancel shows nothing. logining was never set, so the user can try again at once.
			@Override
			public void onCancel() {
			}
		});
	}

	/**
	 * Facebook登录：会话打开后取本人资料，再用fbid登录
	 */
	public void facebookLogin() {
		pendingAutoLogin = false;
		fbMeRequested = false;
		// Passing true lets the SDK show its login screen. Its result returns through
		// onActivityResult below.
		Session.openActiveSession(this, true, new Session.StatusCallback() {
			@Override
			public void call(final Session session, SessionState state, Exception exception) {
				if (session != null && session.isOpened()) {
					if (fbMeRequested) { // 状态回调可能多次，资料只取一次
						return;
					}
					fbMeRequested = true;
					Request.newMeRequest(session, new Request.GraphUserCallback() {
						@Override
						public void onCompleted(GraphUser user, Response response) {
							// A null user, e.g. a failed Graph request, is reported as an
							// authorization failure.
							if (user == null) {
								msgHandler.sendEmptyMessage(Data.Auth_faile);
								return;
							}
							fbid = user.getId();
							fbname = user.getName();
							Object gender = user.getProperty("gender");
							// gender and picture are optional Graph properties, so either can be
							// null and is then stored as null.
							fbgender = gender == null ? null : gender.toString();
							// 头像地址取自Graph用户的picture：{"data":{"url":...}}
							JSONObject picture = (JSONObject) user.getProperty("picture");
							fbimageurl = picture == null ? null : picture.optJSONObject("data").optString("url");
							final String token = session.getAccessToken();
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									thirdLogin(TYPE_FACEBOOK, fbid, token);
								}
							});
						}
					}).executeAsync();
				} else if (state == SessionState.CLOSED_LOGIN_FAILED) {
					// Only a failed login is reported; other states that are not open pass
					// silently.
					msgHandler.sendEmptyMessage(Data.Auth_faile);
				}
			}
		});
	}

	/**
	 * 游客登录：带上保存的游客id（没有则为空，由服务器新建）
	 */
	public void visitorLogin() {
		pendingAutoLogin = false;
		int visitorId = MySharedPreferences.getVisitorId(this);
		// Example: a saved id of 52 is sent as the string "52". That id was stored after an
		// earlier successful visitor login.
		thirdLogin(TYPE_VISITOR, visitorId == 0 ? "" : String.valueOf(visitorId), "");
	}

	/**
	 * 第三方/游客登录请求。
	 * token = 平台用户id（QQ openid、fbid、游客id），同一用户回到同一账号；
	 * sessionKey = 平台access token（游客为空）；mac/imsi/dip为空，机型和系统版本取自Build。
	 */
	private void thirdLogin(final int type, final String token, final String sessionKey) {
		// A second call while a request is outstanding is dropped. logining is cleared by every
		// failure reply and by the resource-server reply.
		if (logining) {
			return;
		}
		logining = true;
		// Both are read back when replies arrive: loginType picks visitor and platform handling,
		// and the pair is saved as the last login.
		loginType = type;
		loginUid = token;
		Data.setUserId(0); // 包头不带上一个账号的id
		sDialog.startDialog();
		// The request runs off the UI thread; its replies are handled in msgHandler below.
		new Thread() {
			@Override
			public void run() {
				PokerReq.login(type, token, "", "", "",
						Build.MODEL, Build.VERSION.RELEASE, sessionKey);
			}
		}.start();
	}

	/**
	 * 处理消息
	 */
	private void handleMsg() {
		msgHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case Data.NetworkError: // 连接错误
				case Data.Connect_Server_Fail: // 连接服务器失败
					int res = msg.what == Data.NetworkError ? R.string.connect_error : R.string.connect_server_fail;
					// A failure while a login is running ends that login and shows the matching
					// error, network or server.
					if (!logining && checking) { // 启动时的版本检查失败，不打扰
						checking = false;
						runPendingLogin();
						break;
					}
					logining = false;
					sDialog.stopDialog();
					tipDialog.startDialogOk(WelcomeActivity.this, res, R.string.yes);
					break;
				case Data.REQ_Login_LoginServer:
					// The reply map is keyed by integer fields. 60 holds the result code; on
					// success, 61 is used as the user type, 132 as the user id, and 130 and 133 as
					// the resource server pair. 131 is passed to loginResource.
					int com = Integer.valueOf(Data.getLoginMap().get(60).toString());
					switch (com) {
					case 0: // 成功
						int type = Integer.valueOf(Data.getLoginMap().get(61).toString());
						int userId = Integer.valueOf(Data.getLoginMap().get(132).toString());
						// 第三方/游客登录也要设置用户id，之后的请求都带它
						Data.setUserId(userId);
						Data.setUserType(type);
						if (loginType == TYPE_VISITOR) {
							// The server-assigned id is stored so the next visitor login reuses
							// the account. It also replaces loginUid, so the saved last login
							// holds it.
							MySharedPreferences.setVisitorId(WelcomeActivity.this, userId);
							loginUid = String.valueOf(userId);
						}
						Data.setResourceServer(new Object[]{Data.getLoginMap().get(130).toString()
								, Integer.valueOf(Data.getLoginMap().get(133).toString())});
						// The dialog and logining stay on until the resource-server reply.
						new Thread() {
							public void run() {
								PokerReq.loginResource(Data.getLoginMap().get(131).toString());
							};
						}.start();
						break;
					case 1: // 用户不存在
					case 2:
						if (loginType == TYPE_VISITOR) {
							MySharedPreferences.setVisitorId(WelcomeActivity.this, 0); // 游客id失效，下次新建
						}
						logining = false;
						sDialog.stopDialog();
						tipDialog.startDialogOneBtn(WelcomeActivity.this, R.string.acc_or_pwd_error, R.string.yes);
						break;
					case 3:
						logining = false;
						sDialog.stopDialog();
						tipDialog.startDialogOneBtn(WelcomeActivity.this, R.string.commit_error, R.string.yes);
						break;
					case 4: // 版本错误
						// The dialog is left showing here. The REQ_Check_Version reply stops it,
						// because logining is now false.
						logining = false;
						new Thread() {
							@Override
							public void run() {
								PokerReq.reqCheckVersion();
							}
						}.start();
						break;
					}
					break;
				case Data.REQ_Login_ResourceServer: // 登陆资源服务器
					// logining ends whatever arg1 is. An arg1 outside 0 to 4 closes the dialog and
					// shows nothing.
					logining = false;
					sDialog.stopDialog();
					if (msg.arg1 == 0) {
						Registration reg = Registration.getYetReg(Data.getResourceServer());
						if (reg != null) {
							reg.startSyncSignalThread();
						}
						// Saved only after both servers accept, so a failed attempt never becomes
						// the login replayed on the next cold start.
						MySharedPreferences.setLastLogin(WelcomeActivity.this, loginType, loginUid);
						if (loginType == TYPE_QQ || loginType == TYPE_FACEBOOK) {
							Data.LoginFlag = 0; // 大厅取一次第三方资料
						}
						startActivity(new Intent(WelcomeActivity.this, MainActivity.class));
						overridePendingTransition(R.anim.in, R.anim.out);
						new ScreenManager().popActivity(WelcomeActivity.this);
					} else if (msg.arg1 == 1 || msg.arg1 == 2) {
						tipDialog.startDialogOneBtn(WelcomeActivity.this, R.string.connect_server_fail, R.string.yes);
					} else if (msg.arg1 == 3) {
						tipDialog.startDialogOneBtn(WelcomeActivity.this, R.string.commit_error, R.string.yes);
					} else if (msg.arg1 == 4) {
						tipDialog.startDialogOneBtn(WelcomeActivity.this, R.string.account_already_online, R.string.yes);
					}
					break;
				case Data.REQ_Check_Version: // 版本检查
					// The reply ends the check whether it was started in onCreate or by a
					// version-error login.
					checking = false;
					if (!logining) {
						// A login still running keeps its progress dialog.
						sDialog.stopDialog();
					}
					boolean shown = false;
					if (msg.arg1 == 1 || msg.arg1 == 2) { // 1:不强制更新 2:强制更新
						HashMap<Integer, Object> map = (HashMap<Integer, Object>) msg.obj;
						// Map field 61 is passed as the server version code, 131 as the update
						// text and 133 as the URL. When updateVersion returns false the pending
						// login proceeds at once; otherwise the dialog's buttons decide.
						shown = updateVersion(msg.arg1
								, Integer.valueOf(map.get(61).toString())
								, map.get(131).toString()
								, map.get(133).toString());
					}
					if (!shown) {
						runPendingLogin();
					}
					break;
				case MainActivity.INSTALLAPP: // 下载apk完成
					installDialog();
					break;
				case Data.Auth_faile: // 第三方授权失败
					Toast.makeText(WelcomeActivity.this, "授权失败，请重试", Toast.LENGTH_SHORT).show();
					break;
				}
			}
		};
		MainActivity.handler = msgHandler;
	}

	/**
	 * 提示更新对话框
	 * @param type 1:非强制更新 2:强制更新
	 * @return 是否显示了对话框
	 */
	private boolean updateVersion(final int type, int versionCode, String updateContent, final String url) {
		// Example: installed 12 and server 12 shows no dialog; server 13 shows it.
		if (Data.getVersionCode() >= versionCode) {
			return false;
		}
		View view = LayoutInflater.from(this).inflate(R.layout.updatecontent, null);
		final Dialog updateDialog = new Dialog(this, R.style.MYdialog);
		TextView tv = (TextView) view.findViewById(R.id.versioncontent);
		// The server text marks its line breaks with "|".
		tv.setText(updateContent.replace("|", "\n"));
		Button rbtn = (Button) view.findViewById(R.id.rBtn);
		Button lbtn = (Button) view.findViewById(R.id.lBtn);
		if (type == 2) {
			lbtn.setText(R.string.no_update);
		} else {
			lbtn.setText(R.string.cancel);
		}
		// Not cancelable, so the back key cannot dismiss the dialog; the user must pick a button,
		// including on a forced update.
		updateDialog.setCancelable(false);
		lbtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				updateDialog.dismiss();
				if (type == 2) {
					new ScreenManager().popAllActivity();
					android.os.Process.killProcess(android.os.Process.myPid()); // 强制更新不更新则退出
				} else {
					// Declining an optional update lets the waiting auto-login go ahead.
					runPendingLogin();
				}
			}
		});
		rbtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				updateDialog.dismiss();
				// Choosing to update drops the pending auto-login.
				pendingAutoLogin = false;
				// The file name is the URL's last path segment, e.g. a URL ending in /game.apk is
				// stored as game.apk under AsyncDown.path.
				String[] str = url.split("/");
				File file = new File(AsyncDown.path, str[str.length - 1]);
				// An existing file is installed only if isOwnPackage accepts it. Otherwise it is
				// downloaded again when getSdcardAvail with 10L passes; if that fails, nothing
				// more happens.
				if (file.exists() && LoginActivity.isOwnPackage(WelcomeActivity.this, file)) { // 已下载过
					install(file);
				} else if (Judge.getSdcardAvail(WelcomeActivity.this, 10L)) {
					new AsyncDown(str[str.length - 1], WelcomeActivity.this).execute(url);
				}
			}
		});
		updateDialog.setContentView(view);
		updateDialog.show();
		return true;
	}

	/**
	 * 下载完成，提示安装
	 */
	private void installDialog() {
		// Opened on MainActivity.INSTALLAPP. Yes installs the file named by AsyncDown.appName only
		// when isOwnPackage accepts it.
		View textEntryView = LayoutInflater.from(this).inflate(R.layout.dialog_notile, null);
		final Dialog dialog = new Dialog(this, R.style.MYdialog);
		Button yes = (Button) textEntryView.findViewById(R.id.yes);
		Button cancel = (Button) textEntryView.findViewById(R.id.cancel);
		TextView tv = (TextView) textEntryView.findViewById(R.id.content);
		tv.setText(R.string.downed);
		yes.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.cancel();
				File apk = new File(AsyncDown.path, AsyncDown.appName);
				if (LoginActivity.isOwnPackage(WelcomeActivity.this, apk)) {
					install(apk);
				}
			}
		});
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.cancel();
			}
		});
		dialog.setContentView(textEntryView);
		dialog.show();
	}

	private void install(File apk) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// The package-archive MIME type on a file URI hands the APK to the system installer.
		intent.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
		startActivity(intent);
	}

	/**
	 * Facebook登录界面的结果交给会话
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Session session = Session.getActiveSession();
		if (session != null) {
			session.onActivityResult(this, requestCode, resultCode, data);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back asks for confirmation through the exit dialog instead of closing the screen
			// here.
			new AddDialog().startExitDialog(this);
		}
		return false;
	}
}
