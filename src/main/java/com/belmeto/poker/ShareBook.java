/*
 * Lists the phone's contacts with checkboxes and sends the share text by SMS to each checked
 * number, one message at a time. onResume reads the contacts into sharePhone, and shareMessDialog
 * copies the checked indices from checkedVector into the linkedList queue after the user confirms.
 * Message 95 on MainActivity.handler then calls sendShareMess, which sends the first message. Each
 * delivery report reaching broadcastReceiver calls SMSMessage, which sends the next one, while
 * SendWatchdog forces the next send after a silence. sharehandler shows progress from the number
 * still queued; at zero it stops the watchdog, commits the sent numbers to preferences and redraws
 * the list so they show as already invited.
 */
package com.belmeto.poker;

import android.app.Activity;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zennebex.net.PokerReq;
import com.pack.AddDialog;
import com.pack.Data;
import com.pack.Function;
import com.pack.ScreenManager;
import com.belmeto.listener.ShareBookListener;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;

public class ShareBook extends Activity {

	/**
	 * Each map holds "name" and "phone". A contact's index here is the key used by itemCheckedMap,
	 * checkedVector, linkedList and lastIndex.
	 */
	public static ArrayList<HashMap<String, Object>> sharePhone;

	public TextView checkedNum;
	public Button selectAll;
	public Button shareButton;
	public AddDialog shareMess;
	private Button backImage;

	public Thread timerThread;

	private ListView listview;

	public boolean isSelectedAll;
	public boolean isWarningOut;
	public boolean timerStopped;
	private ContentResolver resolver;
	private ShareAdapter adapter;
	public int listSize;
	/**
	 * Indices of the checked contacts. Its size is the total shown in the progress text and bar
	 * while sending.
	 */
	public HashSet<Integer> checkedVector;
	/**
	 * Checkbox state for each contact index, read by getView. onResume puts false for every index,
	 * so the unboxing in getView does not meet a missing key.
	 */
	public HashMap<Integer, Boolean> itemCheckedMap;
	/**
	 * Queue of contact indices not yet sent. shareMessDialog fills it, each send removes its head,
	 * and cancelling empties it.
	 */
	public LinkedList<Integer> linkedList = new LinkedList<Integer>();
	private BackDialog shareSendingDialog;
	private ProgressBar sendBar;
	/**
	 * Uses each sent number as both key and value. getView treats any stored key as already
	 * invited.
	 */
	private SharedPreferences sharePrefer;
	public static String sharedPhone = "SHARED_PHONE";
	private TextView sendcountText;
	private static Handler sharehandler;
	/**
	 * Numbers are put here while sending but written only by commit, when sending finishes or is
	 * cancelled.
	 */
	private SharedPreferences.Editor preferEditor;
	private static SmsManager sManager = SmsManager.getDefault();
	private static PendingIntent deliverPI;
	private static Intent deliverIntent = new Intent("DELIVERED_SMS_ACTION");
	private static final String DELIVER_TOKEN_KEY = "deliver_token";
	/**
	 * Random per-process value put into the delivery intent, so the receiver can ignore
	 * DELIVERED_SMS_ACTION broadcasts that lack it.
	 */
	private static final String deliverToken = Long.toHexString(new SecureRandom().nextLong())
			+ Long.toHexString(new SecureRandom().nextLong());
	/**
	 * Index of the contact sent to most recently; failed reports resend to it.
	 */
	private static Integer lastIndex;
	private static int retryCount = 0;
	/**
	 * Kept so that later sends from SMSMessage reuse the text passed to sendShareMess.
	 */
	private static String shareText;
	
	
	
	
	/**
	 * Seconds counted by SendWatchdog since the last delivery report or forced send.
	 */
	private int time;
	private boolean isInFront;

	private ScreenManager screenManager;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		screenManager=new ScreenManager();
		screenManager.pushActivity(this);
		// Registered before any message can be sent and unregistered in onDestroy.
		registerReceiver(broadcastReceiver, new IntentFilter("DELIVERED_SMS_ACTION"));
		setContentView(R.layout.share_book);
		init();
	}

	private void init() {

		listview = (ListView) findViewById(R.id.sharelist);
		selectAll = (Button) findViewById(R.id.share_buttonText);
		checkedNum = (TextView) findViewById(R.id.share_checkednum);
		shareButton = (Button) findViewById(R.id.share_shareText);
		backImage = (Button) findViewById(R.id.back);
		sharePhone = new ArrayList<HashMap<String, Object>>();
		checkedVector = new HashSet<Integer>();
		itemCheckedMap = new HashMap<Integer, Boolean>();
		shareMess = new AddDialog();
		ShareBookListener listener = new ShareBookListener(this);
		sharePrefer = getSharedPreferences(sharedPhone, 0);
		preferEditor = sharePrefer.edit();

		selectAll.setOnClickListener(listener);
		shareButton.setOnClickListener(listener);
		backImage.setOnClickListener(listener);
		listview.setOnItemClickListener(listener);
		resolver = getContentResolver();
		
		sharehandler=new Handler(){
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				
				// msg.what is the queue size before the next send, so allMess minus it is the
				// number done. With 5 checked, the first report comes with 4 queued and shows
				// "1/5"; the last comes with 0 queued and shows "5/5".
				int allMess = checkedVector.size();
				int sendedMess = msg.what;
				
				if (sendcountText != null) {
					sendcountText.setText((allMess - sendedMess) + "/" + allMess);
				}
				if (sendBar != null) {
					sendBar.setMax(allMess);
					sendBar.setProgress(allMess - sendedMess);
				}
				// Zero queued means the final message has been reported or forced. The watchdog is
				// stopped first, so it cannot force another send.
				if(sendedMess == 0){
					timerStopped =true;
					if(timerThread != null){
						timerThread.interrupt();
					}
					if (shareSendingDialog != null) {
						if (shareSendingDialog.isShowing()) {
							sendOverDialog();
						}
						shareSendingDialog.cancel();
						preferEditor.commit();
						updateAdapter();
					}
				}
			}
		};
	}
	

	@Override
	protected void onResume() {
		super.onResume();
		handleMsg();
		// Contacts are read only while there is no adapter yet, so returning to the screen does not
		// add them or the header again, even with an empty phone book.
		if(adapter == null){
			
			Cursor cursor = null;
			try {
				// Sorts by the locale-aware sort_key; if that query throws, the contacts are read
				// again unsorted.
				cursor = resolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
						null, null, null, "sort_key COLLATE LOCALIZED asc"); // 获取通讯录
			} catch (Exception e) {
				cursor = resolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
						null, null, null, null); // 获取通讯录
			}

			// i equals the map's position in sharePhone, so itemCheckedMap keys match adapter
			// positions.
			for (int i = 0; cursor.moveToNext(); i++) {
				String phName = cursor.getString(cursor.getColumnIndex("display_name"));
				String phNumber = cursor.getString(cursor.getColumnIndex("data1"));
				// Stores the number without hyphens, the same form later used as the preferences
				// key.
				phNumber = purePhoneNumber(phNumber); // 清理数字
				HashMap<String, Object> map = new HashMap<String, Object>();
				map.put("name", phName);
				map.put("phone", phNumber);
				itemCheckedMap.put(i, false);
				sharePhone.add(map);
			}
			cursor.close();
			listSize = sharePhone.size();
			adapter = new ShareAdapter(sharePhone, ShareBook.this);
			TextView listheadText = new TextView(this);
			listheadText.setText(getString(R.string.share_warning));
			listheadText.setTextColor(0xff5c5c5c);
			listheadText.setTextSize(16);
			listheadText.setPadding(0, 5, 0, 5);

			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
			ImageView image = new ImageView(this);
			image.setBackgroundDrawable(new ColorDrawable(0xffffffff));
			image.setBackgroundColor(0xffa7acaf);
			RelativeLayout.LayoutParams lp1 = new RelativeLayout.LayoutParams(
					ViewGroup.LayoutParams.FILL_PARENT, Function.dip2px(this, 1));
			lp1.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			listheadText.measure(0, 0);
			new ImageView(this);

			RelativeLayout listHead = new RelativeLayout(this);
			listHead.setClickable(false);
			listHead.addView(image, lp1);
			listHead.addView(listheadText, lp);
			listview.addHeaderView(listHead);
			listview.setAdapter(adapter);
		}
		isInFront=true;
	}
	private void handleMsg() {
		// Replaces the static MainActivity.handler on every resume. Only what 95 is handled, and
		// sending starts only if Data.getSharecontent returns non-empty text.
		MainActivity.handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case 95:
					String message = Data.getSharecontent();
					if (message.length() > 0) {
						sendShareMess(message);
					}
					break;
				}
			}
		};
	}

	/**
	 * Sends only the first message. The rest follow one by one from delivery reports or the
	 * watchdog, reusing the text kept in shareText.
	 */
	public synchronized void sendShareMess(String mess) {
		shareText=mess;
		
		if (linkedList.size() > 0) {

			lastIndex = linkedList.remove();
			String smsPhone = sharePhone.get(lastIndex).get("phone").toString();
			// Needs deliverPI built by shareMessDialog. No sent intent is given, so only delivery
			// reports advance the queue.
			sManager.sendTextMessage(smsPhone, null, mess, deliverPI, null);
			String purPhone = purePhoneNumber(smsPhone);
			preferEditor.putString(purPhone, purPhone);
		}
		
		timerStopped =false;
		// A new watchdog starts even when the queue was empty. The next report or forced send then
		// reaches sharehandler with 0 and ends sending.
		timerThread = new SendWatchdog();
		timerThread.start();
	}

	/**
	 * Advances the queue after a delivery report. A failure resends to the same number up to
	 * twice: retryCount goes 0 to 1 to 2, and the third failure moves on and resets retryCount.
	 */
	public synchronized void SMSMessage(boolean condition) {
		
		// Local variable that shadows the static sManager field.
		SmsManager sManager = SmsManager.getDefault();
		if (condition) {
			Message msg = new Message();
			// Read before the next index is removed, so it counts messages not yet sent.
			msg.what = linkedList.size();
			if ( sharehandler != null) {
				sharehandler.sendMessage(msg);
			}
			if (linkedList.size() > 0) {
				lastIndex = linkedList.remove();
				String smsPhone = sharePhone.get(lastIndex).get("phone").toString();
				sManager.sendTextMessage(smsPhone, null, shareText, deliverPI, null);
				String purPhone = purePhoneNumber(smsPhone);
				preferEditor.putString(purPhone, purPhone);
			}
			retryCount = 0;
		} else {
			if (retryCount < 2) {
				// The retry goes to the number removed last, which is kept in lastIndex.
				if (lastIndex != null && sharePhone.get(lastIndex).get("phone")!=null) {
					sManager.sendTextMessage(sharePhone.get(lastIndex).get("phone").toString(), null, shareText, deliverPI, null);
				}
				retryCount++;
			} else {
				Message msg = new Message();
				msg.what = linkedList.size();
				if ( sharehandler != null) {
					sharehandler.sendMessage(msg);
				}
				if (linkedList.size() > 0) {
					lastIndex = linkedList.remove();
					String smsPhone = sharePhone.get(lastIndex).get("phone").toString();
					sManager.sendTextMessage(smsPhone, null, shareText, deliverPI, null);
					String purPhone = purePhoneNumber(smsPhone);
					preferEditor.putString(purPhone, purPhone);
				}
				retryCount = 0;
			}
		
		}
	}
	
	 BroadcastReceiver broadcastReceiver=new BroadcastReceiver() {
			
			@Override
			public void onReceive(Context context, Intent intent) {
				// Reports without the token, or a null intent, change neither time nor the queue.
				if (intent == null || !deliverToken.equals(intent.getStringExtra(DELIVER_TOKEN_KEY))) {
					return;
				}
				// Every delivery report resets the watchdog count, so SendWatchdog only forces the next
				// send after about eleven seconds without a report.
				time=0;
				// Activity.RESULT_OK means delivered; every other result code counts as a failure.
				switch (getResultCode()) {
				case RESULT_OK:
					SMSMessage(true);
					break;
				default:
					SMSMessage(false);
					break;
				}
			}
		};
	
	
	public void sendOverDialog(){
		new AddDialog().startDialogOneBtn(this, R.string.share_sendover, R.string.yes);
	}

	public void updateAdapter() {
		adapter.notifyDataSetChanged();
	}

	/**
	 * Unchecks every index in the set, then empties it. The loop runs once per element, so next()
	 * never runs past the end.
	 */
	public void cancelChecked() {
		int vectorSize = checkedVector.size();
		Iterator<Integer> iter = checkedVector.iterator();
		for (int i = 0; i < vectorSize; i++) {
			Integer selectedItem = iter.next();
			itemCheckedMap.put(selectedItem, false);
		}
		checkedVector.clear();
	}

	/**
	 * Builds the delivery PendingIntent, queues the checked indices and asks for confirmation. The
	 * body shows the count only when a SIM is present; otherwise it asks for a SIM.
	 */
	public void shareMessDialog() {

		String titleString;
		String messString;
		String bt1String;
		String bt2String;
		Resources res = getResources();
		Iterator<Integer> iter = checkedVector.iterator();
		// setPackage limits the broadcast to this app. FLAG_UPDATE_CURRENT makes the existing
		// PendingIntent carry the token extra.
		deliverIntent.setPackage(getPackageName());
		deliverIntent.putExtra(DELIVER_TOKEN_KEY, deliverToken);
		deliverPI = PendingIntent.getBroadcast(this, 0, deliverIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		while (iter.hasNext()) {
			linkedList.add(iter.next());
		}
		if (SIM()) {
			titleString = res.getString(R.string.share_dosend);
			messString = getResources().getString(R.string.share_smsnum1)
					 + "<font color=\"yellow\">"+ linkedList.size() + "</font>"
					 + getResources().getString(R.string.share_smsnum2);
		} else {
			titleString = "";
			messString = res.getString(R.string.share_insertsim);
		}
		bt1String = res.getString(R.string.yes);
		bt2String = res.getString(R.string.cancel);
		shareMess.startNormalDialog(ShareBook.this, titleString, messString, bt1String, bt2String);
		shareMess.normalDialog.setCancelable(false);
		shareMess.lBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// SIM state is checked again at click time. Without a SIM, the queue is emptied
				// and nothing is sent.
				if (SIM()) {
					shareButton.setClickable(true);
					shareMess.normalDialog.dismiss();
					
					// Runs on a worker thread so the network request does not block the UI thread;
					// the send itself starts from message 95.
					new Thread() {
						@Override
						public void run() {
							PokerReq.getShareContent();
						}
					}.start();
					shareSendingDialog(true);
				} else {
					shareButton.setClickable(true);
					shareMess.normalDialog.dismiss();
					linkedList.clear();
				}
			}
		});
		shareMess.rBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				shareButton.setClickable(true);
				shareMess.normalDialog.dismiss();
				linkedList.clear();
			}
		});
	}

	public void shareSendingDialog(boolean sendOver) {
		LayoutInflater inflater = LayoutInflater.from(ShareBook.this);
		final View textEntryView = inflater.inflate(R.layout.dialog_progress, null);
		shareSendingDialog = new BackDialog(this, R.style.MYdialog);

		TextView titleText = (TextView) textEntryView.findViewById(R.id.title);
		sendcountText = (TextView) textEntryView.findViewById(R.id.progress);
		Button button = (Button) textEntryView.findViewById(R.id.cancel);
		sendBar = (ProgressBar) textEntryView.findViewById(R.id.progressbar);

		titleText.setText(R.string.share_sending);
		// Starts at "0/N" with a maximum of 100; the first sharehandler message resets the maximum
		// to N.
		sendcountText.setText("0/" + checkedVector.size());
		sendBar.setMax(100);
		sendBar.setProgress(0);
		button.setText(R.string.cancel);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Drops the unsent numbers, stops the watchdog and still saves the numbers already
				// sent. The last number is forgotten, so a late failed report resends nothing.
				linkedList.clear();
				lastIndex = null;
				stopdialog();
				timerStopped = true;
				if(timerThread != null){
					timerThread.interrupt();
				}
				preferEditor.commit();
				updateAdapter();
			}
		});
		shareSendingDialog.setContentView(textEntryView);
		shareSendingDialog.show();
	}

	class ShareAdapter extends BaseAdapter {

		ArrayList<HashMap<String, Object>> shareDatas;
		Context context;
		/**
		 * When a key is absent, SharedPreferences.getString returns this same default object, so
		 * the reference comparison in getView finds numbers that were never stored.
		 */
		String noPhoneNumber = "NONE";

		public ShareAdapter(ArrayList<HashMap<String, Object>> list, Context con) {
			shareDatas = list;
			context = con;
		}

		@Override
		public int getCount() {
			return shareDatas.size();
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
			ViewHold hold = new ViewHold();
			if (convertView == null) {
				convertView = LayoutInflater.from(context)
						.inflate(R.layout.sharelistitem, null);
				hold.img = (ImageView) convertView.findViewById(R.id.sharelistitem_image);
				hold.name = (TextView) convertView.findViewById(R.id.phonename);
				hold.phone = (TextView) convertView.findViewById(R.id.phonenumber);
				hold.check = (CheckBox) convertView.findViewById(R.id.sharelistitem_check);
				hold.sharedTag = (TextView) convertView.findViewById(R.id.sharelistitem_sharetag);
				convertView.setTag(hold);
			} else {
				hold = (ViewHold) convertView.getTag();
			}
			HashMap<String, Object> map = shareDatas.get(position);
			String name = map.get("name").toString();
			String phone = map.get("phone").toString();
			// phone is already hyphen-free from onResume, so it matches the keys written while
			// sending.
			if (sharePrefer.getString(phone, noPhoneNumber) != noPhoneNumber) {
				hold.sharedTag.setText(context.getResources().getString(R.string.share_alreadyinvite));
			} else {
				hold.sharedTag.setText("");
			}
			hold.img.setImageResource(R.drawable.phone_sign);
			hold.name.setText(name);
			hold.phone.setText(phone);
			hold.check.setTag(position);
			hold.check.setChecked(itemCheckedMap.get(position));
			return convertView;
		}
	}

	public final class ViewHold {

		ImageView img;
		TextView name;
		TextView phone;
		public CheckBox check;
		TextView sharedTag;
	}

	/**
	 * Removes every hyphen, then trims the ends; "12-34 " splits into "12" and "34 ", joins to
	 * "1234 " and trims to "1234". Spaces inside the number stay.
	 */
	private String purePhoneNumber(String string) {

		String[] arr = string.split("-");
		String item = "";
		for (int i = 0; i < arr.length; i++) {
			item += arr[i];
		}
		return item.trim();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	/**
	 * Progress dialog whose onKeyDown consumes every key press. The cancel button and sharehandler
	 * close it.
	 */
	class BackDialog extends Dialog {

		public BackDialog(Context context, int theme) {
			super(context, theme);
		}

		@Override
		public boolean onKeyDown(int keyCode, KeyEvent event) {
			return true;
		}

		@Override
		public void onBackPressed() {
			super.onBackPressed();
		}
	}

	/**
	 * Needs shareSendingDialog created by shareSendingDialog() first.
	 */
	public void stopdialog() {
		shareSendingDialog.cancel();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		screenManager.popActivity(this);
		overridePendingTransition(R.anim.in, R.anim.out);
		if(broadcastReceiver != null){
			unregisterReceiver(broadcastReceiver);
		}
		// Stops the watchdog loop so it does not force sends after the activity is gone.
		timerStopped = true;
		if(timerThread != null){
			timerThread.interrupt();
		}
		
		
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		isInFront=false;
	}

	
	/**
	 * Absent or unknown SIM state gives false; any other state, locked ones included, counts as
	 * present.
	 */
	private boolean SIM() {

		boolean isSim = false;
		TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		switch (tm.getSimState()) {
		case TelephonyManager.SIM_STATE_ABSENT:
		case TelephonyManager.SIM_STATE_UNKNOWN:
			isSim = false;
			break;
		default:
			isSim = true;
		}
		return isSim;

	}
	
	/**
	 * Watchdog that polls once a second. The count only rises while the activity is in front, so
	 * pausing delays the forced send. An interrupt just ends the sleep; the loop stops because
	 * timerStopped is true.
	 */
	class SendWatchdog extends Thread{
		@Override
		public void run() {
			super.run();
			while (!timerStopped) {
	    		// time above 10 means about eleven counted seconds without a report.
	    		// SMSMessage(true) then treats the silence as delivery: it updates progress and
	    		// sends to the next number.
	    		if(time>10){
	    			SMSMessage(true);
		    		time=0;
	    		}
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
	    		if(isInFront){
		    		time++;
	    		}
	    	}
		}
	}
	
	/**监听手机返回按键*/
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key opens the exit dialog from AddDialog. super.onKeyDown is never called, and
		// false is returned for every key.
		if ((keyCode == KeyEvent.KEYCODE_BACK)) {
			new AddDialog().startExitDialog(this);
		}
		return false;
	}

}
