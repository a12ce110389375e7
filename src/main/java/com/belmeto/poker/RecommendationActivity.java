/*
 * Lists the apps in Data.getAppList() and drives downloading, installing and opening them through
 * AppClient. handleMsg runs before AppClient is built, so the client is given this activity's
 * handler. AppClient results come back as messages that update the shared app maps and refresh the
 * adapter. Each map's "status" selects the action on tap: 0 or 3 asks to download, 1 installs, 2
 * opens. A DownloadImgThread started in onResume requests each app's picture, and onDestroy stops
 * it through its flag.
 */
package com.belmeto.poker;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.callatra.appcenterjni.AppClient;
import com.callatra.appcenterjni.HandlerException;
import com.pack.AddDialog;
import com.pack.Data;
import com.pack.Function;
import com.pack.ScreenManager;
import com.belmeto.listener.RecommendationListener;

import java.util.ArrayList;
import java.util.HashMap;

@SuppressWarnings("deprecation")
public class RecommendationActivity extends Activity {

	private Button back;
	private ListView listView;
	private RecommendationListener listener;
	private RecommendationAdapter adapter;
	private AppClient appClient;
	private Dialog downingDialog;
	/**
	 * App id of the most recent dealApk call; the progress dialog's cancel button cancels this
	 * download.
	 */
	private int downAppId;
	/**
	 * Row of the most recent dealApk call, whose title installDialog shows.
	 */
	private int lisPosition;
	private Bitmap defaultIcon;
	ProgressBar sendBar;

	private DownloadImgThread thread;
	
	/**
	 * Row whose install was just started, or -1 when none is pending; onRestart consumes it.
	 */
	private int openid = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.recommendation);

		// initial ui
		initUI();
		addData();
		addListener();

		handleMsg();

		try {
			appClient = new AppClient(this, MainActivity.handler);
		} catch (HandlerException e) {
			e.printStackTrace();
		}

	}
	
	@Override
	protected void onRestart() {
		super.onRestart();
		// After returning from an install, the stored status is refreshed from AppClient. A -1
		// result maps to 0, so the row offers download again, and openid is reset so this happens
		// only once.
		if (openid != -1) { // refresh the status of the app that was being installed
			int id = Integer.valueOf(Data.getAppList().get(openid).get("id").toString());
			int status = AppClient.getAppStatus(id);
			if (status == -1) {
				status = 0;
			}
			Data.getAppList().get(openid).put("status", status);
			openid = -1;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		  // Each resume starts a fresh thread that requests every picture from the first app
		  // onward.
		  thread = new DownloadImgThread( this, Data.getAppList());
	      thread.start();
	}

	private void initUI() {
		back = (Button) findViewById(R.id.back);
		listView = (ListView) findViewById(R.id.listview);
	}

	private void addData() {
		// Each app shows a rounded default icon until STATUS_DOWN_PIC brings its own picture.
		defaultIcon = BitmapFactory.decodeResource(this.getResources(), R.drawable.apkicon);
		int count = Data.getAppList().size();
		for (int i = 0; i < count; i++) {
			// The rounded default is stored under "icon" in the shared maps that the adapter
			// reads.
			Data.getAppList().get(i).put("icon", Function.getRoundedCornerBitmap(defaultIcon, 5));
		}
		adapter = new RecommendationAdapter(this, Data.getAppList());
		listView.setAdapter(adapter);
	}

	private void addListener() {
		new ScreenManager().pushActivity(this);
		listener = new RecommendationListener(this);
		back.setOnClickListener(listener);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			new ScreenManager().popActivity(this);
			RecommendationActivity.this.overridePendingTransition(R.anim.in, R.anim.out);
		}
		return false;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		 // Stops the picture thread before its next request; requests already sent can still
		 // report through the handler.
		 thread.setFlag();
	}

	public void handleMsg() {
		MainActivity.handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case Data.SendPackageFail:
					new AddDialog().startDialogOffLine(RecommendationActivity.this, R.string.offline);
					break;
				case Data.REQ_Offline:
					new AddDialog().startDialogOffLine(RecommendationActivity.this, R.string.otherlogin);
					break;
				case 10000:
					adapter.notifyDataSetChanged();
					break;

				// STATUS_DOWN_PIC: arg2 is the app id and obj its picture when arg1 is 1; only the first
				// app with that id is updated.
				case AppClient.STATUS_DOWN_PIC:
					int picAppId = msg.arg2;
					switch (msg.arg1) {
					case AppClient.STATUS_DOWN_PIC_SUCCESS:// 图片正确
						int count = Data.getAppList().size();
						for (int i = 0; i < count; i++) {
							int id = Integer.valueOf(Data.getAppList().get(i).get("id").toString());
							if (id == picAppId) {
								Data.getAppList().get(i).put("icon", msg.obj);
								adapter.notifyDataSetChanged();
								break;
							}
						}
						break;
					default:
						break;
					}
					break;

				// STATUS_DOWN_APK reports a download for app arg2: arg1 1 sets status 1 (installed on next
				// tap), 2 gives progress 0 to 100 in obj, 3 is failure.
				case AppClient.STATUS_DOWN_APK:
					int appid = msg.arg2;
					switch (msg.arg1) {
					case AppClient.STATUS_DOWN_APK_SUCCESS:// 下载成功
						// The progress dialog was opened by downingDialog when the user confirmed
						// the download.
						downingDialog.cancel();
						int count = Data.getAppList().size();
						for (int i = 0; i < count; i++) {
							int id = Integer.valueOf(Data.getAppList().get(i).get("id").toString());
							if (id == appid) {
								Data.getAppList().get(i).put("status", 1);
								adapter.notifyDataSetChanged();
								break;
							}
						}
						break;
					case AppClient.STATUS_DOWN_APK_PROGRESS:// 正在下载
						// Progress arrives as an object whose string form is a number from 0 to
						// 100, matching the bar's maximum.
						int downloadPro = Integer.valueOf(msg.obj.toString());
						sendBar.setProgress(downloadPro);
						break;
					case AppClient.STATUS_DOWN_APK_ERROR:// 下载失败
						downingDialog.cancel();
						Toast.makeText(RecommendationActivity.this, "down faile", Toast.LENGTH_SHORT).show();
						break;
					default:
						break;
					}
					break;

				case AppClient.STATUS_INSTALL_FAILE:
					Toast.makeText(RecommendationActivity.this, "install faile error code is" + msg.arg1, Toast.LENGTH_SHORT).show();
					break;
				case AppClient.STATUS_OPEN_APP_FAILE:
					Toast.makeText(RecommendationActivity.this, "open faile error code is" + msg.arg1, Toast.LENGTH_SHORT).show();
					break;
				}
			}
		};
	}

	/**
	 * Builds and shows the download progress dialog and stores its bar in sendBar, which progress
	 * messages then update. Hide only closes the dialog and leaves the download running, while
	 * cancel also calls cancelDownload on downAppId. setCancelable(false) stops the back key from
	 * closing the dialog.
	 */
	private void downingDialog() {
		View textEntryView = LayoutInflater.from(this).inflate(R.layout.mydialogview4, null);
		downingDialog = new Dialog(this, R.style.MYdialog);

		TextView titleText = (TextView) textEntryView.findViewById(R.id.dialogview4_text1);
		sendBar = (ProgressBar) textEntryView.findViewById(R.id.dialogview4_bar);
		Button hideButton = (Button) textEntryView.findViewById(R.id.dialogview4_hide);

		hideButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				downingDialog.dismiss();
			}
		});

		Button cancelButton = (Button) textEntryView.findViewById(R.id.dialogview4_cancel);
		cancelButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				downingDialog.dismiss();
				appClient.cancelDownload(downAppId);
			}
		});

		titleText.setText(getResources().getString(R.string.updowning));
		sendBar.setMax(100);
		sendBar.setProgress(0);
		hideButton.setText(R.string.loadhide);
		cancelButton.setText(R.string.loadcancel);
		downingDialog.setContentView(textEntryView);
		downingDialog.setCancelable(false);
		downingDialog.show();
	}

	/**
	 * Chooses the tap action from the row's status and records downAppId and lisPosition for later
	 * dialogs. A status outside 0 to 3 triggers no action, but the ids are still recorded.
	 */
	public void dealApk(int position) {
		int status = Integer.valueOf(Data.getAppList().get(position).get("status").toString());
		int appid = Integer.valueOf(Data.getAppList().get(position).get("id").toString());
		downAppId = appid;
		switch (status) {
		case 0:
			tipdialog(appid, position);
			break;
		case 1:
			openid = position;
			appClient.installApp(appid);
			break;
		case 2:
			appClient.openApp(appid);
			break;
		case 3:
			tipdialog(appid, position);
			break;
		}
		lisPosition = position;
	}

	/**
	 * Asks before downloading, with the app title shown in yellow inside the HTML text. Yes starts
	 * the download first and then opens the progress dialog that its messages update.
	 */
	public void tipdialog(final int appid, final int index) {
		String apkName = Data.getAppList().get(index).get("title").toString();

		View textEntryView = LayoutInflater.from(this).inflate(R.layout.dialog_notile, null);
		final Dialog askDialog = new Dialog(this, R.style.MYdialog);
		Button yes = (Button) textEntryView.findViewById(R.id.yes);
		Button cancel = (Button) textEntryView.findViewById(R.id.cancel);
		TextView tv = (TextView) textEntryView.findViewById(R.id.content);
		tv.setText(Html.fromHtml(this.getResources().getString(R.string.isdownload) + "<font color=\"yellow\">" + apkName + "</font>" + "?"));

		yes.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				askDialog.cancel();
				appClient.downloadApp(appid);
				downingDialog();
			}
		});
		cancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				askDialog.cancel();
			}
		});
		askDialog.setContentView(textEntryView);
		askDialog.show();
	}

	public void installDialog(final String filePath) {
		View textEntryView = LayoutInflater.from(this).inflate(R.layout.dialog_notile, null);
		final Dialog askDialog = new Dialog(this, R.style.MYdialog);
		Button yes = (Button) textEntryView.findViewById(R.id.yes);
		Button cancel = (Button) textEntryView.findViewById(R.id.cancel);
		TextView tv = (TextView) textEntryView.findViewById(R.id.content);
		// The title comes from lisPosition, so this dialog names the app of the most recent
		// dealApk call; both buttons only close it.
		tv.setText(Html.fromHtml("<font color=\"yellow\">" + Data.getAppList().get(lisPosition).get("title").toString() + "</font>" + this.getResources().getString(R.string.tipinstall)));

		yes.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				askDialog.cancel();

			}
		});

		cancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				askDialog.cancel();
			}
		});
		askDialog.setContentView(textEntryView);
		askDialog.show();
	}

	 /**
	  * Requests one picture per app, 50 ms apart; results arrive as STATUS_DOWN_PIC. itemTotalcount
	  * is fixed when built, so apps added later are skipped.
	  */
	 class DownloadImgThread extends Thread{
     /**
      * Position of the next app whose picture is requested.
      */
     private int index=0;
     private int itemTotalcount;
     /**
      * Set to false by setFlag so the loop ends at its next check.
      */
     private boolean flag=true;
     private ArrayList<HashMap<String , Object>> arraylist;
     public DownloadImgThread(Activity activity,ArrayList<HashMap<String , Object>> list ){
    	 this.arraylist=list;
		 itemTotalcount = arraylist.size();
     }
     public void setFlag(){
    	 this.flag=false;
    	}
     @Override
   public void run() {
       while(flag&&index<itemTotalcount){
    	   // The id is read through its string form, so each app map must hold a numeric "id".
    	   int appid = Integer.valueOf(arraylist.get(index).get("id").toString());
    	    appClient.downloadPic(appid);
    		index++;
    		try {
				sleep(50);
			} catch (InterruptedException e) {
				// An interrupt is only logged; the loop continues to the next app.
				e.printStackTrace();
			}
       }
     }
	 }
}
