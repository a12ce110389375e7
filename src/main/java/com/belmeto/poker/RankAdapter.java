/*
 * Binds the row maps built by RankActivity.switchData to rank_listviewitem views. The list is
 * shared by reference, so changes appear after notifyDataSetChanged. setColumn must be called
 * before rows are drawn; the default of 0 shows no text columns. getView recycles rows through
 * ViewHolder and resets visibility and icons on every bind, so no state leaks from a row's earlier
 * use.
 */
package com.belmeto.poker;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.belmeto.view.MarqueeTextView;

import java.util.ArrayList;
import java.util.HashMap;

public class RankAdapter extends BaseAdapter {

	private RankActivity activity;
	private ArrayList<HashMap<String, Object>> data;
	private LayoutInflater inflater;
	/**
	 * Number of text columns to show per row, from 1 to 3.
	 */
	private int column;

	public RankAdapter(RankActivity activity, ArrayList<HashMap<String, Object>> data) {
		this.activity = activity;
		this.data = data;
		this.inflater = LayoutInflater.from(this.activity);
	}
	
	public void setColumn(int column) {
		this.column = column;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	public Object getItem(int position) {
		return null;
	}

	public long getItemId(int position) {
		// Uses the position as the row id.
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.rank_listviewitem, null);
			holder.coulmn2 = (MarqueeTextView) convertView.findViewById(R.id.coulme2);
			holder.coulmn3 = (MarqueeTextView) convertView.findViewById(R.id.coulme3);
			holder.coulmn4 = (MarqueeTextView) convertView.findViewById(R.id.coulme4);
			holder.icon1 = (ImageView) convertView.findViewById(R.id.icon1);
			holder.icon2 = (ImageView) convertView.findViewById(R.id.icon2);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// Recycled rows keep their previous visibility, so all three text views are hidden first
		// and then only the needed ones are shown.
		holder.coulmn2.setVisibility(View.GONE);
		holder.coulmn3.setVisibility(View.GONE);
		holder.coulmn4.setVisibility(View.GONE);
		
		// The view slots are shifted by one: coulmn2 through coulmn4 show the "column1" through
		// "column3" values.
		switch (column) {
		case 1:
			holder.coulmn2.setVisibility(View.VISIBLE);
			holder.coulmn2.setText(data.get(position).get("column1").toString());
			break;
		case 2:
			holder.coulmn2.setVisibility(View.VISIBLE);
			holder.coulmn2.setText(data.get(position).get("column1").toString());
			holder.coulmn3.setVisibility(View.VISIBLE);
			holder.coulmn3.setText(data.get(position).get("column2").toString());
			break;
		case 3:
			holder.coulmn2.setVisibility(View.VISIBLE);
			holder.coulmn2.setText(data.get(position).get("column1").toString());
			holder.coulmn3.setVisibility(View.VISIBLE);
			holder.coulmn3.setText(data.get(position).get("column2").toString());
			holder.coulmn4.setVisibility(View.VISIBLE);
			holder.coulmn4.setText(data.get(position).get("column3").toString());
			break;
		}
		
		//icon1
		int resid1 = Integer.valueOf(data.get(position).get("icon1").toString());
		// Icons are drawable ids or -1, read through their string form.
		int resid2 = Integer.valueOf(data.get(position).get("icon2").toString());
		if (resid1 == -1) {
			// Clearing the image matters because a recycled row would otherwise keep its old badge
			// or digit.
			holder.icon1.setImageBitmap(null);
		} else {
			holder.icon1.setImageResource(resid1);
		}
		
		//icon2
		if (resid2 == -1) {
			holder.icon2.setImageBitmap(null);
		} else {
			holder.icon2.setImageResource(resid2);
		}
		return convertView;
	}

	/**
	 * Caches the row's views in the row's tag, so findViewById runs only when a row is first
	 * inflated.
	 */
	public final class ViewHolder {
		public MarqueeTextView coulmn2;
		public MarqueeTextView coulmn3;
		public MarqueeTextView coulmn4;
		public ImageView icon1;
		public ImageView icon2;
	}

}
