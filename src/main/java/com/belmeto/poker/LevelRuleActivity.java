/*
 * Shows the level table: one explanation row, one header row, then one row per level with its
 * score range, level name and, on the first row of each group, the group title. getCount returns
 * two more than the score array, so rows 2 through 21 index score and the levelname array with
 * position minus 2. LevelAdapter reads levelexplain, big and small, which onCreate fills.
 * levelexplain is assigned after the adapter is attached, so the explanation row relies on the
 * list laying out its rows after onCreate returns.
 */
package com.belmeto.poker;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.pack.AddDialog;
import com.pack.Data;
import com.pack.ScreenManager;

/**
 * 游戏等级规则说明
 * 
 */
public class LevelRuleActivity extends Activity
{
	/**
	 * Twenty score ranges, one per level row; the levelname array must have at least as many
	 * entries, since both are indexed by position minus 2.
	 */
	private String[] score =
	{ "<20", "20-49", "50-99", "100-149", "150-249", "250-499", "500-799", "800-999", "1000-1499", "1500-2999", "3k-4999", "5k-9999", "10k-17999", "18k-29999", "30k-49999",
			"50k-79999", "80k-149999", "150k-219999", "220k-499999", ">500k" };

	private ListView list;
	private String[] big;// 大类别
	private String[] small;// 小类别
	private String levelexplain;

	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.levelrule);
		Button back = (Button) findViewById(R.id.back);
		list = (ListView) findViewById(R.id.listview);

		big = getResources().getStringArray(R.array.bigtype);
		small = getResources().getStringArray(R.array.levelname);
		LevelAdapter adapter = new LevelAdapter();
		list.setAdapter(adapter);
		back.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View view)
			{
				new ScreenManager().popActivity(LevelRuleActivity.this);
				LevelRuleActivity.this.overridePendingTransition(R.anim.in, R.anim.out);
			}
		});
		new ScreenManager().pushActivity(this);
		handleMsg();

		levelexplain = getLevelData();

	}

	/**
	 * 获取升级说明信息
	 */
	private String getLevelData()
	{
		// Falls back to an empty string if the resource lookup throws, leaving the explanation row
		// blank.
		String str = "";
		try
		{
			str = getResources().getString(R.string.levelexplain);
		}
		catch (Exception e)
		{
		}
		return str;
	}

	public void handleMsg()
	{
		MainActivity.handler = new Handler()
		{
			@Override
			public void handleMessage(Message msg)
			{
				super.handleMessage(msg);
				switch (msg.what)
				{
				case Data.SendPackageFail:// 掉线
					new AddDialog().startDialogOffLine(LevelRuleActivity.this, R.string.offline);
					break;
				case Data.REQ_Offline:// 其他人登录
					new AddDialog().startDialogOffLine(LevelRuleActivity.this, R.string.otherlogin);

					break;

				}
			}
		};
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		switch (keyCode)
		{
		case KeyEvent.KEYCODE_BACK:
			new ScreenManager().popActivity(this);
			overridePendingTransition(R.anim.in, R.anim.out);
			break;
		}
		return false;
	}

	class LevelAdapter extends BaseAdapter
	{
		private LayoutInflater inflater;

		public int getCount()
		{
			// 20 score ranges plus the explanation and header rows give 22 rows.
			return score.length + 2;
		}

		public Object getItem(int position)
		{
			// No row object is exposed; getView builds each row from its position alone.
			return null;
		}

		public long getItemId(int position)
		{
			return position;
		}

		public LevelAdapter()
		{
			inflater = LayoutInflater.from(LevelRuleActivity.this);
		}

		@Override
		public int getViewTypeCount()
		{
			// Three layouts are in use; this count lets the list recycle a view only into rows of
			// the same type, so the holder casts below match the tag.
			return 3;
		}

		@Override
		public int getItemViewType(int position)
		{
			if (position == 0)
				return 0;
			else if (position == 1)
				return 1;
			else
				return 2;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			ViewHolder1 holder1 = null;
			ViewHolder2 holder2 = null;
			ViewHolder3 holder3 = null;
			int viewType = getItemViewType(position);
			if (convertView == null)
			{
				switch (viewType)
				{
				case 1:
					holder2 = new ViewHolder2();
					convertView = inflater.inflate(R.layout.level_rule_2, null);
					holder2.column1 = (TextView) convertView.findViewById(R.id.column1);
					holder2.column2 = (TextView) convertView.findViewById(R.id.column2);
					convertView.setTag(holder2);
					break;
				case 2:
					holder3 = new ViewHolder3();
					convertView = inflater.inflate(R.layout.level_rule_3, null);
					holder3.bigLevel = (TextView) convertView.findViewById(R.id.column1);
					holder3.smallLevel = (TextView) convertView.findViewById(R.id.column2);
					holder3.scoreRange = (TextView) convertView.findViewById(R.id.column3);
					convertView.setTag(holder3);
					break;
				case 0:
					holder1 = new ViewHolder1();
					convertView = inflater.inflate(R.layout.level_rule_1, null);
					holder1.explain = (TextView) convertView.findViewById(R.id.rule_content);
					convertView.setTag(holder1);
					break;
				}
			}
			else
			{
				switch (viewType)
				{
				case 1:
					holder2 = (ViewHolder2) convertView.getTag();
					break;
				case 2:
					holder3 = (ViewHolder3) convertView.getTag();
					break;
				case 0:
					holder1 = (ViewHolder1) convertView.getTag();
					break;
				}

			}

			// Header rows keep the text from level_rule_2; their holder fields are looked up but
			// never written.
			switch (viewType)
			{
			case 0:
				holder1.explain.setText(levelexplain);
				break;
			case 2:
				// Recycled level rows may still carry an earlier group title or medal, so both are
				// cleared before the position switch sets them again.
				holder3.bigLevel.setText("");
				holder3.bigLevel.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
				// Group titles appear on the first row of each group: position 2 uses big[0] with
				// no medal, and positions 4, 8, 11, 15 and 19 use big[1] to big[5] with medal_1 to
				// medal_5.
				switch (position)
				{
				case 2:
					holder3.bigLevel.setText(big[0]);
					break;
				case 4:
					holder3.bigLevel.setCompoundDrawablesWithIntrinsicBounds(R.drawable.medal_1, 0, 0, 0);
					holder3.bigLevel.setText(big[1]);
					break;
				case 8:
					holder3.bigLevel.setCompoundDrawablesWithIntrinsicBounds(R.drawable.medal_2, 0, 0, 0);
					holder3.bigLevel.setText(big[2]);
					break;
				case 11:
					holder3.bigLevel.setCompoundDrawablesWithIntrinsicBounds(R.drawable.medal_3, 0, 0, 0);
					holder3.bigLevel.setText(big[3]);
					break;
				case 15:

					holder3.bigLevel.setCompoundDrawablesWithIntrinsicBounds(R.drawable.medal_4, 0, 0, 0);
					holder3.bigLevel.setText(big[4]);
					break;
				case 19:
					holder3.bigLevel.setCompoundDrawablesWithIntrinsicBounds(R.drawable.medal_5, 0, 0, 0);
					holder3.bigLevel.setText(big[5]);
					break;
				}
				// Position 8, for example, shows big[2] with medal_2, small[6] and the score range
				// "500-799".
				holder3.smallLevel.setText(small[position - 2]);
				holder3.scoreRange.setText(score[position - 2]);
				break;
			}

			return convertView;
		}

		public final class ViewHolder1
		{
			public TextView explain;
		}

		public final class ViewHolder2
		{
			public TextView column1;
			public TextView column2;
		}

		public final class ViewHolder3
		{
			public TextView bigLevel;
			public TextView smallLevel;
			public TextView scoreRange;
		}

	}

}
