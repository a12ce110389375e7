/*
 * Shows and edits the signed-in player's profile (avatar, nickname, gender, chips, level and game
 * statistics) read from the shared Data map. Each edit sets one of three change flags, and
 * together those flags enable the save button. Saving sends requests on worker threads, and the
 * replies arrive as messages at the handler that handleMsg installs in MainActivity.handler. A new
 * avatar first asks the server for a file name, then is saved locally and uploaded, and only then
 * is the profile change sent. On success the Data map and the local database are updated. The
 * image chain runs gallery or camera, then crop, through request codes 0, 1 and 2 in
 * onActivityResult.
 */
package com.belmeto.poker;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.content.res.Resources;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zennebex.net.Config;
import com.zennebex.net.PokerReq;
import com.pack.AddDialog;
import com.pack.Data;
import com.pack.FileManage;
import com.pack.Function;
import com.pack.MySQLiteHelper;
import com.pack.ScreenManager;
import com.pack.ShowMyprogressDialog;
import com.belmeto.listener.PersonalDataListener;
import com.belmeto.view.MaxCards;
import com.evlavio.net.UnitHead;

import java.io.File;
import java.io.IOException;

public class PersonalDataActivity extends Activity{

	private ImageView avatar;
	private Resources res;
	//屏幕的上面part
	private Button backBtn;
	private RelativeLayout alter;
	private ImageView save;
	
	//修改个人信息
	private EditText nickEdit;
	private TextView nickTv;
	private TextView genderTv;
	private TextView genderalter;
	
	//筹码和爱豆
	private TextView chipsTv;
	private TextView idouTv;
	
	//头像选择dialog和性别选择dialog
	private Dialog avaterdialog;
	private Dialog sexdialog; 
	
	//等级称号
	private TextView levelTv;
	
	//其他个人信息
	private TextView levelscoreTv;
	private TextView matchscoreTv;
	private TextView winandloseTv;
	private TextView winRateTv;
	private TextView playtimesTv;
	private TextView maxownTv;
	private TextView maxWinTv;
	//maxCards
	private MaxCards maxCards;

	/**
	 * Temporary photo file for the camera. It is created in disAvtarDialog case 1, handed to the
	 * crop step, and deleted once the crop result comes back.
	 */
	private File file;
	private AddDialog dialog;
	
	private ShowMyprogressDialog sDialog;
	private AddDialog tipDialog;
	private PersonalDataListener listener;
	private String Tag="PersonalDataActivity";
	// 头像：Data 里共用的那张（不在这里回收），或本页保存的新图
	private Bitmap myPic;
	/**
	 * Default avatar, decoded once in initUiData and recycled on every path that finishes this
	 * screen.
	 */
	private Bitmap normalPic;
	/**
	 * Saved avatar file name. On a successful picture change the old local file is deleted unless
	 * this is "-1".
	 */
	private String mypicName;
	private String mynick;
	/**
	 * Saved gender, kept apart from gender, which holds the current pick in the dialog. 0 shows
	 * sex1 and any other value shows sex2.
	 */
	private int mygender;
	private String picName;
	private String picPath;
	
	private int gender;
	/**
	 * Cropped and scaled avatar waiting to be saved. It becomes myPic only after the server
	 * accepts the change.
	 */
	private Bitmap tempPic;
	
	private boolean picChange;
	private boolean sexChange;
	private boolean nickChange;
	/**
	 * Set when the user chose to save while leaving. A successful save then finishes the screen
	 * instead of showing the success tip, and every failure path clears it.
	 */
	private boolean backSaveflag;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Order matters: initUiData fills nickEdit before addListener attaches the text watcher,
		// so the initial text does not mark the nickname as changed.
		super.onCreate(savedInstanceState);
		Log.e(Tag, "oncreate()");
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.personaldata);
		//初始化UI
		initUI();
		//初始化UI数据
		initUiData();
		//给所有控件加监听事件
		addListener();
		//handler处理消息
		handleMsg();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
	
	
	//初始化UI
	private void initUI(){
		//初始化菊花
		sDialog=new ShowMyprogressDialog(this, R.string.loadingdialog, 1);
		tipDialog=new AddDialog();
		res=getResources();
		//屏幕的上面part
		backBtn=(Button)findViewById(R.id.back);
		alter=(RelativeLayout)findViewById(R.id.alterbtn);
		save=(ImageView)findViewById(R.id.save);
		//头像
		avatar=(ImageView)findViewById(R.id.avatar);
		nickEdit=(EditText)findViewById(R.id.nickedit);
		nickTv=(TextView)findViewById(R.id.nicktv);
		genderTv=(TextView)findViewById(R.id.gendertv);
		genderalter=(TextView)findViewById(R.id.genderedit);
		
		//筹码和爱豆
		chipsTv=(TextView)findViewById(R.id.chips);
		idouTv=(TextView)findViewById(R.id.idou);
		
		//等级称号
		levelTv=(TextView)findViewById(R.id.levelandname);
		
		//经验、积分、胜、输、胜率、游戏局数
		levelscoreTv=(TextView)findViewById(R.id.score);
		matchscoreTv=(TextView)findViewById(R.id.match_score);
		winandloseTv=(TextView)findViewById(R.id.winlosenumber);
		winRateTv=(TextView)findViewById(R.id.winrate);
		playtimesTv=(TextView)findViewById(R.id.gametimes);
		maxownTv=(TextView)findViewById(R.id.maxown);
		maxWinTv=(TextView)findViewById(R.id.maxwin);
		maxCards=(MaxCards)findViewById(R.id.maxCards);
		
		
	}
	
	
	//给所有按钮设置监听
	private void addListener(){
		// Registers with ScreenManager. Each exit path pairs this with popActivity before finish.
		new ScreenManager().pushActivity(this);
		listener=new PersonalDataListener(this);
		backBtn.setOnClickListener(listener);
		save.setOnClickListener(listener);
		alter.setOnClickListener(listener);
		avatar.setOnClickListener(listener);
		genderalter.setOnClickListener(listener);
		nickEdit.addTextChangedListener(listener);
	}
	
	//初始化数据
	private void initUiData(){
		// Each key read here with toString must be present in the Data map, or the call throws
		// NullPointerException.
		mypicName=Data.getMydata().get("head_pic_name").toString();
		
		myPic=(Bitmap) Data.getMydata().get("pic");
		
		normalPic=BitmapFactory.decodeResource(getResources(), R.drawable.avatarnormal);
		if(myPic==null){
			avatar.setImageBitmap(Function.getRoundedCornerBitmap(normalPic, 10f));
		}else{
			avatar.setImageBitmap(Function.getRoundedCornerBitmap(myPic, 10f));
		}
		
		
		mynick=Data.getMydata().get("nick").toString();
		nickTv.setText(mynick);
		nickEdit.setText(mynick);

		Log.e(Tag, "nickEdit="+nickEdit.getText().toString());
		
		mygender=Integer.valueOf(Data.getMydata().get("sex").toString());
		gender=mygender;
		
		if(mygender==0){
			genderTv.setText(R.string.sex1);
			genderalter.setText(R.string.sex1);
		}else{
			genderTv.setText(R.string.sex2);
			genderalter.setText(R.string.sex2);
		}
		
		
		int chips=Integer.valueOf(Data.getMydata().get("chips").toString());
		chipsTv.setText(chips+"");
		int idous=Integer.valueOf(Data.getMydata().get("idou").toString());
		// idou is stored in hundredths, so 250 is shown as 2.5.
		idouTv.setText(idous/100.0+"");
		// level_index is 1-based while the levelname array is 0-based, so level 3 reads entry 2.
		int level=Integer.valueOf(Data.getMydata().get("level_index").toString())-1;
		levelTv.setCompoundDrawablesWithIntrinsicBounds(Function.getlevel_iconreSid(level), 0, 0, 0);
		levelTv.setText(res.getStringArray(R.array.levelname)[level]);
		
		levelscoreTv.setText(Data.getMydata().get("level_score").toString());
		matchscoreTv.setText(Data.getMydata().get("match_score").toString());
		int win=Integer.valueOf(Data.getMydata().get("win_number").toString());
		int lose=Integer.valueOf(Data.getMydata().get("lose_number").toString());
		winandloseTv.setText(win+res.getString(R.string.main_win)+lose+res.getString(R.string.main_lose));
		int allcount=win+lose;
		// Zero games, or zero wins, shows the nowin text rather than 0%.
		if(allcount!=0){
			if(win==0){
				winRateTv.setText(R.string.nowin);
			}else{
				// The percentage is truncated, not rounded: 2 wins out of 3 gives 66.66, shown as
				// 66%.
				int winrate=(int)(((float)win/allcount)*100);
				winRateTv.setText(winrate+"%");
			}
		}else{
			winRateTv.setText(R.string.nowin);
		}
		playtimesTv.setText(allcount+"");
		maxownTv.setText(Data.getMydata().get("max_own").toString());
		maxWinTv.setText(Data.getMydata().get("max_win").toString());
		Integer[] card=(Integer[])Data.getMydata().get("max_cards");
		// No best hand recorded hides the card view entirely.
		if(card==null||card.length==0){
			maxCards.setVisibility(View.GONE);
		}else{
			maxCards.init(card, res.getColor(R.color.black));
		}
		setSaveBtn(false);
	}
	
	
	//handle消息
	public void handleMsg(){
		// The Handler is created on the UI thread during onCreate, so handleMessage runs there.
		// Worker threads and the network layer post to it through MainActivity.handler.
		MainActivity.handler=new Handler(){
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch(msg.what){
				//修改个人信息成功或失败
				case Data.REQ_Alter_Person_Data:
					sDialog.stopDialog();
					// arg1 is 0 for success and 1 for failure; any other value means the nickname
					// was rejected.
					if(msg.arg1==0){
						//成功
						nickTv.setVisibility(View.VISIBLE);
						genderTv.setVisibility(View.VISIBLE);
						nickEdit.setVisibility(View.INVISIBLE);
						genderalter.setVisibility(View.INVISIBLE);
						// Only on success are the edited values copied into the saved fields, so a
						// failed request leaves the earlier values to compare against.
						if(nickChange){
							mynick=nickEdit.getText().toString();
						}
						if(sexChange){
							mygender=gender;
						}
						if(picChange){
							if(!mypicName.equals("-1")){
								String ppath ="/sdcard/tapopoker/poker/pic/"+mypicName;
								FileManage fm=new FileManage();
								File file=new File(ppath);
								fm.deleteFile(file);
							}
							mypicName=picName;
							// The avatar name is written to the local database only when
							// Data.getUserType() is 0.
							if(Data.getUserType()==0)
								picNameData(mypicName);
							myPic=tempPic;
						}
						nickTv.setText(mynick);
						if(mygender==0){
							genderTv.setText(R.string.sex1);
						}else{
							genderTv.setText(R.string.sex2);
						}
						Data.getMydata().put("nick", mynick);
						Data.getMydata().put("sex", mygender);
						Data.getMydata().put("head_pic_name", mypicName);
						// Clearing all three flags and disabling save puts the screen back in its
						// unedited state.
						setSaveBtn(false);
						nickChange=false;
						sexChange=false;
						picChange=false;
						
						// Leaving after a confirmed save releases the bitmaps here instead of in
						// back or dealDialog. The shared Data bitmap is left alone.
						if(backSaveflag){
							backSaveflag=false;
							new ScreenManager().popActivity(PersonalDataActivity.this);
							overridePendingTransition(R.anim.in,R.anim.out);
							normalPic.recycle();
							normalPic=null;
							if(myPic!=null&&myPic!=Data.getMydata().get("pic")){
								myPic.recycle();
								myPic=null;
							}
							if(tempPic!=null){
								tempPic.recycle();
								tempPic=null;
							}
							finish();
						}else{
							tipDialog.startDialogOk(PersonalDataActivity.this, R.string.alter_success, R.string.yes);
						}	
					}else if(msg.arg1==1){
						//失败
						backSaveflag=false;
						tipDialog.startDialogOk(PersonalDataActivity.this, R.string.alter_fail, R.string.yes);
					}else{
						//非法昵称
						backSaveflag=false;
						Toast.makeText(PersonalDataActivity.this, R.string.nick_illegal, Toast.LENGTH_SHORT).show();
					}
					break;
				case Data.REQ_Pic_Name:
					if(msg.arg1==0){
						//获取文件名并上传
						picName=msg.obj.toString().trim();
						picPath=Function.saveHeadPic(tempPic, picName);
						new Thread(){public void run(){
							boolean upFlag=new UnitHead(Config.FileServerAddress,Config.FileServerPort).upHead(picPath);
							if(upFlag){
								String nick;
								// This path sends the trimmed edit text as the nickname when it
								// changed.
								if(nickChange){
									nick=nickEdit.getText().toString().trim();
								}else{
									nick=mynick;
								}
								PokerReq.alterData(gender,nick , picName);
							}else{
								sDialog.stopDialog();
								backSaveflag=false;
								// A failed upload deletes the local copy and posts message 11111,
								// so the toast is shown from the UI thread.
								FileManage fm=new FileManage();
								File file=new File(picPath);
								fm.deleteFile(file);
								MainActivity.handler.sendEmptyMessage(11111);
							}
						}}.start();
					}else if(msg.arg1==1){
						//失败
						sDialog.stopDialog();
						tipDialog.startDialogOk(PersonalDataActivity.this, R.string.update_head_pic_fail, R.string.yes);
						backSaveflag=false;
					}
					break;
				//上传头像失败
				case 11111:
					Toast.makeText(PersonalDataActivity.this, R.string.update_head_pic_fail, Toast.LENGTH_SHORT).show();
					break ;
				// 离线消息
				case Data.SendPackageFail:
					sDialog.stopDialog();
					new AddDialog().startDialogOffLine(PersonalDataActivity.this, R.string.offline);
					break;	
				case Data.REQ_Offline:
					new AddDialog().startDialogOffLine(PersonalDataActivity.this, R.string.otherlogin);
					break;
				case Data.NetworkError:
					sDialog.stopDialog();
					tipDialog.startDialogOk(PersonalDataActivity.this, R.string.connect_error, R.string.yes);
					break;
				case Data.Connect_Server_Fail:
					sDialog.stopDialog();
					tipDialog.startDialogOk(PersonalDataActivity.this, R.string.connect_server_fail, R.string.yes);
					break;
				}
			}
		};
	}
	
	//修改头像之后更新数据库中的头像名
	private void picNameData(String picName){
		// A null or blank name leaves the database untouched.
		if(picName==null||picName.trim().length()==0)
			return;
		MySQLiteHelper dbhelper=new MySQLiteHelper(this, MySQLiteHelper.DB_NAME, null, MySQLiteHelper.VERSION_CODE);
		SQLiteDatabase db=dbhelper.getWritableDatabase();
		ContentValues values=new ContentValues();
		int myid=Data.getUserId();
		values.put(dbhelper.headPicName, picName);
		try {
			// Updates the head picture name in the row whose account number equals the current
			// user id. An exception only shows a toast, and the database is closed either way.
			db.update(MySQLiteHelper.TB_NAME, values, dbhelper.accNumber+"="+myid, null);
		} catch (Exception e) {
			Toast.makeText(this, ".picerror", Toast.LENGTH_SHORT).show(); 
		}
		db.close();
	}
	
	//获取头像
	public void setAvtar(){
		// Both choices in the avatar dialog route their clicks to the shared listener.
		View view=LayoutInflater.from(this).inflate(R.layout.avater_selection_dialog, null);
		TextView photo=(TextView) view.findViewById(R.id.addavaterdialog_photo);
		TextView takeapicture=(TextView) view.findViewById(R.id.addavaterdialog_takeapicture);
		photo.setOnClickListener(listener);
		takeapicture.setOnClickListener(listener);
		avaterdialog=new Dialog(this, R.style.MYdialog);
		avaterdialog.setContentView(view);
		avaterdialog.show();
	}
	
	//检查昵称是否被修改
	public void checkNickChange(){
		Log.e(Tag, "nickChange1=="+nickChange);
		Log.e(Tag, "mynick=="+mynick+"nickedit="+nickEdit.getText().toString());
		// Compares the untrimmed text with the saved nickname, so adding only spaces still counts
		// as a change.
		if(mynick.equals(nickEdit.getText().toString())){
			nickChange=false;
		}else{
			nickChange=true;
		}
		Log.e(Tag, "nickChange2=="+nickChange);
		// Save stays enabled while any of the three edits is pending.
		if(sexChange||nickChange||picChange){
			setSaveBtn(true);
		}else{
			setSaveBtn(false);
		}
	}
	
	//back
	public void back(){
		// With unsaved edits, a confirm dialog is shown and both of its buttons go to the shared
		// listener. Otherwise the screen is popped, its bitmaps are recycled and it finishes.
		if(sexChange||nickChange||picChange){
			dialog=new AddDialog();
			dialog.startLogOutDialog(this, R.string.leave_tip, R.string.yes, R.string.cancel);
			dialog.lBtn.setOnClickListener(listener);
			dialog.rBtn.setOnClickListener(listener);
		}else{
			new ScreenManager().popActivity(this);
			overridePendingTransition(R.anim.in,R.anim.out);
			normalPic.recycle();
			normalPic=null;
			if(myPic!=null&&myPic!=Data.getMydata().get("pic")){
				myPic.recycle();
				myPic=null;
			}
			if(tempPic!=null){
				tempPic.recycle();
				tempPic=null;
			}
			finish();
		}
	}

	//退出-确定
	public void dealDialog(boolean flag){
		// true saves and sets backSaveflag, so the screen closes only once the save succeeds.
		// false discards the edits and finishes right away.
		dialog.exitDialog.cancel();
		if(flag){
			backSaveflag=true;
			saveData();
		}else{
			new ScreenManager().popActivity(this);
			overridePendingTransition(R.anim.in,R.anim.out);
			normalPic.recycle();
			normalPic=null;
			if(myPic!=null&&myPic!=Data.getMydata().get("pic")){
				myPic.recycle();
				myPic=null;
			}
			if(tempPic!=null){
				tempPic.recycle();
				tempPic=null;
			}
			finish();
		}
	}
	
	//修改个人信息
	public void alterData(){
		// Swaps the read-only labels for the edit controls and seeds the controls from the labels'
		// current text.
		nickTv.setVisibility(View.INVISIBLE);
		genderTv.setVisibility(View.INVISIBLE);
		nickEdit.setVisibility(View.VISIBLE);
		nickEdit.setText(nickTv.getText().toString());
		genderalter.setVisibility(View.VISIBLE);
		genderalter.setText(genderTv.getText().toString());
	}
	
	//设置保存按钮是否可用
	private void setSaveBtn(boolean flag){
		Log.e(Tag, "flag=="+flag);
		// A disabled button is dimmed to alpha 50 of 255. mutate keeps the alpha change from
		// reaching other views that share the drawable. A button with no background throws
		// NullPointerException, which is caught and ignored.
		save.setEnabled(flag);
		if(!flag){
			try {
				save.getBackground().mutate().setAlpha(50);
			} catch (NullPointerException e) {}
			
		}else{
			try {
				save.getBackground().mutate().setAlpha(255);
			} catch (NullPointerException e) {}
		}
	}
	
	public String getNick(){
		return nickEdit.getText().toString();
	}
	
	public void setNick(String str){
		nickEdit.setText(str);
	}
	
	//保存重新设置的数据
	public void saveData(){
		// A nickname that is empty after trimming is rejected before any request, and backSaveflag
		// is cleared so a later save does not close the screen unexpectedly.
		if(nickChange){
			if(nickEdit.getText().toString().trim().equals("")){
				backSaveflag=false;
				Toast.makeText(this, R.string.nickisnull, Toast.LENGTH_SHORT).show();
			}else{
				sDialog.startDialog();
				new Thread(){public void run(){
					// With a new picture, only the name request is sent here. The profile update
					// follows from the REQ_Pic_Name handling once the upload succeeds.
					if(picChange){
						PokerReq.getPicName();
					}else{
						PokerReq.alterData(gender, nickEdit.getText().toString(), mypicName);
					}
				}}.start();
			}
		}else{
			sDialog.startDialog();
			new Thread(){public void run(){
				if(picChange){
					PokerReq.getPicName();
				}else{
					PokerReq.alterData(gender, mynick, mypicName);
				}
			}}.start();
		}
	}
	
	//弹性别选择框
	public void selectSex(){
		View view=LayoutInflater.from(this).inflate(R.layout.sex_selection_dialog, null);
		TextView male=(TextView) view.findViewById(R.id.sexdialog_male);
		TextView female=(TextView) view.findViewById(R.id.sexdialog_female);
		// Marks the current pick in the dialog: 1 marks female, any other value marks male.
		if(gender==1){
			female.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.set_selected_logo, 0);
		}else{
			male.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.set_selected_logo, 0);
		}
		male.setOnClickListener(listener);
		female.setOnClickListener(listener);
		sexdialog=new Dialog(this, R.style.MYdialog);
		sexdialog.setContentView(view);
		sexdialog.show();
	}
	
	//去掉性别选择框
	public void disSexdialog(int index){
		// index 0 chooses gender 0 and any other index chooses 1. The change flag is set only when
		// the pick differs from the saved gender.
		sexdialog.cancel();
		if(index==0){
			gender=0;
			genderalter.setText(R.string.sex1);
		}else{
			gender=1;
			genderalter.setText(R.string.sex2);
		}
		if(gender==mygender){
			sexChange=false;
		}else{
			sexChange=true;
		}
		if(sexChange||nickChange||picChange){
			setSaveBtn(true);
		}else{
			setSaveBtn(false);
		}
		
	}
	
	//去掉头像上传Dialog
	public void disAvtarDialog(int index){
		avaterdialog.cancel();
		Intent intent = null;
		// index 0 opens the image picker with request code 0. index 1 starts the camera with
		// request code 1, writing into a new temporary file in the camera folder.
		switch(index){
		//用户图库获取
		case 0:
			intent = new Intent("android.intent.action.GET_CONTENT"); 
			intent.setType("image/*");
			startActivityForResult(intent, 0);
			break;
		//拍照获取
		case 1 : 
			try { 
				File folder = new File("/sdcard/DCIM/Camera/"); 
				if (!folder.exists()) { 
					folder.mkdirs(); 
				} 
				file = File.createTempFile("photo_", ".jpg", folder); 
				intent = new Intent("android.media.action.IMAGE_CAPTURE"); 
				intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file)); 
				startActivityForResult(intent, 1); 
			} catch (IOException e) { 
				e.printStackTrace(); 
			} 
			break;
		}
	}
	
	/* 处理调用相机与图库后得到的Data */
	 @Override
	 protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		 super.onActivityResult(requestCode, resultCode, data);
		 Log.e(Tag, "requestCode=="+requestCode+"resultCode=="+resultCode);
		 // Only RESULT_OK replies are handled. Codes 0 and 1 both lead on to the crop screen,
		 // which answers with code 2.
		 if (resultCode == Activity.RESULT_OK){
			 switch (requestCode){
			 case 0:
				 Uri uri = data.getData(); 
				 startPhotoZoom(uri);		//跳转至裁剪界面
				 break;
			 case 1:
				 if(file!=null)
				 {
					 startPhotoZoom(Uri.fromFile(file));	//跳转至裁剪界面
				 }
				 break;
			 case 2:
				 Bundle extras = data.getExtras();	//从裁剪界面跳转进来后得到裁剪图片
				 if (extras != null)
				 {
					Bitmap bitmap = extras.getParcelable("data");
				    // The avatar is sized to 160/640 of the screen width: a 1080-pixel-wide screen
				    // gives 270 pixels and a 720-pixel one gives 180.
				    int width=getWindowManager().getDefaultDisplay().getWidth()*160/640;
					tempPic=Function.zoomBitmap(bitmap, width, width);
					Bitmap bit=Function.getRoundedCornerBitmap(tempPic, 10f);
					avatar.setImageBitmap(bit);
					picChange=true;
					setSaveBtn(true);
				}
				// The camera's temporary file is no longer needed once the cropped bitmap has been
				// taken from the extras.
				if(file!=null&&file.exists()){
					file.delete();
				}
				break;
			}
		}
	}
	 
	 /* 跳转至裁剪界面的方法 */
	 public void startPhotoZoom(Uri uri){
		 // Requests a square 1:1 crop at 160×160. return-data puts the bitmap into the result
		 // extras, where case 2 reads it under "data".
		 Intent intent = new Intent("com.android.camera.action.CROP");
		 intent.setDataAndType(uri, "image/*");
		 //开启裁剪
		 intent.putExtra("crop", "true");
		 //裁剪框宽高比1:1
		 intent.putExtra("aspectX", 1);
		 intent.putExtra("aspectY", 1);
		 //输出图片尺寸
		 intent.putExtra("outputX",160);
		 intent.putExtra("outputY",160);
		 intent.putExtra("return-data", true);
		 startActivityForResult(intent, 2);
	 }
	 
	 
	 /**
	  * The back key is routed to back(), which chooses between the confirm dialog and finishing.
	  * false is returned for every key.
	  */
	 public boolean onKeyDown(int keyCode, KeyEvent event) {
			switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:
				
				back();
				break;
			}
			return false;
		}
}
