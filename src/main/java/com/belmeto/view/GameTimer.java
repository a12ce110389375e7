package com.belmeto.view;

import android.content.Context;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.belmeto.poker.R;

/**
 * Play-time clock of a seated player, HH:MM:SS in six digit images. setTime shows it and counts
 * up once a second from the seconds the server sent with the hand start; stop halts it and hides
 * it.
 */
public class GameTimer extends LinearLayout {

	private static final int[] digits = { R.drawable.timer_0, R.drawable.timer_1,
			R.drawable.timer_2, R.drawable.timer_3, R.drawable.timer_4, R.drawable.timer_5,
			R.drawable.timer_6, R.drawable.timer_7, R.drawable.timer_8, R.drawable.timer_9 };
	/**
	 * Two digits for hours, so the clock stops moving at 99:59:59.
	 */
	private static final int maxSeconds = 99 * 3600 + 59 * 60 + 59;

	private ImageView[] time;
	private int startSeconds;
	private long startUptime;
	private boolean running;

	private Runnable tick = new Runnable() {
		public void run() {
			if (!running) {
				return;
			}
			long elapsed = SystemClock.uptimeMillis() - startUptime;
			show(startSeconds + (int) (elapsed / 1000));
			// The next tick is aimed at the next whole second, so delays do not add up.
			postDelayed(this, 1000 - elapsed % 1000);
		}
	};

	public GameTimer(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.timer, this);
		time = new ImageView[6];
		time[0] = (ImageView)findViewById(R.id.time1);
		time[1] = (ImageView)findViewById(R.id.time2);
		time[2] = (ImageView)findViewById(R.id.time3);
		time[3] = (ImageView)findViewById(R.id.time4);
		time[4] = (ImageView)findViewById(R.id.time5);
		time[5] = (ImageView)findViewById(R.id.time6);
		show(0);
	}

	public void setVisiblity(int visibility) {
		setVisibility(visibility);
	}

	/**
	 * value is in seconds. A new value restarts the count from it, so each hand start corrects
	 * the clock to the server's figure.
	 */
	public void setTime(int value) {
		removeCallbacks(tick);
		startSeconds = value < 0 ? 0 : value;
		startUptime = SystemClock.uptimeMillis();
		running = true;
		show(startSeconds);
		setVisibility(VISIBLE);
		postDelayed(tick, 1000);
	}

	/**
	 * Safe to call when the clock was never started.
	 */
	public void stop() {
		running = false;
		removeCallbacks(tick);
		setVisibility(INVISIBLE);
	}

	private void show(int seconds) {
		if (seconds > maxSeconds) {
			seconds = maxSeconds;
		}
		int h = seconds / 3600;
		int m = seconds / 60 % 60;
		int s = seconds % 60;
		time[0].setImageResource(digits[h / 10]);
		time[1].setImageResource(digits[h % 10]);
		time[2].setImageResource(digits[m / 10]);
		time[3].setImageResource(digits[m % 10]);
		time[4].setImageResource(digits[s / 10]);
		time[5].setImageResource(digits[s % 10]);
	}
}
