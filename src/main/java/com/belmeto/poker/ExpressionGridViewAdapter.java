package com.belmeto.poker;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

/**
 * Emoticon grid of the chat panel. Cell i shows Face.face[i], so a click on position i matches
 * the i-th entry of R.array.facename.
 */
public class ExpressionGridViewAdapter extends BaseAdapter {

	private LayoutInflater inflater;

	public ExpressionGridViewAdapter(Context context) {
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return Face.face.length;
	}

	public Object getItem(int position) {
		return Face.face[position];
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView image;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.expressiongridviewitem, null);
			image = (ImageView) convertView.findViewById(R.id.myGridViewItem);
			convertView.setTag(image);
		} else {
			image = (ImageView) convertView.getTag();
		}
		image.setImageResource(Face.face[position]);
		return convertView;
	}
}
