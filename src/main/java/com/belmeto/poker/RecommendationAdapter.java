/*
 * Binds a list of per-app maps to recommendation rows that show an icon, a title, a formatted
 * size, a version string and an action button labelled by the row's status. Rows are recycled
 * through a ViewHolder kept in the view's tag. Pressing the button passes the row position back to
 * the owning activity's dealApk.
 */
package com.belmeto.poker;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;

public class RecommendationAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private RecommendationActivity activity;

	/**
	 * Each row is one map and must hold the keys icon, title, size, version_str and status; size
	 * and status are parsed as integers from their string form.
	 */
	private ArrayList<HashMap<String, Object>> data;
	
	private Resources res;
	
	public RecommendationAdapter(RecommendationActivity activity, ArrayList<HashMap<String, Object>> data) {
		this.activity = activity;
		this.data = data;
		inflater = LayoutInflater.from(this.activity);
		res = activity.getResources();
	}

	public int getCount() {
		return data.size();
	}

	public Object getItem(int position) {
		return null;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		// A final copy so that the click listener created below keeps this call's position.
		final int index = position;
		ViewHolder holder = null;
		
		if (convertView == null) {
			holder = new ViewHolder();
			
			convertView = inflater.inflate(R.layout.recommendation_listviewitem, null);
			holder.title = (TextView) convertView.findViewById(R.id.title);
			holder.size = (TextView) convertView.findViewById(R.id.size);
			holder.version = (TextView) convertView.findViewById(R.id.version);
			holder.icon = (ImageView) convertView.findViewById(R.id.icon);
			holder.down = (Button) convertView.findViewById(R.id.down);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// The listener is set on every call, not only on inflation, because a recycled row would
		// otherwise keep the listener of the position it showed before.
		holder.down.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				activity.dealApk(index);
			}
		});

		holder.icon.setImageBitmap((Bitmap)data.get(position).get("icon"));
		holder.title.setText(data.get(position).get("title").toString());
		holder.size.setText(res.getString(R.string.apksize) + contentCount(Integer.valueOf(data.get(position).get("size").toString())));
		holder.version.setText(res.getString(R.string.apkversion) + data.get(position).get("version_str").toString());
		
		int status = Integer.valueOf(data.get(position).get("status").toString());
		// A status outside 0 to 3 leaves the button text unchanged, so a recycled row would show
		// its previous label.
		switch (status) {
		case 0:
			holder.down.setText("下载");
		break;
		case 1:
			holder.down.setText("安装");
		break;
		case 2:
			holder.down.setText("打开");
		break;
		case 3:
			holder.down.setText("升级");
		break;
		}
		
		return convertView;
	}

	public final class ViewHolder {
		public TextView title;
		public TextView size;
		public TextView version;
		public ImageView icon;
		public Button down;
	}
	
	/**
	 * The size is counted in K. Values up to and including 1024 are rounded to whole K, and larger
	 * ones are divided by 1024 and given one decimal: 500 gives 500K, 1024 gives 1024K, and 3000
	 * gives 2.9296875, formatted as 2.9M.
	 */
	private String contentCount(int content)
	{
		Double number =(double)(content);
		String returnStr = "";
		
		if(number > 1024d)
		{
			number = number/1024d;
			DecimalFormat df = new DecimalFormat("##.0");

			returnStr = df.format(number)+ "M";
		}
		else
			returnStr = Math.round(number) + "K";

		return returnStr;
	}
}
