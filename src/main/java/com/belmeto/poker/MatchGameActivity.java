/*
 * Shows the match lobby: the player's nick and chips, plus a list of match rooms that MatchAdapter
 * renders from roomList. roomList is built from Data's ready and going room lists, and
 * statusSwitch, search replies and room list replies rebuild it. Network requests run on new
 * threads. Their replies arrive on MainActivity.handler, which handleMsg installs on every resume.
 * From onStart to onStop an UpdateRoomThread runs. enterRoom stops it before opening the game
 * screen. enterRoom checks the player's chips against the room's entry limits, then launches
 * GameMatch with the room's details.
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
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.zennebex.net.PokerReq;
import com.pack.AddDialog;
import com.pack.Data;
import com.pack.ScreenManager;
import com.pack.ShowMyprogressDialog;
import com.belmeto.listener.MatchListener;

import java.util.ArrayList;
import java.util.HashMap;

/**
 *             比赛场大厅
 */
public class MatchGameActivity extends Activity {

	private MatchAdapter adapter;
	private TextView nick;
	private TextView chips;
	private Button status;
	private Button back;
	private MatchListener listener;
	private ShowMyprogressDialog sDialog;
	private ShowMyprogressDialog sDialog2;
	private ShowMyprogressDialog sDialog3;
	private ListView listView;
	private ArrayList<HashMap<String, Object>> roomList;
	/**
	 * 1 shows ready and going rooms with the match_show label; 2 shows ready rooms only with
	 * match_hide.
	 */
	private int statusIndex;
	private AddDialog dialog;
	private AddDialog tipDialog;
	/**
	 * The chosen room's values from enterRoom, passed as extras to GameMatch.
	 */
	private String roomID;
	private String roomPath;
	private String roomCharge;
	private String bonus1;
	private String bonus2;
	private UpdateRoomThread updateThread;
	/**
	 * Searched id as text, handed to the adapter on a successful search so the field keeps showing
	 * it.
	 */
	private String searchRoomid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.matchgame);
		initUI();
		addListener();
		initData();
	}

	@Override
	protected void onStart() {
		super.onStart();
		// A new thread each start, since a Java Thread cannot be started twice and onStop discards
		// the old one.
		updateThread = new UpdateRoomThread();
		updateThread.setName("matchgame UpdateRoomThread");
		updateThread.setType(5);
		updateThread.setFlag(true);
		updateThread.start();
	}

	@Override
	protected void onResume() {
		super.onResume();
		chips.setText(Data.getMydata().get("chips").toString());
		// Re-installed on each resume because other screens, such as MessageActivity, replace
		// MainActivity.handler with their own.
		handleMsg();
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Clearing the field lets onDestroy and enterRoom skip a thread that is already stopped.
		if (updateThread != null) {
			updateThread.interrupt();
			updateThread.setFlag(false);
			updateThread = null;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (updateThread != null) {
			updateThread.interrupt();
			updateThread.setFlag(false);
			updateThread = null;
		}
	}

	private void initUI() {
		new ScreenManager().pushActivity(this);
		sDialog = new ShowMyprogressDialog(this, R.string.loadingdialog, 1);
		tipDialog = new AddDialog();
		sDialog2 = new ShowMyprogressDialog(this, R.string.searchdialog, 1);
		sDialog3 = new ShowMyprogressDialog(this, R.string.enter_room_wait, 1);
		back = (Button) findViewById(R.id.back);
		status = (Button) findViewById(R.id.status);
		nick = (TextView) findViewById(R.id.nick);
		chips = (TextView) findViewById(R.id.chips);
		listView = (ListView) findViewById(R.id.listview);
	}

	private void addListener() {
		listener = new MatchListener(this);
		back.setOnClickListener(listener);
		status.setOnClickListener(listener);
		listView.setOnItemClickListener(listener);
	}

	private void initData() {
		nick.setText(Data.getMydata().get("nick").toString());
		chips.setText(Data.getMydata().get("chips").toString());
		// Matches the list built below: ready rooms first, then going rooms.
		statusIndex = 1;
		status.setText(R.string.match_show);
		roomList = new ArrayList<HashMap<String, Object>>();
		roomList.addAll(Data.getReadyRoomList());
		roomList.addAll(Data.getGoingRoomList());
		adapter = new MatchAdapter(this, roomList);
		listView.setAdapter(adapter);
		listView.setSelection(0);
	}

	public void statusSwitch() {
		// Going back to 1 only appends the going rooms, because roomList already holds the ready
		// rooms. This restores the same order initData builds.
		if (statusIndex == 1) {
			status.setText(R.string.match_hide);
			statusIndex = 2;
			roomList.clear();
			roomList.addAll(Data.getReadyRoomList());
		} else {
			status.setText(R.string.match_show);
			statusIndex = 1;
			roomList.addAll(Data.getGoingRoomList());
		}
		adapter.notifyDataSetChanged();
		listView.setSelection(0);
	}

	public void searchRoom(final int index) {
		// Kept so a successful REQ_Search_Room reply can put the id back into the search field.
		searchRoomid = index + "";
		// Closed by the REQ_Search_Room reply or by the network error cases in handleMsg.
		sDialog2.startDialog();
		new Thread() {
			public void run() {
				// Network call made off the UI thread; the result comes back as a handler message.
				PokerReq.reqSearchRoom(index, 5);
			};
		}.start();
	}

	public void getRoomList() {
		new Thread() {
			public void run() {
				PokerReq.getRoomListMatch();
			};
		}.start();
	}

	/**
	 * position counts the search row, hence position - 1. With enterSmall 1000 and enterBig 5000,
	 * chips of 500 open the recharge dialog, 6000 shows the chipmore toast, and 3000 enters; with
	 * enterBig -1, 6000 also enters.
	 */
	public void enterRoom(int position) {
		roomID = roomList.get(position - 1).get("roomID").toString();
		roomPath = roomList.get(position - 1).get("path").toString();
		roomCharge = roomList.get(position - 1).get("charge").toString();
		bonus1 = roomList.get(position - 1).get("bonus1").toString();
		bonus2 = roomList.get(position - 1).get("bonus2").toString();
		int big = Integer.valueOf(
				roomList.get(position - 1).get("enterBig").toString()).intValue();
		int small = Integer.valueOf(
				roomList.get(position - 1).get("enterSmall").toString()).intValue();
		int myChips = Integer.valueOf(
				Data.getMydata().get("chips").toString()).intValue();
		if (myChips < small) {
			dialog = new AddDialog();
			dialog.startNormalDialog2(this,
					R.string.tip,
					R.string.normalgame_chips_not_enough,
					R.string.recharge,
					R.string.cancel);
			// Both dialog buttons go to MatchListener, which presumably calls goRecharge or
			// CancelDailog.
			dialog.lBtn.setOnClickListener(listener);
			dialog.rBtn.setOnClickListener(listener);
		} else if (myChips > big && big != -1) {
			Toast.makeText(this, R.string.chipmore, Toast.LENGTH_SHORT)
					.show();
		} else {
			new Thread() {
				public void run() {
					// Stops room updates before opening the game screen. The field is read once, as
					// onStop may null it meanwhile.
					UpdateRoomThread thread = updateThread;
					if (thread != null) {
						thread.setFlag(false);
						thread.interrupt();
						updateThread = null;
					}
					Intent intent = new Intent(MatchGameActivity.this,
							GameMatch.class);
					intent.putExtra("path", roomPath);
					intent.putExtra("roomID", roomID);
					intent.putExtra("charge", roomCharge);
					intent.putExtra("bonus1", bonus1);
					intent.putExtra("bonus2", bonus2);
					startActivity(intent);
					overridePendingTransition(R.anim.in,
							R.anim.out);
				};
			}.start();
		}
	}

	/**
	 * Relies on dialog having been created by the not-enough-chips branch of enterRoom.
	 */
	public void goRecharge() {
		dialog.normalDialog.cancel();
		Intent intent = new Intent(this, RechargeConvertActivity.class);
		startActivity(intent);
		overridePendingTransition(R.anim.in, R.anim.out);
	}

	public void CancelDailog() {
		dialog.normalDialog.cancel();
	}

	public void handleMsg() {
		MainActivity.handler = new Handler() {
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				// Connection failures close all three progress dialogs before showing the error.
				case Data.NetworkError:
					sDialog.stopDialog();
					sDialog2.stopDialog();
					sDialog3.stopDialog();
					tipDialog.startDialogOk(MatchGameActivity.this,
							R.string.connect_error, R.string.yes);
					break;
				case Data.Connect_Server_Fail:
					sDialog.stopDialog();
					sDialog2.stopDialog();
					sDialog3.stopDialog();
					tipDialog.startDialogOk(MatchGameActivity.this,
							R.string.connect_server_fail, R.string.yes);
					break;
				case Data.REQ_Room_List_Match:
					// On success this leaves search mode. The lists come back as the status button
					// last chose, the button is re-enabled and the search field is emptied.
					if (msg.arg1 == 0) {
						status.setEnabled(true);
						adapter.setSearchFlag(false);
						roomList.clear();
						roomList.addAll(Data.getReadyRoomList());
						// The 40 s poll keeps a "hide running" choice (statusIndex 2), and the label
						// set by a search follows it again.
						if (statusIndex == 1)
							roomList.addAll(Data.getGoingRoomList());
						status.setText(statusIndex == 1 ? R.string.match_show : R.string.match_hide);
						adapter.setRoomId("");
						adapter.notifyDataSetChanged();
					} else {
						Toast.makeText(MatchGameActivity.this,
								R.string.update_fail, Toast.LENGTH_SHORT)
								.show();
					}
					break;
				case Data.REQ_Search_Room:
					sDialog2.stopDialog();
					// arg1 0 is success; arg2 picks which Data list holds the result, 0 for ready
					// rooms and any other value for going rooms.
					if (msg.arg1 == 0) {
						// The status button stays disabled in search mode until a successful room
						// list reply re-enables it.
						status.setEnabled(false);
						status.setText(R.string.match_show);
						roomList.clear();
						if (msg.arg2 == 0) {
							roomList.addAll(Data.getReadyRoomList());
						} else {
							roomList.addAll(Data.getGoingRoomList());
						}
						adapter.setRoomId(searchRoomid);
						adapter.setSearchFlag(true);
						adapter.notifyDataSetChanged();
					} else {
						tipDialog.startDialogOk(MatchGameActivity.this,
								R.string.search_fail, R.string.yes);
					}
					break;
				case Data.REQ_Offline:
					new AddDialog().startDialogOffLine(MatchGameActivity.this,
							R.string.otherlogin);
					break;
				case Data.SendPackageFail:
					sDialog.stopDialog();
					sDialog2.stopDialog();
					sDialog3.stopDialog();
					new AddDialog().startDialogOffLine(
							MatchGameActivity.this, R.string.offline);
					break;
				// Only closes the progress dialogs; no message is shown.
				case Data.ReadPackageFail:
					sDialog.stopDialog();
					sDialog2.stopDialog();
					sDialog3.stopDialog();
					break;
				}
			}
		};
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			new ScreenManager().popActivity(this);
			overridePendingTransition(R.anim.in, R.anim.out);
		}
		// Returns false for every key, including back, so the event is reported as unhandled.
		return false;
	}
}
