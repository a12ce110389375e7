/*
 * Shows the player's task list and handles claiming a task's chip bonus. TaskAdapter draws one row
 * per entry of Data.getTaskData(), and a row's button calls getTaskHonus, which stores the row
 * index, shows a progress dialog and sends the request on a background thread. The reply arrives
 * through the handler installed in MainActivity.handler. On success that handler adds the chips to
 * the shared player data, marks the task as claimed, refreshes the list and records a message
 * through insertData. Both exit paths call checkTask first, so the shared "task" flag in
 * Data.getMydata() matches the task statuses when the screen is left.
 */
package com.belmeto.poker;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zennebex.net.PokerReq;
import com.pack.AddDialog;
import com.pack.Data;
import com.pack.Function;
import com.pack.ScreenManager;
import com.pack.ShowMyprogressDialog;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

public class TaskActivity extends Activity {

	private Button back;
	private Resources res;
	private TaskAdapter adapter;
	private ListView listView;
	private ShowMyprogressDialog sDialog;
	/**
	 * Index of the row whose bonus was last requested. getTaskHonus sets it and the reply handler
	 * reads it, so a second tap before the first reply makes that reply update the later row.
	 */
	private int position;
	private TextView getHonus;
	/**
	 * Digit images for 0 through 9. getView indexes this array with single decimal digits of a
	 * task's total.
	 */
	public static int[] numberArray = { R.drawable.task_0, R.drawable.task_1,
			R.drawable.task_2, R.drawable.task_3, R.drawable.task_4,
			R.drawable.task_5, R.drawable.task_6, R.drawable.task_7,
			R.drawable.task_8, R.drawable.task_9 };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.task);

		// The same activity is popped again in both exit paths, so pushes and pops stay paired.
		new ScreenManager().pushActivity(this);

		back = (Button) findViewById(R.id.back);

		back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Runs before the pop so the shared "task" flag is up to date before this screen
				// goes away.
				checkTask();
				new ScreenManager().popActivity(TaskActivity.this);
				overridePendingTransition(R.anim.in, R.anim.out);
			}
		});

		// The handler is installed first because it reads sDialog, adapter and getHonus. None of
		// these is touched before a bonus request is made, and that can only happen after
		// initData. res is read only by insertData, which runs after a reply, so assigning it last
		// is enough.
		handleMsg();
		initData();
		res = getResources();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Sets the shared "task" flag to 1 if any task has status 1, and to 0 otherwise, including for
	 * an empty list. The status is compared by its string form, so a stored Integer 1 and a stored
	 * String "1" both match.
	 */
	public void checkTask() {
		int len = Data.getTaskData().size();

		boolean flag = false;
		for (int i = 0; i < len; i++) {
			if (Data.getTaskData().get(i).get("status").toString()
					.equals("1")) {
				flag = true;
				break;
			}
		}

		if (flag) {
			Data.getMydata().put("task", 1);
		} else {
			Data.getMydata().put("task", 0);
		}

	}

	public void initData() {
		sDialog = new ShowMyprogressDialog(this, R.string.loadingdialog, 0);

		listView = (ListView) findViewById(R.id.listview);

		adapter = new TaskAdapter(this);

		listView.setAdapter(adapter);

		getHonus = (TextView) findViewById(R.id.getHonus);

	}

	public void handleMsg() {
		// Replaces the static MainActivity.handler, so messages posted there, including the
		// timer's -100, are handled by this screen until another screen installs its own handler.
		MainActivity.handler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);

				switch (msg.what) {

				case Data.SendPackageFail:

					new AddDialog().startDialogOffLine(TaskActivity.this,
							R.string.offline);

					break;

				case Data.REQ_Get_Task_Honus:

					sDialog.stopDialog();

					// arg1 of 0 means the claim succeeded. Any other value shows the failure
					// dialog, and the task's status is left as it was.
					if (msg.arg1 == 0) {

						int date = msg.arg2;
						// The reply carries the awarded chip count as the string form of obj.
						int chips = Integer.valueOf(msg.obj.toString());

						// Adds the reward to the stored balance. For example, a balance of 1200
						// and a reward of 500 stores 1700.
						int total = Integer.valueOf(
								Data.getMydata().get("chips").toString())
								+ chips;
						Data.getMydata().put("chips", total);
						getHonus.setVisibility(View.VISIBLE);
						getHonus.setText(String.format(
								getResources().getString(R.string.taskgetchips), chips));
						// The timer runs on its own thread and may not touch views, so it posts
						// -100 to the handler, which hides the reward text on the UI thread after
						// 3000 ms.
						new Timer().schedule(new TimerTask() {

							@Override
							public void run() {
								MainActivity.handler.sendEmptyMessage(-100);
							}
						}, 3000);
						// Status 2 redraws the row as claimed with a button that can't be clicked,
						// and checkTask no longer counts this task.
						Data.getTaskData().get(position).put("status", 2);
						adapter.notifyDataSetChanged();
						
						insertData(chips);
					} else {
						new AddDialog().startDialogOk(TaskActivity.this,
								R.string.get_honus_faile, R.string.yes);
					}

					break;
				case -100:

					getHonus.setVisibility(View.GONE);

					break;
				case Data.REQ_Offline:

					new AddDialog().startDialogOffLine(TaskActivity.this,
							R.string.otherlogin);

					break;
				default:
					break;
				}
			}
		};

	}
	
	/**
	 * Builds a message from the claimed task's type. Type 1 formats msg_tip1 with the chips. Types
	 * 2 to 4 join three format strings, fill them with total and then chips, and prefix msg_tip2,
	 * so those strings must take their placeholders in that order. Any other type leaves msg
	 * empty, and nothing is stored. For example, type 3 with total 10 and chips 500 formats desc4
	 * + msg_tip5 + msg_tip3 with 10 and 500.
	 */
	public void insertData(int chips){
		String msg = "";
		
		int type = Integer.valueOf(Data.getTaskData().get(position).get("type").toString());
		int total = Integer.valueOf(Data.getTaskData().get(position).get("total").toString());

		switch (type) {
		case 1:
			msg = String.format(res.getString(R.string.msg_tip1), chips);
			break;
			
		case 2:
			msg += res.getString(R.string.msg_tip2)
				+ String.format(res.getString(R.string.desc2) + res.getString(R.string.msg_tip5) + res.getString(R.string.msg_tip3),
						total, chips);
			break;
		case 3:
			msg += res.getString(R.string.msg_tip2)
				+ String.format(res.getString(R.string.desc4) + res.getString(R.string.msg_tip5) + res.getString(R.string.msg_tip3),
						total, chips);
			break;
		case 4:
			msg += res.getString(R.string.msg_tip2)
					+ String.format(res.getString(R.string.desc3) + res.getString(R.string.msg_tip5) + res.getString(R.string.msg_tip3),
							total, chips);
			break;

		}
		
		
		if (!msg.equals("")) {

			Function.insertMsgData(TaskActivity.this,
					msg);

		}
	}

	/**
	 * Records which row was tapped and shows the dialog that the handler stops when the reply
	 * arrives. The request runs on a new thread so the network call doesn't block the UI thread.
	 */
	public void getTaskHonus(int pos) {

		position = pos;
		sDialog.startDialog();
		new Thread() {
			public void run() {

				PokerReq.reqGetTaskHonus(Integer.valueOf(Data.getTaskData()
						.get(position).get("id").toString()));
			};
		}.start();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Back takes the same exit path as the back button.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			checkTask();
			new ScreenManager().popActivity(this);
			overridePendingTransition(R.anim.in, R.anim.out);
		}
		return false;
	}

	/**
	 * Caches a row's child views so findViewById runs only when a row is first inflated.
	 */
	final class ViewHolder {
		public TextView title;
		public TextView chips;
		public TextView desc;
		public TextView status;
		public TextView progress;
		public Button get;
		public ImageView icon;
		public ImageView icon1;
		public ImageView icon2;
		public ImageView icon3;
	}

	/**
	 * Reads Data.getTaskData() directly on every call, so changes to that list appear only after
	 * notifyDataSetChanged.
	 */
	class TaskAdapter extends BaseAdapter {
		private LayoutInflater inflater;

		TaskActivity activity;

		public TaskAdapter(TaskActivity tAct) {
			this.activity = tAct;
			this.inflater = LayoutInflater.from(tAct);
		}

		@Override
		public int getCount() {

			return Data.getTaskData().size();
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
		public View getView(final int position, View convertView,
				ViewGroup parent) {

			ViewHolder holder;
			// A row is inflated only when no recycled view is offered; otherwise its cached holder
			// is reused.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.task_item, null);
				holder.get = (Button)convertView.findViewById(R.id.get);
				holder.icon = (ImageView)convertView.findViewById(R.id.icon);
				holder.icon1 = (ImageView)convertView.findViewById(R.id.icon1);
				holder.icon2 = (ImageView)convertView.findViewById(R.id.icon2);
				holder.icon3 = (ImageView)convertView.findViewById(R.id.icon3);
				holder.title = (TextView)convertView.findViewById(R.id.title);
				holder.desc = (TextView)convertView.findViewById(R.id.desc);
				holder.chips = (TextView)convertView.findViewById(R.id.chips);
				holder.status = (TextView)convertView.findViewById(R.id.status);
				holder.progress = (TextView)convertView.findViewById(R.id.progress);
				convertView.setTag(holder);
			} else {

				holder = (ViewHolder) convertView.getTag();
			}

			// The listener is set on every bind, so a recycled row claims the task at its current
			// position rather than its old one.
			holder.get.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					activity.getTaskHonus(position);
				}
			});
			int type = Integer.valueOf(Data.getTaskData().get(position)
					.get("type").toString());
			int status = Integer.valueOf(Data.getTaskData().get(position)
					.get("status").toString());
			int total = Integer.valueOf(Data.getTaskData().get(position).get(
					"total").toString());

			int chips = Integer.valueOf(Data.getTaskData().get(position).get(
					"chips").toString());

			// Splits total into decimal digits. For example, 125 gives hundreds=1, tens=2, ones=5. total must
			// stay below 1000 so that hundreds is a valid index into numberArray.
			int ones = total % 10;

			int tens = total % 100 / 10;

			int hundreds = total / 100;

			// Shows only the significant digits. For example, 25 clears icon1, sets icon2 to 2 and
			// icon3 to 5. A total of 0 or less clears all three.
			if (total > 99) {

				holder.icon1.setImageResource(numberArray[hundreds]);
				holder.icon2.setImageResource(numberArray[tens]);
				holder.icon3.setImageResource(numberArray[ones]);

			} else if (total > 9) {

				holder.icon1.setImageBitmap(null);
				holder.icon2.setImageResource(numberArray[tens]);
				holder.icon3.setImageResource(numberArray[ones]);
			} else if (total > 0) {
				holder.icon1.setImageBitmap(null);
				holder.icon2.setImageBitmap(null);
				holder.icon3.setImageResource(numberArray[ones]);
			} else {
				holder.icon1.setImageBitmap(null);
				holder.icon2.setImageBitmap(null);
				holder.icon3.setImageBitmap(null);
			}

			// Colors are reset on each bind because recycled rows keep whatever a previous bind
			// set.
			holder.status.setTextColor(Color.BLUE);
			holder.progress.setTextColor(Color.BLUE);
			switch (type) {
			case 1:

				// Login tasks show no digits, even if the block above just set some.
				holder.icon1.setImageBitmap(null);
				holder.icon2.setImageBitmap(null);
				holder.icon3.setImageBitmap(null);
				holder.icon.setImageResource(R.drawable.task_login);
				holder.title.setText(R.string.task_title1);
				holder.desc.setText(R.string.desc1);
				// Shows fixed text instead of a chip count for this type.
				holder.chips.setText("随机");
				if (status == 1) {
					holder.get.setVisibility(View.VISIBLE);
					holder.get.setBackgroundResource(R.drawable.task_get_honus_selector);
					holder.get.setText(R.string.gethonus);
					holder.get.setClickable(true);
					holder.status.setVisibility(View.INVISIBLE);
					holder.progress.setVisibility(View.INVISIBLE);
				} else if (status == 2) {
					holder.get.setVisibility(View.VISIBLE);
					holder.get.setBackgroundResource(R.drawable.task_get3);
					holder.get.setText(R.string.hasget);
					holder.get.setClickable(false);
					holder.status.setVisibility(View.INVISIBLE);
					holder.progress.setVisibility(View.INVISIBLE);
				}

				break;
			case 2:
				holder.icon.setImageResource(R.drawable.task_time);
				holder.title.setText(R.string.task_title2);
				holder.desc.setText(String.format(this.activity
						.getResources().getString(R.string.desc2), total));
				holder.chips.setText(chips + "");

				// Status 0 hides the button and shows progress in red over the total in blue. For
				// example, progress 3 with total 10 reads 3/10.
				if (status == 0) {
					holder.get.setVisibility(View.INVISIBLE);
					holder.status.setVisibility(View.VISIBLE);
					holder.status.setText(R.string.match_going);
					holder.progress.setVisibility(View.VISIBLE);

					// The "progress" key is read only for tasks with status 0.
					int pro = Integer.valueOf(Data.getTaskData().get(position)
							.get("progress").toString());
					holder.progress.setText(Html.fromHtml("<font color=\"red\">"
                            + pro + "</font><font color=\"blue\">/"
                            + total + "</font>"));

				} else if (status == 1) {
					// Status 1 shows a clickable claim button.
					holder.get.setVisibility(View.VISIBLE);
					holder.get.setBackgroundResource(R.drawable.task_get_honus_selector);
					holder.get.setText(R.string.gethonus);
					holder.get.setClickable(true);
					holder.status.setVisibility(View.INVISIBLE);
					holder.progress.setVisibility(View.INVISIBLE);
				} else if (status == 2) {
					// Status 2 shows a claimed button that can't be clicked.
					holder.get.setVisibility(View.VISIBLE);
					holder.get.setBackgroundResource(R.drawable.task_get3);
					holder.get.setText(R.string.hasget);
					holder.get.setClickable(false);
					holder.status.setVisibility(View.INVISIBLE);
					holder.progress.setVisibility(View.INVISIBLE);
				}

				break;
			case 3:
				// Types 3 and 4 lay out their statuses the same way as type 2 and differ only in
				// icon, title and description.
				holder.icon.setImageResource(R.drawable.task_play);
				holder.title.setText(R.string.task_title4);
				holder.desc.setText(String.format(this.activity
						.getResources().getString(R.string.desc4), total));
				holder.chips.setText(chips + "");
				if (status == 0) {
					holder.get.setVisibility(View.INVISIBLE);
					holder.status.setVisibility(View.VISIBLE);
					holder.status.setText(R.string.match_going);
					holder.progress.setVisibility(View.VISIBLE);

					int pro = Integer.valueOf(Data.getTaskData().get(position)
							.get("progress").toString());
					holder.progress.setText(Html.fromHtml("<font color=\"red\">"
                            + pro + "</font><font color=\"blue\">/"
                            + total + "</font>"));
				} else if (status == 1) {
					holder.get.setVisibility(View.VISIBLE);
					holder.get.setBackgroundResource(R.drawable.task_get_honus_selector);
					holder.get.setText(R.string.gethonus);
					holder.get.setClickable(true);
					holder.status.setVisibility(View.INVISIBLE);
					holder.progress.setVisibility(View.INVISIBLE);
				} else if (status == 2) {
					holder.get.setVisibility(View.VISIBLE);
					holder.get.setBackgroundResource(R.drawable.task_get3);
					holder.get.setText(R.string.hasget);
					holder.get.setClickable(false);
					holder.status.setVisibility(View.INVISIBLE);
					holder.progress.setVisibility(View.INVISIBLE);
				}

				break;
			case 4:
				holder.icon.setImageResource(R.drawable.task_win);
				holder.title.setText(R.string.task_title3);
				holder.desc.setText(String.format(this.activity
						.getResources().getString(R.string.desc3), total));
				holder.chips.setText(chips + "");
				if (status == 0) {
					holder.get.setVisibility(View.INVISIBLE);
					holder.status.setVisibility(View.VISIBLE);
					holder.status.setText(R.string.match_going);
					holder.progress.setVisibility(View.VISIBLE);
					int pro = Integer.valueOf(Data.getTaskData().get(position)
							.get("progress").toString());
					holder.progress.setText(Html.fromHtml("<font color=\"red\">"
                            + pro + "</font><font color=\"blue\">/"
                            + total + "</font>"));
				} else if (status == 1) {
					holder.get.setVisibility(View.VISIBLE);
					holder.get.setBackgroundResource(R.drawable.task_get_honus_selector);
					holder.get.setText(R.string.gethonus);
					holder.get.setClickable(true);
					holder.status.setVisibility(View.INVISIBLE);
					holder.progress.setVisibility(View.INVISIBLE);
				} else if (status == 2) {
					holder.get.setVisibility(View.VISIBLE);
					holder.get.setBackgroundResource(R.drawable.task_get3);
					holder.get.setText(R.string.hasget);
					holder.get.setClickable(false);
					holder.status.setVisibility(View.INVISIBLE);
					holder.progress.setVisibility(View.INVISIBLE);
				}

				break;

			}

			return convertView;

		}
	}
}
