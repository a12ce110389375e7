/*
 * Shows one ranking list at a time from Data.getRankingList() and lets the user cycle through the
 * lists circularly with the left and right buttons or the side labels. onCreate runs initUI,
 * addData, addListener and handleMsg in that order, because addData needs listView and addListener
 * needs the buttons and labels that addData finds. switchData rebuilds the row list that
 * RankAdapter holds by reference, so each switch is followed by notifyDataSetChanged. Each ranking
 * entry supplies a "name" for the labels, a "column" count and a "data" list of rows.
 */
package com.belmeto.poker;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.pack.AddDialog;
import com.pack.Data;
import com.pack.ScreenManager;
import com.belmeto.listener.RankListener;

import java.util.ArrayList;
import java.util.HashMap;

@SuppressWarnings("deprecation")
public class RankActivity extends Activity {
	private Button back;
	private Button left;
	private Button right;
	private TextView rank_left;
	private TextView rank_center;
	private TextView rank_right;
	private ListView listView;

	private int[] digitIcons;
	private int[] topIcons;

	private int displayindex;
	private RankAdapter adapter;

	private RankListener listener;
	private ArrayList<HashMap<String, Object>> data;
	private String[] rankNick;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Keeps the screen on while this activity's window is shown.
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.rank);

		initUI();
		addData();
		addListener();
		handleMsg();

	}

	/**
	 * Starts on the second list and shows its neighbours on both sides, so the ranking list needs
	 * at least three entries or the label setup indexes out of bounds.
	 */
	private void addData() {
		displayindex = 1;
		left = (Button) findViewById(R.id.left);
		right = (Button) findViewById(R.id.right);
		rank_left = (TextView) findViewById(R.id.tv_left);
		rank_center = (TextView) findViewById(R.id.tv_center);
		rank_right = (TextView) findViewById(R.id.tv_right);

		int len = Data.getRankingList().size();
		rankNick = new String[len];
		for (int i = 0; i < len; i++) {
			rankNick[i] = Data.getRankingList().get(i).get("name").toString();
		}

		rank_left.setText(rankNick[displayindex - 1]);
		rank_center.setText(rankNick[displayindex]);
		rank_right.setText(rankNick[displayindex + 1]);

		digitIcons = new int[] { R.drawable.rank_b0, R.drawable.rank_b1, R.drawable.rank_b2, R.drawable.rank_b3, R.drawable.rank_b4, R.drawable.rank_b5, R.drawable.rank_b6, R.drawable.rank_b7,
				R.drawable.rank_b8, R.drawable.rank_b9 };

		topIcons = new int[] { R.drawable.rank_y1, R.drawable.rank_y2, R.drawable.rank_y3 };

		data = new ArrayList<HashMap<String, Object>>();

		// The adapter must exist before switchData, which calls adapter.setColumn.
		adapter = new RankAdapter(this, data);
		switchData();
		listView.setAdapter(adapter);
	}

	@SuppressWarnings("unchecked")
	public void switchData() {
		// The unchecked cast relies on the entry's "data" value being a list of row maps; "column"
		// is parsed from its string form, so a non-numeric value throws NumberFormatException.
		ArrayList<HashMap<String, Object>> rankdata = (ArrayList<HashMap<String, Object>>) Data.getRankingList().get(displayindex).get("data");
		int column = Integer.valueOf(Data.getRankingList().get(displayindex).get("column").toString());
		int len = rankdata.size();
		adapter.setColumn(column);
		// Cleared in place rather than replaced, because the adapter keeps a reference to this
		// same list.
		data.clear();

		for (int i = 0; i < len; i++) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			// Rows 0 to 2 get topIcons badges; ranks 4 to 99 show rank i + 1 as digits from digitIcons, icon2 =
			// -1 meaning none; rank 100 and on do not fit the two digits and show none.
			if (i < 3) {
				map.put("icon1", topIcons[i]);
				map.put("icon2", -1);
			} else {// other
				// Example: i = 11 is rank 12, drawn as digitIcons[1] then digitIcons[2].
				if (i + 1 > 99) {
					map.put("icon1", -1);
					map.put("icon2", -1);
				} else if (i + 1 > 9) {
					map.put("icon1", digitIcons[(i + 1) / 10]);
					map.put("icon2", digitIcons[(i + 1) % 10]);
				} else {
					map.put("icon1", digitIcons[i + 1]);
					map.put("icon2", -1);
				}
			}

			// A column count outside 1 to 3 copies no text values, and the adapter then shows no
			// text columns.
			switch (column) {
			case 1:
				map.put("column1", rankdata.get(i).get("column1"));
				break;
			case 2:
				map.put("column1", rankdata.get(i).get("column1"));
				map.put("column2", rankdata.get(i).get("column2"));
				break;
			case 3:
				map.put("column1", rankdata.get(i).get("column1"));
				map.put("column2", rankdata.get(i).get("column2"));
				map.put("column3", rankdata.get(i).get("column3"));
				break;
			}
			data.add(map);
		}
	}


	private void initUI() {
		back = (Button) findViewById(R.id.back);
		listView = (ListView) findViewById(R.id.listview);
	}

	private void addListener() {
		new ScreenManager().pushActivity(this);
		listener = new RankListener(this);
		back.setOnClickListener(listener);
		left.setOnClickListener(listener);
		right.setOnClickListener(listener);
		rank_left.setOnClickListener(listener);
		rank_right.setOnClickListener(listener);
	}


	/**
	 * Moves one list back with wraparound, then recomputes both neighbours. Example with four
	 * lists: displayindex 0 becomes 3, pre is 2, and next (4) wraps to 0.
	 */
	public void clickLeft() {
		displayindex--;
		if (displayindex < 0) {
			displayindex = rankNick.length - 1;
		}
		rank_center.setText(rankNick[displayindex]);
		int pre = displayindex - 1;
		if (pre < 0) {
			pre = rankNick.length - 1;
		}

		int next = displayindex + 1;
		if (next == rankNick.length) {
			next = 0;
		}

		rank_left.setText(rankNick[pre]);
		rank_right.setText(rankNick[next]);
		switchData();
		adapter.notifyDataSetChanged();
		// Scrolls the reloaded list back to its first row.
		listView.setSelection(0);
	}

	/**
	 * Moves one list forward with wraparound. Example with four lists: displayindex 3 becomes 4,
	 * which wraps to 0, so next is 1 and pre (-1) wraps to 3.
	 */
	public void clickRight() {
		displayindex++;
		if (displayindex == rankNick.length) {
			displayindex = 0;
		}
		rank_center.setText(rankNick[displayindex]);

		int next = displayindex + 1;
		if (next == rankNick.length) {
			next = 0;
		}
		int pre = displayindex - 1;
		if (pre < 0) {
			pre = rankNick.length - 1;
		}

		rank_left.setText(rankNick[pre]);

		rank_right.setText(rankNick[next]);

		switchData();
		adapter.notifyDataSetChanged();
		listView.setSelection(0);
	}
	
	/**
	 * Replaces the shared static MainActivity.handler, so the activity that called this last is
	 * the one that receives connection messages and hosts the offline dialog.
	 */
	public void handleMsg() {
		MainActivity.handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case Data.SendPackageFail:// 服务器无响应
					new AddDialog().startDialogOffLine(RankActivity.this,
							R.string.offline);
					break;
				case Data.REQ_Offline:// 有人在别处登陆
					new AddDialog().startDialogOffLine(RankActivity.this,
							R.string.otherlogin);
					break;
				}
			}
		};
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Deregisters from ScreenManager and plays the in/out transition when back is pressed.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			new ScreenManager().popActivity(this);
			RankActivity.this.overridePendingTransition(R.anim.in, R.anim.out);
		}
		// Returns false for every key, so the event is reported as not consumed.
		return false;
	}
}
