/*
 * Drives the match room list: position 0 is always a search bar, and every later position shows
 * one room map from the activity's list, read at position minus one. Listener serves the search
 * bar as both click listener and text watcher. It writes typed text back into roomid so a rebind
 * shows it again. It calls the activity's searchRoom or, in search mode, getRoomList. The room
 * list belongs to MatchGameActivity, which fills and clears it in place and then calls
 * notifyDataSetChanged, so the adapter keeps no copy.
 */
package com.belmeto.poker;

import android.content.res.Resources;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.pack.Function;
import com.belmeto.view.MarqueeTextView;
import com.belmeto.view.MyProgressBar;

import java.util.ArrayList;
import java.util.HashMap;

/**
 *             比赛场列表适配器
 */
public class MatchAdapter extends BaseAdapter {

	/**
	 * Receives the search and refresh calls made from Listener.
	 */
	private MatchGameActivity activity;
	private LayoutInflater inflater;
	/**
	 * Same list object the activity changes; rows read it directly on every bind.
	 */
	private ArrayList<HashMap<String, Object>> data;
	/**
	 * True while the list holds search results; clearing the field then asks the activity for the
	 * full room list.
	 */
	private boolean searchFlag;
	private Resources res;
	/**
	 * Text of the search field, kept across rebinds; set from the activity and from onTextChanged.
	 */
	private String roomid;

	public MatchAdapter(MatchGameActivity activity,
			ArrayList<HashMap<String, Object>> data) {
		this.activity = activity;
		this.data = data;
		inflater = LayoutInflater.from(activity);
		res = activity.getResources();
	}

	public void setRoomId(String roomid) {
		this.roomid = roomid;
	}

	public void setSearchFlag(boolean searchFlag) {
		this.searchFlag = searchFlag;
	}

	@Override
	public int getCount() {
		// One extra row for the search bar, so an empty list still gives a count of 1.
		return data.size() + 1;
	}

	@Override
	public Object getItem(int position) {
		// Rows are bound straight from data by position, not through this method.
		return 0;
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	@Override
	public int getViewTypeCount() {
		// Two types keep recycled search-bar views apart from room rows, so the getTag casts in
		// getView match the holder class.
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		// Position 0 is type 0 (search bar); every other position is type 1 (room row).
		return position > 0 ? 1 : 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder0 holder0 = null;
		ViewHolder1 holder1 = null;
		int type = getItemViewType(position);
		if (convertView == null) {
			if (type == 0) {
				holder0 = new ViewHolder0();
				convertView = inflater.inflate(R.layout.room_list_search, null);
				holder0.edit = (EditText) convertView.findViewById(R.id.edt);
				holder0.clear = (ImageView) convertView
						.findViewById(R.id.clear);
				holder0.search = (Button) convertView.findViewById(R.id.search);
				// Starts visible; the setText further down fires onTextChanged, which sets the
				// real state.
				holder0.clear.setVisibility(View.VISIBLE);
				convertView.setTag(holder0);
			} else {
				holder1 = new ViewHolder1();
				convertView = inflater.inflate(R.layout.matchgame_listitem,
						null);
				holder1.roomID = (TextView) convertView.findViewById(R.id.roomID);
				holder1.bonus = (TextView) convertView.findViewById(R.id.bonus);
				holder1.status = (TextView) convertView.findViewById(R.id.status);
				holder1.limit = (MarqueeTextView) convertView.findViewById(R.id.chip_limit);
				holder1.pro_full = (MyProgressBar) convertView
						.findViewById(R.id.progressbar_full);
				holder1.pro_free = (MyProgressBar) convertView
						.findViewById(R.id.progressbar_free);
				convertView.setTag(holder1);
			}
		} else {
			if (type == 0) {
				holder0 = (ViewHolder0) convertView.getTag();
			} else {
				holder1 = (ViewHolder1) convertView.getTag();
			}
		}

		if (type == 0) {
			// Bound to this holder's views, so clicks and text changes act on the row being shown.
			Listener listener = new Listener(holder0);
			holder0.clear.setOnClickListener(listener);
			holder0.search.setOnClickListener(listener);
			// The watcher of the last bind goes, so one watcher serves the field.
			holder0.edit.removeTextChangedListener(holder0.watcher);
			holder0.watcher = listener;
			holder0.edit.addTextChangedListener(listener);
			// setText fires onTextChanged, so the clear icon follows the stored room id. roomid is
			// null until setRoomId or typing sets it, and setText shows null as empty.
			holder0.edit.setText(roomid);
		} else {
			// Index is position - 1 because row 0 is the search bar, e.g. position 3 reads
			// data.get(2); values are parsed through toString, so numbers and numeric strings both
			// work.
			int matchtype = Integer.valueOf(
					data.get(position - 1).get("matchType").toString())
					.intValue();
			// A matchType other than 1, 2 or 3 leaves the name empty, so the row shows the room id
			// followed by "/".
			String typeName = "";
			switch (matchtype) {
			case 1:
				typeName = res.getString(R.string.matchtype1);
				break;
			case 2:
				typeName = res.getString(R.string.matchtype2);
				break;
			case 3:
				typeName = res.getString(R.string.matchtype3);
				break;
			default:
				break;
			}
			holder1.roomID.setText(data.get(position - 1).get("roomID")
					.toString() + "/" + typeName);
			int bonus1 = Integer.valueOf(
					data.get(position - 1).get("bonus1").toString()).intValue();
			int bonus2 = Integer.valueOf(
					data.get(position - 1).get("bonus2").toString()).intValue();
			holder1.bonus.setText(Function.getCarry(bonus1) + "/"
					+ Function.getCarry(bonus2));
			int enterBig = Integer
					.valueOf(
							data.get(position - 1).get("enterBig").toString())
					.intValue();
			int enterSmall = Integer.valueOf(
					data.get(position - 1).get("enterSmall").toString())
					.intValue();
			// enterBig of -1 marks a room with no upper buy-in, shown as the lower bound plus the
			// "most" text; enterRoom treats -1 the same way.
			if (enterBig == -1) {
				holder1.limit.setText(Function.getCarry(enterSmall) + " "
						+ res.getString(R.string.most));
			} else {
				holder1.limit.setText(Function.getCarry(enterSmall) + "~"
						+ Function.getCarry(enterBig));
			}
			// 状态 0：准备开赛；1：正在进行
			if (Integer.valueOf(
					data.get(position - 1).get("status").toString()).intValue() == 1) {
				// Both branches set every colour and both bars' visibility, because a recycled row
				// may still carry the other status's look; progress is out of 8 in either bar.
				holder1.pro_full.setMax(8);
				holder1.pro_full.setVisibility(View.VISIBLE);
				holder1.pro_free.setVisibility(View.GONE);
				holder1.status.setText(R.string.match_going);
				holder1.roomID.setTextColor(Color.rgb(90, 146, 195));
				holder1.bonus.setTextColor(Color.rgb(90, 146, 195));
				holder1.status.setTextColor(Color.rgb(90, 146, 195));
				holder1.limit.setTextColor(Color.rgb(90, 146, 195));
				holder1.pro_full.setPaintColor(Color.rgb(90, 146, 195));
				holder1.pro_full.setProgress(Integer.valueOf(
						data.get(position - 1).get("progress").toString())
						.intValue());
			} else {
				holder1.pro_free.setMax(8);
				holder1.pro_free.setVisibility(View.VISIBLE);
				holder1.pro_full.setVisibility(View.GONE);
				holder1.status.setText(R.string.match_ready);
				holder1.roomID.setTextColor(Color.WHITE);
				holder1.bonus.setTextColor(Color.WHITE);
				holder1.status.setTextColor(Color.WHITE);
				holder1.limit.setTextColor(Color.WHITE);
				holder1.pro_free.setPaintColor(Color.WHITE);
				holder1.pro_free.setProgress(Integer.valueOf(
						data.get(position - 1).get("progress").toString())
						.intValue());
			}
		}
		return convertView;
	}

	public final class ViewHolder0 {
		public ImageView clear;
		public EditText edit;
		public Button search;
		/**
		 * Kept so the next bind can remove this watcher from the EditText before adding a new one.
		 */
		public Listener watcher;
	}

	public final class ViewHolder1 {
		public TextView roomID;
		public TextView bonus;
		public TextView status;
		public MarqueeTextView limit;
		public MyProgressBar pro_full;
		public MyProgressBar pro_free;
	}

	/**
	 * One object handles the clear and search clicks and the text changes of a single search bar
	 * holder.
	 */
	public class Listener implements View.OnClickListener, TextWatcher {

		private ViewHolder0 holder;

		public Listener(ViewHolder0 holder) {
			this.holder = holder;
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// Kept, so a rebind shows what was typed.
			roomid = s.toString();
			if (holder.edit.getText().toString().equals("")) {
				holder.clear.setVisibility(View.INVISIBLE);
			} else {
				holder.clear.setVisibility(View.VISIBLE);
			}
		}

		@Override
		public void afterTextChanged(Editable s) {
		}

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.clear:
				// setText("") fires onTextChanged, which also stores "" in roomid.
				holder.edit.setText("");
				holder.clear.setVisibility(View.INVISIBLE);
				// In search mode, clearing reloads the full list; the reply arrives in the
				// activity's REQ_Room_List_Match case.
				if (searchFlag == true) {
					activity.getRoomList();
				}
				break;
			case R.id.search:
				// Empty input shows a hint; otherwise the text is parsed as an int and passed to
				// the activity.
				String id = holder.edit.getText().toString();
				if (id.equals("")) {
					Toast.makeText(activity, R.string.search_tip,
							Toast.LENGTH_SHORT).show();
				} else {
					activity.searchRoom(Integer.valueOf(id));
				}
				break;
			}
		}
	}
}
