/*
 * Shows saved messages in three tabs: personal, system and activity. getData loads the current
 * user's rows from the local message table, newest first. Type 0 rows go to personData and type 1
 * rows go to systemData. Each list keeps at most 50 rows, and older rows past that are deleted.
 * Two MessagePersonAdapter instances show the two lists. swtich restyles the tabs and picks which
 * list or the empty tip is visible. handleMsg replaces MainActivity.handler so this screen shows
 * the offline dialogs.
 */
package com.belmeto.poker;

import android.app.Activity;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.pack.AddDialog;
import com.pack.Data;
import com.pack.MySQLiteHelper;
import com.pack.ScreenManager;
import com.belmeto.listener.MessageListener;

import java.util.ArrayList;
import java.util.HashMap;

public class MessageActivity extends Activity {

	private Button back;
	private TextView msg_person;
	private TextView msg_system;
	private TextView activity;
	private MessageListener listener;
	private ListView listView_person;
	private ListView listView_system;
	private MessagePersonAdapter adapter_person;
	private MessagePersonAdapter adapter_system;
	private ArrayList<HashMap<String, Object>> personData;
	private ArrayList<HashMap<String, Object>> systemData;
	private TextView msgtip;
	/**
	 * Text colours for the selected (white) and unselected (blue) tab.
	 */
	private int white;
	private int blue;
	/**
	 * Starts at 0, the personal tab, matching the state addData sets up.
	 */
	private int preIndex;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.message);
		initUI();
		addListener();
		addData();
		handleMsg();
	}

	private void initUI() {
		white = getResources().getColor(R.color.white);
		blue = getResources().getColor(R.color.bule);
		back = (Button) findViewById(R.id.back);
		msg_person = (TextView) findViewById(R.id.person);
		msg_system = (TextView) findViewById(R.id.system);
		activity = (TextView) findViewById(R.id.activity);
		listView_person = (ListView) findViewById(R.id.msg_person);
		listView_system = (ListView) findViewById(R.id.msg_system);
		msgtip = (TextView) findViewById(R.id.msgTip);
	}

	private void addListener() {
		new ScreenManager().pushActivity(this);
		listener = new MessageListener(this);
		back.setOnClickListener(listener);
		msg_person.setOnClickListener(listener);
		msg_system.setOnClickListener(listener);
		activity.setOnClickListener(listener);
	}

	public void handleMsg() {
		// Replaces whatever handler another screen installed; only offline and send failure
		// messages are handled here.
		MainActivity.handler = new Handler() {
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case Data.REQ_Offline:
					new AddDialog().startDialogOffLine(
							MessageActivity.this, R.string.otherlogin);
					break;
				case Data.SendPackageFail:
					new AddDialog().startDialogOffLine(
							MessageActivity.this, R.string.offline);
					break;
				}
			}
		};
	}

	private void addData() {
		personData = new ArrayList<HashMap<String, Object>>();
		systemData = new ArrayList<HashMap<String, Object>>();
		getData();
		// The last argument tells the adapter which kind of list it shows: 0 personal, 1 system.
		adapter_person = new MessagePersonAdapter(this, personData, 0);
		adapter_system = new MessagePersonAdapter(this, systemData, 1);
		listView_person.setAdapter(adapter_person);
		listView_system.setAdapter(adapter_system);
		// With no personal messages the tip shows instead; the system list starts hidden because
		// the personal tab is selected first.
		if (personData.size() == 0) {
			msgtip.setVisibility(View.VISIBLE);
		} else {
			msgtip.setVisibility(View.INVISIBLE);
			listView_person.setVisibility(View.VISIBLE);
		}
		listView_system.setVisibility(View.GONE);
	}

	public void getData() {
		// Reset to 0 each time this screen loads its messages.
		Data.PersonMsgCount = 0;
		MySQLiteHelper dbhelper = new MySQLiteHelper(this,
				MySQLiteHelper.DB_NAME, null, MySQLiteHelper.VERSION_CODE);
		// Writable because rows beyond the per-type limit are deleted during the read.
		SQLiteDatabase db = dbhelper.getWritableDatabase();
		Cursor cursor = db.query(MySQLiteHelper.TB_MSG, null, "userID="
				+ Data.getUserId(), null, null, null, "_id DESC");
		int count = cursor.getCount();
		if (count != 0) {
			for (int i = 0; i < count; i++) {
				// The cursor starts before the first row, so each moveToNext reaches the next row.
				cursor.moveToNext();
				int id = cursor.getInt(cursor.getColumnIndex("_id"));
				int type = cursor.getInt(cursor.getColumnIndex(dbhelper.msgType));
				// Types other than 0 and 1 are neither listed nor deleted.
				if (type != 0) {
					if (type == 1) {
						// Once 50 system rows are kept, each further one is deleted, e.g. 53 rows
						// keep the 50 with the highest _id and delete 3.
						if (systemData.size() == 50) {
							db.delete(MySQLiteHelper.TB_MSG, "_id=" + id, null);
						} else {
							HashMap<String, Object> map = new HashMap<String, Object>();
							map.put("date",
									cursor.getString(cursor
											.getColumnIndex(dbhelper.msgPostTime)));
							map.put("message", cursor.getString(cursor
									.getColumnIndex(dbhelper.msgContent)));
							systemData.add(map);
						}
					}
				} else {
					// Same 50-row cap for personal messages, counted separately from system ones.
					if (personData.size() == 50) {
						db.delete(MySQLiteHelper.TB_MSG, "_id=" + id, null);
					} else {
						HashMap<String, Object> map = new HashMap<String, Object>();
						map.put("date",
								cursor.getString(cursor
										.getColumnIndex(dbhelper.msgPostTime)));
						map.put("message", cursor.getString(cursor
								.getColumnIndex(dbhelper.msgContent)));
						personData.add(map);
					}
				}
			}
		}
		// The cursor is closed before the database it reads from.
		cursor.close();
		db.close();
	}

	public void swtich(int index) {
		// Tapping the selected tab again changes nothing.
		if (preIndex == index) {
			return;
		}
		// Returns the previous tab to the unselected look before the new one is styled.
		switch (preIndex) {
		case 0:
			msg_person.setBackgroundResource(R.drawable.login_tag2);
			msg_person.setTextColor(blue);
			break;
		case 1:
			msg_system.setBackgroundResource(R.drawable.login_tag2);
			msg_system.setTextColor(blue);
			break;
		case 2:
			activity.setBackgroundResource(R.drawable.login_tag2);
			activity.setTextColor(blue);
			break;
		}
		preIndex = index;
		switch (index) {
		case 0:
			msg_person.setBackgroundResource(R.drawable.login_tag);
			msg_person.setTextColor(white);
			if (personData.size() == 0) {
				msgtip.setVisibility(View.VISIBLE);
			} else {
				msgtip.setVisibility(View.INVISIBLE);
				listView_person.setVisibility(View.VISIBLE);
			}
			listView_system.setVisibility(View.GONE);
			break;
		case 1:
			msg_system.setBackgroundResource(R.drawable.login_tag);
			msg_system.setTextColor(white);
			if (systemData.size() == 0) {
				msgtip.setVisibility(View.VISIBLE);
			} else {
				msgtip.setVisibility(View.INVISIBLE);
				listView_system.setVisibility(View.VISIBLE);
			}
			listView_person.setVisibility(View.GONE);
			break;
		// The activity tab has no list of its own, so only the tip shows.
		case 2:
			activity.setBackgroundResource(R.drawable.login_tag);
			activity.setTextColor(white);
			msgtip.setVisibility(View.VISIBLE);
			listView_system.setVisibility(View.GONE);
			listView_person.setVisibility(View.GONE);
			break;
		default:
			break;
		}
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			new ScreenManager().popActivity(this);
			overridePendingTransition(R.anim.in, R.anim.out);
		}
		return false;
	}
}
