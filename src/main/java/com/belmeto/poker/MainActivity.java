/*
 * Runs the poker lobby screen. It fills the profile panel from the shared player map in Data,
 * sends the menu clicks to one MainListener, and starts server requests on worker threads. Results
 * come back as Message objects on the static handler, which handleMsg rebuilds on each resume; its
 * switch closes the progress dialogs, updates the profile or opens the next activity. onResume
 * picks what to fetch: a third-party profile refresh, full player data after a game, or free chips
 * when the balance is low. The refresh passes nick, gender, picurl, bit and picname between
 * network callbacks, worker threads and handler cases. Sharing goes through the Facebook SDK
 * dialogs, a Sina Weibo post after authorisation, or a Tencent Weibo post in onActivityResult.
 */
package com.belmeto.poker;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.zennebex.net.Config;
import com.zennebex.net.PokerReq;
import com.facebook.FacebookException;
import com.facebook.FacebookOperationCanceledException;
import com.facebook.Session;
import com.facebook.UiLifecycleHelper;
import com.facebook.widget.FacebookDialog;
import com.facebook.widget.WebDialog;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.pack.AddDialog;
import com.pack.Data;
import com.pack.FileManage;
import com.pack.Function;
import com.pack.MySQLiteHelper;
import com.pack.MySharedPreferences;
import com.pack.ScreenManager;
import com.pack.ShowMyprogressDialog;
import com.belmeto.listener.MainListener;
import com.belmeto.view.MarqueeTextView;
import com.belmeto.view.MaxCards;
import com.callatra.appcenterjni.AppClient;
import com.tencent.tauth.http.AsyncHttpRequestRunner;
import com.tencent.tauth.http.BaseRequestListener;
import com.tencent.tauth.http.CommonException;
import com.tencent.tauth.http.ParseResoneJson;
import com.tencent.tauth.http.TDebug;
import com.tencent.weibo.api.TAPI;
import com.tencent.weibo.oauthv2.OAuthV2;
import com.weibo.net.AsyncWeiboRunner;
import com.weibo.net.Weibo;
import com.weibo.net.WeiboException;
import com.evlavio.net.UnitHead;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends Activity
{
	/**
	 * initUI looks up levelruleBtn and explain from the same R.id.levelexplain, so both fields
	 * hold one view, and addListener sets its listener twice.
	 */
	private Button logoutBtn, rechargeBtn, quickBtn, gameBtn, matchBtn,
			teachBtn, levelruleBtn, explain;
	private TextView helpBtn, setBtn, recommendationTv, rankTv, shareTv,
			taskTv;
	private TextView nickTv, levelTv, idTv, winLoseTv, maxwinTv, chipTv,
			winrateTv, messageTv, msghintTv, onlineTv;
	private ProgressBar progressbar;
	MarqueeTextView prossgressTv;
	private ImageView avatar;
	private Resources res; // string resources
	private ShowMyprogressDialog sDialog; // show load interface
	private AddDialog tipDialog;// show alert dialog
	private MainListener listener;// listener
	/**
	 * Shows the player's best hand from the max_cards entry; initData hides it when that array is
	 * null or empty.
	 */
	private MaxCards maxcards;
	public static final boolean isInAmazonMode = false; // if in amazon mode 
	public String amazonIAPUserId;
	/**
	 * normalBit is the bundled default avatar. myBit is the player's own picture, read from the SD
	 * card or written by initData's download thread before message 10000 redraws it. bit holds a
	 * third-party avatar between the Get_UserInfor_Success and REQ_Pic_Name handler cases.
	 */
	private Bitmap normalBit, bit, myBit;
	private ShowMyprogressDialog updateDialog;// loadInterface while update
												// data
	private String picname, gender, nick; // pic name，gender，nickname
	/**
	 * Avatar address read by getPic; null or an empty string makes getPic return null, and the
	 * refresh then sends "-1" as the picture.
	 */
	private String picurl;// pic url
	/**
	 * Local file written by Function.saveHeadPic in the REQ_Pic_Name case; it is uploaded, or
	 * deleted when the upload fails.
	 */
	private String picPath;// pic path

	public static final int INSTALLAPP = 20000;
	/**
	 * Static, so it can be reached without a reference to this activity; handleMsg replaces it on
	 * each onResume, so messages go to the instance resumed most recently.
	 */
	public static Handler handler;
	private static final String Tag = "MainActivity";
	/**
	 * When it is 1, onResume requests fresh player data instead of running the free-chip check,
	 * and the REQ_Person_Data case sets it back to 0 on success.
	 */
	public static int DataChage = 0; // finish game and return data chang is or
										// not

	public static final int DTYPE_ST_V_C_REQ_ADD_SUPPORT_NUM = 0x8e;
	public static final int DTYPE_ST_V_C_REQ_GET_CHANGE_PWD = 0x8f;
	public static final int DTYPE_ST_V_C_REQ_LOGIN_BY_QQ_OR_EMAIL = 0x8c;
	public static final int DTYPE_ST_V_C_REQ_GET_BACK_PWD = 0x179;
	public static final int DTYPE_ST_V_C_REQ_READ_CHARGE_RESULT = 145;
	/**
	 * Text posted by both the Sina Weibo and the Tencent Weibo shares; onCreate loads it from
	 * R.string.share_weibo_come.
	 */
	public static String shareContent;

	// Tencent Weibo auth
	private OAuthV2 oauthv2;
	/**
	 * Facebook SDK helper. Each lifecycle method forwards to it, and onActivityResult passes it
	 * every result whose request code is not 2.
	 */
	private UiLifecycleHelper uiHelper;
	/**
	 * Set by initData when the player map cannot be read; onResume then starts no request. No code
	 * in this class sets it back to false.
	 */
	private boolean noDataFlag = false;

	/**
	 * Keeps the screen on and builds the views and listeners once per instance. The handler and
	 * the profile values are set up in onResume instead, so they are refreshed each time the
	 * screen comes back.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.main);
		initUI();
		addListener();
		Log.e(Tag, "onCreate");
		shareContent = getResources().getString(R.string.share_weibo_come);

		// The helper is built without a session status callback and must receive the saved state
		// through its own onCreate.
		uiHelper = new UiLifecycleHelper(this, null);
		uiHelper.onCreate(savedInstanceState);

	}

	@Override
	protected void onResume()
	{
		super.onResume();
		Log.e(Tag, "onResume");
		// handleMsg must run before initData and the requests below: initData's download thread
		// posts message 10000 to handler, and the cases that handle request results live there.
		handleMsg();
		initData();
		// initData sets noDataFlag when the player map is incomplete; in that case no request
		// starts.
		if (!noDataFlag)
		{
			// For a non-zero user type, the profile is re-read only while LoginFlag is 0, and
			// setting it to 1 stops later resumes from repeating it. Types 1, 2 and 7 go to QQ,
			// Sina Weibo and Facebook; any other type starts no request.
			if (Data.getUserType() != 0 && Data.LoginFlag == 0)// reget account data
			{
				// updateDialog stays open until Get_UserInfor_Faile, REQ_Alter_Person_Data,
				// REQ_Pic_Name with arg1 1, or one of the network, connection, send or read
				// failure cases closes it.
				updateDialog.startDialog();
				Data.LoginFlag = 1;
				switch (Data.getUserType())
				{
					case 1:
						getQQUserInfor();
						break;

					case 2:
						getSinaUserInfor(this);
						break;
					case 7:
						getFacebookUserInfo();
						break;
				}
			}
			else
			{
				// Fetches full player data. Its REQ_Person_Data case redraws the panel and then
				// runs the same free-chip check as the branch below.
				if (DataChage == 1) // refresh personinfo
				{
					sDialog.startDialog();
					new Thread()
					{
						public void run()
						{
							PokerReq.reqPersonData();
						}
					}.start();
				}
				else
				{
					// Free chips are requested only when the balance is below 200 (the same floor
					// quickPlay enforces) and the free-chip counter is still positive. chips is
					// stored as text, so it is parsed on each check.
					if (Integer.valueOf(
							Data.getMydata().get("chips").toString())
							.intValue() < 200
							&& Data.getGetFreeChipsTime() > 0) // free chips
					{
						new Thread()
						{
							public void run()
							{
								PokerReq.reqFreeChips();
							}
						}.start();
					}
				}
			}
		}
		uiHelper.onResume();
	}

	/**
	 * Each of these lifecycle steps calls the superclass first and then forwards to uiHelper, so
	 * the Facebook helper follows the activity's lifecycle.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		uiHelper.onSaveInstanceState(outState);
	}

	@Override
	public void onPause()
	{
		super.onPause();
		uiHelper.onPause();
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();

		uiHelper.onDestroy();
	}

	/**
	 * Opens the recharge screen; overridePendingTransition comes right after startActivity so the
	 * in/out animation applies to that transition.
	 */
	public void charge()
	{
		Intent intent = new Intent(MainActivity.this,
				RechargeConvertActivity.class);
		startActivity(intent);
		overridePendingTransition(R.anim.in, R.anim.out);

	}

	/**
	 * Writes picName into the head-picture column of the row whose account number equals the
	 * current user id; when no row matches, nothing changes. Each call opens and closes its own
	 * helper and database connection.
	 */
	public void updatePicPath(String picName)
	{
		MySQLiteHelper dbhelper = new MySQLiteHelper(this,
				MySQLiteHelper.DB_NAME, null, MySQLiteHelper.VERSION_CODE);
		SQLiteDatabase db = dbhelper.getWritableDatabase();
		ContentValues values = new ContentValues();
		int myid = Data.getUserId();
		values.put(dbhelper.headPicName, picName);
		db.update(MySQLiteHelper.TB_NAME, values, dbhelper.accNumber + "=" + myid,
				null);
		db.close();
	}

	/**
	 * Redraws the whole profile panel from Data.getMydata(). Each value is read with toString and
	 * parsed, so a missing key or non-numeric text throws; the catch turns that into noDataFlag
	 * and the offline dialog.
	 */
	private void initData()
	{
		normalBit = BitmapFactory.decodeResource(getResources(),
				R.drawable.avatarnormal);// 默认头像
		HashMap<String, Object> data = Data.getMydata();// get playerinfor

		try
		{

			final String headPicName = data.get("head_pic_name").toString(); // get
																			// pic
																			// name
			if (headPicName.equals("-1"))// no have head pic
			{
				// Each branch stores a bitmap under "pic" in the player map: the default here, the
				// cached file below, or myBit later through message 10000.
				Data.getMydata().put("pic", normalBit);
				avatar.setImageBitmap(Function.getRoundedCornerBitmap(
						normalBit, 5.0f));
			}
			else
			{
				final String localPicPath = "/sdcard/tapopoker/poker/pic/" + headPicName;// get
																				// file
																				// path
				myBit = Function.getPicture(localPicPath); // local file exist?
				if (myBit == null)
				{
					avatar.setImageBitmap(Function.getRoundedCornerBitmap(
							normalBit, 5.0f));
					Data.getMydata().put("pic", normalBit);

					// The download is tried only for user type 0, with an SD card present and
					// judgeSDCardSize(1) false; otherwise the default avatar stays.
					if (Data.getUserType() == 0 && Function.ifHasSDCard()
							&& !Function.judgeSDCardSize(1))
					{
						new Thread()
						{
							public void run()
							{
								// Runs off the main thread because it opens a socket to the file
								// server; the socket is closed before the result is checked.
								UnitHead unit = new UnitHead(
										Config.FileServerAddress,
										Config.FileServerPort); // get personPic
								String newpath = unit.downHead(
										Data.DataPath,
										headPicName, headPicName);
								unit.CloseSocket();
								// An empty path means the download failed and the default avatar
								// stays. On success the database row is updated and the file is
								// read again; message 10000 then redraws on the main thread, since
								// this thread cannot touch views.
								if (!newpath.equals("")) // if getpic success
								{
									updatePicPath(headPicName);
									myBit = Function.getPicture(localPicPath);
									if (myBit != null)
									{
										handler.sendEmptyMessage(10000);// get
																		// suc
																		// sendmsg
									}
								}
							}
						}.start();
					}
				}
				else
				{
					// The cached file exists, so the database row is set to the name held in the
					// player map.
					updatePicPath(headPicName);
					Data.getMydata().put("pic", myBit);
					avatar.setImageBitmap(Function.getRoundedCornerBitmap(
							myBit, 5.0f));
				}
			}
			nickTv.setText(data.get("nick").toString()); // nick name
			int chips = Integer.valueOf(data.get("chips").toString()); // chip
			chipTv.setText(chips + "");
			idTv.setText(res.getString(R.string.main_id) + Data.getUserId());
			// level_index is 1-based in the data, but the level-name array and the level tables
			// are indexed from 0, so level 1 reads entry 0.
			int level = Integer.valueOf(data.get("level_index")
					.toString()) - 1; // player level
			int score = Integer.valueOf(data.get("level_score")
					.toString()); // player score
			// next[0] is shown as the score to reach and next[1] becomes the progress bar maximum;
			// for example, score 120 with next[0] "300" shows "120/300".
			String[] next = Function.getlevel_nextScore(level);// next info
			levelTv.setCompoundDrawablesWithIntrinsicBounds(
					Function.getlevel_iconreSid(level), 0, 0, 0);
			levelTv.setText(res.getStringArray(R.array.levelname)[level]);
			prossgressTv.setText(score + "/" + next[0]); // set score /level up
															// need score
			progressbar.setMax(Integer.valueOf(next[1]));// set level of progress
															// 100%
			progressbar.setProgress(score);// set level of progress
			int win = Integer.valueOf(data.get("win_number").toString());// total
																			// victory
			int lose = Integer.valueOf(data.get("lose_number").toString()); // lose
			// A player with no wins sees a blank rate, which also covers the no-games case where
			// win + lose is 0.
			if (win == 0)
			{
				winrateTv.setText("");
			}
			else
			{
				// total is a float, so the division is not truncated. 3 wins and 1 loss give 3 /
				// 4.0 = 0.75, shown as 75%; 1 win in 3 games gives 33.3, cut to 33% by the int
				// cast.
				float total = Float.valueOf(win + lose);// total count of
														// referee percentaged
				int rate = (int) ((win / total) * 100);
				winrateTv.setText(rate + "%");
			}
			winLoseTv.setText(win + res.getString(R.string.main_win) + lose
					+ res.getString(R.string.main_lose));
			maxwinTv.setText(data.get("max_win").toString());
			onlineTv.setText(res.getString(R.string.main_onlinenumber)
					+ data.get("online_count").toString()); // online
			// max_cards is stored as an Integer array rather than text, so it is cast directly.
			Integer[] card = (Integer[]) data.get("max_cards");
			if (card == null || card.length == 0)
			{
				maxcards.setVisibility(View.GONE);
			}
			else
			{
				maxcards.setVisibility(View.VISIBLE);
				maxcards.init(card, res.getColor(R.color.white));
			}

			// The badge adds the server's unread count to Data.PersonMsgCount; for example, 2 + 1
			// shows 3, and a total of 0 hides the badge.
			int msgcount = Integer.valueOf(data.get("msg_count")
					.toString()) + Data.PersonMsgCount;
			if (msgcount == 0)
			{
				msghintTv.setVisibility(View.GONE);
			}
			else
			{
				msghintTv.setVisibility(View.VISIBLE);
				msghintTv.setText(msgcount + "");
			}

			// A task value of 1 picks the main_menu_task2 background; any other value picks
			// main_menu_task1.
			int task = Integer.valueOf(data.get("task").toString());
			Log.e(Tag, "task" + Data.getMydata().get("task").toString());
			if (task == 1)
			{
				taskTv.setBackgroundResource(R.drawable.main_menu_task2);
			}
			else
			{
				taskTv.setBackgroundResource(R.drawable.main_menu_task1);
			}

		}
		catch (Exception e)
		{
			noDataFlag = true;
			new AddDialog().startDialogOffLine(MainActivity.this,
					R.string.offline);
		}

	}

	/**
	 * Looks up the views and creates the two progress dialogs. It must run after setContentView
	 * and before addListener, which uses these fields. Only updateDialog is made cancelable here.
	 */
	private void initUI()
	{
		res = getResources();
		sDialog = new ShowMyprogressDialog(this, R.string.loadingdialog,
				0);
		updateDialog = new ShowMyprogressDialog(this, R.string.update_data,
				0);
		updateDialog.setCancelable();
		tipDialog = new AddDialog();
		logoutBtn = (Button) findViewById(R.id.logout);
		rechargeBtn = (Button) findViewById(R.id.recharge);
		explain = (Button) findViewById(R.id.levelexplain);
		quickBtn = (Button) findViewById(R.id.quickplay);
		gameBtn = (Button) findViewById(R.id.playfield);
		matchBtn = (Button) findViewById(R.id.competitionfield);
		teachBtn = (Button) findViewById(R.id.learn);
		levelruleBtn = (Button) findViewById(R.id.levelexplain);
		helpBtn = (TextView) findViewById(R.id.help);
		setBtn = (TextView) findViewById(R.id.set);
		nickTv = (TextView) findViewById(R.id.nick);
		idTv = (TextView) findViewById(R.id.id);
		chipTv = (TextView) findViewById(R.id.goldnumber);
		levelTv = (TextView) findViewById(R.id.levelname);
		prossgressTv = (MarqueeTextView) findViewById(R.id.levelpro);
		winLoseTv = (TextView) findViewById(R.id.winlosenumber);
		maxwinTv = (TextView) findViewById(R.id.maxwinnumber);
		winrateTv = (TextView) findViewById(R.id.rate);
		messageTv = (TextView) findViewById(R.id.message);
		msghintTv = (TextView) findViewById(R.id.msghint);
		recommendationTv = (TextView) findViewById(R.id.recommendation);
		rankTv = (TextView) findViewById(R.id.rank);
		shareTv = (TextView) findViewById(R.id.share);
		taskTv = (TextView) findViewById(R.id.task);
		onlineTv = (TextView) findViewById(R.id.onlinenumber);
		avatar = (ImageView) findViewById(R.id.avatar);
		progressbar = (ProgressBar) findViewById(R.id.progressbar);
		maxcards = (MaxCards) findViewById(R.id.maxCards);

	}

	/**
	 * Registers this activity with ScreenManager, which dealLogout later uses to pop it, then
	 * points every listed view at one shared MainListener.
	 */
	private void addListener()
	{
		new ScreenManager().pushActivity(MainActivity.this);
		listener = new MainListener(MainActivity.this);
		logoutBtn.setOnClickListener(listener);
		rechargeBtn.setOnClickListener(listener);
		quickBtn.setOnClickListener(listener);
		gameBtn.setOnClickListener(listener);
		matchBtn.setOnClickListener(listener);
		teachBtn.setOnClickListener(listener);
		levelruleBtn.setOnClickListener(listener);
		avatar.setOnClickListener(listener);
		explain.setOnClickListener(listener);
		helpBtn.setOnClickListener(listener);
		setBtn.setOnClickListener(listener);
		messageTv.setOnClickListener(listener);
		recommendationTv.setOnClickListener(listener);
		rankTv.setOnClickListener(listener);
		shareTv.setOnClickListener(listener);
		taskTv.setOnClickListener(listener);

	}

	/**
	 * With unread server messages, it fetches them on a worker thread; the REQ_Get_Msg case stores
	 * each batch and keeps requesting while msg_count stays non-zero. With none, it opens
	 * MessageActivity at once.
	 */
	public void getMsg()
	{
		int msgcount = Integer.valueOf(Data.getMydata()
				.get("msg_count").toString());
		if (msgcount > 0)
		{
			sDialog.startDialog();
			new Thread()
			{
				public void run()
				{
					PokerReq.getMsg();
				}
			}.start();
		}
		else
		{
			Intent intent = new Intent(MainActivity.this, MessageActivity.class);
			startActivity(intent);
			overridePendingTransition(R.anim.in, R.anim.out);
		}
	}

	/**
	 * Calls PokerReq.getRanking(1) off the main thread; the REQ_Get_Ranking case closes sDialog
	 * and opens RankActivity or shows the failure dialog.
	 */
	public void getRanking()
	{
		sDialog.startDialog();
		new Thread()
		{
			public void run()
			{
				PokerReq.getRanking(1);
			}
		}.start();
	}

	/**
	 * Uses the native Facebook share dialog when the device supports it and falls back to the web
	 * feed dialog otherwise. trackPendingDialogCall lets uiHelper match the returning result,
	 * which arrives through the Facebook branch of onActivityResult.
	 */
	public void shareDialog()
	{

		if (FacebookDialog
				.canPresentShareDialog(getApplicationContext(),
						FacebookDialog.ShareDialogFeature.SHARE_DIALOG))
		{
			FacebookDialog.ShareDialogBuilder builder = new FacebookDialog.ShareDialogBuilder(
					MainActivity.this);
			builder.setName("Texas Holdem Poker Live");
			builder.setCaption("Play Texas Holdem Poker like in Vegas!");
			builder.setDescription("I just find this great Texas Holdem Poker game, it's really fun and free!");
			builder.setLink("http://play.google.com/store/apps/details?id="
					+ getApplicationContext().getPackageName());
			builder.setPicture("http://www.appvendor.example/texaspoker/Icon.png");

			FacebookDialog shareDialog = builder.build();

			uiHelper.trackPendingDialogCall(shareDialog.present());
		}
		else
		{
			publishFeedDialog();
		}

	}

	/**
	 * Builds the feed dialog with the same name, caption, description, link and picture as the
	 * native share, on the active session; its listener only reports the outcome with a toast.
	 */
	private void publishFeedDialog()
	{

		Bundle params = new Bundle();
		params.putString("name", "Texas Holdem Poker Live");
		params.putString("caption", "Play Texas Holdem Poker like in Vegas!");

		params.putString(
				"description",
				"I just find this great Texas Holdem Poker game, it's really fun and free!");
		params.putString("link", "http://play.google.com/store/apps/details?id="
				+ getApplicationContext().getPackageName());
		params.putString("picture", "http://www.appvendor.example/texaspoker/Icon.png");

		WebDialog feedDialog = (new WebDialog.FeedDialogBuilder(
				MainActivity.this, Session.getActiveSession(), params))
				.setOnCompleteListener(new WebDialog.OnCompleteListener()
				{
					@Override
					public void onComplete(Bundle values, FacebookException error)
					{
						if (error == null)
						{
							// When the story is posted, echo the success
							// and the post Id.
							final String postId = values.getString("post_id");
							if (postId != null)
							{
								Toast.makeText(MainActivity.this,
										"Posted story, id: " + postId,
										Toast.LENGTH_SHORT).show();
							}
							else
							{
								// User clicked the Cancel button
								Toast.makeText(MainActivity.this.getApplicationContext(),
										"Publish cancelled", Toast.LENGTH_SHORT)
										.show();
							}
						}
						else if (error instanceof FacebookOperationCanceledException)
						{
							// User clicked the "x" button
							Toast.makeText(MainActivity.this.getApplicationContext(),
									"Publish cancelled", Toast.LENGTH_SHORT)
									.show();
						}
						else
						{
							// Generic, ex: network error
							Toast.makeText(MainActivity.this.getApplicationContext(),
									"Error posting story", Toast.LENGTH_SHORT)
									.show();
						}
					}

				})
				.build();
		feedDialog.show();
	}

	/**
	 * Opens sDialog before the ad request; both callbacks in checkServerAds close it.
	 */
	public void getRecommendation()
	{

		sDialog.startDialog();
		checkServerAds();

	}

	/**
	 * Derives an identifier from the device id, SIM serial and Android id. Each is prefixed with
	 * "", so a null becomes the text "null" and hashCode still works. The Android id hash,
	 * sign-extended to a long, fills the high 64 bits; for example, a hash of -1 becomes all ones.
	 */
	public String getUniqueDeviceId()
	{

		TelephonyManager tm = (TelephonyManager) getBaseContext()
				.getSystemService(Context.TELEPHONY_SERVICE);

		String tmDevice, tmSerial, androidId;
		tmDevice = "" + tm.getDeviceId();
		tmSerial = "" + tm.getSimSerialNumber();
		androidId = ""
				+ android.provider.Settings.Secure.getString(
						getContentResolver(),
						android.provider.Settings.Secure.ANDROID_ID);

		UUID deviceUuid = new UUID(androidId.hashCode(),
				((long) tmDevice.hashCode() << 32) | (tmSerial.hashCode() & 0xffffffffL));

		return deviceUuid.toString();
	}

	/**
	 * Posts the app key, device id and package name to Config.AdsUrl without blocking. The
	 * response is a JSON object whose config entry decides whether an offer dialog appears.
	 */
	public void checkServerAds()
	{
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("key", "YOUR_ADS_KEY");
		params.put("uniqid", getUniqueDeviceId());
		params.put("appid", getApplicationContext().getPackageName());
		client.post(Config.AdsUrl, params,
				new AsyncHttpResponseHandler()
				{

					@Override
					public void onSuccess(String response)
					{
						try
						{
							// sDialog is closed before parsing, so a JSONException still leaves it
							// closed. A response missing config, or any of its five fields, shows
							// nothing.
							sDialog.stopDialog();

							JSONObject mainObj = new JSONObject(response);
							JSONObject config = mainObj.getJSONObject("config");
							int isEnabled = config.getInt("enabled");
							String title = config.getString("title");
							String descript = config.getString("descript");
							String imageurl = config.getString("imageurl");
							String affiliateUrl = config
									.getString("affiliateUrl");
							// Any non-zero enabled value shows the offer; 0 shows nothing.
							if (isEnabled != 0)
							{
								showAlertMessage(title, descript, imageurl,
										affiliateUrl);
							}
						}
						catch (JSONException e)
						{
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(Throwable error, String content)
					{
						sDialog.stopDialog();
					}
				});
	}

	/**
	 * Public flag read and cleared by the callbacks of showAlertMessage's dialog; true while an ad
	 * dialog is open.
	 */
	public boolean adsDialogShown = false;
	/**
	 * Address the YES button opens. It is kept in a field because the click listener reads it
	 * after showAlertMessage has returned.
	 */
	public String targetAdsUrl;

	public void showAlertMessage(String title, String msg, String iconUrl,
			String targetUrl)
	{
		// The flag keeps a second ad dialog from stacking on an open one. The two buttons and a
		// cancel (back key or outside tap) clear it.
		if (adsDialogShown == false)
		{
			adsDialogShown = true;
			targetAdsUrl = targetUrl;
			android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(
					this);
			builder.setCancelable(true);

			// The bundled icon shows until a downloaded one replaces it (below).
			builder.setIcon(R.drawable.adsicon);
			builder.setTitle(title);
			builder.setMessage(msg);
			builder.setInverseBackgroundForced(true);
			builder.setOnCancelListener(new DialogInterface.OnCancelListener()
			{
				public void onCancel(DialogInterface dialog)
				{
					adsDialogShown = false;
				}
			});

			// The button labelled NO is registered as the positive button and only closes the
			// dialog; the one labelled YES is the negative button and opens targetAdsUrl.
			builder.setPositiveButton("NO",
					new DialogInterface.OnClickListener()
					{
						public void onClick(DialogInterface dialog, int which)
						{
							dialog.dismiss();
							adsDialogShown = false;
						}
					});

			builder.setNegativeButton("YES",
					new DialogInterface.OnClickListener()
					{
						public void onClick(DialogInterface dialog, int which)
						{
							dialog.dismiss();
							adsDialogShown = false;
							visitAndroidApp(targetAdsUrl);
						}
					});

			// The dialog is created and shown before the icon fetch starts, so the fetch thread
			// holds the final alert reference and can replace its icon in place.
			final android.app.AlertDialog alert = builder.create();
			alert.show();
			// the default icon url keeps the bundled icon; another one is fetched off the main
			// thread
			if (iconUrl.compareTo("http://www.appvendor.example/ads/icon/640495041.png") != 0)
			{
				final String iconAddress = iconUrl;
				new Thread()
				{
					public void run()
					{
						try
						{
							// url.getContent() is cast to InputStream. A failed fetch or a null
							// drawable leaves the bundled icon, and setIcon is posted with
							// runOnUiThread because the dialog belongs to the main thread.
							URL url = new URL(iconAddress);
							final Drawable icon = Drawable.createFromStream(
									(InputStream) url.getContent(), "src");
							if (icon != null)
							{
								runOnUiThread(new Runnable()
								{
									public void run()
									{
										alert.setIcon(icon);
									}
								});
							}
						}
						catch (MalformedURLException e)
						{
							e.printStackTrace();
						}
						catch (IOException e)
						{
							e.printStackTrace();
						}
					}
				}.start();
			}
		}
	}

	/**
	 * Opens url in whichever app handles VIEW for it. BROWSABLE limits the match to activities
	 * that accept links, and the null component leaves the choice to the system.
	 */
	public void visitAndroidApp(String url)
	{
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setData(Uri.parse(url));
		intent.addCategory(Intent.CATEGORY_BROWSABLE);
		intent.setComponent(null);
		startActivity(intent);
	}

	/**
	 * Below 200 chips only a toast is shown; otherwise PokerReq.getQuickServer runs off the main
	 * thread, and the REQ_Quick_Game_Server case opens the table.
	 */
	public void quickPlay()
	{

		if (Integer.valueOf(Data.getMydata().get("chips").toString()).intValue() < 200)
		{
			Toast.makeText(MainActivity.this, R.string.quick_play_limit,
					Toast.LENGTH_SHORT).show();
		}
		else
		{
			sDialog.startDialog();
			new Thread()
			{
				public void run()
				{
					PokerReq.getQuickServer();
				}

			}.start();
		}
	}

	/**
	 * Requests the normal room list with argument 2; the REQ_Room_List_Normal case opens
	 * NormalGameActivity or shows the failure dialog.
	 */
	public void gameNormal()
	{
		sDialog.startDialog();
		new Thread()
		{
			public void run()
			{
				PokerReq.getRoomListNormal(2);
			}
		}.start();
	}

	/**
	 * Works like gameNormal but for the match room list, whose reply is handled by the
	 * REQ_Room_List_Match case.
	 */
	public void gameMach()
	{
		sDialog.startDialog();
		new Thread()
		{
			public void run()
			{
				PokerReq.getRoomListMatch();
			}
		}.start();
	}

	/**
	 * Creates a new main-thread handler whose switch turns results into UI changes. Most result
	 * cases first close sDialog or updateDialog, then read arg1, where 0 leads on and 1 shows a
	 * failure dialog; message codes outside the switch are ignored.
	 */
	public void handleMsg()
	{
		handler = new Handler()
		{

			public void handleMessage(Message msg)
			{
				super.handleMessage(msg);
				switch (msg.what)
				{
					// Network and connection failures close both dialogs, since either may be
					// open, and show an OK dialog.
					case Data.NetworkError:
						sDialog.stopDialog();
						updateDialog.stopDialog();
						tipDialog.startDialogOk(MainActivity.this,
								R.string.connect_error, R.string.yes);
						break;
					case Data.Connect_Server_Fail:
						sDialog.stopDialog();
						updateDialog.stopDialog();
						tipDialog.startDialogOk(MainActivity.this,
								R.string.connect_server_fail, R.string.yes);
						break;
					// Last step of the third-party profile refresh. On arg1 0, the fetched nick,
					// the sex (m gives 0, anything else 1) and picname are copied into the player
					// map, and initData redraws the panel.
					case Data.REQ_Alter_Person_Data:
						updateDialog.stopDialog();
						if (msg.arg1 == 0)
						{
							Data.getMydata().put("nick", nick);
							if (gender.equals("m"))
							{
								Data.getMydata().put("sex", 0);
							}
							else
							{
								Data.getMydata().put("sex", 1);
							}
							Data.getMydata().put("head_pic_name", picname);
							initData();
						}
						break;
					// On arg1 0, msg.obj carries the picture name; bit is saved under it and
					// uploaded from a worker thread. A failed upload deletes the local file and
					// sends "-1" as the picture, so the profile still updates.
					case Data.REQ_Pic_Name:
						if (msg.arg1 == 0)
						{
							picname = msg.obj.toString().trim();
							picPath = Function.saveHeadPic(bit, picname);
							new Thread()
							{
								public void run()
								{
									UnitHead unit = new UnitHead(
											Config.FileServerAddress,
											Config.FileServerPort);
									boolean upFlag = unit.upHead(picPath);
									if (upFlag)
									{
										if (gender.equals("m"))
										{
											PokerReq.alterData(0, nick, picname);
										}
										else
										{
											PokerReq.alterData(1, nick, picname);
										}
									}
									else
									{
										FileManage fm = new FileManage();
										File file = new File(picPath);
										fm.deleteFile(file);
										if (gender.equals("m"))
										{
											PokerReq.alterData(0, nick, "-1");
										}
										else
										{
											PokerReq.alterData(1, nick, "-1");
										}
									}
								}
							}.start();
						}
						else if (msg.arg1 == 1)
						{
							updateDialog.stopDialog();
						}
						break;
					case Data.REQ_Person_Data:// finish game return data
						sDialog.stopDialog();
						if (msg.arg1 == 0)
						{
							// DataChage is reset only on success, so a failed refresh is tried
							// again on the next onResume.
							initData();
							DataChage = 0;
							if (Integer.valueOf(Data.getMydata()
									.get("chips").toString()).intValue() < 200
									&& Data.getGetFreeChipsTime() > 0) // get
																		// free
																		// chip
							{
								new Thread()
								{
									public void run()
									{
										PokerReq.reqFreeChips();
									}
								}.start();
							}
						}
						break;
					case Data.REQ_Quick_Game_Server:// EnterRoom
						sDialog.stopDialog();
						if (msg.arg1 == 0)
						{
							// The room settings come from Data.getQuickRoomData() and are passed
							// as string extras; sittype is fixed to "0" for quick play.
							Intent intent = new Intent(MainActivity.this,
									GameNormal.class);
							intent.putExtra(
									"path",
									Data.getQuickRoomData().get("roomPath")
											.toString());
							intent.putExtra(
									"roomID",
									Data.getQuickRoomData().get("roomId")
											.toString());
							intent.putExtra(
									"carryBig",
									Data.getQuickRoomData()
											.get("carryBig").toString());
							intent.putExtra(
									"carrySmall",
									Data.getQuickRoomData()
											.get("carrySmall").toString());
							intent.putExtra(
									"charge",
									Data.getQuickRoomData().get("charge")
											.toString());
							intent.putExtra("sittype", "0");
							startActivity(intent);
							overridePendingTransition(R.anim.in, R.anim.out);
						}
						else if (msg.arg1 == 1)
						{
							tipDialog.startDialogOk(MainActivity.this,
									R.string.req_fail, R.string.yes);
						}
						break;
					// arg1 0 opens the match list screen and arg1 1 shows req_fail; any other arg1
					// value only closes sDialog.
					case Data.REQ_Room_List_Match:
						sDialog.stopDialog();
						if (msg.arg1 == 0)
						{
							Intent intent = new Intent(MainActivity.this,
									MatchGameActivity.class);
							startActivity(intent);
							overridePendingTransition(R.anim.in, R.anim.out);
						}
						else if (msg.arg1 == 1)
						{
							sDialog.stopDialog();
							tipDialog.startDialogOk(MainActivity.this,
									R.string.req_fail, R.string.yes);
						}
						break;
					case Data.REQ_Room_List_Normal:
						sDialog.stopDialog();
						if (msg.arg1 == 0)
						{
							Intent intent = new Intent(MainActivity.this,
									NormalGameActivity.class);
							startActivity(intent);
							overridePendingTransition(R.anim.in, R.anim.out);
						}
						else if (msg.arg1 == 1)
						{
							sDialog.stopDialog();
							tipDialog.startDialogOk(MainActivity.this,
									R.string.req_fail, R.string.yes);
						}
						break;
					// New-message push: PokerParser has already added the count to msg_count, so
					// only the badge is redrawn.
					case Data.REQ_New_Msg:
						int unread = Integer.valueOf(Data.getMydata()
								.get("msg_count").toString()) + Data.PersonMsgCount;
						msghintTv.setVisibility(View.VISIBLE);
						msghintTv.setText(unread + "");
						Toast.makeText(MainActivity.this, R.string.newmsg,
								Toast.LENGTH_SHORT).show();
						break;
					case Data.REQ_Get_Msg:
						// addMsg runs before arg1 is checked. Each received batch is therefore
						// written to the database, and the in-memory list cleared, even when the
						// request reports failure.
						sDialog.stopDialog();
						addMsg();
						if (msg.arg1 == 0)
						{
							int msgCount = Integer.valueOf(Data.getMydata()
									.get("msg_count").toString());
							// A non-zero msg_count after a batch starts another getMsg request.
							// This repeats until msg_count reads 0, and only then does
							// MessageActivity open.
							if (msgCount != 0)
							{
								sDialog.startDialog();
								new Thread()
								{
									public void run()
									{
										PokerReq.getMsg();
									}
								}.start();
							}
							else
							{
								Intent intent = new Intent(MainActivity.this,
										MessageActivity.class);
								startActivity(intent);
								overridePendingTransition(R.anim.in, R.anim.out);
							}
						}
						else if (msg.arg1 == 1)
						{
							tipDialog.startDialogOk(MainActivity.this,
									R.string.req_msg_fail, R.string.yes);
							if (Data.getMsgList().size() != 0)
							{
								Intent intent = new Intent(MainActivity.this,
										MessageActivity.class);
								startActivity(intent);
								overridePendingTransition(R.anim.in, R.anim.out);
							}
						}
						break;
					case Data.REQ_Get_Ranking:
						sDialog.stopDialog();
						if (msg.arg1 == 0)
						{
							Intent intent = new Intent(MainActivity.this,
									RankActivity.class);
							startActivity(intent);
							overridePendingTransition(R.anim.in, R.anim.out);
						}
						else if (msg.arg1 == 1)
						{
							tipDialog.startDialogOk(MainActivity.this,
									R.string.req_ranking_fail, R.string.yes);
						}
						break;
					case Data.REQ_Signal_Resource:
						if (msg.arg1 == 0)
						{
							// arg2 carries the online player count, written straight into the
							// label.
							onlineTv.setText(res
									.getString(R.string.main_onlinenumber)
									+ msg.arg2);
						}
						break;
					case Data.REQ_Offline:
						AddDialog exit = new AddDialog();
						exit.startDialogOffLine(MainActivity.this, R.string.otherlogin);
						break;
					// arg2 is the amount granted. The text adds get_freechips2 with the remaining
					// count when more grants are left, or get_freechips3 when none are left.
					case Data.REQ_FreeChips:// get free chip
						if (msg.arg1 == 0)
						{
							AddDialog chipsDialog = new AddDialog();
							String str;
							if (Data.getGetFreeChipsTime() > 0)
							{
								str = String
										.format(res.getString(R.string.get_freechips1),
												msg.arg2)
										+ String.format(
												res.getString(R.string.get_freechips2),
												Data.getGetFreeChipsTime());
							}
							else
							{
								str = String
										.format(res.getString(R.string.get_freechips1),
												msg.arg2)
										+ res.getString(R.string.get_freechips3);
							}
							chipsDialog.startDialogOk2(MainActivity.this, str, R.string.yes);
							int chips = Integer.valueOf(
									Data.getMydata().get("chips")
											.toString()) + msg.arg2;
							Log.e(Tag, "get free chips " + chips);
							// chips is stored back as text so later toString parses still work;
							// for example, 150 + 1000 stores "1150".
							Data.getMydata().put("chips", chips + "");
							Log.e(Tag, "now chips "
									+ Data.getMydata().get("chips").toString());
							chipTv.setText(chips + "");
						}
						break;
					case Data.REQ_TaskList:
						sDialog.stopDialog();
						if (msg.arg1 == 0)
						{
							Intent intent = new Intent(MainActivity.this,
									TaskActivity.class);
							startActivity(intent);
							overridePendingTransition(R.anim.in, R.anim.out);
						}
						else
						{
							tipDialog.startDialogOk(MainActivity.this,
									R.string.req_fail, R.string.yes);
						}
						break;
					// A failed send shows the offline dialog; a failed read, in the next case,
					// only closes both dialogs.
					case Data.SendPackageFail:
						updateDialog.stopDialog();
						sDialog.stopDialog();
						new AddDialog().startDialogOffLine(MainActivity.this,
								R.string.offline);
						break;
					case Data.ReadPackageFail:
						updateDialog.stopDialog();
						sDialog.stopDialog();
						break;
					case 10000:
						// Posted by initData's download thread once myBit is loaded; the view is
						// updated here because only the main thread may change it.
						avatar.setImageBitmap(Function.getRoundedCornerBitmap(
								myBit, 5.0f));
						Data.getMydata().put("pic", myBit);
						break;
					case Data.Share_success:
						Toast.makeText(MainActivity.this,
								R.string.share_success, Toast.LENGTH_SHORT)
								.show();
						break;
					case Data.Share_faile:
						Toast.makeText(MainActivity.this, R.string.share_failed,
								Toast.LENGTH_SHORT).show();
						break;
					case Data.Auth_success:
						// Only arg1 2 starts a Sina Weibo post using the stored access token and
						// secret. Its listener posts Share_success or Share_faile back to this
						// handler, which shows the toast.
						if (msg.arg1 == 2)
						{
							Weibo shareWeibo = Weibo.getInstance();
							AsyncWeiboRunner.RequestListener sinaShareListener = new AsyncWeiboRunner.RequestListener()
							{
								@Override
								public void onComplete(final String response)
								{
									handler.sendEmptyMessage(Data.Share_success);
								}

								@Override
								public void onIOException(IOException e)
								{
									handler.sendEmptyMessage(Data.Share_faile);
								}

								@Override
								public void onError(WeiboException error)
								{
									handler.sendEmptyMessage(Data.Share_faile);
								}
							};
							try
							{
								shareWeibo
										.share2weibo(
												MainActivity.this,
												sinaShareListener,
												shareWeibo.getAccessToken().getToken(),
												shareWeibo.getAccessToken().getSecret(),
												shareContent, "");
							}
							catch (WeiboException e1)
							{
								e1.printStackTrace();
							}
						}
						break;
					case Data.Auth_faile:
						if (msg.arg1 == 2)
						{
							Toast.makeText(MainActivity.this,
									R.string.share_failed, Toast.LENGTH_SHORT)
									.show();
						}
						break;
					// Profile refresh chain for third-party accounts: fetch profile, then 30004
					// downloads the avatar. With a picture it asks for a server pic name (reply
					// 31). Without one it sends alterData with "-1". The final reply is 30.
					// The download and the requests are network work, so they run off the main thread.
					case Data.Get_UserInfor_Success:
						new Thread()
						{
							public void run()
							{
								// bit is a field so the REQ_Pic_Name case can save it once the
								// server returns a name.
								bit = getPic();
								if (bit != null)
								{
									PokerReq.getPicName();// get pic name
								}
								else
								// have no head pic
								{
									// picname is set to "-1" so that REQ_Alter_Person_Data stores
									// "-1", the no-picture value initData checks for.
									picname = "-1";
									if (gender.equals("m"))
									{
										PokerReq.alterData(0, nick, "-1");

									}
									else
									{
										PokerReq.alterData(1, nick, "-1");
									}
								}
							}
						}.start();
						break;
					case Data.Get_UserInfor_Faile:
						updateDialog.stopDialog();
						break;
					case AppClient.STATUS_GET_APPINFOR:// get more game infor ok
						sDialog.stopDialog();
						// On success msg.obj holds the app list; on failure arg2 carries an error
						// code, which is only logged.
						if (msg.arg1 == AppClient.STATUS_GET_APPINFOR_SUCCES)
						{
							Data.setAppList((ArrayList<HashMap<String, Object>>) msg.obj);
							Intent intentapp = new Intent(MainActivity.this,
									RecommendationActivity.class);
							startActivity(intentapp);
							overridePendingTransition(R.anim.in, R.anim.out);
						}
						else
						{
							Toast.makeText(
									MainActivity.this,
									"Failed to get more games, try again later.",
									Toast.LENGTH_SHORT).show();
							Log.e(Tag,
									"get applist infor faile,error code is "
											+ msg.arg2);
						}
						break;
				}
			}
		};

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Back opens the exit dialog instead of finishing the activity. Other keys do nothing
		// here, and because super is never called, Activity's own onKeyDown handling does not run.
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			AddDialog exit = new AddDialog();
			exit.startExitDialog(MainActivity.this);
		}
		return false;

	}

	public void addMsg()
	{
		// Copies each message in Data.getMsgList() into TB_MSG, tagged with the current user id,
		// then clears the list so a later call cannot insert the same messages again. An empty
		// list opens no database.
		int count = Data.getMsgList().size();
		if (count != 0)
		{
			MySQLiteHelper dbhelper = new MySQLiteHelper(this,
					MySQLiteHelper.DB_NAME, null, MySQLiteHelper.VERSION_CODE);
			SQLiteDatabase db = dbhelper.getWritableDatabase();
			for (int i = 0; i < count; i++)
			{
				ContentValues values = new ContentValues();
				values.put("userID", Data.getUserId());
				// type is stored as an integer; content and both times are stored as text.
				values.put(dbhelper.msgType, Integer.valueOf(Data.getMsgList().get(i)
						.get("type").toString()));
				values.put(dbhelper.msgContent, Data.getMsgList().get(i)
						.get("content").toString());
				values.put(dbhelper.msgRecvTime, Data.getMsgList().get(i)
						.get("recvTime").toString());
				values.put(dbhelper.msgPostTime, Data.getMsgList().get(i)
						.get("postTime").toString());
				db.insert(MySQLiteHelper.TB_MSG, "_id", values);
			}
			db.close();
			Data.getMsgList().clear();
		}
	}

	public void logOut()
	{
		// Shows the confirmation dialog and points its left and right buttons at the same
		// MainListener as the lobby views.
		tipDialog.startLogOutDialog(MainActivity.this, R.string.logout,
				R.string.yes, R.string.cancel);
		tipDialog.lBtn.setOnClickListener(listener);
		tipDialog.rBtn.setOnClickListener(listener);
	}

	public void dealLogout(boolean flag)
	{
		// The logout dialog is closed whatever flag is; only true logs out. The offline request
		// goes out on a worker thread while local state is cleared at once: the message counter,
		// the saved last login and, for user type 7, the Facebook session.
		tipDialog.exitDialog.cancel();
		if (flag)
		{
			new Thread()
			{
				public void run()
				{
					PokerReq.reqOffline();
				}
			}.start();
			Data.PersonMsgCount = 0;
			MySharedPreferences.setLastLogin(this, -1, "");
			if (Data.getUserType() == 7)
			{
				Session session = Session.getActiveSession();
				// The cached Facebook profile in WelcomeActivity is cleared only when an open
				// session exists.
				if (session != null && !session.isClosed())
				{
					session.closeAndClearTokenInformation();
					WelcomeActivity.fbid = null;
					WelcomeActivity.fbname = null;
					WelcomeActivity.fbgender = null;
					WelcomeActivity.fbimageurl = null;
				}
			}
			Intent intent = new Intent(MainActivity.this, WelcomeActivity.class);
			startActivity(intent);
			overridePendingTransition(R.anim.in, R.anim.out);
			// Opens WelcomeActivity first, then removes this activity through ScreenManager.
			new ScreenManager().popActivity(MainActivity.this);
		}
	}

	public void getTaskList()
	{
		// Requests the task list on a worker thread; the REQ_TaskList case opens TaskActivity on
		// arg1 0 and shows req_fail for any other value.
		sDialog.startDialog();
		new Thread()
		{
			public void run()
			{
				PokerReq.reqTaskList();
			}
		}.start();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 2 carries an OAuthV2 object under "oauth"; every other code goes to
		// uiHelper so Facebook dialog results reach their pending call.
		if (requestCode == 2)
		{
			if (resultCode == RESULT_OK)
			{
				oauthv2 = (OAuthV2) data.getExtras().getSerializable("oauth");
				// Status 0 lets the post go ahead. The TAPI call and the JSON parse run on a
				// worker thread, and a ret of 0 is reported as Share_success. Any exception
				// reports Share_faile, and the finally block shuts the connection in either case.
				if (oauthv2.getStatus() == 0)
				{

					new Thread()
					{
						public void run()
						{
							TAPI tAPI = new TAPI("2.a");
							try
							{
								String response = tAPI.add(oauthv2, "json",
										shareContent, getLocalIp());
								JSONObject object = new JSONObject(response);
								int ret = object.getInt("ret");
								if (ret == 0)
								{
									handler.sendEmptyMessage(Data.Share_success);
								}
								else
								{
									handler.sendEmptyMessage(Data.Share_faile);
								}
							} catch (Exception e)
							{
								e.printStackTrace();
								handler.sendEmptyMessage(Data.Share_faile);
							} finally
							{
								tAPI.shutdownConnection();
							}
						}
					}.start();
				}
			}
		}
		else
		{
			uiHelper.onActivityResult(requestCode, resultCode, data,
					new FacebookDialog.Callback()
					{
						@Override
						public void onError(FacebookDialog.PendingCall pendingCall,
								Exception error, Bundle data)
						{
							Log.e("Activity", String.format("Error: %s",
									error.toString()));
						}

						@Override
						public void onComplete(FacebookDialog.PendingCall pendingCall,
								Bundle data)
						{
							Log.i("Activity", "Success!");
						}
					});
		}
	}

	/**
	 * Returns the first non-loopback address found while walking the interfaces in enumeration
	 * order, which may be IPv4 or IPv6; returns null when there is none or the interface list
	 * cannot be read.
	 */
	private String getLocalIp()
	{
		try
		{
			for (Enumeration<NetworkInterface> en = NetworkInterface
					.getNetworkInterfaces(); en.hasMoreElements();)
			{
				NetworkInterface netInter = en.nextElement();

				for (Enumeration<InetAddress> enumIpAdd = netInter
						.getInetAddresses(); enumIpAdd.hasMoreElements();)
				{
					InetAddress ipAdd = enumIpAdd.nextElement();
					if (!ipAdd.isLoopbackAddress())
					{
						return ipAdd.getHostAddress().toString();
					}
				}
			}
		} catch (SocketException e)
		{
			e.printStackTrace();
		}

		return null;
	}

	/**
	 * Asks Sina Weibo for the profile with Data.token and Data.OpenID. The listener fills nick,
	 * picurl and gender, using "", "" and "m" when a key is absent, then posts
	 * Get_UserInfor_Success; a JSON error, IOException or WeiboException posts Get_UserInfor_Faile
	 * instead.
	 */
	private void getSinaUserInfor(Context con)
	{// Get Weibo account info
		Weibo shareWeibo = Weibo.getInstance();
		AsyncWeiboRunner.RequestListener sinaShareListener = new AsyncWeiboRunner.RequestListener()
		{
			@Override
			public void onComplete(String response)
			{

				Log.e("tag", "response=" + response);
				try
				{
					JSONObject json = new JSONObject(response);
					if (json.has("screen_name"))
					{
						nick = json.getString("screen_name").trim();
						// Weighted length check shared with judge: each character counts its UTF-8
						// bytes minus half its extra bytes, so ASCII counts 1 and a three-byte
						// character counts 2. Two such characters give 6 bytes, con 2, weight 4.
						int stringlength = nick.length();
						int bytelength = nick.getBytes().length;
						int con = (bytelength - stringlength) / 2;
						if ((bytelength - con) > 12)
						{
							judge();
						}
					}
					else
					{
						nick = "";
					}
					if (json.has("avatar_large"))
					{
						picurl = json.getString("avatar_large");
					}
					else
					{
						picurl = "";
					}
					if (json.has("gender"))
					{
						gender = json.getString("gender");
					}
					else
					{
						gender = "m";
					}
					Log.e("tag", "sina data------>nick=" + nick + " picurl="
							+ picurl + " gender=" + gender);
				} catch (JSONException e1)
				{
					e1.printStackTrace();
					handler.sendEmptyMessage(Data.Get_UserInfor_Faile);
					return;
				}
				handler.sendEmptyMessage(Data.Get_UserInfor_Success);

			}

			@Override
			public void onIOException(IOException e)
			{
				handler.sendEmptyMessage(Data.Get_UserInfor_Faile);
			}

			@Override
			public void onError(WeiboException error)
			{
				handler.sendEmptyMessage(Data.Get_UserInfor_Faile);
			}
		};
		shareWeibo.getUserInfor(con, sinaShareListener, Data.token,
				Data.OpenID);

	}

	private void getQQUserInfor()
	{// Obtain Tencent account info
		// Calls the QQ get_simple_userinfo endpoint with the stored token and openid.
		// MUserProfileListener turns the reply into a "%@"-joined string or a failure; onSuccess
		// moves to the main thread before writing the fields and posting Get_UserInfor_Success.
		String url = String
				.format("https://graph.qq.com/user/get_simple_userinfo?access_token=%s&oauth_consumer_key=%s&openid=%s&format=%s",
						Data.token, "YOUR_QQ_APP_ID", Data.OpenID, "json");
		new AsyncHttpRequestRunner().request(url, null,
				new MUserProfileListener(new com.tencent.tauth.http.Callback()
				{
					@Override
					public void onSuccess(final Object obj)
					{
						runOnUiThread(new Runnable()
						{
							@Override
							public void run()
							{
								String infor = obj.toString();
								Log.e("tag", "QQ data------>infor=" + infor);
								// The listener joins nickname and picture URL with "%@". Index 0
								// is the nick and index 1 the URL, so a nickname containing "%@"
								// would shift the URL part. An empty URL stays as an empty last part.
								String qqNick = infor.split("%@", -1)[0];
								Log.e("tag", "QQ data n=" + qqNick);
								nick = qqNick.trim();
								// An empty nickname falls back to the user id as text. gender is
								// set to "m" because this reply is not read for gender.
								if (nick == null || nick.equals(""))
								{
									nick = Data.getUserId() + "";
								}
								else
								{
									int stringlength = nick.length();
									int bytelength = nick.getBytes().length;
									int con = (bytelength - stringlength) / 2;
									if ((bytelength - con) > 12)
									{
										judge();
									}
								}
								picurl = infor.split("%@", -1)[1];
								gender = "m";
								Log.e("tag", "QQ data------>nick=" + nick
										+ " picurl=" + picurl + " gender="
										+ gender);
								handler.sendEmptyMessage(Data.Get_UserInfor_Success);
							}
						});
					}

					@Override
					public void onFail(int ret, String msg)
					{// Get failed
						Log.e("tag", "QQ data------>fale---ret=" + ret
								+ " msg==" + msg);
						handler.sendEmptyMessage(Data.Get_UserInfor_Faile);
					}

					@Override
					public void onCancel(int flag)
					{// Get cancelled
						Log.e("tag", "QQ data------>fale---flag=" + flag);
						handler.sendEmptyMessage(Data.Get_UserInfor_Faile);
					}
				}));

	}

	/**
	 * Adapts the raw QQ reply to the callback. A missing ret reads as 0 and counts as success if
	 * nickname and figureurl_qq_2 are present. A non-zero ret goes to onFail with its message; a
	 * missing field or a parse error goes to onFail with -1.
	 */
	class MUserProfileListener extends BaseRequestListener
	{

		private com.tencent.tauth.http.Callback mCallback;

		public MUserProfileListener(com.tencent.tauth.http.Callback callback)
		{
			mCallback = callback;
		}

		@Override
		public void onComplete(String response, Object state)
		{
			super.onComplete(response, state);
			try
			{
				// Obtain personinfo
				JSONObject obj = ParseResoneJson.parseJson(response);
				int ret = 0;
				String msg = "";
				try
				{
					ret = obj.getInt("ret");
					msg = obj.getString("msg");
				} catch (JSONException ignore)
				{
				}
				if (ret == 0)
				{
					mCallback.onSuccess(new StringBuilder(obj.getString("nickname"))
							.append("%@")
							.append(obj.getString("figureurl_qq_2")).toString());
				}
				else
				{
					mCallback.onFail(ret, msg);
				}
			} catch (NumberFormatException e)
			{
				mCallback.onFail(-1, e.getMessage());
				e.printStackTrace();
			} catch (JSONException e)
			{
				mCallback.onFail(-1, e.getMessage());
				e.printStackTrace();
			} catch (CommonException e)
			{
				mCallback.onFail(-1, e.getMessage());
				e.printStackTrace();
			}
			// Logs the raw response whichever way the reply went.
			TDebug.i("UserProfileListener", response);
		}

		@Override
		public void onFileNotFoundException(FileNotFoundException e,
				Object state)
		{
			mCallback.onFail(-1, "Resource not found:" + e.getMessage());
		}

		@Override
		public void onIOException(IOException e, Object state)
		{
			mCallback.onFail(-1, "Network Error:" + e.getMessage());
		}
	}

	/**
	 * Takes the profile cached by WelcomeActivity. gender becomes "f" only for "female" in any
	 * letter case, and "m" otherwise, including null. The success message is queued, so the
	 * refresh chain continues after onResume returns.
	 */
	private void getFacebookUserInfo()
	{
		picurl = WelcomeActivity.fbimageurl;
		nick = WelcomeActivity.fbname;
		String fbgender = WelcomeActivity.fbgender;
		if (fbgender != null
				&& fbgender.compareToIgnoreCase("female") == 0)
			gender = "f";
		else
			gender = "m";

		Log.e("tag", "Facebook data------>nick=" + nick + " picurl=" + picurl
				+ " gender=" + gender);
		handler.sendEmptyMessage(Data.Get_UserInfor_Success);
	}

	/**
	 * Blocking download of picurl with 5-second connect and read timeouts, so it runs off the main
	 * thread, as in the Get_UserInfor_Success case. Any exception returns null; the finally block
	 * disconnects and closes the stream even after the early return.
	 */
	public Bitmap getPic()
	{// obtain pic
		Bitmap bit = null;
		if (picurl != null && !picurl.equals(""))
		{
			InputStream is = null;
			HttpURLConnection httpConn = null;
			try
			{
				// Create URL
				URL url = new URL(picurl);
				// Create connection
				httpConn = (HttpURLConnection) url.openConnection();
				httpConn.setDoInput(true);
				httpConn.setConnectTimeout(5000);
				httpConn.setReadTimeout(5000);
				httpConn.connect();
				// Get input stream
				is = httpConn.getInputStream();
				if (is != null)
				{
					// The caller treats a null result as no picture and sends "-1" in place of a
					// name.
					bit = new BitmapDrawable(is).getBitmap();
					return bit;
				}
				else
				{
					return bit;
				}
			} catch (Exception e)
			{
			} finally
			{
				if (httpConn != null)
				{
					httpConn.disconnect();
				}
				if (is != null)
				{
					try
					{
						is.close();
					} catch (IOException e)
					{
						e.printStackTrace();
					}
				}
			}
		}
		return bit;
	}

	// shortens nick so its byte-weighted length stays within 12
	public void judge()
	{
		// The first six characters are kept unchecked, then characters are added one at a time
		// until the weight would pass 12; for example, a 14-letter ASCII nick keeps its first 12
		// letters. Callers invoke it only for weights above 12, which needs more than six
		// characters.
		int len = nick.length();
		String kept = nick.substring(0, 6);
		String tried = kept;
		for (int i = 6; i < len; i++)
		{
			tried = tried + nick.substring(i, i + 1);
			int stringlength = tried.length();
			int bytelength = tried.getBytes().length;
			int con = (bytelength - stringlength) / 2;
			if ((bytelength - con) > 12)
			{
				// kept holds the longest prefix still within the limit; the char that pushed tried over
				// is dropped, along with everything after it.
				nick = kept;
				break;
			}
			else
			{
				kept = kept + nick.substring(i, i + 1);
			}
		}
	}

}
