/*
 * Runs a scripted, offline tutorial hand of poker on an eight-seat table: the user picks a seat,
 * then the screen shows dealing, blinds, four betting rounds and a showdown the user wins. A step
 * counter drives it: stepDown and stepUp change step and post it to stephandler with arg1 1 (play
 * the step) or 2 (rebuild the screen as it stood before the step that was left), and stephandler
 * calls the matching stepN method. Worker threads and timers only post messages to handler, which
 * does the view work. Animation end listeners re-enable the page buttons before the next step.
 * Views are indexed by screen seat and data by logical seat, linked through offset.
 */
package com.belmeto.poker;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationSet;
import android.view.animation.BounceInterpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zennebex.net.PokerReq;
import com.pack.AddDialog;
import com.pack.Data;
import com.pack.Function;
import com.pack.ScreenManager;
import com.pack.ShowMyprogressDialog;
import com.belmeto.listener.TeachGameListener;
import com.belmeto.view.ChooseSeat;
import com.belmeto.view.CoperationCountDown;
import com.belmeto.view.Player;
import com.belmeto.view.PlayerAnte;
import com.belmeto.view.SeekBar;
import com.belmeto.view.WinnerCards;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

public class TeachGameActivity extends Activity {
	private TeachGameListener listener;
	/**
	 * One map per logical seat with "nick", "pic" and "chips". The user's chips are stored as a
	 * String and the others as Integers, so every reader parses the value through toString.
	 */
	private ArrayList<HashMap<String, Object>> data;
	/**
	 * Resource ids of the per-seat views, each array in screen-seat order 0 to 7, resolved once in
	 * initUI.
	 */
	private int[] seatIdArray;
	private int[] playerIdArray;
	private int[] AnteIdArray;
	private int[] bankerIdArray;
	private int[] chipLogoIdArray;
	private ChooseSeat[] seatArray;
	private Player[] playerArray;
	/**
	 * Sixteen card slots: slot j holds the first hole card of screen seat j and slot j + 8 its
	 * second. Slots 6 and 14 are therefore the user's, and they are the only slots that ever get a
	 * face image.
	 */
	private int[] cardsIdArray;
	private ImageView[] cardsArray;
	/**
	 * Flip animations for the five community cards. initRateCardAnimation rebuilds them when the
	 * round-1 pot is collected, and later rounds reuse entries 3 and 4.
	 */
	private Rotate3dAnimation[] cardsRotate;
	private boolean[] playingflag;
	private boolean[] oprationflag;
	/**
	 * Marks which logical seats are in the hand. step1 sets only seats 2 and 3, and chooseSeat
	 * adds the user's seat. Seat rotation, the blind search, dealing and the title resets all read
	 * it.
	 */
	private boolean[] playerflagArray;
	/**
	 * One deal animation per card slot, built by initDealAnimation from the current screen
	 * positions.
	 */
	private AnimationSet[] dealAniArray;
	/**
	 * Drawables for the user's two hole cards, read by the deal listener and by pokerToAvatar.
	 * step5 and step8 replace them before each deal.
	 */
	private int[] selfCards;
	private int playerChoose;// 玩家选择的位置
	private PlayerAnte[] AnteArray;
	private ImageView[] bankerArray;
	private ImageView[] chipLogoArray;
	/**
	 * Rotation that puts the chosen logical seat on screen seat 6. Screen seat = logical seat +
	 * offset, wrapped past 7. Choosing seat 4 gives 2, seat 5 gives 1 and seat 6 gives 0, so for
	 * those seats playerChoose + offset is exactly 6.
	 */
	private int offset;
	/**
	 * One animation per screen seat that moves a bet from its ante view into the pot label. Built
	 * by initCollectChipAnimation.
	 */
	private TranslateAnimation[] collectChipMoveAnimation;
	/**
	 * One animation per screen seat that moves the chip logo onto the ante view to show a bet
	 * being placed.
	 */
	private TranslateAnimation[] chipLogoMoveAnimation;
	private Button back;
	private Button up;
	private Button down;
	private Button fold;
	private Button check;
	private Button raise;
	private ImageView winbg;
	private ImageView youwin;
	private ImageView countDown;
	/**
	 * Hint arrows. Index 0 sits over raise and index 1 over check or call. Indexes 2 to 4 sit over
	 * the free seats, which step1 shows and CLICKANISTART animates.
	 */
	private ImageView[] arrows;
	private ImageView arrows1;
	private ImageView arrows2;
	private ImageView arrows3;
	private ImageView arrows4;
	private ImageView arrows5;
	/**
	 * Bounce animations for the arrows, using the same indexes. They are built by the startup
	 * timer, so they are null until it has run.
	 */
	private TranslateAnimation[] clicktraAnim;
	private ShowMyprogressDialog sDialog;
	private TextView tip;
	//底池
	private TextView chips;
	//底池位置
	private ImageView poker;
	//庄标记
	private ImageView banker;
	private ImageView chipsruel;
	private ImageView winframe;
	private ImageView[] systemCards;
	private TextView raiseChips;
	private LinearLayout roundL1;
	private LinearLayout roundL2;
	private LinearLayout roundL3;
	private RelativeLayout raiseRL;
	private ImageView frameC;
	private ImageView frameR;
	private Handler handler;
	private Handler stephandler;
	/**
	 * Faces revealed by the community-card flips, by card index. The round-1 collection flips 0 to
	 * 2, the round-2 check flips 3 and the round-3 collection flips 4.
	 */
	private int[] systemCardsResid = new int[] { R.drawable.heart_j, R.drawable.spade_k, R.drawable.heart_1, R.drawable.club_10,
			R.drawable.spade_10 };
	/**
	 * Also 2 call, 3 raise and 4 all in. The Operation message applies this value to the player
	 * whose ring has just fired.
	 */
	private int operation;// 0:fold 1：check
	/**
	 * Chips the scripted player moves into his bet when operation is 2, 3 or 4. For example, 5
	 * completes the seat-2 small blind to 10.
	 */
	private int ante;
	// 当前步奏
	private int step = 1;
	// 当前庄的位置
	private int bankerIndex = 2;
	private SeekBar mySeekBar;
	/**
	 * Betting round, 1 to 4. clickbtnc, the pot-collect listener, the Operation message and the
	 * chip-logo listener all branch on it, so each step sets it before the action that depends on
	 * it.
	 */
	private int round = 1;
	/**
	 * Ring drawn around the acting player by DrawThread. getLocation removes its background and
	 * the Operation message restores it.
	 */
	private CoperationCountDown turnRing = null;
	private TranslateAnimation[] tran;
	/**
	 * Blinds posted in step8. The small blind comes from the first in-hand seat after the dealer
	 * and the big blind from the next one.
	 */
	private int big = 10;
	private int small = 5;
	private DrawThread drawThread;
	/**
	 * Animation lengths in milliseconds.
	 */
	private static final int BankerDuration = 1000;
	private static final int CardsDuration = 500;
	private static final int PlayerDuration = 500;
	private static final int ChiplogoDuration = 500;
	private static final int CollectChipDuration = 500;

	/**
	 * Milliseconds that one full ring is spread over. getLocation divides it by the tick count to
	 * get each tick's sleep.
	 */
	private final int OPERATIONTIME = 6000;
	/**
	 * Pixels by which the ring is inset from the player view's left and top edges.
	 */
	private final int ADJUST = 2;
	/**
	 * Extra ticks added to the ring's count. DrawThread fires the action once half of them, 20
	 * ticks, have elapsed.
	 */
	private final int ARCCOUNT = 40;

	/**
	 * Logical seats of the blinds, found by startBankerMoveAnimation.
	 */
	private int bigblindIndex;
	private int smallblindIndex;
	WinnerCards winner;
	/**
	 * What the raise button does next: 1 opens the slider panel and 2 confirms an all-in of 940.
	 * SeekBarMoveOver switches it from 1 to 2.
	 */
	private int btnr_action;
	/**
	 * What the check button does: 2 calls (10 in round 1, 50 in round 3) and 1 checks in round 2.
	 */
	private int btnc_action;
	/**
	 * Pixels each hint arrow rises before it reverses.
	 */
	private static final int ARROWSDISTANCE = 50;
	/**
	 * Milliseconds between dealt cards. It is also the startup delay before the arrow and
	 * chip-logo animations are built.
	 */
	private static final int ThreadSleepTime = 300;
	/**
	 * Message codes for handler. They are kept apart from the step numbers, which go to
	 * stephandler instead.
	 */
	private static final int CLICKANISTART = 1;
	private static final int CLICKTIME = 500;
	private static final int COUNTDOWNSTART = 2;
	private static final int COUNTDOWNOVER = 3;
	/**
	 * Seconds counted down in step3.
	 */
	private static final int COUNTDOWNTIME = 3;
	private static final int STARTDEAL = 4;
	private static final int STEP8 = 5;
	private static final int DealOver = 6;
	private static final int Operation = 7;
	private static final int SeekBarMove = 8;
	private static final int SeekBarMoveOver = 9;

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.teach);
		// Turning the screen off ends the tutorial, because receiver finishes the activity.
		IntentFilter intentfilter = new IntentFilter();
		intentfilter.addAction(Intent.ACTION_SCREEN_OFF);
		registerReceiver(receiver, intentfilter);
		sDialog = new ShowMyprogressDialog(this, R.string.loadingdialog, 3);
		// Registers this activity with ScreenManager; onStop and back pop it again.
		new ScreenManager().pushActivity(this);
		// The order matters. initUI finds the views, addListener needs the buttons, and both
		// handlers must exist before step1 or any thread posts to them.
		initUI();
		addListener();
		handleNativeMsg();
		handleStep();
		handleMsg();
		// Passing true skips posting CLICKANISTART here, because the arrow animations do not exist
		// until the timer below builds them.
		step1(true);
		// After ThreadSleepTime ms, this builds the arrow and chip-logo animations from on-screen
		// positions, which read as zero before the first layout pass. It then posts CLICKANISTART
		// so handler starts the seat arrows on the main thread.
		Timer timer = new Timer();
		timer.schedule(new TimerTask() {

			@Override
			public void run() {
				clickAnimation();
				InitChiplogoMoveAnimation();
				handler.sendEmptyMessage(CLICKANISTART);
			}
		}, ThreadSleepTime);

	}

	@Override
	protected void onStop() {
		super.onStop();
		// Interrupting the ring thread ends its loop at its next sleep.
		stopDrawThread();
		new ScreenManager().popActivity(this);
		overridePendingTransition(R.anim.in, R.anim.out);
		// onDestroy is called directly here so that the receiver is unregistered when the activity
		// stops.
		onDestroy();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// receiver is nulled after unregistering, so a second call, from onStop and then from the
		// system, does not unregister it twice.
		if (receiver != null) {
			unregisterReceiver(receiver);
			receiver = null;
		}
	}

	/**
	 * Finishes the activity on ACTION_SCREEN_OFF, the only action its filter holds.
	 */
	BroadcastReceiver receiver = new BroadcastReceiver() {
		public void onReceive(Context context, Intent intent) {
			finish();
		}
	};

	/**
	 * Replaces the shared MainActivity.handler so that server replies, including the reward reply
	 * requested in step21, are handled by this screen.
	 */
	public void handleMsg() {
		MainActivity.handler = new Handler() {

			@Override
			public void handleMessage(Message msg) {

				super.handleMessage(msg);
				switch (msg.what) {
				case Data.REQ_Offline:
					new AddDialog().startDialogOffLine(TeachGameActivity.this, R.string.otherlogin);
					break;
				case Data.SendPackageFail:
					new AddDialog().startDialogOffLine(TeachGameActivity.this, R.string.offline);
					break;
				case Data.REQ_Get_Task_Honus:
					// The reward reply arrives while the page sits at step 21, because stepUp from
					// 22 ran step21(2). Incrementing step without posting returns the page to 22,
					// so the final buttons keep working.
					sDialog.stopDialog();
					step++;
					// arg1 0 means success. arg2 -2 matches the task id that step21 sent, and obj
					// carries the chip amount as text.
					if (msg.arg1 == 0) {
						switch (msg.arg2) {
						case -2: {
							int chips = Integer.valueOf(msg.obj.toString());
							Toast.makeText(TeachGameActivity.this, 
									String.format(getResources().getString(R.string.taskgetchips),chips), Toast.LENGTH_SHORT).show();
							up.setText(R.string.teach_again);
							// Marks the reward as taken. From now on step21 restarts the tutorial
							// instead of asking again, and step22 labels the up button
							// teach_again.
							Data.teachhonus = 2;
							// Adds the reward to the user's cached chip count, parsing the stored
							// value through toString.
							Data.getMydata().put("chips", Integer.valueOf(Data.getMydata().get("chips").toString()) + chips );
							String pmsg = String.format(getResources().getString(R.string.msg_tip), chips);
							Function.insertMsgData(TeachGameActivity.this, pmsg);
							break;
						}
						default:
							break;
						}
					} else {
						Toast.makeText(TeachGameActivity.this, R.string.get_honus_faile, Toast.LENGTH_SHORT).show();
					}
					break;
				default:
					break;
				}
			}
		};
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * Spins winbg in full turns about its centre, two seconds per turn, until startWinChipsMove
	 * clears it. The pivot uses the current size, so the view must already be laid out.
	 */
	public void rotate() {

		RotateAnimation rotation = new RotateAnimation(0, 360, winbg.getWidth() / 2.0f, winbg.getHeight() / 2.0f);

		rotation.setDuration(2000);
		rotation.setRepeatCount(Animation.INFINITE);
		rotation.setRepeatMode(RotateAnimation.RESTART);
		rotation.setInterpolator(new LinearInterpolator());
		winbg.startAnimation(rotation);
	}

	/**
	 * Drops youwin from one view-height above its place to half the screen height less its own
	 * height, bouncing over three seconds. fillAfter holds the end position, and the end listener
	 * then moves the pot to the user.
	 */
	public void youwin() {
		TranslateAnimation drop = new TranslateAnimation(0, 0, -youwin.getHeight(), Data.getHeight() / 2 - youwin.getHeight());
		drop.setDuration(3000);
		drop.setFillAfter(true);
		drop.setInterpolator(new BounceInterpolator());
		drop.setAnimationListener(new AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				startWinChipsMove();
			}
		});
		youwin.startAnimation(drop);
	}

	/**
	 * Moves the whole pot to the user. The pot total is placed in screen seat 6's ante view, which
	 * is animated from the pot label's position to the chip logo's. All offsets are taken relative
	 * to the ante view, because a TranslateAnimation moves a view from its own place.
	 */
	public void startWinChipsMove() {
		int[] locationFrom = new int[2];
		int[] locationTo = new int[2];
		int[] location = new int[2];
		// The pot label must hold a number here. The round-4 collection sets it just before, e.g.
		// 130 + 940 + 940 = 2010.
		final int all = Integer.valueOf(chips.getText().toString());
		AnteArray[6].setAnte(all);
		AnteArray[6].getLocationOnScreen(location);
		chips.getLocationOnScreen(locationFrom);
		chipLogoArray[6].getLocationOnScreen(locationTo);
		TranslateAnimation translate = new TranslateAnimation(locationFrom[0] - location[0], locationTo[0] - location[0],
				locationFrom[1] - location[1], locationTo[1] - location[1]);
		translate.setDuration(2000);
		translate.setAnimationListener(new AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				youwin.clearAnimation();
				youwin.setVisibility(View.INVISIBLE);
				winbg.clearAnimation();
				winbg.setVisibility(View.INVISIBLE);
				// This replaces the shown stack rather than adding to it. The user's stack is 0
				// after going all in, so it becomes the pot total.
				playerArray[6].setChipsNumber(all + "");
				// This is the last showdown animation, so the page buttons come back only here.
				stepBtnUseable();
			}
		});
		// Clears the pot label as its amount starts moving to the user.
		chips.setText("");
		AnteArray[6].startAnimation(translate);
	}

	private void initUI() {
		// step21 also calls this to restart, so it resets round, the dealer seat and step along
		// with every view.
		round = 1;
		bankerIndex = 2;
		step = 1;
		winner = (WinnerCards) findViewById(R.id.wincards);
		raiseRL = (RelativeLayout) findViewById(R.id.raiseRL);
		mySeekBar = (SeekBar) findViewById(R.id.myseekbar);
		raiseChips = (TextView) findViewById(R.id.raisechips);
		raiseRL.setVisibility(View.INVISIBLE);
		turnRing = (CoperationCountDown) findViewById(R.id.ccd);
		winbg = (ImageView) findViewById(R.id.winbg6);
		winbg.setVisibility(View.INVISIBLE);
		youwin = (ImageView) findViewById(R.id.youwin);
		youwin.setVisibility(View.INVISIBLE);
		winframe = (ImageView) findViewById(R.id.winFrame6);
		winframe.setVisibility(View.INVISIBLE);
		// Eight placeholder seats, each with 1000 chips. Only seats 2 and 3 get names, as the two
		// scripted opponents. The pic entry is a drawable id, which AniListener parses back from
		// text.
		data = new ArrayList<HashMap<String, Object>>();
		for (int i = 0; i < 8; i++) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("nick", "player" + i);
			map.put("pic", R.drawable.avatarnormal);
			map.put("chips", 1000);
			data.add(map);
		}
		data.get(2).put("nick", "Tony");
		data.get(3).put("nick", "Jon");

		seatIdArray = new int[] { R.id.seat0, R.id.seat1, R.id.seat2, R.id.seat3, R.id.seat4, R.id.seat5, R.id.seat6, R.id.seat7 };
		playerIdArray = new int[] { R.id.player0, R.id.player1, R.id.player2, R.id.player3, R.id.player4, R.id.player5, R.id.player6, R.id.player7 };
		AnteIdArray = new int[] { R.id.ante0, R.id.ante1, R.id.ante2, R.id.ante3, R.id.ante4, R.id.ante5, R.id.ante6, R.id.ante7 };
		bankerIdArray = new int[] { R.id.banker0, R.id.banker1, R.id.banker2, R.id.banker3, R.id.banker4, R.id.banker5, R.id.banker6, R.id.banker7 };
		chipLogoIdArray = new int[] { R.id.chiplogo0, R.id.chiplogo1, R.id.chiplogo2, R.id.chiplogo3, R.id.chiplogo4, R.id.chiplogo5, R.id.chiplogo6,
				R.id.chiplogo7 };
		seatArray = new ChooseSeat[8];
		playerArray = new Player[8];
		AnteArray = new PlayerAnte[8];
		bankerArray = new ImageView[8];
		chipLogoArray = new ImageView[8];
		playingflag = new boolean[8];
		oprationflag = new boolean[8];
		// Each seat starts with hidden card backs at full alpha and no bet, and its views are
		// cached by screen index.
		for (int i = 0; i < 8; i++) {
			seatArray[i] = (ChooseSeat) findViewById(seatIdArray[i]);
			playerArray[i] = (Player) findViewById(playerIdArray[i]);
			playerArray[i].setPoker1Alpha(255);
			playerArray[i].setPoker1Image(R.drawable.pokerback);
			playerArray[i].setPoker1Visibility(View.INVISIBLE);
			playerArray[i].setPoker2Alpha(255);
			playerArray[i].setPoker2Image(R.drawable.pokerback);
			playerArray[i].setPoker2Visibility(View.INVISIBLE);
			playerArray[i].setAlpha(255);
			AnteArray[i] = (PlayerAnte) findViewById(AnteIdArray[i]);
			AnteArray[i].setAnte(0);
			bankerArray[i] = (ImageView) findViewById(bankerIdArray[i]);
			chipLogoArray[i] = (ImageView) findViewById(chipLogoIdArray[i]);
			playingflag[i] = true;
			oprationflag[i] = false;
		}
		playerArray[6].setPoker1Visibility(View.INVISIBLE);
		playerArray[6].setPoker2Visibility(View.INVISIBLE);
		cardsIdArray = new int[] { R.id.card0, R.id.card1, R.id.card2, R.id.card3, R.id.card4, R.id.card5, R.id.card6, R.id.card7, R.id.card8, R.id.card9,
				R.id.card10, R.id.card11, R.id.card12, R.id.card13, R.id.card14, R.id.card15 };
		cardsArray = new ImageView[16];
		for (int i = 0; i < cardsArray.length; i++) {
			cardsArray[i] = (ImageView) findViewById(cardsIdArray[i]);
			cardsArray[i].setVisibility(View.INVISIBLE);
		}
		// The deal listener turns only slots 6 and 14 face up, so their back image is restored on
		// every reset.
		cardsArray[6].setImageResource(R.drawable.pokerback);
		cardsArray[14].setImageResource(R.drawable.pokerback);

		countDown = (ImageView) findViewById(R.id.countdown);
		countDown.setVisibility(View.INVISIBLE);
		back = (Button) findViewById(R.id.back);
		up = (Button) findViewById(R.id.step_up);
		up.setText(R.string.teach_pageup);

		down = (Button) findViewById(R.id.step_down);
		down.setText(R.string.teach_pagedown);
		// step1 disables these buttons again right after startup, until a seat has been chosen.
		stepBtnUseable();
		tip = (TextView) findViewById(R.id.tip);
		fold = (Button) findViewById(R.id.btnL);
		fold.setVisibility(View.INVISIBLE);
		check = (Button) findViewById(R.id.btnC);
		check.setVisibility(View.INVISIBLE);
		raise = (Button) findViewById(R.id.btnR);
		raise.setVisibility(View.INVISIBLE);
		frameC = (ImageView) findViewById(R.id.frameC);
		frameR = (ImageView) findViewById(R.id.frameR);
		poker = (ImageView) findViewById(R.id.poker);
		poker.setVisibility(View.INVISIBLE);
		banker = (ImageView) findViewById(R.id.banker);
		banker.setVisibility(View.INVISIBLE);
		chipsruel = (ImageView) findViewById(R.id.chipsruel);
		chips = (TextView) findViewById(R.id.chipsTV);
		chips.setVisibility(View.INVISIBLE);
		int[] cardid = { R.id.pk01, R.id.pk02, R.id.pk03, R.id.pk04, R.id.pk05 };
		systemCards = new ImageView[5];
		for (int i = 0; i < systemCards.length; i++) {
			systemCards[i] = (ImageView) findViewById(cardid[i]);
			systemCards[i].setVisibility(View.INVISIBLE);
			systemCards[i].setAlpha(255);
			systemCards[i].setImageResource(R.drawable.pokerback);
		}
		roundL1 = (LinearLayout) findViewById(R.id.cardLL1);
		roundL2 = (LinearLayout) findViewById(R.id.cardLL2);
		roundL3 = (LinearLayout) findViewById(R.id.cardLL3);
		roundL1.setVisibility(View.INVISIBLE);
		roundL2.setVisibility(View.INVISIBLE);
		roundL3.setVisibility(View.INVISIBLE);
		arrows1 = (ImageView) findViewById(R.id.arrows1);
		arrows2 = (ImageView) findViewById(R.id.arrows2);
		arrows3 = (ImageView) findViewById(R.id.arrows3);
		arrows4 = (ImageView) findViewById(R.id.arrows4);
		arrows5 = (ImageView) findViewById(R.id.arrows5);
		// arrows1 and arrows2 become arrows[0] and arrows[1], the raise and call hints, and stay
		// hidden until a step needs a tap. step1 shows the seat hints.
		arrows1.setVisibility(View.INVISIBLE);
		arrows2.setVisibility(View.INVISIBLE);
		arrows = new ImageView[] { arrows1, arrows2, arrows3, arrows4, arrows5 };

	}

	/**
	 * Only seats 4, 5 and 6 get the listener; they are the three placeholders that step1 shows.
	 */
	private void addListener() {
		listener = new TeachGameListener(this);
		back.setOnClickListener(listener);
		seatArray[4].setOnClickListener(listener);
		seatArray[5].setOnClickListener(listener);
		seatArray[6].setOnClickListener(listener);
		up.setOnClickListener(listener);
		down.setOnClickListener(listener);
		fold.setOnClickListener(listener);
		check.setOnClickListener(listener);
		raise.setOnClickListener(listener);
	}

	/**
	 * Moves back one step. step is lowered before posting, so the handler and any later increment
	 * see the new value. arg1 2 makes stepN rebuild the screen as it stood before the step that
	 * was left.
	 */
	public void stepUp() {
		Message msg = new Message();
		msg.what = --step;
		msg.arg1 = 2;
		stephandler.sendMessage(msg);
	}

	/**
	 * Moves forward one step; arg1 1 makes stepN play its action.
	 */
	public void stepDown() {
		Message msg = new Message();
		msg.what = ++step;
		msg.arg1 = 1;
		stephandler.sendMessage(msg);
	}

	/**
	 * Dims and disables both page buttons while a step's animation runs. mutate keeps the alpha
	 * change from reaching other views that share the drawable, and a missing background is
	 * ignored.
	 */
	private void stepBtnDisabled() {
		up.setEnabled(false);
		try {
			up.getBackground().mutate().setAlpha(100);
		}catch (NullPointerException e) {
		}
		up.setTextColor(Color.argb(100, 255, 255, 255));
		
		down.setEnabled(false);
		try {
			down.getBackground().mutate().setAlpha(100);
		}catch (NullPointerException e) {
		}
		down.setTextColor(Color.argb(100, 255, 255, 255));
	}

	/**
	 * Undoes stepBtnDisabled. Most animation end listeners call this to let the user continue.
	 */
	private void stepBtnUseable() {
		up.setEnabled(true);
		try {
			up.getBackground().mutate().setAlpha(255);
		}catch (NullPointerException e) {
		}
		up.setTextColor(Color.argb(255, 255, 255, 255));
		
		down.setEnabled(true);
		try {
			down.getBackground().mutate().setAlpha(255);
		}catch (NullPointerException e) {
		}
		down.setTextColor(Color.argb(255, 255, 255, 255));
	}

	/**
	 * Handles the user's check/call tap. btnc_action must match round; step9, step14 and step17
	 * set the two together, and any other pairing does nothing. Each branch stops the arrow and
	 * flashing frame and disables the button until the next step.
	 */
	public void clickbtnc() {
		if (round == 1) {
			if (btnc_action == 2) {
				playerArray[playerChoose + offset].setTitle(R.string.game_call);
				// Round-1 call: moves 10 chips from the user's stack into his bet, and the
				// listener then re-enables the page buttons.
				chipLogoMoveAnimation[6].setAnimationListener(new ChipLogoAnimationListener(playerChoose, 10));
				chipLogoArray[6].startAnimation(chipLogoMoveAnimation[6]);
				arrows[1].clearAnimation();
				frameC.setVisibility(View.INVISIBLE);
				arrows[1].setVisibility(View.INVISIBLE);
				check.setEnabled(false);
				check.setText(R.string.game_check);
			}
		} else if (round == 2) {
			if (btnc_action == 1) {// flop ROUND CHECK
				
				tip.setText(R.string.teach_step14);
				playerArray[playerChoose + offset].setTitle(R.string.game_check);
				arrows[1].clearAnimation();
				frameC.setVisibility(View.INVISIBLE);
				arrows[1].setVisibility(View.INVISIBLE);
				check.setEnabled(false);
				check.setText(R.string.game_check);
				// 翻牌
				cardsRotate[3].setAnimationListener(new RotateAnimationListener(3, systemCardsResid[3]));
				systemCards[3].setVisibility(View.VISIBLE);
				systemCards[3].startAnimation(cardsRotate[3]);
			}
		} else if (round == 3) {// turn ROUND
			if (btnc_action == 2) {
				playerArray[playerChoose + offset].setTitle(R.string.game_call);
				// Calls the 50 raise. In round 3 the chip listener then collects the pot instead
				// of enabling the buttons.
				chipLogoMoveAnimation[6].setAnimationListener(new ChipLogoAnimationListener(playerChoose, 50));
				chipLogoArray[6].startAnimation(chipLogoMoveAnimation[6]);
				arrows[1].clearAnimation();
				frameC.setVisibility(View.INVISIBLE);
				arrows[1].setVisibility(View.INVISIBLE);
				check.setEnabled(false);
				check.setText(R.string.game_check);

			}
		}
	}

	/**
	 * btnr_action 1 opens the raise panel, turns the button into a disabled confirm and plays the
	 * slider through SeekBarThread. The seek bar is disabled, so the user only watches it move.
	 * 940 is the user's stack after the 10 and 50 calls.
	 */
	public void clickbtnR() {
		if (btnr_action == 1) {
			arrows[0].clearAnimation();
			frameR.setVisibility(View.INVISIBLE);
			arrows[0].setVisibility(View.INVISIBLE);
			
			raise.setEnabled(false);
			raiseRL.setVisibility(View.VISIBLE);
			mySeekBar.setEnabled(false);
			mySeekBar.setMax(940);
			raise.setBackgroundResource(R.drawable.game_confirmbtn_selector);
			raise.setText(R.string.yes);
			new SeekBarThread().start();
		} else if (btnr_action == 2) {
			// The confirm tap pushes all 940 chips, and the chip listener then re-enables the page
			// buttons.
			arrows[0].clearAnimation();
			frameR.setVisibility(View.INVISIBLE);
			arrows[0].setVisibility(View.INVISIBLE);
			raise.setBackgroundResource(R.drawable.game_operation_btnselector);
			raise.setEnabled(false);
			raiseRL.setVisibility(View.INVISIBLE);
			playerArray[playerChoose + offset].setTitle(R.string.game_allin);
			chipLogoMoveAnimation[6].setAnimationListener(new ChipLogoAnimationListener(playerChoose, 940));
			chipLogoArray[6].startAnimation(chipLogoMoveAnimation[6]);
		}
	}

	/**
	 * Starts the turn ring around logical seat index, drawn on that seat's screen view. resid is
	 * the tip shown when the ring fires its action.
	 */
	public void getLocation(int index, int resid) {
		int[] location1 = new int[2];
		playerArray[offset + index].getLocationOnScreen(location1);
		// The screen x and y are each moved inward by ADJUST. Height and
		// width shrink by 4 to match.
		int x = location1[0] + ADJUST;
		int y = location1[1] + ADJUST;
		int height = playerArray[offset + index].getHeight() - 4;
		int width = playerArray[offset + index].getWidth() - 4;
		turnRing.setXY(x, y, height, width);
		// The tick count is the ring's perimeter plus ARCCOUNT. For a 104x124 view: height 120 and
		// width 100 give 480 ticks and 6000 / 480 = 12 ms per tick, so the action fires about 240
		// ms in.
		int ticks = (height + width) * 2 + ARCCOUNT;
		int time = OPERATIONTIME / ticks;
		drawThread = new DrawThread(index, resid);
		drawThread.setConut(ticks);
		drawThread.setTime(time);
		// The ring's background is removed while it runs, and the Operation message sets it back
		// to game_bg.
		turnRing.setBackgroundDrawable(null);
		drawThread.start();
	}

	/**
	 * Does nothing if no ring has been started yet.
	 */
	private void stopDrawThread() {
		if (drawThread != null) {
			drawThread.interrupt();
		}
	}

	/**
	 * Shows the empty table: the two opponents on seats 2 and 3, and the free seats 4 to 6 with
	 * their arrows. flag false restarts the arrow bounce when coming back or replaying; at startup
	 * the timer does that instead.
	 */
	public void step1(boolean flag) {
		stepBtnDisabled();
		tip.setText(R.string.teach_step1);
		playerArray[2].setTitle("Tony");
		playerArray[2].setChipsNumber("1000");
		playerArray[2].setAvatarResId(R.drawable.avatarnormal);
		playerArray[2].setVisibility(View.VISIBLE);
		playerArray[3].setTitle("Jon");
		playerArray[3].setChipsNumber("1000");
		playerArray[3].setAvatarResId(R.drawable.avatarnormal);
		playerArray[3].setVisibility(View.VISIBLE);
		playerArray[0].setVisibility(View.INVISIBLE);
		playerArray[1].setVisibility(View.INVISIBLE);
		playerArray[4].setVisibility(View.INVISIBLE);
		playerArray[5].setVisibility(View.INVISIBLE);
		playerArray[6].setVisibility(View.INVISIBLE);
		playerArray[7].setVisibility(View.INVISIBLE);
		seatArray[0].setVisibility(View.INVISIBLE);
		seatArray[1].setVisibility(View.INVISIBLE);
		seatArray[2].setVisibility(View.INVISIBLE);
		seatArray[3].setVisibility(View.INVISIBLE);
		seatArray[4].setVisibility(View.VISIBLE);
		seatArray[5].setVisibility(View.VISIBLE);
		seatArray[6].setVisibility(View.VISIBLE);
		seatArray[7].setVisibility(View.INVISIBLE);
		// A fresh array drops any seat the user took before, so a replay starts with only the two
		// opponents in the hand.
		playerflagArray = new boolean[8];
		playerflagArray[2] = true;
		playerflagArray[3] = true;
		for (int i = 0; i < 8; i++) {
			AnteArray[i].setVisibility(View.INVISIBLE);
			bankerArray[i].setVisibility(View.INVISIBLE);
			chipLogoArray[i].setVisibility(View.INVISIBLE);
		}
		arrows[4].setVisibility(View.VISIBLE);
		arrows[2].setVisibility(View.VISIBLE);
		arrows[3].setVisibility(View.VISIBLE);
		if (!flag) {
			handler.sendEmptyMessage(CLICKANISTART);
		}
	}

	/**
	 * Reached when StartMoveAnimation finishes or by going back from step 3. The tip shows the
	 * chosen seat counted from 1, so seat 4 shows as 5.
	 */
	public void step2() {
		stepBtnUseable();
		tip.setText(String.format(getResources().getString(R.string.teach_step2), playerChoose + 1));
		chipsruel.setVisibility(View.INVISIBLE);
		// Resets the overlay alpha that step7 lowers to 200.
		chipsruel.getBackground().mutate().setAlpha(255);
		fold.setVisibility(View.INVISIBLE);
		check.setVisibility(View.INVISIBLE);
		raise.setVisibility(View.INVISIBLE);
		fold.setEnabled(false);
		check.setEnabled(false);
		raise.setEnabled(false);
		bankerArray[6].setVisibility(View.INVISIBLE);
	}

	/**
	 * Type 1 runs a COUNTDOWNTIME-second countdown on a worker thread; COUNTDOWNOVER then hides it
	 * and re-enables the page buttons.
	 */
	public void step3(int type) {
		if (type == 1) {
			stepBtnDisabled();
			tip.setText(R.string.teach_step3);
			countDown.setVisibility(View.VISIBLE);
			CountDownRunnable cdr = new CountDownRunnable();
			cdr.setTime(COUNTDOWNTIME);
			new Thread(cdr).start();
		} else {
			// Undoes step 4. bankerIndex is 2 until step8, so bankerIndex + offset is at most 4.
			bankerArray[bankerIndex + offset].setVisibility(View.INVISIBLE);
			for (int i = 0; i < 8; i++) {
				// Restores the names that the blind search replaced with small and big blind
				// titles.
				if (playerflagArray[i]) {
					int j = i + offset;
					if (j > 7) {
						j = j - 8;
					}
					playerArray[j].setTitle(data.get(i).get("nick").toString());
				}
			}
		}
	}

	/**
	 * Type 1 slides the dealer marker from the centre marker to seat 2's screen seat and marks the
	 * blinds. The marker's end listener re-enables the page buttons.
	 */
	public void step4(int type) {
		if (type == 1) {
			stepBtnDisabled();
			tip.setText(R.string.teach_step4);
			startBankerMoveAnimation(banker, bankerArray[bankerIndex + offset]);
		} else {
			// Undoes step 5: hides all 16 card slots and restores the backs on the user's two.
			for (int i = 0; i < 16; i++) {
				cardsArray[i].setVisibility(View.INVISIBLE);
				if (i == 6 || i == 14) {
					cardsArray[i].setImageResource(R.drawable.pokerback);
				}
			}
			fold.setVisibility(View.INVISIBLE);
			check.setVisibility(View.INVISIBLE);
			raise.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Type 1 shows the action buttons and deals the first hand; DealOver re-enables the page
	 * buttons.
	 */
	public void step5(int type) {
		if (type == 1) {
			stepBtnDisabled();
			selfCards = new int[] { R.drawable.heart_k, R.drawable.diamond_k };
			fold.setVisibility(View.VISIBLE);
			check.setVisibility(View.VISIBLE);
			raise.setVisibility(View.VISIBLE);
			tip.setText(R.string.teach_step5);
			// initDealAnimation must run first, because each STARTDEAL message reads dealAniArray.
			initDealAnimation();
			startDealAnimation();
		} else {
			// Undoes step 6 by hiding the board and the ranking rows.
			for (int i = 0; i < 5; i++) {
				systemCards[i].setVisibility(View.INVISIBLE);
			}
			roundL1.setVisibility(View.INVISIBLE);
			roundL2.setVisibility(View.INVISIBLE);
			roundL3.setVisibility(View.INVISIBLE);
			playerArray[6].setTitle(R.string.game_big);
		}

	}

	/**
	 * Type 1 lays out a sample five-card board with the ranking rows and puts a ranking name in
	 * the user's title.
	 */
	public void step6(int type) {
		roundL1.setVisibility(View.VISIBLE);
		roundL2.setVisibility(View.VISIBLE);
		roundL3.setVisibility(View.VISIBLE);
		if (type == 1) {
			tip.setText(R.string.teach_step6);
			for (int i = 0; i < 5; i++) {
				systemCards[i].setVisibility(View.VISIBLE);
			}
			systemCards[0].setImageResource(R.drawable.heart_1);
			systemCards[1].setImageResource(R.drawable.club_k);
			systemCards[2].setImageResource(R.drawable.heart_q);
			systemCards[3].setImageResource(R.drawable.heart_j);
			systemCards[4].setImageResource(R.drawable.heart_10);

			playerArray[6].setTitle("皇家同花顺");
		} else {
			// Undoes step 7: the user's hole cards return to table slots 6 and 14, and the avatar
			// cards are hidden.
			systemCards[1].setAlpha(255);
			chipsruel.setVisibility(View.INVISIBLE);
			cardsArray[6].setVisibility(View.VISIBLE);
			cardsArray[14].setVisibility(View.VISIBLE);
			playerArray[6].setPoker2Visibility(View.INVISIBLE);
			playerArray[6].setPoker1Visibility(View.INVISIBLE);
		}
	}

	/**
	 * Type 1 hides the rows and flies the hole cards to the avatar through pokerToAvatar.
	 */
	public void step7(int type) {
		chipsruel.setVisibility(View.VISIBLE);
		chipsruel.getBackground().mutate().setAlpha(200);
		tip.setText(R.string.teach_step7);
		if (type != 1) {
			// Undoes step 8: rebuilds step 7's end state, moves the dealer back to seat 2 and
			// resets every in-hand stack to 1000.
			bankerIndex = 2;
			bankerArray[bankerIndex + offset].setVisibility(View.VISIBLE);
			bankerArray[6].setVisibility(View.INVISIBLE);
			for (int i = 0; i < 8; i++) {
				AnteArray[i].setVisibility(View.INVISIBLE);
				if (playerflagArray[i]) {
					int j = i + offset;
					if (j > 7) {
						j = j - 8;
					}
					data.get(i).put("chips", 1000);
					playerArray[j].setChipsNumber("1000");
					playerArray[j].setTitle(data.get(i).get("nick").toString());
				}
			}
			cardsArray[6].setVisibility(View.INVISIBLE);
			cardsArray[14].setVisibility(View.INVISIBLE);
			systemCards[1].setAlpha(100);
			for (int i = 0; i < 5; i++) {
				systemCards[i].setVisibility(View.VISIBLE);
			}
			systemCards[0].setImageResource(R.drawable.heart_1);
			systemCards[1].setImageResource(R.drawable.club_k);
			systemCards[2].setImageResource(R.drawable.heart_q);
			systemCards[3].setImageResource(R.drawable.heart_j);
			systemCards[4].setImageResource(R.drawable.heart_10);

			playerArray[6].setTitle("皇家同花顺");
			playerArray[6].setPoker2Visibility(View.VISIBLE);
			playerArray[6].setPoker1Visibility(View.VISIBLE);
			playerArray[6].setPoker1Image(R.drawable.heart_k);
			playerArray[6].setPoker2Image(R.drawable.diamond_k);
			playerArray[6].setPoker2Alpha(100);

		} else {
			roundL1.setVisibility(View.INVISIBLE);
			roundL2.setVisibility(View.INVISIBLE);
			roundL3.setVisibility(View.INVISIBLE);
			// A 1 marks a board card lit (alpha 255) and a 0 marks it dim (alpha 100); here only
			// card 1 is dimmed. selfType 1 lights the first hole card and dims the second.
			int[] systemtype = new int[5];
			systemtype[0] = 1;
			systemtype[2] = 1;
			systemtype[3] = 1;
			systemtype[4] = 1;
			pokerToAvatar(selfCards, 1, systemtype);
		}
	}

	/**
	 * Type 1 arrives only through the STEP8 message, CardsDuration ms after stephandler shows the
	 * first tip. It clears the table, moves the dealer to the user, posts the blinds and deals a
	 * second hand.
	 */
	public void step8(int type) {
		if (type == 1) {
			cardsArray[6].setImageResource(R.drawable.pokerback);
			cardsArray[14].setImageResource(R.drawable.pokerback);
			for (int i = 0; i < 5; i++) {
				systemCards[i].setAlpha(255);
				systemCards[i].setVisibility(View.INVISIBLE);
			}
			tip.setText(R.string.teach_step82);

			playerArray[6].setPoker1Visibility(View.INVISIBLE);
			playerArray[6].setPoker2Visibility(View.INVISIBLE);
			playerArray[6].setPoker3Visibility(View.INVISIBLE);
			chipsruel.setVisibility(View.INVISIBLE);
			for (int i = 0; i < 8; i++) {
				if (playerflagArray[i]) {
					int j = i + offset;
					if (j > 7) {
						j = j - 8;
					}
					cardsArray[j].setVisibility(View.INVISIBLE);
					cardsArray[j + 8].setVisibility(View.INVISIBLE);
					playerArray[j].setTitle(data.get(i).get("nick").toString());
				}
			}
			chips.setVisibility(View.VISIBLE);
			// Example with the user on seat 4 and offset 2: the marker moves from screen seat 4 to
			// 6 and bankerIndex becomes 4. The search then scans seats 5, 6, 7, 0 and 1 and picks
			// seat 2 as small blind and seat 3 as big.
			if (playerChoose != bankerIndex) {
				int from = bankerIndex + offset;
				if (from > 7) {
					from = from - 8;
				}
				int to = playerChoose + offset;
				if (to > 7) {
					to = to - 8;
				}
				// bankerIndex is set before the move, because the blind search starts at
				// bankerIndex + 1 and so does DealThread.
				bankerIndex = playerChoose;
				startBankerMoveAnimation(bankerArray[from], bankerArray[to]);
			}

			int s = smallblindIndex + offset;
			if (s > 7) {
				s = s - 8;
			}
			AnteArray[s].setVisibility(View.VISIBLE);
			AnteArray[s].setAnte(small);
			// Stacks drop by the blinds: 1000 - 5 = 995 for the small blind and 1000 - 10 = 990
			// for the big.
			int chips = Integer.valueOf(data.get(smallblindIndex).get("chips").toString()) - small;
			playerArray[s].setChipsNumber(chips + "");
			data.get(smallblindIndex).put("chips", chips);

			int b = bigblindIndex + offset;
			if (b > 7) {
				b = b - 8;
			}
			AnteArray[b].setVisibility(View.VISIBLE);
			AnteArray[b].setAnte(big);

			int chipsbig = Integer.valueOf(data.get(bigblindIndex).get("chips").toString()) - big;
			playerArray[b].setChipsNumber(chipsbig + "");
			data.get(bigblindIndex).put("chips", chipsbig);
			selfCards = new int[] { R.drawable.diamond_1, R.drawable.diamond_10 };

			startDealAnimation();
		} else {
			// Undoes step 9: takes back the user's call, shows his stack as 1000 again, removes
			// his bet and sets the check button back to call.
			tip.setText(R.string.teach_step82);
			playerArray[playerChoose + offset].setTitle(data.get(playerChoose).get("nick").toString());

			check.setText(R.string.game_call);

			data.get(playerChoose).put("chips", 1000);
			playerArray[6].setChipsNumber("1000");
			AnteArray[6].setAnte(0);
			AnteArray[6].setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Type 1 gives the user the round-1 turn: it enables call through btnc_action 2 and flashes
	 * frameC.
	 */
	public void step9(int type) {
		if (type == 1) {
			round = 1;
			btnc_action = 2;
			stepBtnDisabled();
			tip.setText(R.string.teach_step91);
			arrows[1].setVisibility(View.VISIBLE);
			check.setVisibility(View.VISIBLE);
			check.setText(R.string.game_call);
			check.setEnabled(true);
			frameC.setVisibility(View.VISIBLE);
			// The listener toggles frameC on every repeat, so the frame blinks at the arrow's 500
			// ms pace.
			clicktraAnim[1].setAnimationListener(new AnimationListener() {

				@Override
				public void onAnimationStart(Animation animation) {

				}

				@Override
				public void onAnimationRepeat(Animation animation) {
					if (frameC.getVisibility() == View.INVISIBLE) {
						frameC.setVisibility(View.VISIBLE);
					} else {
						frameC.setVisibility(View.INVISIBLE);
					}
				}

				@Override
				public void onAnimationEnd(Animation animation) {

				}
			});
			arrows[1].startAnimation(clicktraAnim[1]);
		} else {
			// Undoes step 10: seat 2 goes back to its small blind of 5 and a stack of 995.
			tip.setText(R.string.teach_step91);
			playerArray[offset + 2].setTitle(R.string.game_small);
			playerArray[offset + 2].setChipsNumber("995");
			AnteArray[offset + 2].setAnte(5);
			data.get(2).put("chips", 995);
		}
	}

	/**
	 * Type 1 gives seat 2 the turn. operation 2 with ante 5 makes the Operation message move 5
	 * chips, completing its small blind to 10.
	 */
	public void step10(int type) {
		if (type == 1) {
			stepBtnDisabled();
			tip.setText(R.string.teach_step92);
			playerArray[offset + 2].setTitle(data.get(2).get("nick").toString());
			operation = 2;
			ante = 5;
			getLocation(2, R.string.teach_step93);
		} else {
			// Undoes step 11: hides the flop and rebuilds bets of 10 for seats 2, 3 and the user,
			// with an empty pot label.
			tip.setText(R.string.teach_step93);
			playerArray[offset + 3].setTitle(R.string.game_big);
			for (int i = 0; i < 3; i++) {
				systemCards[i].setVisibility(View.INVISIBLE);
				systemCards[i].setImageResource(R.drawable.pokerback);
			}
			AnteArray[offset + 2].setVisibility(View.VISIBLE);
			AnteArray[offset + 2].setAnte(10);
			AnteArray[offset + 3].setVisibility(View.VISIBLE);
			AnteArray[offset + 3].setAnte(10);
			AnteArray[playerChoose + offset].setVisibility(View.VISIBLE);
			AnteArray[playerChoose + offset].setAnte(10);
			chips.setText("");
		}
	}

	/**
	 * Type 1 has seat 3 check. Because arg1 is 3 in round 1, the Operation message also collects
	 * the three bets; the collect listener then flips the flop and re-enables the page buttons.
	 */
	public void step11(int type) {
		if (type == 1) {
			stepBtnDisabled();
			tip.setText(R.string.teach_step101);
			playerArray[offset + 3].setTitle(data.get(3).get("nick").toString());
			operation = 1;
			ante = 0;
			round = 1;
			getLocation(3, R.string.teach_step102);
		} else {
			tip.setText(R.string.teach_step102);
		}
	}

	/**
	 * Type 1 opens round 2 with seat 2 checking; its Operation message re-enables the page
	 * buttons.
	 */
	public void step12(int type) {
		if (type == 1) {// flop
			round = 2;
			stepBtnDisabled();
			tip.setText(R.string.teach_step110);
			playerArray[offset + 2].setTitle(data.get(2).get("nick").toString());
			operation = 1;
			ante = 0;
			getLocation(2, R.string.teach_step111);
		} else {
			tip.setText(R.string.teach_step111);
		}
	}

	/**
	 * Type 1 has seat 3 check in round 2.
	 */
	public void step13(int type) {
		if (type == 1) {// flop
			stepBtnDisabled();
			playerArray[offset + 3].setTitle(data.get(3).get("nick").toString());
			tip.setText(R.string.teach_step120);
			operation = 1;
			ante = 0;
			getLocation(3, R.string.teach_step121);
		} else {
			// Undoes step 14 by hiding community card 3 again.
			tip.setText(R.string.teach_step121);
			systemCards[3].setVisibility(View.INVISIBLE);
			systemCards[3].setImageResource(R.drawable.pokerback);
		}
	}

	/**
	 * Type 1 offers the user a round-2 check through btnc_action 1, with the flashing frame.
	 */
	public void step14(int type) {
		if (type == 1) {
			btnc_action = 1;
			stepBtnDisabled();
			tip.setText(R.string.teach_step13);
			arrows[1].setVisibility(View.VISIBLE);
			check.setVisibility(View.VISIBLE);
			check.setEnabled(true);
			frameC.setVisibility(View.VISIBLE);
			clicktraAnim[1].setAnimationListener(new AnimationListener() {

				@Override
				public void onAnimationStart(Animation animation) {

				}

				@Override
				public void onAnimationRepeat(Animation animation) {
					if (frameC.getVisibility() == View.INVISIBLE) {
						frameC.setVisibility(View.VISIBLE);
					} else {
						frameC.setVisibility(View.INVISIBLE);
					}
				}

				@Override
				public void onAnimationEnd(Animation animation) {

				}
			});
			arrows[1].startAnimation(clicktraAnim[1]);
		} else {
			// Undoes step 15: restores seat 2's name and its 990 stack, and removes its bet.
			round = 2;
			tip.setText(R.string.teach_step13);
			playerArray[offset + 2].setTitle(R.string.game_check);
			playerArray[offset + 2].setChipsNumber("990");
			data.get(2).put("chips", 990);
			AnteArray[offset + 2].setAnte(0);
			AnteArray[offset + 2].setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Type 1 opens round 3 with seat 2 raising 50. The chip listener deducts 50 and shows it as
	 * the bet.
	 */
	public void step15(int type) {
		if (type == 1) {
			round = 3;
			stepBtnDisabled();
			tip.setText(R.string.teach_step92);
			playerArray[offset + 2].setTitle(data.get(2).get("nick").toString());
			operation = 3;
			ante = 50;
			getLocation(2, R.string.teach_step15);
		} else {
			// Undoes step 16: seat 3 is back in the hand at full alpha.
			tip.setText(R.string.teach_step15);
			playerArray[offset + 3].setTitle(data.get(3).get("nick").toString());
			playerArray[offset + 3].setAlpha(255);
		}
	}

	/**
	 * Type 1 has seat 3 fold (operation 0). The Operation message greys its view and re-enables
	 * the page buttons.
	 */
	public void step16(int type) {
		if (type == 1) {// turn
			stepBtnDisabled();
			tip.setText(R.string.teach_step101);
			playerArray[offset + 3].setTitle(data.get(3).get("nick").toString());
			operation = 0;
			ante = 0;
			getLocation(3, R.string.teach_step16);
		} else {
			// Undoes step 17: restores seat 2's 50 bet, removes the user's call and card 4, and
			// sets the pot back to 30.
			tip.setText(R.string.teach_step16);
			AnteArray[offset + 2].setVisibility(View.VISIBLE);
			AnteArray[offset + 2].setAnte(50);
			AnteArray[playerChoose + offset].setVisibility(View.INVISIBLE);
			AnteArray[playerChoose + offset].setAnte(0);
			data.get(playerChoose).put("chips", 990);
			playerArray[playerChoose + offset].setChipsNumber("990");
			systemCards[4].setVisibility(View.INVISIBLE);
			systemCards[4].setImageResource(R.drawable.pokerback);
			chips.setText("30");
		}
	}

	/**
	 * Type 1 offers the user a round-3 call of 50.
	 */
	public void step17(int type) {
		if (type == 1) {// turn
			round = 3;
			btnc_action = 2;
			stepBtnDisabled();
			tip.setText(R.string.teach_step17);
			arrows[1].setVisibility(View.VISIBLE);
			check.setText(R.string.game_call);
			check.setEnabled(true);
			frameC.setVisibility(View.VISIBLE);
			clicktraAnim[1].setAnimationListener(new AnimationListener() {

				@Override
				public void onAnimationStart(Animation animation) {

				}

				@Override
				public void onAnimationRepeat(Animation animation) {
					if (frameC.getVisibility() == View.INVISIBLE) {
						frameC.setVisibility(View.VISIBLE);
					} else {
						frameC.setVisibility(View.INVISIBLE);
					}
				}

				@Override
				public void onAnimationEnd(Animation animation) {

				}
			});
			arrows[1].startAnimation(clicktraAnim[1]);
		} else {
			// Undoes step 18: removes seat 2's 100 raise and restores its 940 stack.
			tip.setText(R.string.teach_step18);
			playerArray[offset + 2].setTitle(data.get(2).get("nick").toString());
			playerArray[offset + 2].setChipsNumber("940");
			data.get(2).put("chips", 940);
			AnteArray[offset + 2].setAnte(0);
			AnteArray[offset + 2].setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Type 1 opens round 4 with seat 2 raising 100.
	 */
	public void step18(int type) {
		if (type == 1) {
			round = 4;
			stepBtnDisabled();
			tip.setText(R.string.teach_step92);
			playerArray[offset + 2].setTitle(data.get(2).get("nick").toString());
			operation = 3;
			ante = 100;
			getLocation(2, R.string.teach_step19);
		} else {
			// Undoes the user's all-in from step 19, restoring a stack of 940 and no bet.
			tip.setText(R.string.teach_step19);
			playerArray[playerChoose + offset].setTitle(data.get(playerChoose).get("nick").toString());
			playerArray[playerChoose + offset].setChipsNumber("940");
			data.get(playerChoose).put("chips", 940);
			AnteArray[playerChoose + offset].setAnte(0);
			AnteArray[playerChoose + offset].setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Type 1 shows the raise hint with frameR flashing. btnr_action 1 means the first tap opens
	 * the slider.
	 */
	public void step19(int type) {
		if (type == 1) {
			stepBtnDisabled();
			btnr_action = 1;
			tip.setText(R.string.teach_step20);
			arrows[0].setVisibility(View.VISIBLE);
			raise.setText(R.string.game_raise);
			raise.setEnabled(true);
			frameR.setVisibility(View.VISIBLE);
			clicktraAnim[0].setAnimationListener(new AnimationListener() {

				@Override
				public void onAnimationStart(Animation animation) {

				}

				@Override
				public void onAnimationRepeat(Animation animation) {
					if (frameR.getVisibility() == View.INVISIBLE) {
						frameR.setVisibility(View.VISIBLE);
					} else {
						frameR.setVisibility(View.INVISIBLE);
					}
				}

				@Override
				public void onAnimationEnd(Animation animation) {

				}
			});
			arrows[0].startAnimation(clicktraAnim[0]);
		} else {
			// Undoes step 20: seat 2 is back to a 100 bet and an 840 stack.
			tip.setText(R.string.teach_step20);
			playerArray[offset + 2].setTitle(data.get(2).get("nick").toString());
			playerArray[offset + 2].setChipsNumber("840");
			data.get(2).put("chips", 840);
			AnteArray[offset + 2].setAnte(100);
			AnteArray[offset + 2].setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Type 1 has seat 2 go all in with 840 (operation 4), so its bet totals 940.
	 */
	public void step20(int type) {
		if (type == 1) {// river
			stepBtnDisabled();
			tip.setText(R.string.teach_step92);
			playerArray[offset + 2].setTitle(data.get(2).get("nick").toString());
			operation = 4;
			ante = 840;
			getLocation(2, R.string.teach_step21);
		} else {
			// Undoes step 21: rebuilds both 940 bets, the pot of 130 and both players' table
			// cards, and hides the win marks.
			tip.setText(R.string.teach_step21);
			chips.setText("130");
			playerArray[offset + 2].setAlpha(255);
			playerArray[offset + 2].setTitle(R.string.game_allin);
			playerArray[offset + 2].setChipsNumber("0");
			data.get(2).put("chips", 0);
			AnteArray[offset + 2].setAnte(940);
			AnteArray[offset + 2].setVisibility(View.VISIBLE);
			playerArray[offset + 2].setPoker1Alpha(255);
			playerArray[offset + 2].setPoker1Visibility(View.INVISIBLE);
			playerArray[offset + 2].setPoker2Alpha(255);
			playerArray[offset + 2].setPoker2Visibility(View.INVISIBLE);
			cardsArray[offset + 2].setVisibility(View.VISIBLE);
			cardsArray[offset + 2 + 8].setVisibility(View.VISIBLE);

			playerArray[playerChoose + offset].setTitle(R.string.game_allin);
			playerArray[playerChoose + offset].setChipsNumber("0");
			data.get(playerChoose).put("chips", 0);
			AnteArray[playerChoose + offset].setAnte(940);
			AnteArray[playerChoose + offset].setVisibility(View.VISIBLE);
			playerArray[playerChoose + offset].setPoker1Alpha(255);
			playerArray[playerChoose + offset].setPoker1Visibility(View.INVISIBLE);
			playerArray[playerChoose + offset].setPoker2Alpha(255);
			playerArray[playerChoose + offset].setPoker2Visibility(View.INVISIBLE);
			cardsArray[playerChoose + offset].setVisibility(View.VISIBLE);
			cardsArray[playerChoose + offset + 8].setVisibility(View.VISIBLE);

			winframe.setVisibility(View.INVISIBLE);

			systemCards[0].setAlpha(255);
			systemCards[1].setAlpha(255);
			winner.setVisibility(View.INVISIBLE);

		}
	}

	/**
	 * Type 1 collects both all-in bets. The round-4 collect listener then plays the showdown and
	 * win animations.
	 */
	public void step21(int type) {
		if (type == 1) {
			stepBtnDisabled();
			initCollectChipAnimation();
			AnteArray[offset + 2].setVisibility(View.INVISIBLE);
			AnteArray[playerChoose + offset].setVisibility(View.INVISIBLE);
			AnteArray[offset + 2].startAnimation(collectChipMoveAnimation[offset + 2]);
			AnteArray[playerChoose + offset].startAnimation(collectChipMoveAnimation[playerChoose + offset]);
			winner.setVisibility(View.VISIBLE);
		} else {
			// Runs from the up button on the final page: it asks for the reward if it has not been
			// taken, otherwise it restarts at step1.
			if (Data.teachhonus == 0) {// getteachhonus
				sDialog.startDialog();
				// The request is sent from its own thread. The reply reaches handleMsg, which
				// stops the dialog and moves step back to 22.
				Thread th = new Thread() {

					@Override
					public void run() {
						PokerReq.reqGetTaskHonus(-2);
					}
				};
				th.start();
			} else {
				winframe.setVisibility(View.INVISIBLE);
				winner.setVisibility(View.INVISIBLE);
				initUI();
				step1(false);
			}
		}
	}

	/**
	 * Type 1 shows the end page. Up becomes the reward button while teachhonus is 0, or the replay
	 * button after that, and down becomes leave. Both buttons route through step21(2) and step23.
	 */
	public void step22(int type) {
		if (type == 1) {
			tip.setText(R.string.teach_step23);
			if (Data.teachhonus == 0) {
				up.setText(R.string.gethonus);
			} else {
				up.setText(R.string.teach_again);
			}
			down.setText(R.string.teach_leave);
		}
	}

	/**
	 * Leaves the tutorial.
	 */
	public void step23() {
		back();
	}

	/**
	 * Flies table slots 6 and 14 to the two card positions on the user's avatar over
	 * CardsDuration. PTAListener then sets each card's face and alpha from selfType, and card 1's
	 * listener also sets the board alphas from systemType.
	 */
	public void pokerToAvatar(int[] selfcards, int selfType, int[] systemType) {
		int[] p1Locationto = new int[2];
		int[] p2Locationto = new int[2];
		int[] p1Locationfrom = new int[2];
		int[] p2Locationfrom = new int[2];
		playerArray[6].getLocationPoker1(p1Locationto);
		playerArray[6].getLocationPoker2(p2Locationto);
		cardsArray[6].getLocationOnScreen(p1Locationfrom);
		cardsArray[14].getLocationOnScreen(p2Locationfrom);

		TranslateAnimation tran1 = new TranslateAnimation(0, p1Locationto[0] - p1Locationfrom[0], 0, p1Locationto[1] - p1Locationfrom[1]);
		TranslateAnimation tran2 = new TranslateAnimation(0, p2Locationto[0] - p2Locationfrom[0], 0, p2Locationto[1] - p2Locationfrom[1]);
		tran1.setDuration(CardsDuration);
		tran2.setDuration(CardsDuration);
		tran1.setAnimationListener(new PTAListener(1, selfcards[0], selfType, systemType));
		tran2.setAnimationListener(new PTAListener(2, selfcards[1], selfType, systemType));
		cardsArray[6].startAnimation(tran1);
		cardsArray[14].startAnimation(tran2);
	}

	/**
	 * The animation runs on the target and starts at the source's offset, so the marker appears to
	 * slide. The start listener swaps which of the two markers is visible. After that the method
	 * finds and titles the blinds.
	 */
	public void startBankerMoveAnimation(final ImageView from, final ImageView to) {// 庄移动动画
		int[] locationfrom = new int[2];
		int[] locationto = new int[2];
		from.getLocationOnScreen(locationfrom);
		to.getLocationOnScreen(locationto);

		TranslateAnimation bTA = new TranslateAnimation(locationfrom[0] - locationto[0], 0, locationfrom[1] - locationto[1], 0);
		bTA.setDuration(BankerDuration);
		bTA.setAnimationListener(new AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
				from.setVisibility(View.INVISIBLE);
				to.setVisibility(View.VISIBLE);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// When the marker lands on the user's seat in step8, a deal follows, and DealOver
				// re-enables the page buttons instead.
				if (to != bankerArray[6]) {
					stepBtnUseable();
				}
			}
		});
		to.startAnimation(bTA);
		// Scans up to eight logical seats clockwise from the dealer, wrapping 8 to 0. The first
		// in-hand seat becomes small blind and the next becomes big. With the dealer on 2 and
		// seats 2, 3 and 4 in the hand, seat 3 is small and seat 4 is big.
		int j = bankerIndex + 1;
		boolean smallFound = false;
		for (int i = 0; i < 8; i++) {
			if (j == 8) {
				j = 0;
			}
			if (playerflagArray[j]) {// 成员下表是j的位置如果在牌局中
				int m = j + offset;
				if (smallFound) {
					bigblindIndex = j;
					playerArray[m].setTitle(getResources().getString(R.string.game_big));
					return;
				}
				if (m > 7) {
					m = m - 8;
				}
				smallblindIndex = j;
				playerArray[m].setTitle(getResources().getString(R.string.game_small));
				smallFound = true;
			}
			j++;
		}
	}

	/**
	 * Builds one deal animation per slot, starting from the deck image's position.
	 */
	public void initDealAnimation() {// 发牌动画
		int[] locationfrom = new int[2];
		int[] locationto = new int[2];
		poker.getLocationOnScreen(locationfrom);
		dealAniArray = new AnimationSet[16];
		for (int i = 0; i < 16; i++) {
			cardsArray[i].getLocationOnScreen(locationto);
			TranslateAnimation tran = new TranslateAnimation(locationfrom[0] - locationto[0], 0, locationfrom[1] - locationto[1], 0);
			dealAniArray[i] = new AnimationSet(false);
			// Other players' slots just slide in over CardsDuration. Slots 6 and 14 slide in half
			// that time and then turn to 90 degrees, after which DealAnimationListener swaps in
			// the face.
			if (i != 6 && i != 14) {
				dealAniArray[i].addAnimation(tran);
				dealAniArray[i].setDuration(CardsDuration);
			} else {
				tran.setDuration(CardsDuration / 2);
				Rotate3dAnimation rotation = new Rotate3dAnimation(0, 90, cardsArray[i].getWidth() / 2, cardsArray[i].getHeight() / 2, 10f, true);
				rotation.setStartOffset(CardsDuration / 2);
				rotation.setDuration(CardsDuration / 2);
				dealAniArray[i].addAnimation(tran);
				dealAniArray[i].addAnimation(rotation);
			}
		}
	}

	/**
	 * Deals on a worker thread that posts one STARTDEAL per card.
	 */
	public void startDealAnimation() {// 开始发牌动画

		new DealThread().start();
	}

	/**
	 * Resets all five board cards to backs and builds a 200 ms flip for each, pivoting on the
	 * centre of card slot 6's size.
	 */
	private void initRateCardAnimation() {
		cardsRotate = new Rotate3dAnimation[5];
		for (int i = 0; i < cardsRotate.length; i++) {
			systemCards[i].setImageResource(R.drawable.pokerback);
			cardsRotate[i] = new Rotate3dAnimation(0, 90, cardsArray[6].getWidth() / 2, cardsArray[6].getHeight() / 2, 10f, true);
			cardsRotate[i].setDuration(200);
		}
	}

	/**
	 * Builds one animation per screen seat from the ante view to the pot label. Only the user's
	 * seat gets a listener; every caller animates the user's bet, so each collection finishes
	 * exactly once.
	 */
	private void initCollectChipAnimation() {// 收集筹码动画
		int[] locationFrom = new int[2];
		int[] locationTo = new int[2];
		collectChipMoveAnimation = new TranslateAnimation[8];
		chips.getLocationOnScreen(locationTo);
		for (int i = 0; i < 8; i++) {
			AnteArray[i].getLocationOnScreen(locationFrom);
			collectChipMoveAnimation[i] = new TranslateAnimation(0, locationTo[0] - locationFrom[0], 0, locationTo[1] - locationFrom[1]);
			collectChipMoveAnimation[i].setDuration(CollectChipDuration);
			if (i == playerChoose + offset) {
				collectChipMoveAnimation[i].setAnimationListener(new AnimationListener() {

					@Override
					public void onAnimationStart(Animation animation) {

					}

					@Override
					public void onAnimationRepeat(Animation animation) {

					}

					@Override
					public void onAnimationEnd(Animation animation) {
						// Round 1: the pot becomes the sum of three bets, 10 + 10 + 10 = 30, and
						// the flop flips. The listener on card 2 re-enables the page buttons.
						if (round == 1) {
							stepBtnUseable();
							int all = AnteArray[offset + 2].getAnte() + AnteArray[offset + 3].getAnte() + AnteArray[playerChoose + offset].getAnte();
							AnteArray[offset + 2].setAnte(0);
							AnteArray[offset + 3].setAnte(0);
							AnteArray[playerChoose + offset].setAnte(0);
							chips.setText(all + "");
							initRateCardAnimation();
							cardsRotate[0].setAnimationListener(new RotateAnimationListener(0, systemCardsResid[0]));
							cardsRotate[1].setAnimationListener(new RotateAnimationListener(1, systemCardsResid[1]));
							cardsRotate[2].setAnimationListener(new RotateAnimationListener(2, systemCardsResid[2]));
							for (int i = 0; i < 3; i++) {
								systemCards[i].setVisibility(View.VISIBLE);
								systemCards[i].startAnimation(cardsRotate[i]);
							}
						} else if (round == 3) {
							// Round 3: both 50 bets are added to the pot, 30 + 50 + 50 = 130, and
							// card 4 flips.
							int all = AnteArray[offset + 2].getAnte() + AnteArray[playerChoose + offset].getAnte()
									+ Integer.valueOf(chips.getText().toString());
							AnteArray[offset + 2].setAnte(0);
							AnteArray[playerChoose + offset].setAnte(0);
							chips.setText(all + "");
							cardsRotate[4].setAnimationListener(new RotateAnimationListener(4, systemCardsResid[4]));
							systemCards[4].setVisibility(View.VISIBLE);
							systemCards[4].startAnimation(cardsRotate[4]);
							tip.setText(R.string.teach_step18);
						} else if (round == 4) {
							// Round 4 showdown: the pot becomes 130 + 940 + 940 = 2010. The user's
							// cards move to his avatar fully lit (type 3), board cards 2 to 4 are
							// lit and 0 and 1 dimmed, and the win animations start.
							tip.setText(R.string.teach_step22);
							playerArray[6].setTitle(R.string.teach_huluwin);
							int all = AnteArray[offset + 2].getAnte() + AnteArray[playerChoose + offset].getAnte()
									+ Integer.valueOf(chips.getText().toString());
							AnteArray[offset + 2].setAnte(0);
							AnteArray[playerChoose + offset].setAnte(0);
							chips.setText(all + "");
							int[] systemtype = new int[5];
							systemtype[2] = 1;
							systemtype[3] = 1;
							systemtype[4] = 1;
							pokerToAvatar(selfCards, 3, systemtype);
							// Seat 2's cards appear dimmed on its avatar while its table slots are
							// hidden.
							playerArray[offset + 2].setPoker1Image(R.drawable.heart_k);
							playerArray[offset + 2].setPoker1Visibility(View.VISIBLE);
							playerArray[offset + 2].setPoker2Visibility(View.VISIBLE);
							playerArray[offset + 2].setPoker2Image(R.drawable.heart_10);
							playerArray[offset + 2].setPoker1Alpha(100);
							playerArray[offset + 2].setPoker2Alpha(100);
							cardsArray[offset + 2].setVisibility(View.INVISIBLE);
							cardsArray[offset + 2 + 8].setVisibility(View.INVISIBLE);
							rotate();
							youwin();
							winframe.setVisibility(View.VISIBLE);
						}
					}
				});
			}
		}
	}

	/**
	 * Builds one animation per screen seat from the chip logo to the ante view, used when a bet is
	 * placed.
	 */
	private void InitChiplogoMoveAnimation() {
		int[] locationFrom = new int[2];
		int[] locationTo = new int[2];
		chipLogoMoveAnimation = new TranslateAnimation[8];
		for (int i = 0; i < 8; i++) {
			chipLogoArray[i].getLocationOnScreen(locationFrom);
			AnteArray[i].getLocationOnScreen(locationTo);
			chipLogoMoveAnimation[i] = new TranslateAnimation(0, locationTo[0] - locationFrom[0], 0, locationTo[1] - locationFrom[1]);
			chipLogoMoveAnimation[i].setDuration(ChiplogoDuration);

		}
	}

	/**
	 * Each arrow rises ARROWSDISTANCE pixels and comes back, CLICKTIME ms each way, repeating
	 * until it is cleared.
	 */
	private void clickAnimation() {
		clicktraAnim = new TranslateAnimation[5];
		for (int i = 0; i < 5; i++) {
			int[] location = new int[2];
			arrows[i].getLocationOnScreen(location);
			clicktraAnim[i] = new TranslateAnimation(0, 0, 0, -ARROWSDISTANCE);
			clicktraAnim[i].setDuration(CLICKTIME);
			clicktraAnim[i].setRepeatCount(Animation.INFINITE);
			clicktraAnim[i].setRepeatMode(Animation.REVERSE);
		}
	}

	/**
	 * Main-thread handler for every message from the worker threads and timers; all the view
	 * changes they cause happen here.
	 */
	private void handleNativeMsg() {
		handler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case CLICKANISTART: {
					arrows[2].startAnimation(clicktraAnim[2]);
					arrows[3].startAnimation(clicktraAnim[3]);
					arrows[4].startAnimation(clicktraAnim[4]);
					break;
				}
				case COUNTDOWNSTART: {

					// Shows the digit image for 1 to 9; any other value leaves the image
					// unchanged.
					switch (msg.arg1) {
					case 1:
						countDown.setImageResource(R.drawable.time_1);
						break;
					case 2:
						countDown.setImageResource(R.drawable.time_2);
						break;
					case 3:
						countDown.setImageResource(R.drawable.time_3);
						break;
					case 4:
						countDown.setImageResource(R.drawable.time_4);
						break;
					case 5:
						countDown.setImageResource(R.drawable.time_5);
						break;
					case 6:
						countDown.setImageResource(R.drawable.time_6);
						break;
					case 7:
						countDown.setImageResource(R.drawable.time_7);
						break;
					case 8:
						countDown.setImageResource(R.drawable.time_8);
						break;
					case 9:
						countDown.setImageResource(R.drawable.time_9);
						break;
					default:
						break;
					}

					break;
				}
				case COUNTDOWNOVER: {
					countDown.setVisibility(View.INVISIBLE);
					stepBtnUseable();
					break;
				}
				// arg1 is the card slot. Each card gets its own listener so that the user's slots
				// can turn face up.
				case STARTDEAL: {// 逐个发牌
					int index = msg.arg1;
					cardsArray[index].setVisibility(View.VISIBLE);
					dealAniArray[index].setAnimationListener(new DealAnimationListener(index, selfCards));
					cardsArray[index].startAnimation(dealAniArray[index]);
					break;
				}
				case STEP8: {
					step8(msg.arg1);
					break;
				}
				case DealOver: {// 发牌结束
					stepBtnUseable();
					break;
				}
				case Operation: {// 游戏人开始操作
					turnRing.setBackgroundResource(R.drawable.game_bg);
					tip.setText(msg.arg2);
					// Converts the logical seat in arg1 to its screen seat. Seat 3 with offset 2
					// becomes screen seat 5.
					int index = msg.arg1 + offset;
					if (index > 7) {
						index = index - 8;
					}
					// Screen seat 4's chip-logo animation is rebuilt from current positions before
					// it can be used.
					if (index == 4) {
						int[] locationFrom = new int[2];
						int[] locationTo = new int[2];
						chipLogoArray[4].getLocationOnScreen(locationFrom);
						AnteArray[4].getLocationOnScreen(locationTo);
						chipLogoMoveAnimation[4] = new TranslateAnimation(0, locationTo[0] - locationFrom[0], 0, locationTo[1] - locationFrom[1]);
						chipLogoMoveAnimation[4].setDuration(ChiplogoDuration);
					}
					if (operation == 0) {
						stepBtnUseable();
						playerArray[index].setTitle(R.string.game_fold);
						playerArray[index].setAlpha(100);
					} else if (operation == 1) {
						// Seat 3's round-1 check leaves the page buttons off, because the pot
						// collection started below enables them when it ends.
						if (msg.arg1 != 3 || round != 1) {

							stepBtnUseable();
						}
						playerArray[index].setTitle(R.string.game_check);
					} else if (operation == 2) {

						playerArray[index].setTitle(R.string.game_call);
						// The listener gets the logical seat, because it reads and writes data by
						// that index.
						chipLogoMoveAnimation[index].setAnimationListener(new ChipLogoAnimationListener(msg.arg1, ante));

						chipLogoArray[index].startAnimation(chipLogoMoveAnimation[index]);
					} else if (operation == 3) {
						playerArray[index].setTitle(R.string.game_raise);
						chipLogoMoveAnimation[index].setAnimationListener(new ChipLogoAnimationListener(msg.arg1, ante));
						chipLogoArray[index].startAnimation(chipLogoMoveAnimation[index]);
					} else if (operation == 4) {
						playerArray[index].setTitle(R.string.game_allin);
						chipLogoMoveAnimation[index].setAnimationListener(new ChipLogoAnimationListener(msg.arg1, ante));
						chipLogoArray[index].startAnimation(chipLogoMoveAnimation[index]);
					}
					if (msg.arg1 == 3 && round == 1) {
						initCollectChipAnimation();
						AnteArray[offset + 2].setVisibility(View.INVISIBLE);
						AnteArray[offset + 3].setVisibility(View.INVISIBLE);
						AnteArray[playerChoose + offset].setVisibility(View.INVISIBLE);
						AnteArray[offset + 2].startAnimation(collectChipMoveAnimation[offset + 2]);
						AnteArray[offset + 3].startAnimation(collectChipMoveAnimation[offset + 3]);
						AnteArray[playerChoose + offset].startAnimation(collectChipMoveAnimation[playerChoose + offset]);
					}
					break;
				}
				case SeekBarMove: {// 拖动筹码
					// arg1 counts down from 940 to 0, and raiseChips shows the amount already
					// slid: progress 846 shows 94.
					mySeekBar.setProgress(msg.arg1);
					raiseChips.setText((940 - msg.arg1) + "");
					break;
				}
				case SeekBarMoveOver: {// 拖动筹码结束
					// When the slider stops, btnr_action 2 makes the next raise tap go all in.
					arrows[0].setVisibility(View.VISIBLE);
					raise.setText(R.string.game_raise);
					raise.setEnabled(true);
					frameR.setVisibility(View.VISIBLE);
					clicktraAnim[0].setAnimationListener(new AnimationListener() {

						@Override
						public void onAnimationStart(Animation animation) {

						}

						@Override
						public void onAnimationRepeat(Animation animation) {
							if (frameR.getVisibility() == View.INVISIBLE) {
								frameR.setVisibility(View.VISIBLE);
							} else {
								frameR.setVisibility(View.INVISIBLE);
							}
						}

						@Override
						public void onAnimationEnd(Animation animation) {

						}
					});
					arrows[0].startAnimation(clicktraAnim[0]);
					btnr_action = 2;
					break;
				}
				default:
					break;
				}
			}
		};
	}

	/**
	 * Routes each step number to its method on the main thread, passing arg1 through as the type.
	 * A step with no case, such as 0, does nothing.
	 */
	private void handleStep() {
		stephandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case 1: {
					step1(false);
					break;
				}
				case 2: {
					step2();
					break;
				}
				case 3: {
					step3(msg.arg1);
					break;
				}
				case 4:
					step4(msg.arg1);
					break;
				case 5:
					step5(msg.arg1);
					break;
				case 6:
					step6(msg.arg1);
					break;
				case 7:
					step7(msg.arg1);
					break;
				case 8: {
					// Going forward shows an intermediate tip and waits CardsDuration ms. The
					// timer then posts STEP8 to handler, which calls step8(1).
					if (msg.arg1 == 1) {
						tip.setText(R.string.teach_step81);
						stepBtnDisabled();
						Timer step8Timer = new Timer();
						step8Timer.schedule(new TimerTask() {

							@Override
							public void run() {
								Message msg = new Message();
								msg.what = STEP8;
								msg.arg1 = 1;
								handler.sendMessage(msg);

							}
						}, CardsDuration);
					} else {
						// Going back enables the page buttons here, because step8(2) does not.
						stepBtnUseable();
						step8(2);
					}
					break;
				}
				case 9:
					step9(msg.arg1);
					break;
				case 10:
					step10(msg.arg1);
					break;
				case 11:
					step11(msg.arg1);
					break;
				case 12:
					step12(msg.arg1);
					break;
				case 13:
					step13(msg.arg1);
					break;
				case 14:
					step14(msg.arg1);
					break;
				case 15:
					step15(msg.arg1);
					break;
				case 16:
					step16(msg.arg1);
					break;
				case 17:
					step17(msg.arg1);
					break;
				case 18:
					step18(msg.arg1);
					break;
				case 19:
					step19(msg.arg1);
					break;
				case 20:
					step20(msg.arg1);
					break;
				case 21:
					step21(msg.arg1);
					break;
				case 22:
					step22(msg.arg1);
					break;
				case 23:
					step23();
					break;
				}
			}
		};
	}

	/**
	 * Stops and hides the three seat arrows once a seat has been taken.
	 */
	private void stopClickAnimation() {
		arrows[4].clearAnimation();
		arrows[4].setVisibility(View.INVISIBLE);
		arrows[2].clearAnimation();
		arrows[2].setVisibility(View.INVISIBLE);
		arrows[3].clearAnimation();
		arrows[3].setVisibility(View.INVISIBLE);
	}

	/**
	 * Seats the user at logical seat index. It marks the seat in the hand, hides every
	 * placeholder, shows the user's name, picture and 1000 chips, stores them in data, and then
	 * rotates the table.
	 */
	public void chooseSeat(int index) {
		playerChoose = index;
		stopClickAnimation();
		playerflagArray[index] = true;
		for (int i = 0; i < 8; i++) {
			seatArray[i].setVisibility(View.INVISIBLE);
		}
		sitdown(playerArray[index], Data.getMydata().get("nick").toString(), "1000");
		data.get(index).put("nick", Data.getMydata().get("nick").toString());
		data.get(index).put("chips", "1000");
		data.get(index).put("pic", Data.getMydata().get("pic"));
		StartMoveAnimation(index);
	}

	/**
	 * The avatar always comes from the user's cached "pic" Bitmap, whatever player is passed.
	 */
	public void sitdown(Player player, String title, String chipsnum) {
		player.setVisibility(View.VISIBLE);
		player.setTitle(title);
		player.setChipsNumber(chipsnum);
		player.setAvatarBitmap((Bitmap) Data.getMydata().get("pic"));
	}

	/**
	 * Rotates the table so the user sits at screen seat 6. offset = 6 - index, plus 8 if negative;
	 * index 4 gives 2, so seats 2, 3 and 4 move to screen seats 4, 5 and 6. With offset 0 nothing
	 * moves and the next step is posted straight away.
	 */
	public void StartMoveAnimation(int index) {
		offset = 6 - index;
		if (offset != 0) {
			if (offset < 0) {
				offset = 8 + offset;
			}
			tran = new TranslateAnimation[8];
			for (int i = 0; i < 8; i++) {
				// Each in-hand player view slides toward its target's position; AniListener then
				// fills in the target view.
				if (playerflagArray[i]) {
					int[] locationfrom = new int[2];
					int[] locationto = new int[2];
					playerArray[i].getLocationOnScreen(locationfrom);
					int j = offset + i;
					if (j > 7) {
						j = j - 8;
					}
					playerArray[j].getLocationOnScreen(locationto);
					tran[i] = new TranslateAnimation(0, locationto[0] - locationfrom[0], 0, locationto[1] - locationfrom[1]);
					tran[i].setAnimationListener(new AniListener(i, j));
					tran[i].setDuration(PlayerDuration);
				}
			}
			for (int i = 0; i < 8; i++) {
				if (playerflagArray[i]) {
					playerArray[i].setVisibility(View.INVISIBLE);
					playerArray[i].startAnimation(tran[i]);
				}
			}
		} else {
			step++;
			stephandler.sendEmptyMessage(step);
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			back();
		}
		return false;
	}

	/**
	 * Leaves through ScreenManager, using the same transition as onStop.
	 */
	public void back() {
		new ScreenManager().popActivity(this);
		overridePendingTransition(R.anim.in, R.anim.out);
	}

	/**
	 * Counts conut down from the tick total, drawing the ring on each tick and sleeping time ms.
	 * At operationAt it redraws from clear, posts Operation with the seat and tip, and stops. With
	 * more than 20 ticks this happens before the count runs out. An interrupt also ends the loop.
	 */
	class DrawThread extends Thread {
		private boolean loop = true;
		private int conut = 0;
		private int time = 0;
		private int operationAt;

		private int index;
		private int resid;

		public DrawThread(int index, int resid) {
			this.index = index;
			this.resid = resid;
		}

		@Override
		public void run() {
			// For 480 ticks, operationAt is 460, which is reached after 20 sleeps.
			operationAt = conut - ARCCOUNT / 2;
			while (loop) {
				if (conut > 0) {
					turnRing.draw();
					if (conut == operationAt) {
						turnRing.clearDraw();
						turnRing.draw();
						loop = false;
						Message msg = new Message();
						msg.what = Operation;
						msg.arg1 = index;
						msg.arg2 = resid;
						handler.sendMessage(msg);
					}
				} else {
					loop = false;
				}
				try {
					Thread.sleep(time);
					conut--;
				} catch (InterruptedException e) {
					loop = false;
				}
			}
		}

		private void setTime(int t) {
			time = t;
		}

		private void setConut(int c) {
			conut = c;
		}
	}

	/**
	 * Walks sixteen positions round the table from the seat after the dealer, wrapping 7 to 0. The
	 * first lap deals first cards (slot j) and the second lap second cards (slot j + 8). Each
	 * in-hand seat gets a STARTDEAL followed by a ThreadSleepTime pause, while empty seats cost no
	 * time. Three players take about 1.8 s.
	 */
	class DealThread extends Thread {
		/**
		 * Read from bankerIndex when the thread object is created, so the dealer must be set
		 * before startDealAnimation.
		 */
		int i = bankerIndex + 1;
		int k = 0;
		boolean flag = true;

		@Override
		public void run() {
			while (flag) {
				if (k == 16) {
					flag = false;
				} else {
					Message msg = new Message();
					msg.what = STARTDEAL;
					if (playerflagArray[i]) {// 成员下表是j的位置如果在牌局中
						int j = i + offset;
						if (j > 8) {
							j = j - 8;
						}
						if (k < 8) {
							msg.arg1 = j;
						} else {
							msg.arg1 = j + 8;
						}
						handler.sendMessage(msg);
						try {
							Thread.sleep(ThreadSleepTime);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
					i++;
					k++;
					if (i > 7) {
						i = 0;
					}
				}
			}
			// Re-enables the page buttons once every card message has been posted.
			handler.sendEmptyMessage(DealOver);
		}

	}

	/**
	 * Posts the current count once a second, 3, 2, 1, then COUNTDOWNOVER when the count reaches 0.
	 */
	class CountDownRunnable implements Runnable {
		private boolean flag = true;
		private int count = 0;

		@Override
		public void run() {
			while (flag) {
				if (count == 0) {
					flag = false;
					handler.sendEmptyMessage(COUNTDOWNOVER);
				} else {
					Message msg = new Message();
					msg.what = COUNTDOWNSTART;
					msg.arg1 = count;
					handler.sendMessage(msg);
					try {
						Thread.sleep(1000);
						count--;
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}

		}

		/**
		 * Must be called before the thread starts; otherwise the count is 0 and the runnable ends
		 * at once.
		 */
		private void setTime(int max) {
			count = max;
		}

	}

	/**
	 * After a player view slides, shows logical seat from's name, stack and picture on screen seat
	 * to.
	 */
	class AniListener implements AnimationListener {
		private int from;
		private int to;

		public AniListener(int from, int to) {
			this.from = from;
			this.to = to;
		}

		@Override
		public void onAnimationStart(Animation animation) {

		}

		@Override
		public void onAnimationRepeat(Animation animation) {

		}

		@Override
		public void onAnimationEnd(Animation animation) {
			playerArray[to].setVisibility(View.VISIBLE);
			playerArray[to].setTitle(data.get(from).get("nick").toString());
			playerArray[to].setChipsNumber(data.get(from).get("chips").toString());
			// Only the user's seat lands on screen seat 6, so step advances exactly once per
			// rotation. His picture is a Bitmap, while the others are drawable ids parsed from
			// text.
			if (to == 6) {
				stephandler.sendEmptyMessage(++step);
				playerArray[to].setAvatarBitmap((Bitmap) data.get(from).get("pic"));
			} else {
				playerArray[to].setAvatarResId(Integer.valueOf(data.get(from).get("pic").toString()));
			}
		}

	}

	/**
	 * When a board card's flip ends, puts its face on. Cards 2, 3 and 4 each end a reveal, so they
	 * re-enable the page buttons; cards 0 and 1 do not.
	 */
	class RotateAnimationListener implements AnimationListener {
		private int resId;
		private int index;

		public RotateAnimationListener(int index, int resId) {
			this.resId = resId;
			this.index = index;
		}

		@Override
		public void onAnimationStart(Animation animation) {

		}

		@Override
		public void onAnimationRepeat(Animation animation) {

		}

		@Override
		public void onAnimationEnd(Animation animation) {
			systemCards[index].setImageResource(resId);
			if (index == 2) {
				stepBtnUseable();
			}
			if (index == 3) {
				stepBtnUseable();
			}
			if (index == 4) {
				stepBtnUseable();
			}
		}
	}

	/**
	 * Finishes one hole card's flight to the avatar. Types 1 and 3 light the first card and 0 and
	 * 2 dim it; types 2 and 3 light the second card and 0 and 1 dim it.
	 */
	class PTAListener implements AnimationListener {
		private int index;
		private int cardResid;
		private int displayType;
		private int[] systemcardDisplayType;

		public PTAListener(int index, int cardresid, int displayType, int[] systemcardDisplayType) {
			this.index = index;
			this.cardResid = cardresid;
			this.displayType = displayType;
			this.systemcardDisplayType = systemcardDisplayType;
		}

		@Override
		public void onAnimationStart(Animation animation) {
			// The table slot is hidden as its flight begins.
			if (index == 1) {
				cardsArray[6].setVisibility(View.INVISIBLE);
			} else {
				cardsArray[14].setVisibility(View.INVISIBLE);
			}
		}

		@Override
		public void onAnimationRepeat(Animation animation) {

		}

		@Override
		public void onAnimationEnd(Animation animation) {
			if (index == 1) {
				switch (displayType) {
				case 0:
					playerArray[6].setPoker1Visibility(View.VISIBLE);
					playerArray[6].setPoker1Image(cardResid);
					playerArray[6].setPoker1Alpha(100);
					break;
				case 1:
					playerArray[6].setPoker1Visibility(View.VISIBLE);
					playerArray[6].setPoker1Image(cardResid);
					playerArray[6].setPoker1Alpha(255);
					break;
				case 2:
					playerArray[6].setPoker1Visibility(View.VISIBLE);
					playerArray[6].setPoker1Image(cardResid);
					playerArray[6].setPoker1Alpha(100);
					break;
				case 3:
					playerArray[6].setPoker1Visibility(View.VISIBLE);
					playerArray[6].setPoker1Image(cardResid);
					playerArray[6].setPoker1Alpha(255);
					break;
				default:
					break;
				}
			} else {
				switch (displayType) {
				case 0:
				case 1:
					playerArray[6].setPoker2Visibility(View.VISIBLE);
					playerArray[6].setPoker2Image(cardResid);
					playerArray[6].setPoker2Alpha(100);
					break;
				case 2:
				case 3:
					playerArray[6].setPoker2Visibility(View.VISIBLE);
					playerArray[6].setPoker2Image(cardResid);
					playerArray[6].setPoker2Alpha(255);
					break;
				default:
					break;
				}
			}
			// Only card 1's listener applies the board alphas: 0 dims a card, 1 lights it, and any
			// other value leaves it unchanged.
			if (index == 1) {
				for (int i = 0; i < systemcardDisplayType.length; i++) {
					if (systemcardDisplayType[i] == 0) {
						systemCards[i].setAlpha(100);
					} else if (systemcardDisplayType[i] == 1) {
						systemCards[i].setAlpha(255);
					}
				}
			}
		}

	}

	/**
	 * After a dealt card lands, slots 6 and 14 swap their back for the user's first and second
	 * card; the other players' cards stay backs.
	 */
	class DealAnimationListener implements AnimationListener {
		private int index;
		private int[] selfcards;

		public DealAnimationListener(int i, int[] selfcards) {
			index = i;
			this.selfcards = selfcards;
		}

		@Override
		public void onAnimationStart(Animation animation) {

		}

		@Override
		public void onAnimationRepeat(Animation animation) {

		}

		@Override
		public void onAnimationEnd(Animation animation) {
			if (index == 6) {
				cardsArray[index].setImageResource(selfcards[0]);
			}
			if (index == 14) {
				cardsArray[index].setImageResource(selfcards[1]);
			}
		}
	}

	/**
	 * Books a bet when the chip logo reaches the bet spot. It adds chips to the screen seat's
	 * shown bet and subtracts them from the logical seat's stack in data. Seat 2 completing its
	 * small blind goes from a bet of 5 to 10 and a stack of 995 to 990.
	 */
	class ChipLogoAnimationListener implements AnimationListener {
		private int index;
		private int in = 0;
		private int chips;

		public ChipLogoAnimationListener(int index, int chips) {
			this.index = index;
			this.chips = chips;
		}

		@Override
		public void onAnimationStart(Animation animation) {

		}

		@Override
		public void onAnimationRepeat(Animation animation) {

		}

		@Override
		public void onAnimationEnd(Animation animation) {
			// For the seats used here, index + offset is at most 6; seat 2 with offset 2 becomes
			// screen seat 4.
			if (index + offset > 7) {
				in = index - 8;
			} else {
				in = index + offset;
			}
			AnteArray[in].setVisibility(View.VISIBLE);
			AnteArray[in].setAnte(AnteArray[in].getAnte() + chips);
			int num = Integer.valueOf(data.get(index).get("chips").toString()) - chips;
			playerArray[in].setChipsNumber(num + "");
			data.get(index).put("chips", num);
			// The user's round-3 call starts the pot collection instead of enabling the page
			// buttons; card 4's flip re-enables them later.
			if (!(round == 3 && in == 6)) {
				stepBtnUseable();
			}
			if (round == 3 && in == 6) {
				initCollectChipAnimation();
				AnteArray[offset + 2].setVisibility(View.INVISIBLE);
				AnteArray[playerChoose + offset].setVisibility(View.INVISIBLE);
				AnteArray[offset + 2].startAnimation(collectChipMoveAnimation[offset + 2]);
				AnteArray[playerChoose + offset].startAnimation(collectChipMoveAnimation[playerChoose + offset]);
			}
		}

	}

	/**
	 * Plays the slider from 940 down to 0 in steps of 94, one every 20 ms. That makes eleven
	 * SeekBarMove messages, followed by SeekBarMoveOver.
	 */
	class SeekBarThread extends Thread {

		@Override
		public void run() {
			super.run();

			int count = 940;
			
			while (count > -1) {
				Message msg = new Message();
				msg.what = SeekBarMove;
				msg.arg1 = count;
				handler.sendMessage(msg);
				try {
					Thread.sleep(20);
					count = count - 94;
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			handler.sendEmptyMessage(SeekBarMoveOver);
		}

	}

}
