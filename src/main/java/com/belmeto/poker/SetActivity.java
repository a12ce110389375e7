/*
 * Settings screen for sound volume and for the sit-down, clear and version-check switches.
 * initData loads a three-int array from MySharedPreferences into the seek bar and switches, and
 * setSwitch flips a switch's image and flag. back calls save, which maps the seek bar onto the
 * music stream volume, updates fields in Data and writes the array back. A handler installed once
 * in onCreate shows the offline dialogs.
 */
package com.belmeto.poker;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.pack.AddDialog;
import com.pack.Data;
import com.pack.MySharedPreferences;
import com.pack.ScreenManager;
import com.belmeto.listener.SetListener;

@SuppressWarnings("unused")
public class SetActivity extends Activity {

	private Button back;
	private SeekBar seekBarSound, seekBarMusic;// 音效播放的进度条,音乐播放的进度条
	private ImageView sitSwitchImage, clearSwitchImage, versionSwitchImage;
	private ImageView soundBig, soundSmall;
	/**
	 * initData overwrites the sit and version flags from storage, but clearSwitchOn keeps this
	 * default because the stored array has no slot for it.
	 */
	private boolean sitSwitchOn = true;
	private boolean clearSwitchOn = true;
	private boolean versionSwitchOn = true;
	private SetListener listener;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.set);

		initUI();
		addListener();
		initData();
		handleMsg();
	}

	private void initUI() {
		new ScreenManager().pushActivity(this);
		back = (Button) findViewById(R.id.back);
		sitSwitchImage = (ImageView) findViewById(R.id.sitswitch);
		clearSwitchImage = (ImageView) findViewById(R.id.clearswitch);
		versionSwitchImage = (ImageView) findViewById(R.id.versionswtich);
		seekBarSound = (SeekBar) findViewById(R.id.progress1);
		seekBarMusic = (SeekBar) findViewById(R.id.seekbar);
		soundBig = (ImageView) findViewById(R.id.soundbig);
		soundSmall = (ImageView) findViewById(R.id.soundsmall);

	}

	private void addListener() {
		listener = new SetListener(this);
		back.setOnClickListener(listener);
		sitSwitchImage.setOnClickListener(listener);
		clearSwitchImage.setOnClickListener(listener);
		versionSwitchImage.setOnClickListener(listener);
		soundBig.setOnClickListener(listener);
		soundSmall.setOnClickListener(listener);
	}

	/**
	 * 消息处理
	 */
	public void handleMsg() {
		MainActivity.handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {

				case Data.REQ_Offline:
					new AddDialog().startDialogOffLine(SetActivity.this, R.string.otherlogin);
					break;
					
				case Data.SendPackageFail:
					new AddDialog().startDialogOffLine(SetActivity.this, R.string.offline);
					break;
				}
			}
		};
	}

	/**
	 * 根据选择音效改变播放进度条的进度 若选择静音则进度条进度为零，否则为100
	 * 
	 */
	public void dealsound(boolean is_select) {
		if (is_select)
			seekBarSound.setProgress(100);
		else
			seekBarSound.setProgress(0);
	}

	/**
	 * 保存游戏设置
	 * 
	 */
	public void save() {
		// initData reads the same layout: index 0 holds the seek bar progress from 0 to 100, index
		// 1 the sit switch and index 2 the version switch, each 1 for on and 0 for off.
		int[] set = new int[3];

		int pro = seekBarSound.getProgress();
		set[0] = pro;
		AudioManager am = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		int volume,remainder;
		// Progress is divided by 6. A progress of 0 stays 0, but 1 to 5 give 1 instead of 0. A
		// progress of 50 gives 8, 90 to 99 are held at 14, and only 100 reaches 15.
		volume = set[0]  / 6;
		remainder = set[0]  % 6;
		
		if(volume == 0)
		{
			if(remainder == 0)
				volume = 0;
			else
				volume = 1;
		}
		else if(volume >= 15)
		{
			// only the top of the slider reaches the stream's maximum 15
			if(set[0] == 100)
				volume = 15;
			else
				volume = 14;
		}
		am.setStreamVolume(AudioManager.STREAM_MUSIC, volume, AudioManager.FLAG_SHOW_UI);
		// Progress becomes a factor from 0.0 to 1.0; for example, 50 gives 0.5.
		Data.soundVolume = pro * 0.01f;
		if (sitSwitchOn)
		{
			set[1] = 1;
			// sitdownflag is the inverse of its switch (on stores 0), while checkVersionflag
			// follows its switch directly.
			Data.sitdownflag = 0;
		}
		else
		{
			set[1] = 0;
			Data.sitdownflag = 1;
		}
		
		if(versionSwitchOn)
		{
			set[2] = 1;
			Data.checkVersionflag = 1;
		}
		else
		{
			set[2] = 0;
			Data.checkVersionflag = 0;
		}
		
		MySharedPreferences.setGameSet(this, set);

	}

	/**
	 * * 打开界面时，初始化
	 * 
	 */
	private void initData() {
		int[] set = MySharedPreferences.getGameSet(this);
		// The maximum is set to 100, the same range that save scales from, before the stored
		// progress is applied.
		seekBarSound.setMax(100);
		seekBarSound.setProgress(set[0]);

		// Only a stored 1 counts as on, and any other value turns the switch off.
		if (set[1] == 1) {
			sitSwitchOn = true;
			sitSwitchImage.setImageResource(R.drawable.switch_on);
		} else {
			sitSwitchOn = false;
			sitSwitchImage.setImageResource(R.drawable.switch_off);
		}
		Log.e("tag", "set[2]=====" + set[2]);
		if (set[2] == 1) {
			versionSwitchOn = true;
			versionSwitchImage.setImageResource(R.drawable.switch_on);
		} else {
			versionSwitchOn = false;
			versionSwitchImage.setImageResource(R.drawable.switch_off);
		}
	}

	/**
	 * switch开关状态
	 * 
	 * @param image_id
	 *            开关编号
	 * 
	 */
	public void setSwitch(int image_id) {
		// Numbers 0, 1 and 2 toggle the sit, clear and version switches, and other numbers do
		// nothing. Data and storage change only when save runs.
		switch (image_id) {
		case 0:
			if (sitSwitchOn) {
				sitSwitchImage.setImageResource(R.drawable.switch_off);
				sitSwitchOn = false;
			} else {
				sitSwitchImage.setImageResource(R.drawable.switch_on);
				sitSwitchOn = true;
			}
			break;
		case 1:
			if (clearSwitchOn) {
				clearSwitchImage.setImageResource(R.drawable.switch_off);
				clearSwitchOn = false;
			} else {
				clearSwitchImage.setImageResource(R.drawable.switch_on);
				clearSwitchOn = true;
			}
			break;
		case 2:
			if (versionSwitchOn) {
				versionSwitchImage.setImageResource(R.drawable.switch_off);
				versionSwitchOn = false;
			} else {
				versionSwitchImage.setImageResource(R.drawable.switch_on);
				versionSwitchOn = true;
			}
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key saves and leaves, yet the method returns false for every key, so no event
		// is reported as handled.
		if (keyCode == KeyEvent.KEYCODE_BACK)
			if (keyCode == KeyEvent.KEYCODE_BACK) {
				back();
			}
		return false;
	}

	public void back() {
		// Saving comes before the pop, so leaving through back always writes the current settings.
		save();
		new ScreenManager().popActivity(this);
		overridePendingTransition(R.anim.in, R.anim.out);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

	}

}
