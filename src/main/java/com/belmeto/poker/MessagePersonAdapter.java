package com.belmeto.poker;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Rows of one message tab: each map holds "date" and "message". type 0 is the personal list and
 * type 1 the system list; it only picks the row icon.
 */
public class MessagePersonAdapter extends BaseAdapter {

	private ArrayList<HashMap<String, Object>> data;
	private LayoutInflater inflater;
	private int type;

	public MessagePersonAdapter(MessageActivity activity,
			ArrayList<HashMap<String, Object>> data, int type) {
		this.data = data;
		this.type = type;
		this.inflater = LayoutInflater.from(activity);
	}

	@Override
	public int getCount() {
		return data.size();
	}

	public Object getItem(int position) {
		return data.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.message_listviewitem, null);
			holder.icon = (ImageView) convertView.findViewById(R.id.icon);
			holder.date = (TextView) convertView.findViewById(R.id.date);
			holder.message = (TextView) convertView.findViewById(R.id.message);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		if (type == 0) {
			holder.icon.setImageResource(R.drawable.msg_person_logo);
		} else {
			holder.icon.setImageResource(R.drawable.msg_system_logo);
		}
		// A null column from the database shows as an empty line.
		Object date = data.get(position).get("date");
		Object message = data.get(position).get("message");
		holder.date.setText(date == null ? "" : date.toString());
		holder.message.setText(message == null ? "" : message.toString());
		return convertView;
	}

	public final class ViewHolder {
		public ImageView icon;
		public TextView date;
		public TextView message;
	}
}
