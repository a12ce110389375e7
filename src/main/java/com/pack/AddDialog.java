package com.pack;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.TextView;

import com.belmeto.poker.R;
import com.belmeto.poker.WelcomeActivity;
import com.zennebex.net.PokerReq;
import com.zennebex.net.Registration;

/**
 * 公共对话框。All dialogs use the R.style.MYdialog window. The two-button dialogs only expose
 * their buttons (lBtn, rBtn) and the dialog (normalDialog, exitDialog): the caller sets the click
 * listeners and closes the dialog itself.
 */
public class AddDialog {
	/**
	 * 左按钮：R.id.yes, or R.id.confirm in startNormalDialog(2)
	 */
	public Button lBtn;
	/**
	 * 右按钮：R.id.cancel
	 */
	public Button rBtn;
	/**
	 * startNormalDialog, startNormalDialog2, startMatchDialog, startAddChipsDialog
	 */
	public Dialog normalDialog;
	/**
	 * startLogOutDialog, startExitDialog
	 */
	public Dialog exitDialog;
	/**
	 * 加注筹码，read from a worker thread after the dialog is closed
	 */
	private volatile int addchips;
	/**
	 * The offline dialog showing and its screen: a second offline message (99 then 1000) on the
	 * same screen adds no second dialog.
	 */
	private static Dialog offLineDialog;
	private static Context offLineContext;

	public AddDialog() {
	}

	/**
	 * 单按钮提示框(无标题)，按钮关闭
	 */
	public void startDialogOk(Context context, int msg, int btn) {
		showOneBtn(context, R.layout.dialog_notitle_onebtn,
				context.getString(msg), btn, null);
	}

	public void startDialogOk2(Context context, String msg, int btn) {
		showOneBtn(context, R.layout.dialog_notitle_onebtn, msg, btn, null);
	}

	/**
	 * 单按钮提示框(标题 R.string.tip)，按钮关闭
	 */
	public void startDialogOneBtn(Context context, int msg, int btn) {
		showOneBtn(context, R.layout.dialog_onebtn, context.getString(msg),
				btn, null);
	}

	public void startDialogOneBtn2(Context context, String msg, int btn) {
		showOneBtn(context, R.layout.dialog_onebtn, msg, btn, null);
	}

	/**
	 * 掉线或被挤下线：the button (R.string.backlogin) sends the offline packet off the UI thread,
	 * closes every screen and opens WelcomeActivity.
	 */
	public void startDialogOffLine(final Context context, int msg) {
		if (offLineDialog != null && offLineDialog.isShowing()
				&& offLineContext == context) {
			return;
		}
		offLineContext = context;
		offLineDialog = showOneBtn(context, R.layout.dialog_onebtn,
				context.getString(msg), R.string.backlogin, new Runnable() {
					public void run() {
						offLineDialog = null;
						offLineContext = null;
						new Thread() {
							public void run() {
								PokerReq.reqOffline();
							}
						}.start();
						context.startActivity(new Intent(context,
								WelcomeActivity.class));
						new ScreenManager().popAllActivity();
						if (context instanceof Activity) {
							((Activity) context).overridePendingTransition(
									R.anim.in, R.anim.out);
						}
					}
				});
	}

	/**
	 * 与游戏服务器断开：the button (R.string.outRoom) drops the game connection and closes the
	 * game screen, back to the hall.
	 */
	public void startDialogOffLine_GameServer(final Context context, int msg) {
		showOneBtn(context, R.layout.dialog_onebtn, context.getString(msg),
				R.string.outRoom, new Runnable() {
					public void run() {
						Object[] config = Data.getGameServer();
						if (config != null) {
							Registration reg = Registration.getYetReg(config);
							if (reg != null) {
								reg.close();
							}
							Registration.moueOutYetReg(config);
						}
						if (context instanceof Activity) {
							new ScreenManager().popActivity((Activity) context);
							((Activity) context).overridePendingTransition(
									R.anim.in, R.anim.out);
						}
					}
				});
	}

	/**
	 * 退出游戏：yes sends the offline packet, closes every screen and ends the process once the
	 * packet is sent.
	 */
	public void startExitDialog(Context context) {
		View view = LayoutInflater.from(context).inflate(
				R.layout.dialog_notile, null);
		exitDialog = new Dialog(context, R.style.MYdialog);
		Button yes = (Button) view.findViewById(R.id.yes);
		Button cancel = (Button) view.findViewById(R.id.cancel);
		TextView tv = (TextView) view.findViewById(R.id.content);
		tv.setText(R.string.exit);
		yes.setText(R.string.yes);
		cancel.setText(R.string.cancel);
		yes.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				exitDialog.cancel();
				new ScreenManager().popAllActivity();
				new Thread() {
					public void run() {
						PokerReq.reqOffline();
						android.os.Process.killProcess(android.os.Process.myPid());
					}
				}.start();
			}
		});
		cancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				exitDialog.cancel();
			}
		});
		exitDialog.setContentView(view);
		show(context, exitDialog);
	}

	/**
	 * 确认框(注销、离开房间)：lBtn = R.id.yes, rBtn = R.id.cancel, dialog exitDialog
	 */
	public void startLogOutDialog(Context context, int msg, int yesText,
			int cancelText) {
		View view = LayoutInflater.from(context).inflate(
				R.layout.dialog_notile, null);
		exitDialog = new Dialog(context, R.style.MYdialog);
		lBtn = (Button) view.findViewById(R.id.yes);
		rBtn = (Button) view.findViewById(R.id.cancel);
		TextView tv = (TextView) view.findViewById(R.id.content);
		tv.setText(msg);
		lBtn.setText(yesText);
		rBtn.setText(cancelText);
		exitDialog.setContentView(view);
		show(context, exitDialog);
	}

	/**
	 * 带标题的双按钮框; the message may hold html (<font>). lBtn = R.id.confirm, rBtn =
	 * R.id.cancel, dialog normalDialog
	 */
	public void startNormalDialog(Context context, String title, String msg,
			String btn1, String btn2) {
		View view = buildNormal(context);
		((TextView) view.findViewById(R.id.title)).setText(title);
		((TextView) view.findViewById(R.id.content)).setText(Html.fromHtml(msg));
		lBtn.setText(btn1);
		rBtn.setText(btn2);
		normalDialog.setContentView(view);
		show(context, normalDialog);
	}

	public void startNormalDialog2(Context context, int title, int msg,
			int btn1, int btn2) {
		View view = buildNormal(context);
		((TextView) view.findViewById(R.id.title)).setText(title);
		((TextView) view.findViewById(R.id.content)).setText(msg);
		lBtn.setText(btn1);
		rBtn.setText(btn2);
		normalDialog.setContentView(view);
		show(context, normalDialog);
	}

	/**
	 * 比赛报名框：报名费 charge, 奖励 bonus1/bonus2. lBtn = R.id.yes, rBtn = R.id.cancel, dialog
	 * normalDialog
	 */
	public void startMatchDialog(Context context, int charge, int bonus1,
			int bonus2, int yesText, int cancelText) {
		View view = LayoutInflater.from(context).inflate(
				R.layout.dialog_match, null);
		normalDialog = new Dialog(context, R.style.MYdialog);
		((TextView) view.findViewById(R.id.tip1)).setText(String.format(
				context.getString(R.string.match_entry_fee), charge));
		((TextView) view.findViewById(R.id.tip2)).setText(R.string.match_bonus);
		((TextView) view.findViewById(R.id.b1)).setText(String.format(
				context.getString(R.string.match_bonuschips1), bonus1));
		((TextView) view.findViewById(R.id.b2)).setText(String.format(
				context.getString(R.string.match_bonuschips2), bonus2));
		lBtn = (Button) view.findViewById(R.id.yes);
		rBtn = (Button) view.findViewById(R.id.cancel);
		lBtn.setText(yesText);
		rBtn.setText(cancelText);
		normalDialog.setContentView(view);
		show(context, normalDialog);
	}

	/**
	 * 补充筹码框：the slider runs from minAdd to maxAdd and starts at addchip; with
	 * seekbarPressed false it is fixed. Not cancelable, so only yes (lBtn, R.id.yes) or cancel
	 * (rBtn, R.id.cancel) closes it; the amount is then read with getAddchips.
	 */
	public void startAddChipsDialog(Context context, int myChips, int addchip,
			final int maxAdd, final int minAdd, boolean seekbarPressed) {
		View view = LayoutInflater.from(context).inflate(
				R.layout.dialog_add_chips, null);
		normalDialog = new Dialog(context, R.style.MYdialog);
		((TextView) view.findViewById(R.id.hava_chips)).setText(String.format(
				context.getString(R.string.have_chips), myChips));
		((TextView) view.findViewById(R.id.max_add)).setText(String.format(
				context.getString(R.string.max_add), maxAdd));
		((TextView) view.findViewById(R.id.min_add)).setText(String.format(
				context.getString(R.string.min_add), minAdd));
		final TextView addTv = (TextView) view.findViewById(R.id.add_chips);
		SeekBar seekBar = (SeekBar) view.findViewById(R.id.progress1);
		addchips = Math.max(minAdd, Math.min(addchip, maxAdd));
		addTv.setText(String.format(context.getString(R.string.add_chips),
				addchips));
		seekBar.setMax(Math.max(0, maxAdd - minAdd));
		seekBar.setProgress(addchips - minAdd);
		seekBar.setEnabled(seekbarPressed);
		seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				addchips = minAdd + progress;
				addTv.setText(String.format(context.getString(R.string.add_chips),
						addchips));
			}

			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			public void onStopTrackingTouch(SeekBar seekBar) {
			}
		});
		lBtn = (Button) view.findViewById(R.id.yes);
		rBtn = (Button) view.findViewById(R.id.cancel);
		lBtn.setText(R.string.yes);
		rBtn.setText(R.string.cancel);
		normalDialog.setCancelable(false);
		normalDialog.setContentView(view);
		show(context, normalDialog);
	}

	/**
	 * 选择的补充筹码数
	 */
	public int getAddchips() {
		return addchips;
	}

	/**
	 * dialog_normal with lBtn = confirm and rBtn = cancel, in a new normalDialog
	 */
	private View buildNormal(Context context) {
		View view = LayoutInflater.from(context).inflate(
				R.layout.dialog_normal, null);
		normalDialog = new Dialog(context, R.style.MYdialog);
		lBtn = (Button) view.findViewById(R.id.confirm);
		rBtn = (Button) view.findViewById(R.id.cancel);
		return view;
	}

	/**
	 * One-button dialog (content, ok; dialog_onebtn also gets the title R.string.tip). The button
	 * closes it and then runs action, if any; a dialog with an action cannot be cancelled with
	 * Back.
	 */
	private Dialog showOneBtn(Context context, int layout, CharSequence msg,
			int btn, final Runnable action) {
		View view = LayoutInflater.from(context).inflate(layout, null);
		final Dialog dialog = new Dialog(context, R.style.MYdialog);
		if (layout == R.layout.dialog_onebtn) {
			((TextView) view.findViewById(R.id.title)).setText(R.string.tip);
		}
		((TextView) view.findViewById(R.id.content)).setText(msg);
		Button ok = (Button) view.findViewById(R.id.ok);
		ok.setText(btn);
		ok.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dialog.cancel();
				if (action != null) {
					action.run();
				}
			}
		});
		dialog.setCancelable(action == null);
		dialog.setContentView(view);
		show(context, dialog);
		return dialog;
	}

	/**
	 * A finishing activity has no window for a dialog, so nothing is shown then.
	 */
	private static void show(Context context, Dialog dialog) {
		if (context instanceof Activity && ((Activity) context).isFinishing()) {
			return;
		}
		dialog.show();
	}
}
