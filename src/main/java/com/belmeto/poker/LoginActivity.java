/*
 * Runs the login screen, where the user chooses between a numeric account tab and an email tab and
 * signs in with a background request. onCreate reads saved login rows from a local SQLite table
 * into two lists, one per account type, and a copy of the active tab's list fills the drop-down of
 * past accounts and the form fields. Replies come back as Messages to a Handler stored in
 * MainActivity.handler. A good login-server reply starts a resource-server login, and when that
 * succeeds the screen opens MainActivity, rewrites the saved row and closes itself. Version-check
 * replies may offer an APK, which is installed only if its package name and signatures match this
 * app.
 */
package com.belmeto.poker;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Html;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SlidingDrawer;
import android.widget.TextView;
import android.widget.Toast;

import com.zennebex.net.PokerReq;
import com.zennebex.net.Registration;
import com.pack.AddDialog;
import com.pack.AsyncDown;
import com.pack.Data;
import com.pack.Function;
import com.pack.Judge;
import com.pack.MySQLiteHelper;
import com.pack.ScreenManager;
import com.pack.ShowMyprogressDialog;
import com.belmeto.listener.LoginListener;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LoginActivity extends Activity{

	private ShowMyprogressDialog sDialog;
	private AddDialog tipDialog;
	
	private CheckBox autoLogin;
	private CheckBox rememberpassword;
	private TextView forgetpassword;
	private EditText account;
	private EditText password;
	private Button back;
	private TextView i366;
	private TextView email;
	private Button register;
	private Button login;
	private TextView accountTV;
	private String acc;
	private String pwd;
	private Resources resoures ;
	/**
	 * Tab selector: 1 is the numeric account tab and 2 is the email tab. It picks the input type,
	 * the length limit, which saved list tempList copies, and the second argument of
	 * PokerReq.login (0 or 2).
	 */
	private int accountflag=1;
	private Bitmap mybit;
	private Bitmap normalbit;
	private ImageView avatar;
	
	private ListView slipListView;
	private SlidingDrawer sDrawer;
	private ImageView moreAcc;
	/**
	 * Saved rows with accType 1 go here and rows with accType 2 go in accEmailList, both newest
	 * first. tempList is a copy of the one that matches accountflag, and a position in tempList is
	 * used as the same index in that source list.
	 */
	private List<Map<String, Object>> accNumberList;
	private List<Map<String, Object>> accEmailList;
	private List<Map<String, Object>> tempList;
	private slipAdapter adapter;
	/**
	 * These come from the newest saved row and stay 0 when the table is empty. Login types are 1
	 * for neither box, 2 for remember password and 3 for auto login.
	 */
	private int lastAccType;
	private int lastLoginType;
	private LoginListener listener ;
	
	private final static String Tag = "LoginActivity";

	/**
	 * 登陆界面
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 屏幕常亮
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.login);
		initUI() ; // 初始化界面
		addListener(); //添加监听
		initData();  //初始化保存的数据
		handleMsg(); //处理消息
		// An empty table leaves lastAccType at 0, so the numeric tab is the default.
		if(lastAccType == 0){
			lastAccType = 1; // 默认i366账号
		}
		switchAccount(lastAccType); // 根据上次记录的账号类型进行初始化数据
		String whoStart = getIntent().getStringExtra("whostart");
		// Auto login runs only when the intent extra is "welcome" and the newest row was saved
		// with login type 3. In that case initData has already loaded acc and pwd from that row.
		if (whoStart.equals("welcome") && lastLoginType == 3 ) { // 3: 自动登录
			sDialog.startDialog();
			// The request runs off the UI thread. Its result arrives later through the Handler
			// that handleMsg installed above.
			new Thread(){
				@Override
				public void run() {
					switch (accountflag) {  //根据账号登陆类型进行登录操作
					case 1: // i366账号
						// For numeric accounts the account string is also parsed as an int for the
						// fourth argument. Email logins pass type 2 and 0 instead.
						PokerReq.login(0  // 发起登陆
								, 0
								, acc, pwd
								, Integer.valueOf(acc)
								, "", "");
						break;
					case 2: // 邮箱账号
						PokerReq.login(0 
								, 2
								, acc, pwd
								, 0
								, "", "");
						break;
					}
				}
			}.start();
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		Log.e(Tag, "onResume");
	}
	
	/**
	 * 	初始化界面
	 */
	private void initUI() {
		//加载界面控件
		slipListView = (ListView) findViewById(R.id.content);
		sDrawer = (SlidingDrawer) findViewById(R.id.slidingdrawer);
		moreAcc = (ImageView) findViewById(R.id.slipimage);
		//存储提示账号密码的数据加载到listview显示
		accNumberList = new ArrayList<Map<String, Object>>();
		accEmailList = new ArrayList<Map<String, Object>>();
		tempList = new ArrayList<Map<String, Object>>();
		// One progress dialog is shared by every login path. It is started before each request and
		// stopped by the handler cases that end the flow.
		sDialog = new ShowMyprogressDialog(this, R.string.loadingdialog, 3);
		tipDialog = new AddDialog();
		//加载界面控件
		account = (EditText)findViewById(R.id.account);
		password = (EditText)findViewById(R.id.pass);
		back = (Button)findViewById(R.id.back);
		i366 = (TextView)findViewById(R.id.i366);
		email = (TextView)findViewById(R.id.email);
		register = (Button) findViewById(R.id.register);
		login = (Button) findViewById(R.id.login);
		accountTV = (TextView)findViewById(R.id.acc);
		resoures = getResources();
		avatar = (ImageView) findViewById(R.id.avatar);
		rememberpassword = (CheckBox)findViewById(R.id.rememberpassword);
		autoLogin  = (CheckBox)findViewById(R.id.aotulogin);
		forgetpassword = (TextView)findViewById(R.id.forgetpassword);
		//修改ui样式
		forgetpassword.setText(Html.fromHtml("<u>"+getResources().getString(R.string.forgetpassword)+"</u>"));
		//加载默认头像
		normalbit = BitmapFactory.decodeResource(getResources(),R.drawable.avatarnormal);
		//添加监听
		account.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				setHeadPic(account.getText().toString().trim());  //根据当前账号设置头像和其它信息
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
	 * 设置头像
	 * @param acc
	 */
	public void setHeadPic(String acc){
		// An empty or null account returns at once, so clearing the field leaves the avatar and
		// boxes as they were.
		if(acc == null || acc.length() == 0){
			return ;
		}
		int len = accEmailList.size();
		boolean flag = false;
		String picname = "-1";
		int index = 0;
		int who = 0;
		// The email rows are searched first and the first match wins. picname is rewritten on
		// every pass but is only read when a match was found, and then it holds that row's value.
		for(int i = 0 ; i < len ; i++){
			String findacc = accEmailList.get(i).get("account").toString();
			picname = accEmailList.get(i).get("headPicName").toString();
			if(findacc.equals(acc)){
				flag = true;
				index  = i;
				who = 2;
				break;
			}
		}
		if(flag == false){
			int con = accNumberList.size();
			for(int i = 0 ; i < con ; i++){
				String findacc = accNumberList.get(i).get("account").toString();
				picname = accNumberList.get(i).get("headPicName").toString();
				if(findacc.equals(acc)){
					flag = true;
					index  = i;
					who = 1;
					break;
				}
			}
		}
		
		// These defaults apply to an account that isn't saved: both boxes are checked and the
		// password is emptied.
		int logintype  = 3;
		String pw = "";
		if(flag){
			if(who == 1){
				logintype = Integer.valueOf(accNumberList.get(index).get("loginType").toString());
				pw = accNumberList.get(index).get("password").toString();
			}else if(who == 2){
				logintype = Integer.valueOf(accEmailList.get(index).get("loginType").toString());
				pw = accEmailList.get(index).get("password").toString();
			}
			// "-1" marks a saved row with no head picture. A picture file that can't be loaded
			// also falls back to the default avatar.
			if(picname.equals("-1")){
				//头像为空
				avatar.setImageBitmap(Function.getRoundedCornerBitmap(normalbit,10f));
			}else{
				mybit = Function.getPicture("/sdcard/tapopoker/poker/pic/"+picname);
				if(mybit == null){
					avatar.setImageBitmap(Function.getRoundedCornerBitmap(normalbit,10f));
				}else{
					avatar.setImageBitmap(Function.getRoundedCornerBitmap(mybit,10f));
				}
			}
			// Type 2 fills the password and checks remember, leaving autoLogin as it was. Login
			// types other than 1, 2 or 3 change neither the password nor the boxes.
			switch (logintype) {
			case 2:  //记住密码自动填写密码
				password.setText(pw);
				rememberpassword.setChecked(true);
				return ;
			case 3 : //自动登陆勾选
				password.setText(pw);
				rememberpassword.setChecked(true);
				autoLogin.setChecked(true);
				return ;
			case 1:  // 都不选择
				password.setText(pw);
				rememberpassword.setChecked(false);
				autoLogin.setChecked(false);
				return ;
			}
		}else{
			avatar.setImageBitmap(Function.getRoundedCornerBitmap(normalbit,10f));
			password.setText(pw);
			rememberpassword.setChecked(true);
			autoLogin.setChecked(true);
		}
		
	}

	
	/**
	 * 添加响应监听器
	 */
	private void addListener() {
		// Registers this activity with ScreenManager so that back() and a successful login can
		// later pop it.
		new ScreenManager().pushActivity(this);
		// One LoginListener takes the clicks, check changes and list-item clicks for the whole
		// screen.
		listener = new LoginListener(this);
		slipListView.setOnItemClickListener(listener);
		moreAcc.setOnClickListener(listener);
		back.setOnClickListener(listener);
		i366.setOnClickListener(listener);
		email.setOnClickListener(listener);
		rememberpassword.setOnCheckedChangeListener(listener);
		autoLogin.setOnCheckedChangeListener(listener);
		register.setOnClickListener(listener);
		login.setOnClickListener(listener);
		forgetpassword.setOnClickListener(listener);
		
	}

	/**
	 * 描述：处理按钮的监听
	 * @param ViewID
	 * @param ischecked :true 勾选
	 */
	public void dealCheckBox(int ViewID , boolean ischecked){
		// The two boxes stay linked. Unchecking remember clears auto login, and checking auto
		// login sets remember. Each setChecked fires this method again, but the second call finds
		// the state already consistent. For example, unchecking remember while auto is on sets
		// auto to false, and the re-entered call with (aotulogin, false) does nothing.
		if(sDrawer.isOpened()){
			sDrawer.close();
		}
		switch (ViewID) {
		case R.id.rememberpassword:
			if(ischecked == false){
				autoLogin.setChecked(false);
			}
			break;
		case R.id.aotulogin:
			if(ischecked == true){
				rememberpassword.setChecked(true);
			}
			break;
		}
	}
	
	
	
	/**
	 * 初始化数据
	 */
	private void initData() {
		//查询上次登录信息
		MySQLiteHelper dbhelper = new MySQLiteHelper(LoginActivity.this, MySQLiteHelper.DB_NAME, null, MySQLiteHelper.VERSION_CODE);
		SQLiteDatabase db = dbhelper.getWritableDatabase();
		// Rows are sorted by _id in descending order, so the first row is the most recent login.
		Cursor cursor = db.query(MySQLiteHelper.TB_NAME, null, null, null, null, null, "_id DESC"); //按着从大到小排序
		boolean hasData = cursor.moveToFirst();
		if(hasData){
			lastAccType = cursor.getInt(cursor.getColumnIndex(dbhelper.accType));  //记录登录账号类型
			lastLoginType = cursor.getInt(cursor.getColumnIndex(dbhelper.logType)); //记录登录类型
			if(lastAccType == 1){
				// The newest row's account is read as a string here. The loop below reads numeric
				// accounts with getInt and turns them back into text.
				acc = cursor.getString(cursor.getColumnIndex(dbhelper.accNumber));
			}else{
				acc = cursor.getString(cursor.getColumnIndex(dbhelper.accEmail));
			}
			// A password is loaded only for rows saved with remember password or auto login.
			if(lastLoginType == 2 || lastLoginType == 3){ // 记住密码或自动登录
				pwd = cursor.getString(cursor.getColumnIndex(dbhelper.password));
			}
			// Stepping back from the first row puts the cursor before it, so the while loop also
			// visits the newest row. Without this step that row would be missing from both lists.
			cursor.moveToPrevious();  //游标跳到前一位
			while(cursor.moveToNext()){  //循环移到下一位
				int accType = cursor.getInt(cursor.getColumnIndex(dbhelper.accType));
				String account;
				if(accType == 1){
					account = cursor.getInt(cursor.getColumnIndex(dbhelper.accNumber)) + "";
				}else{
					account = cursor.getString(cursor.getColumnIndex(dbhelper.accEmail));
				}
				String password = cursor.getString(cursor.getColumnIndex(dbhelper.password));
				int id = cursor.getInt(cursor.getColumnIndex("_id"));
				int loginType = cursor.getInt(cursor.getColumnIndex(dbhelper.logType));
				String pic =  cursor.getString(cursor.getColumnIndex(dbhelper.headPicName));
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("account", account);
				map.put("password", password);
				map.put("headPicName", pic);
				map.put("_id", id);
				map.put("loginType", loginType);
				// Rows with an accType other than 1 or 2 go into neither list.
				switch (accType) {
				case 1:  //i366 手机登陆信息
					accNumberList.add(map);
					break;
				case 2:  //邮箱账号登陆信息
					accEmailList.add(map);
					break;
				}
			}
		}
		cursor.close();
		db.close();
	}
	
	/**
	 * 填充数据填充到EditText滑动栏
	 * @param map
	 */
	public void setLandData(Map<String, Object> map) {
		// The map must hold the account, password, headPicName and loginType keys, as initData
		// builds them. A missing key makes toString fail.
		String acc = map.get("account").toString();
		String pwd = map.get("password").toString();
		String headPicName = map.get("headPicName").toString();
		if(headPicName.equals("-1")){
			//头像为空
			avatar.setImageBitmap(Function.getRoundedCornerBitmap(normalbit,10f));
		}else{
			mybit = Function.getPicture("/sdcard/tapopoker/poker/pic/"+headPicName);
			if(mybit == null){
				avatar.setImageBitmap(Function.getRoundedCornerBitmap(normalbit,10f));
			}else{
				avatar.setImageBitmap(Function.getRoundedCornerBitmap(mybit,10f));
			}
		}
		
		// Login type 1 empties the password field even if the row stores a password.
		int logintype = Integer.valueOf(map.get("loginType").toString());
		//默认登录勾选
		account.setText(acc);
		switch (logintype) {
		case 2: // 记住密码
			password.setText(pwd);
			autoLogin.setChecked(false);
			rememberpassword.setChecked(true);
			return  ;
		case 3: // 自动登录
			password.setText(pwd);
			rememberpassword.setChecked(true);
			autoLogin.setChecked(true);
			return  ;
		case 1: // 都不选择
			password.setText("");
			rememberpassword.setChecked(false);
			autoLogin.setChecked(false);
			return;
		}
	}
	
	/**
	 * 根据点击i366和邮箱来切换当前界面的功能
	 * 
	 * 和背景切换
	 * 
	 * @param Index
	 */
	public void switchAccount(int Index){
	
		// loginSwitch clears the form and rebuilds tempList. The newest saved account of the
		// chosen type is then shown, or just the default avatar when there are none.
		loginSwitch(Index);
		if(tempList.size() > 0){
			setLandData(tempList.get(0));
		}else{
			avatar.setImageBitmap(Function.getRoundedCornerBitmap(normalbit,10f));
		}
	}
	
	
	
	/**
	 * 描述：手机登陆和E-mail登陆状态切换
	 * @param index
	 */
	public void loginSwitch(int index) {
		if(sDrawer.isOpened()){
			sDrawer.close();
		}
		// The first switch returns the previously active tab to its unselected style and the
		// second highlights the new one. accountflag must change between them for this to work.
		switch (accountflag) {
		case 1:
			i366.setBackgroundResource(R.drawable.login_tag2);
			i366.setTextColor(resoures.getColor(R.color.bule));
			break;
		case 2:
			email.setBackgroundResource(R.drawable.login_tag2);
			email.setTextColor(resoures.getColor(R.color.bule));
			break;
		}
		accountflag = index ;
		switch (accountflag) {
		case 1:
			i366.setBackgroundResource(R.drawable.login_tag);
			i366.setTextColor(Color.WHITE);
			account.setHint(R.string.login_hint1);
			accountTV.setText(resoures.getString(R.string.account1));
			account.setText("");
			password.setText("");
			// Numeric accounts take digits only, up to 9 characters. The email tab uses 50.
			account.setInputType(InputType.TYPE_CLASS_NUMBER);
			account.setHintTextColor(resoures.getColor(R.color.set_color));
			account.setFilters(new InputFilter[] { new InputFilter.LengthFilter(9) });
			// tempList is a fresh copy, so removing from it leaves the source list alone. For that
			// reason delLandData removes from both.
			tempList = new ArrayList<Map<String,Object>>(accNumberList);
			break;
		case 2:
			email.setBackgroundResource(R.drawable.login_tag);
			email.setTextColor(Color.WHITE);
			accountTV.setText(resoures.getString(R.string.account2));
			account.setHint(R.string.login_hint2);
			account.setText("");
			password.setText("");
			account.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
			account.setHintTextColor(resoures.getColor(R.color.set_color));
			account.setFilters(new InputFilter[] { new InputFilter.LengthFilter(50) });
			tempList = new ArrayList<Map<String,Object>>(accEmailList);
			break;
		}
		// Both boxes end up checked after a switch. A following setLandData call may change them
		// again.
		rememberpassword.setChecked(true);
		autoLogin.setChecked(true);
	}

	/**
	 * 启动寻找密码activity
	 */
	public void forgetPassword(){
		if (sDrawer.isOpened()) {
			sDrawer.close();
		}
		Intent findPassword = new Intent(this,FindPasswordActivity.class);
		// The request codes are 2 here and 1 for register. onActivityResult branches only on
		// resultCode.
		startActivityForResult(findPassword,
				2);
		overridePendingTransition(R.anim.in, R.anim.out);
	}
	
	/**
	 * 启动注册Activity
	 */
	public void register(){
		if (sDrawer.isOpened()) {
			sDrawer.close();
		}
		Intent resgisterIntent = new Intent(this,
				RegisterActivity.class);
		startActivityForResult(resgisterIntent,
				1);
		overridePendingTransition(R.anim.in, R.anim.out);
	}
	

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Log.e(Tag, "onActivityResult");
		// Reinstalls a Handler bound to this screen into MainActivity.handler once the child
		// screen returns.
		handleMsg();
		// Result 1 fills in the newly registered email account and logs in at once. Result 2 only
		// fills the account and focuses the password, and the returned password is kept in pwd but
		// not shown.
		if (resultCode == 1) { //注册成功完成后的处理
			//获取注册的信息
			acc = data.getStringExtra("account");
			pwd = data.getStringExtra("password");
			loginSwitch(2);
			account.setText(acc);
			password.requestFocus();
			password.setText(pwd);
			rememberpassword.setChecked(true);
			autoLogin.setChecked(true);
			sDialog.startDialog(); //进入正在登录对话框
			// The thread reads the acc and pwd fields set just above, logging in as an email
			// account.
			new Thread(){
				@Override
				public void run() {
					//登陆注册的账号
					PokerReq.login(0 
					, 2
					, acc, pwd
					, 0
					, "", "");
				}
			}.start();
		}else if(resultCode == 2){
			//找回密码限制邮箱账号找回
			acc = data.getStringExtra("account");
			pwd = data.getStringExtra("password");
			loginSwitch(2);
			account.setText(acc);
			password.requestFocus();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back goes to WelcomeActivity. The method returns false for every key, the back key
		// included.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			back();
		}
		return false;
	}

	/**
	 * 返回操作
	 */
	public void back() {
		Intent back = new Intent(this, WelcomeActivity.class);
		startActivity(back);
		overridePendingTransition(R.anim.in, R.anim.out);
		new ScreenManager().popActivity(this);
	}
	
	/**
	 * 登陆操作的处理
	 */
	public void login(){
		if (sDrawer.isOpened()) {
			sDrawer.close();
		}
		// These locals shadow the acc and pwd fields. They are final so the worker thread below
		// can read them.
		final String acc = account.getText().toString();
		final String pwd = password.getText().toString();
		// Checks run in this order: empty account, then a bad email format on the email tab, then
		// an empty password. Last, the password must be longer than 5 characters and pass
		// isNumericOrLetter. For example, "abc12" has length 5 and gets the rule toast.
		if(acc.length() == 0){
			if(accountflag == 2){
				Toast.makeText(this, R.string.email_null, Toast.LENGTH_SHORT).show();
			}
			else{
				Toast.makeText(this, R.string.account_null, Toast.LENGTH_SHORT).show();
			}
		}else if(accountflag == 2 && Judge.CheckMailAddress(acc) == false){
			Toast.makeText(this, R.string.register_email_error, Toast.LENGTH_SHORT).show();
		}
		else if(pwd.length() == 0){
			Toast.makeText(this, R.string.login_hint3, Toast.LENGTH_SHORT).show();
		}else if(pwd.length() > 5&&Judge.isNumericOrLetter(pwd)){
			sDialog.startDialog();  //发送请求后开启正在登陆对话框
			new Thread(){
				@Override
				public void run() {
					switch (accountflag) {
					case 1:
					    // The 9-digit limit keeps this parse within int range: 999999999 is below
					    // 2147483647.
					    PokerReq.login(0
										, 0
										, acc, pwd
										, Integer.valueOf(acc)
									 	, "","");
						break;
					case 2:
						PokerReq.login(0
								, 2
								, acc, pwd
								, 0
								, "","");
						break;
					}
				}
			}.start();
		}else{
			Toast.makeText(this, R.string.register_passwordrule1, Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * 描述：更新登陆数据表信息
	 * @param userid  --注册成功返回的id
	 */
	private void updateLoginInfor(int userid){
		MySQLiteHelper dbhelper = new MySQLiteHelper(LoginActivity.this, MySQLiteHelper.DB_NAME, null, MySQLiteHelper.VERSION_CODE);
		SQLiteDatabase db = dbhelper.getWritableDatabase();
		ContentValues values = new ContentValues(); 
		String pwd = "";
		int logtype = 0 ;
		// Login type 3 is saved if auto is checked, 2 if only remember is checked, and 1
		// otherwise. A password is stored only for types 2 and 3.
		if(autoLogin.isChecked() == true){
			logtype = 3;  //自动登录
			pwd = password.getText().toString().trim();
		}else if(rememberpassword.isChecked() == true){ //记住密码
			logtype = 2;
			pwd = password.getText().toString().trim();
		}else{
			logtype = 1;  //都不选
		}
		acc = account.getText().toString().trim();
		// The accNumber column receives the user id for both account types. For numeric accounts
		// the accEmail column is left empty.
		values.put(dbhelper.accNumber, userid);
		if(accountflag == 1){
			values.put(dbhelper.accEmail, "");
		}else{
			values.put(dbhelper.accEmail, acc);
		}
		values.put(dbhelper.password, pwd);
		values.put(dbhelper.accType, accountflag);
		values.put(dbhelper.logType, logtype);
		values.put(dbhelper.headPicName, Data.getMydata().get("head_pic_name").toString());
		// Any saved row with the same account is deleted before the insert, so each account
		// appears once. The new row gets the highest _id, which makes it the newest row at the
		// next initData.
		int len = tempList.size();
		for(int i = 0 ; i<len ; i++){
			if(tempList.get(i).get("account").toString().equals(acc)){
				String id = tempList.get(i).get("_id").toString();
				db.delete(MySQLiteHelper.TB_NAME, "_id="+id, null);
				break;
			}
		}
		db.insert(MySQLiteHelper.TB_NAME, "_id", values); //删除掉重复的数据重新加入
		db.close();
	}
	
	/**
	 * 处理消息
	 */
	private void handleMsg() {
		// handleMsg runs from onCreate and onActivityResult on the main thread. The Handler
		// therefore binds to the main Looper, and every case may touch the views.
		Handler msgHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case Data.NetworkError: // 连接错误
					sDialog.stopDialog();
					tipDialog.startDialogOk(LoginActivity.this, R.string.connect_error, R.string.yes);
					break;
				case Data.Connect_Server_Fail: // 连接服务器失败
					sDialog.stopDialog();
					tipDialog.startDialogOk(LoginActivity.this, R.string.connect_server_fail, R.string.yes);
					break;
				case Data.REQ_Login_LoginServer:
					// Key 60 holds the result code. On success, key 61 is the user type and key
					// 132 the user id. The string in key 130 and the int in key 133 are stored
					// together as the resource-server pair.
					int com = Integer.valueOf(Data.getLoginMap().get(60).toString());
					switch (com) {
					case 0:  //返回成功  0、、正确的用户名密码并在线
						int type = Integer.valueOf(Data.getLoginMap().get(61).toString()); // 返回用户的类型
						int userId = Integer.valueOf(Data.getLoginMap().get(132).toString()); //返回用户的id
						// The user id is stored only for type 0, while the type is always stored.
						if(type == 0){
							Data.setUserId(userId);
						}
						Data.setUserType(type);   
						//存储返回的服务器信息
						Data.setResourceServer(new Object[]{Data.getLoginMap().get(130).toString()
								,Integer.valueOf(Data.getLoginMap().get(133).toString())});
						//登陆资源服务器
						new Thread(){
							public void run() {
								PokerReq.loginResource(Data.getLoginMap().get(131).toString());
							};
						}.start();
						break;
					case 1:  //用户名不存在
					case 2:  //用户名旧密码不正确
						sDialog.stopDialog();   //停止登陆对话框
						tipDialog.startDialogOneBtn(LoginActivity.this, R.string.acc_or_pwd_error, R.string.yes);
						break;
					case 3:  //用户未在线
						sDialog.stopDialog();
						tipDialog.startDialogOneBtn(LoginActivity.this, R.string.commit_error, R.string.yes);
						break;
					case 4: // 版本错误
						// A version error keeps the progress dialog open and sends a version
						// check. The REQ_Check_Version case closes the dialog.
						new Thread(){
							@Override
							public void run() {
								PokerReq.reqCheckVersion();
							}
						}.start();
						break;
					}
					break;
				case Data.REQ_Login_ResourceServer:   // 登陆资源服务器
					sDialog.stopDialog();
					// arg1 0 means success. The sync thread starts if a registration exists,
					// MainActivity opens, the login row is saved and this screen is popped.
					// updateLoginInfor still reads this screen's fields, which are unchanged at
					// that point.
					if(msg.arg1 == 0){  //成功
						//登陆后开始更新，授权信号发送
						Registration reg = Registration.getYetReg(Data.getResourceServer());
						if(reg != null){
							reg.startSyncSignalThread();
						}
						startActivity(new Intent(LoginActivity.this,
								MainActivity.class)); //进入下一个界面
						overridePendingTransition(R.anim.in, R.anim.out);
						updateLoginInfor(Data.getUserId());  //登陆成功后更新数据表信息
						new ScreenManager().popActivity(LoginActivity.this);  //关闭当前activity
					}else if(msg.arg1 == 1 || msg.arg1 == 2){
						tipDialog.startDialogOneBtn(LoginActivity.this, R.string.connect_server_fail, R.string.yes);
					}else if(msg.arg1 == 3){
						tipDialog.startDialogOneBtn(LoginActivity.this, R.string.commit_error, R.string.yes);
					}else if(msg.arg1 == 4){
						tipDialog.startDialogOneBtn(LoginActivity.this, R.string.account_already_online, R.string.yes);
					}
					break;
				case Data.REQ_Check_Version:  //处理版本更新返回消息
					sDialog.stopDialog(); // sDialog 停止显示
					// When the app is already current, nothing is shown beyond closing the dialog.
					if(msg.arg1 == 0){   //已经是最新版本  0
						
					}else if(msg.arg1 == 1 || msg.arg1 == 2){//有更新版本
						HashMap<Integer, Object> map = (HashMap<Integer, Object>) msg.obj;
						// msg.arg1  1 or 2       1:不强制更新  2:强制更新
						// 61 版本号
						// 131 版本信息
						// 133 下载地址
						updateVersion(msg.arg1
								, Integer.valueOf(map.get(61).toString())
								, map.get(131).toString()
								, map.get(133).toString());
					}
					break;
				case MainActivity.INSTALLAPP: //下载apk文件完成后的操作
					installDialog();
					break;
				}

			}

		};
		// The Handler is reachable only through this static field, so anything that posts login or
		// version results posts to whatever handler was last stored there.
		MainActivity.handler = msgHandler;
	}
	
	/**
	 * 点击EditText上的滑动listview中的-的处理
	 * @param position
	 */
	public void slipItemClick(int position){
		// The position comes from a click on the drop-down list, which shows tempList in the same
		// order.
		setLandData(tempList.get(position));
		sDrawer.close();
	}
	
	
	/**
	 * 处理slipListView的弹栏
	 */
	public void dealSlip(){
		if(sDrawer.isOpened()){
			sDrawer.close();
		}else{
			adapter = new slipAdapter(this,tempList);
			slipListView.setAdapter(adapter);
			ViewGroup.LayoutParams laParams = sDrawer.getLayoutParams();
			// More than 4 accounts caps the drawer at 200; otherwise it gets 50 per row. For
			// example, 3 accounts give 150 and 0 accounts give 0.
			if(tempList.size() > 4){
				laParams.height = 200;
			}else{
				laParams.height = tempList.size()*50;
			}
			sDrawer.setLayoutParams(laParams);
			sDrawer.open();
		}
	}
	
	/**
	 * 删除EditText滑动栏的数据
	 * @param v
	 */
	public void deleteSlipItem(View v){
		sDrawer.close();
		// getView stores the row position as this view's tag.
		int pos = Integer.valueOf(v.getTag().toString());
		delLandData(pos);
		// After a delete, the first remaining account is shown if any are left.
		if(tempList.size() > 0){
			setLandData(tempList.get(0));  //一旦删除后，始终显示的都是第一个账号的内容
		}
	}
	
	/**
	 * 删除数据库中对应的数据就
	 * @param position
	 */
	private void delLandData(int position){
		// The saved row is deleted by its _id, and then the same index is removed from tempList
		// and from the source list. This depends on tempList being an in-order copy made in
		// loginSwitch.
		String number = tempList.get(position).get("_id").toString();
		MySQLiteHelper dbhelper = new MySQLiteHelper(LoginActivity.this, MySQLiteHelper.DB_NAME, null, MySQLiteHelper.VERSION_CODE);
		SQLiteDatabase db = dbhelper.getWritableDatabase();
		db.delete(MySQLiteHelper.TB_NAME, "_id="+number, null);
		db.close();
		tempList.remove(position);
		if(accountflag == 1){
			accNumberList.remove(position);
		}else{
			accEmailList.remove(position);
		}
		// Deleting the top entry clears the form. deleteSlipItem then refills it from the new
		// first entry, if one exists.
		if(position == 0){
			account.setText("");
			password.setText("");
			autoLogin.setChecked(false);
			rememberpassword.setChecked(false);
		}
	}
	
	
	/**
	 * 提示更新对话消息框
	 * 
	 * @param type
	 *            --1:非强制更新 2:强制更新
	 */
	public void updateVersion(final int type,int versionCode,String updateContent,final String url) {
		// If the package lookup fails, 12 is used as this app's version. The dialog appears only
		// when the server's version code is greater.
		int version = 12;
		try {
			version = LoginActivity.this.getPackageManager().getPackageInfo(LoginActivity.this.getPackageName(), 0)
					.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
		}
		if (version < versionCode) {  //版本更新
			View view = LayoutInflater.from(this).inflate(R.layout.updatecontent, null);
			final Dialog updateDialog = new Dialog(this,
					R.style.MYdialog);
			TextView tv = (TextView) view.findViewById(R.id.versioncontent);
			// Each "|" in the update text becomes a line break.
			tv.setText(updateContent.replace("|", "\n"));
			Button rbtn = (Button) view.findViewById(R.id.rBtn);
			Button lbtn = (Button) view.findViewById(R.id.lBtn);
			// For a forced update (type 2) the left button uses the no_update text, and pressing
			// it pops every activity and kills the process.
			if (type == 2) {
				lbtn.setText(R.string.no_update);
			} else {
				lbtn.setText(R.string.cancel);
			}
			lbtn.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					updateDialog.dismiss();
					if (type == 2) {
						new ScreenManager().popAllActivity();
						android.os.Process.killProcess(android.os.Process.myPid());  //强制更新则直接全部进程杀死
					}
				}
			});
			rbtn.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					updateDialog.dismiss();
					// The file name is the last path segment of the URL. For example,
					// ".../x/app.apk" becomes "app.apk" under /sdcard/poker/down.
					String[] str = url.split("/");
					String filepath = "/sdcard/poker" + "/down/"+str[str.length-1];
					File file = new File(filepath);
					// A file that already exists is installed only if isOwnPackage accepts it.
					// Otherwise a download starts, but only if Judge.getSdcardAvail passes.
					if (file.exists() && isOwnPackage(LoginActivity.this, file)) {
						Intent intent = new Intent(Intent.ACTION_VIEW);
						intent.setDataAndType(Uri.fromFile(file),
								"application/vnd.android.package-archive");
						startActivity(intent);
					}else {
						//判断sd卡容量
						if(Judge.getSdcardAvail(LoginActivity.this,10L)){   //判断sdcard中的可用空间剩余多大
							new AsyncDown(str[str.length-1], LoginActivity.this).execute(url);	
						}
					}
				}
			});
			updateDialog.setContentView(view);
			updateDialog.show();
		}
	}
	
	/**
	 * 安装apk文件
	 */
	public void installDialog() {
		// Shown when the download-finished message arrives. Yes hands off to update() and cancel
		// just closes the dialog.
		View textEntryView = LayoutInflater.from(this).inflate(R.layout.dialog_notile, null);
		final Dialog exitDialog = new Dialog(this, R.style.MYdialog);
		Button yes = (Button) textEntryView.findViewById(R.id.yes);
		Button cancel = (Button) textEntryView.findViewById(R.id.cancel);
		TextView tv = (TextView) textEntryView.findViewById(R.id.content);
		tv.setText(R.string.downed);
		yes.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				exitDialog.cancel();
				update();
			}
		});
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				exitDialog.cancel();
			}
		});
		exitDialog.setContentView(textEntryView);
		exitDialog.show();
	}
	public void update() {
		// The location comes from AsyncDown's static path and appName fields. The installer opens
		// only if the package check passes.
		File apk = new File(AsyncDown.path, AsyncDown.appName);
		if (!isOwnPackage(this, apk)) {
			return;
		}
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
		startActivity(intent);
	}
	
	/**
	 * 判断apk文件的包名和签名是否与当前应用一致
	 */
	static boolean isOwnPackage(Context context, File apk) {
		// Returns false when the archive can't be read, carries no signatures, or has a different
		// package name. Otherwise its full signature array must equal the installed app's, element
		// by element and in order, per Arrays.equals.
		PackageManager pm = context.getPackageManager();
		PackageInfo archive = pm.getPackageArchiveInfo(apk.getAbsolutePath(), PackageManager.GET_SIGNATURES);
		if (archive == null || archive.signatures == null || archive.signatures.length == 0
				|| !context.getPackageName().equals(archive.packageName)) {
			return false;
		}
		try {
			PackageInfo own = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
			return own.signatures != null && Arrays.equals(own.signatures, archive.signatures);
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}
	
	
	/**
	 * 描述：listView的数据适配器
	 * 
	 */
	class slipAdapter extends BaseAdapter{

		/**
		 * Keeps a reference to the list it was given. dealSlip builds a new adapter over tempList
		 * each time the drawer opens.
		 */
		Context context;
		List<Map<String, Object>> slipList;
		public slipAdapter(Context c ,List<Map<String, Object>> cList){
			context = c;
			slipList = cList;
		}
		
		@Override
		public int getCount() {
			return slipList.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new holder is made on every call. When the view is recycled, it is replaced by the
			// one stored in the view's tag.
			HoldViewItem hold = new HoldViewItem();
			if(convertView == null){
				convertView = LayoutInflater.from(context).inflate(R.layout.welcomland22_slipitem, null);
				hold.slipText = (TextView) convertView.findViewById(R.id.welcomeland22_slipt_text);
				hold.slipImage = (ImageView) convertView.findViewById(R.id.welcomeland22_slipt_image);
				// Clicks on the row image go to the shared listener. The position tag set below
				// lets deleteSlipItem find which row to remove.
				hold.slipImage.setOnClickListener(listener);
				convertView.setTag(hold);
			}else{
				hold = (HoldViewItem) convertView.getTag();
			}
			// The position tag is reset on every bind because recycled views keep the tag from
			// their old position.
			hold.slipImage.setTag(position);
			hold.slipText.setText(slipList.get(position).get("account").toString());
			hold.slipImage.setImageResource(R.drawable.search_clear);
			return convertView;
		}
		
		class HoldViewItem{
			TextView slipText;
			ImageView slipImage;
		}
	}

}
