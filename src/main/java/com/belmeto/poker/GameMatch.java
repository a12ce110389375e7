package com.belmeto.poker;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.BounceInterpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zennebex.net.Config;
import com.zennebex.net.PokerReq;
import com.zennebex.net.Registration;
import com.pack.AddDialog;
import com.pack.CheckCardType;
import com.pack.CheckOnlineThread;
import com.pack.Data;
import com.pack.Function;
import com.pack.MySoundPool;
import com.pack.ScreenManager;
import com.pack.ShowMyprogressDialog;
import com.belmeto.listener.GameMatchListener;
import com.belmeto.view.ChooseSeat;
import com.belmeto.view.CoperationCountDown;
import com.belmeto.view.GameTimer;
import com.belmeto.view.MarqueeTextView;
import com.belmeto.view.Player;
import com.belmeto.view.PlayerAnte;
import com.belmeto.view.PlayerData;
import com.belmeto.view.SeekBar;
import com.evlavio.net.UnitHead;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

public class GameMatch extends Activity {
	private static final String Tag = "GameMatch";
	private GameMatchListener listener;

	/**
	 * Milliseconds for one bet pile to fly into the pot; startWinChipsMove uses five times this,
	 * 1000 ms, for winnings flying back to a player.
	 */
	private static final int CollectChipDuration = 200; // 收集一个筹码的时间

	/** 试图区 **/
	private AddDialog sitdialog, outDialog;// 坐下确认。。。
	private ShowMyprogressDialog sDialog, sDialogout;// 设置等待对话框。

	/** 公共数据区 **/
	private int dialogType;// 对话框类型 一个类型一个对话框

	private TextView roomtip;
	private ImageView cardRule;
	private RelativeLayout cardRL;
	private GameTimer gameTimer;
	private TextView cardTip;

	// 五张公共牌，-1表示还没发
	private int[] fiveCards = new int[] { -1, -1, -1, -1, -1 };

	// 0表示还没动画旋转，1已经动画旋转
	private int[] rorateflagArray = new int[5];
	/**
	 * One flip per board card slot, built once in initRateCardAnimation; its listener is replaced
	 * before each flip so that only the last card of a street ends by calling collectChipsClear.
	 */
	private Rotate3dAnimation[] cardsRotate;// 公共牌翻转动画

	/**
	 * Number of board cards in the current recvCardMap, for example 3 on the flop and 1 on the
	 * turn or river; both flip loops start exactly this many rotations.
	 */
	private int rorateNumber;// 本轮要翻开的公共牌数量
	private RelativeLayout gameView;

	private Button back;
	private Button standup;
	// 特色动画
	private Animation rotatePoker;

	private Bitmap nomalHead;// 默认头像
	/**
	 * Avatar downloads waiting to run, each a map with sid, id and pic_name. Entries are added on
	 * the UI thread and taken from the head by DownPicThread; Vector's methods are synchronized,
	 * and both threads touch the list.
	 */
	private Vector<HashMap<String, Object>> downList;// 没有找到头像下载列表
	private ArrayList<HashMap<String, Object>> data;

	private boolean hasEnterFlag = false;
	private boolean startFlag = false;
	/**
	 * Set when the board cards for the next street have arrived but the round's last bet has not
	 * finished animating.
	 */
	private boolean recvCardsFlag = false;
	/**
	 * Set when the betting round has ended (next seat -1) but the new board cards have not
	 * arrived. Whichever of the two events comes second sees the other flag, clears both and calls
	 * dealAnteCollectChips, so collection and flipping start once per street.
	 */
	private boolean anteChipsMoveFlag = false;
	// 游戏状态0,表示未开始（没有庄家）1表示开始游戏发牌状态 2表示结算状态
	private int gameStatus;
	// 保存上一次的庄家
	private int preBankerIndex = -1;

	/**
	 * Account chip balance outside the table; it is written back to Data.getMydata() under "chips"
	 * whenever the player leaves or the connection drops.
	 */
	private int myChips;// 我的筹码数量

	private int[] playerIdArray;
	private int[] bankerIdArray;
	private int[] chipLogoIdArray;
	private int[] seatIdArray;
	private int[] AnteIdArray;
	private int[] msgshowIdArray;
	private int[] winFrameIdArraySelf;
	private int[] winFrameIdArrayOther;
	private int[] winBgIdArray;

	private ImageView[] bankerArray;
	private ImageView[] chipLogoArray;
	// 飞行筹码一体化动画
	private TranslateAnimation[] tran;
	private TranslateAnimation[] collectChipMoveAnimation;
	private TranslateAnimation[] chipLogoMoveAnimation;
	private PlayerAnte[] AnteArray;
	private MarqueeTextView[] msgShowTV;
	// 自己坐下时的胜利者边框
	private ImageView[] winFrameSelf;
	// 其他人是胜利着边框
	private ImageView[] winFrameOther;
	private RotateAnimation[] winBgRotate;
	private ImageView[] winBg;

	// 总共投入的筹码数量
	private int allAntechips;
	// 存放每个座位投入筹码数量
	private int[] anteCountArray;
	/**
	 * Which of the three pre-select boxes is ticked; clickPreOperation keeps at most one of them
	 * true.
	 */
	private boolean flagPreR, flagPreC, flagPreL;
	// 底注
	private int big, small;
	private TextView allAnteChipsTV;
	private TextView anteNumberShow;
	private SeekBar anteSeekBar;
	/**
	 * Highest total bet by any seat in the current hand, as tracked in anteCountArray; a seat must
	 * match it to check, and its call amount is MaxAntes minus its own entry. Reset at each hand
	 * start, by clearData and when the match ends.
	 */
	private int MaxAntes;
	private RelativeLayout anteRLayout;
	private ImageView banker, poker;
	private RelativeLayout kb, msgRL, msgWordRL;
	private Button shotcut1, shotcut2, shotcut3, sendmsg;
	private EditText msgEdit;
	private ImageView closemsg;

	// 当前操作玩家所在的位置
	private int nextOperationSeatId;
	// 下注的筹码大小
	private int antechips;
	/**
	 * Chips needed to take a seat in this match, read from the intent; reqSitDown refuses when
	 * myChips is below it.
	 */
	private int charge;// 坐下参赛所需的筹码

	private TextView beforOperationR, beforOperationC, beforOperationL;
	private Button operationRBtn, operationCBtn, operationLBtn;
	private Button btnConfirm;

	private int roomPath;// 房间路径
	private int roomID;// 房间ID
	private String msg;
	private ChooseSeat[] seatArray;
	private Player[] playerArray;
	// 发送的操作类型
	private int sendAction;

	private PlayerData playerData;
	private RelativeLayout dataRL;

	// 本次选择坐下的位置，-1表示没有坐下
	private int chooseSeatId = -1;

	/**
	 * Codes for the local handler, posted by this class's threads and timers and handled in
	 * handlerNativeMsg; that handler also uses the literal codes 12, 10000 and 10001.
	 */
	private static final int LEAVE = 100;

	private static final int COUNTDOWNOVER = 3;
	private static final int COUNTDOWN = 2;
	private static final int STARTDEAL = 4;
	private static final int DealOver = 6;
	private static final int STARTWIN = 10;
	private static final int OVERWIN = 11;
	private static final int ClearData = 14;
	private static final int MSGGONE = 13;
	private static final int INTITANIMATION = 1;

	private static final int PlayerMoveDuration = 500;
	private static final int BankerMoveDuration = 500;

	private static final int CardsDuration = 400;
	private static final int ThreadSleepTime = 200;
	private static final int ChiplogoDuration = 200;

	private CoperationCountDown turnRing;
	/**
	 * Turn time in milliseconds; InitData replaces this default with the server's value in seconds
	 * times 1000, and getLocation spreads it over the ring's drawing steps.
	 */
	private int OPERATIONTIME = 15 * 1000;
	// 调整该位置显示
	private static final int ADJUST = 2;
	/**
	 * Extra steps added to the ring's perimeter step count in getLocation.
	 */
	private static final int ARCCOUNT = 40;

	private ImageView[] systemCards;
	/**
	 * The user's own server seat, -1 while standing; it indexes data and the flag arrays, not
	 * screen slots.
	 */
	private int seatPosion = -1;

	/**
	 * Per-slot card views: entry s is a slot's first card and s + 8 its second, so entries 6 and
	 * 14 are the local player's pair. The Self set is used while seated and the Other set while
	 * watching; their id tables differ only at entries 6 and 14.
	 */
	private ImageView[] cardsArraySelf, cardsArrayOther;
	private int[] cardsIdArraySelf, cardsIdArrayOther;
	/**
	 * Indexed by server seat. playerflagArray marks occupied seats, PlayingflagArray seats still
	 * in the hand (cleared on fold or elimination), and anteflagArray seats that can still act
	 * (also cleared on all in and timeout).
	 */
	private boolean[] playerflagArray, PlayingflagArray, anteflagArray;
	private AnimationSet[] dealAniArrayNotSit, dealAniArraySitDown;
	/**
	 * True while a profile request is pending or its overlay is shown; it blocks a second request
	 * until the overlay is dismissed or the request fails.
	 */
	private boolean reqPlayerDataFlag;
	private Resources res;

	/**
	 * Board card message from the server, kept until the betting round ends; dealAnteCollectChips
	 * takes the cards out and clears it.
	 */
	private HashMap<Integer, Object> recvCardMap;

	/**
	 * Arrays indexed by server seat: stacks after settlement, and the two hole card indices that
	 * are looked up in Data.cards.
	 */
	private Integer[] updateChips, firstCards, secondCards;
	private HashMap<Integer, Object> winMap;
	private HashMap<Integer, Object> startInfor;
	/**
	 * True when the local player sat at a seat other than slot 6, so the next hand start rotates
	 * the table with nowMoveSeat before dealing.
	 */
	private boolean needMove;
	private int reqPlyerIndex;
	// 点击赢了，显示动画赢的特效
	private ImageView youwin;
	private ImageView countDown;
	private int bankerIndex, winCount;
	// 大小盲注标记
	private int smallblindIndex, bigblindIndex;

	private Timer leaveTimer;
	private int proMax;
	private ImageView chatExpression;
	private MarqueeTextView allChatContentTV;

	/**
	 * True only on the confirmed exit paths; while it is false, onStop sends the leave request
	 * itself when the activity stops after entering.
	 */
	private boolean normalLeaveFlag;

	private Bitmap headTemp;
	private UnitHead unit;
	private DrawThread drawThread;
	private CheckOnlineThread checkThread;

	// 超时,主要是time机制，相当于check
	private boolean timeOutFlag;

	/**
	 * Keeps DownPicThread running; onDestroy clears it so the thread ends after its current pause.
	 */
	private boolean DownFlag = true;

	private GridView expressionGridView;
	private ExpressionGridViewAdapter adapter;

	private int preOperation = -1; // 表示预选的操作 0表示check或fold，1表示check 2表示跟注或all in

	private MySoundPool mySP;

	/* 监听screen状态的广播 */
	BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			Log.e(Tag, "SCREEN_OFF");
			// 应用正在运行，则退出
			normalLeaveFlag = false;
			// finish() leads to onStop, where normalLeaveFlag false makes a player who had entered
			// send seat action 3 and close the screen.
			finish();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		setContentView(R.layout.game);
		// The extras are decimal strings; Integer.valueOf throws NumberFormatException if one is
		// missing or not a number. InitData reads these three again, along with the two bonus
		// values.
		roomID = Integer.valueOf(getIntent().getStringExtra("roomID"));
		roomPath = Integer.valueOf(getIntent().getStringExtra("path"));
		charge = Integer.valueOf(getIntent().getStringExtra("charge"));
		sDialog = new ShowMyprogressDialog(GameMatch.this,
				R.string.enter_room_wait, INTITANIMATION);
		sDialogout = new ShowMyprogressDialog(GameMatch.this,
				R.string.out_room_wait, 0);

		rotatePoker = AnimationUtils.loadAnimation(this, R.anim.front);

		// Sounds load on a background thread so onCreate does not wait for them; playSound skips
		// playback entirely while Data.soundVolume is zero or below.
		mySP = new MySoundPool(this, Data.soundVolume);
		// 在线程中加载游戏音效

		new Thread() {
			public void run() {
				mySP.load();
			}
		}.start();

		// /防止手机关闭屏幕而关闭应用，影响连贯
		IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_SCREEN_OFF);
		// Registered here and unregistered in onDestroy, so screen-off broadcasts are only seen
		// while this activity exists.
		this.registerReceiver(receiver, filter);
		//
		myChips = Integer.valueOf(Data.getMydata().get("chips").toString());

		// Puts this activity on ScreenManager's stack; every exit path below calls popActivity
		// with it.
		new ScreenManager().pushActivity(this);
		// Both handlers are in place before onResume sends the enter-room request. Views are
		// looked up only when that request's reply arrives (REQ_Enter_Room).
		handleServerMsg();
		handlerNativeMsg();

		// Volume keys adjust the music stream while this activity is in front.
		this.setVolumeControlStream(AudioManager.STREAM_MUSIC);

	}

	@Override
	protected void onResume() {
		super.onResume();
		// The wait dialog stays up until REQ_Enter_Room or Connect_Server_Fail stops it; the
		// request runs on its own thread, off the UI thread.
		sDialog.startDialog();
		new Thread() {
			public void run() {
				PokerReq.reqEnterRoom(roomID, roomPath, 1);
			}
		}.start();
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Only for a player who got into the room and is not leaving through a confirmed exit:
		// stop the online check, store the chip balance, send seat action 3 with a true last
		// argument, and close the screen.
		if (hasEnterFlag) {
			if (!normalLeaveFlag) {
				if (this.checkThread != null) {
					this.checkThread.stopThread();
				}
				Data.getMydata().put("chips", myChips);
				new Thread() {
					public void run() {
						PokerReq.reqSeatAction(3, seatPosion, roomID, roomPath,
								true);
					}
				}.start();
				new ScreenManager().popActivity(this);
				finish();
			}
		}
	}

	/**
	 * 初始化静态的数据
	 */
	private void initUI() {

		// Looks up every view once the room has been entered and hides the transient ones.
		// addlistener, the animation builders and InitData all read these arrays, so this must run
		// first.
		res = getResources();
		roomtip = (TextView) findViewById(R.id.room_tip);
		cardRule = (ImageView) findViewById(R.id.cardtype_tip);
		cardRL = (RelativeLayout) findViewById(R.id.typeRL);
		gameTimer = (GameTimer) findViewById(R.id.timer);
		gameTimer.setVisiblity(View.INVISIBLE);
		cardTip = (TextView) findViewById(R.id.card_tip);

		gameView = (RelativeLayout) findViewById(R.id.gameView);
		gameView.setVisibility(View.VISIBLE);

		nomalHead = BitmapFactory.decodeResource(res,
				R.drawable.avatarnormal);
		downList = new Vector<HashMap<String, Object>>();

		myChips = Integer.valueOf(Data.getMydata().get("chips").toString());

		drawThread = new DrawThread();

		winMap = new HashMap<Integer, Object>();
		startInfor = new HashMap<Integer, Object>();

		back = (Button) findViewById(R.id.back);
		standup = (Button) findViewById(R.id.up);
		standup.setVisibility(View.INVISIBLE);
		standup.setText(R.string.match_tuisai);

		operationRBtn = (Button) findViewById(R.id.btnR);
		operationCBtn = (Button) findViewById(R.id.btnC);
		operationLBtn = (Button) findViewById(R.id.btnL);

		// 加注确认按钮
		btnConfirm = (Button) findViewById(R.id.btnConfirm);
		btnConfirm.setVisibility(View.GONE);

		beforOperationR = (TextView) findViewById(R.id.checkBoxR);
		beforOperationC = (TextView) findViewById(R.id.checkBoxC);
		beforOperationL = (TextView) findViewById(R.id.checkBoxL);

		anteRLayout = (RelativeLayout) findViewById(R.id.raiseRL);
		anteNumberShow = (TextView) findViewById(R.id.raisechips);
		anteSeekBar = (SeekBar) findViewById(R.id.myseekbar);
		// Hides every action button and pre-select box until a turn or the pre-select phase shows
		// them.
		operationStatus(-1);

		turnRing = (CoperationCountDown) findViewById(R.id.ccd);

		poker = (ImageView) findViewById(R.id.poker);
		poker.setVisibility(View.INVISIBLE);

		// 游戏开始的时候显示谁是庄家
		banker = (ImageView) findViewById(R.id.banker);
		banker.setVisibility(View.INVISIBLE);

		allAnteChipsTV = (TextView) findViewById(R.id.chipsTV);

		countDown = (ImageView) findViewById(R.id.countdown);
		countDown.setVisibility(View.INVISIBLE);

		youwin = (ImageView) findViewById(R.id.youwin);
		youwin.setVisibility(View.INVISIBLE);

		// 表情
		expressionGridView = (GridView) findViewById(R.id.expression);
		adapter = new ExpressionGridViewAdapter(this);
		expressionGridView.setAdapter(adapter);

		// 聊天内容
		allChatContentTV = (MarqueeTextView) findViewById(R.id.chatcontent);
		// 点击表情的图标
		chatExpression = (ImageView) findViewById(R.id.chat);

		msgRL = (RelativeLayout) findViewById(R.id.msgRL);

		kb = (RelativeLayout) findViewById(R.id.kb);
		kb.setVisibility(View.GONE);

		// /发言部分
		msgRL.setVisibility(View.GONE);

		msgWordRL = (RelativeLayout) findViewById(R.id.msgword);
		shotcut1 = (Button) findViewById(R.id.shotcut1);
		shotcut2 = (Button) findViewById(R.id.shotcut2);
		shotcut3 = (Button) findViewById(R.id.shotcut3);
		sendmsg = (Button) findViewById(R.id.send);
		closemsg = (ImageView) findViewById(R.id.close);
		msgEdit = (EditText) findViewById(R.id.msgedit);

		// 公共牌
		int[] cardid = new int[] { R.id.pk01, R.id.pk02, R.id.pk03, R.id.pk04,
				R.id.pk05 };
		systemCards = new ImageView[5];
		int i = 0;
		for (; i < 5; i++) {
			systemCards[i] = (ImageView) findViewById(cardid[i]);
			systemCards[i].setVisibility(View.INVISIBLE);
		}

		// Each table lists the view ids of slots 0 to 7; the loop below fills the matching view
		// arrays and leaves only the sit-down buttons visible.
		seatIdArray = new int[] { R.id.seat0, R.id.seat1, R.id.seat2,
				R.id.seat3, R.id.seat4, R.id.seat5, R.id.seat6, R.id.seat7 };
		playerIdArray = new int[] { R.id.player0, R.id.player1, R.id.player2,
				R.id.player3, R.id.player4, R.id.player5, R.id.player6,
				R.id.player7 };
		AnteIdArray = new int[] { R.id.ante0, R.id.ante1, R.id.ante2,
				R.id.ante3, R.id.ante4, R.id.ante5, R.id.ante6, R.id.ante7 };
		bankerIdArray = new int[] { R.id.banker0, R.id.banker1, R.id.banker2,
				R.id.banker3, R.id.banker4, R.id.banker5, R.id.banker6,
				R.id.banker7 };
		chipLogoIdArray = new int[] { R.id.chiplogo0, R.id.chiplogo1,
				R.id.chiplogo2, R.id.chiplogo3, R.id.chiplogo4, R.id.chiplogo5,
				R.id.chiplogo6, R.id.chiplogo7 };
		msgshowIdArray = new int[] { R.id.msg0, R.id.msg1, R.id.msg2, R.id.msg3,
				R.id.msg4, R.id.msg5, R.id.msg6, R.id.msg7 };
		winFrameIdArraySelf = new int[] { R.id.winFrame0, R.id.winFrame1,
				R.id.winFrame2, R.id.winFrame3, R.id.winFrame4,
				R.id.winFrame5, R.id.winFrame6, R.id.winFrame7 };
		// Slot 6 takes a separate id here and in winBgIdArray; the seated player's own slot-6
		// highlights are winFrameSelf[6] and winBgSelf.
		winFrameIdArrayOther = new int[] { R.id.winFrame0, R.id.winFrame1,
				R.id.winFrame2, R.id.winFrame3, R.id.winFrame4,
				R.id.winFrame5, R.id.winFrameOther6, R.id.winFrame7 };
		winBgIdArray = new int[] { R.id.winbg0, R.id.winbg1, R.id.winbg2,
				R.id.winbg3, R.id.winbg4, R.id.winbg5, R.id.winbg6_other,
				R.id.winbg7 };
		seatArray = new ChooseSeat[8];
		playerArray = new Player[8];

		AnteArray = new PlayerAnte[8];
		bankerArray = new ImageView[8];
		chipLogoArray = new ImageView[8];
		msgShowTV = new MarqueeTextView[8];

		winFrameSelf = new ImageView[8];
		winFrameOther = new ImageView[8];

		playerflagArray = new boolean[8];
		PlayingflagArray = new boolean[8];
		anteflagArray = new boolean[8];
		anteCountArray = new int[8];
		winBg = new ImageView[8];

		winBgSelf = (ImageView) findViewById(R.id.winbg6);
		winBgSelf.setVisibility(View.INVISIBLE);

		for (i = 0; i < 8; i++) {
			PlayingflagArray[i] = false;
			anteflagArray[i] = false;
			seatArray[i] = (ChooseSeat) findViewById(seatIdArray[i]);
			seatArray[i].setVisibility(View.VISIBLE);

			playerArray[i] = (Player) findViewById(playerIdArray[i]);

			playerArray[i].setVisibility(View.INVISIBLE);
			AnteArray[i] = (PlayerAnte) findViewById(AnteIdArray[i]);

			AnteArray[i].setVisibility(View.INVISIBLE);
			bankerArray[i] = (ImageView) findViewById(bankerIdArray[i]);
			bankerArray[i].setVisibility(View.INVISIBLE);

			chipLogoArray[i] = (ImageView) findViewById(chipLogoIdArray[i]);
			chipLogoArray[i].setVisibility(View.INVISIBLE);

			msgShowTV[i] = (MarqueeTextView) findViewById(msgshowIdArray[i]);
			msgShowTV[i].setVisibility(View.INVISIBLE);

			winBg[i] = (ImageView) findViewById(winBgIdArray[i]);
			winBg[i].setVisibility(View.INVISIBLE);
			winFrameSelf[i] = (ImageView) findViewById(winFrameIdArraySelf[i]);
			winFrameSelf[i].setVisibility(View.INVISIBLE);
			winFrameOther[i] = (ImageView) findViewById(winFrameIdArrayOther[i]);
			winFrameOther[i].setVisibility(View.INVISIBLE);
		}

		// 手牌
		cardsIdArraySelf = new int[] { R.id.card0, R.id.card1, R.id.card2,
				R.id.card3, R.id.card4, R.id.card5, R.id.card6, R.id.card7,
				R.id.card8, R.id.card9, R.id.card10, R.id.card11, R.id.card12,
				R.id.card13, R.id.card14, R.id.card15 };

		cardsArraySelf = new ImageView[16];

		cardsIdArrayOther = new int[] { R.id.card0, R.id.card1, R.id.card2,
				R.id.card3, R.id.card4, R.id.card5, R.id.cardother6, R.id.card7,
				R.id.card8, R.id.card9, R.id.card10, R.id.card11, R.id.card12,
				R.id.card13, R.id.cardother14, R.id.card15 };

		cardsArrayOther = new ImageView[16];

		for (i = 0; i < 16; i++) {
			cardsArraySelf[i] = (ImageView) findViewById(cardsIdArraySelf[i]);
			cardsArraySelf[i].setVisibility(View.INVISIBLE);

			cardsArrayOther[i] = (ImageView) findViewById(cardsIdArrayOther[i]);
			cardsArrayOther[i].setVisibility(View.INVISIBLE);
		}

	}

	/**
	 * 添加监听器
	 */
	private void addlistener() {

		// A single GameMatchListener instance receives the clicks, touches and seek bar changes of
		// all these views.
		listener = new GameMatchListener(this);

		cardRule.setOnClickListener(listener);

		back.setOnClickListener(listener);
		standup.setOnClickListener(listener);
		anteSeekBar.setOnSeekBarChangeListener(listener);
		operationRBtn.setOnClickListener(listener);
		operationCBtn.setOnClickListener(listener);
		operationLBtn.setOnClickListener(listener);
		btnConfirm.setOnClickListener(listener);
		beforOperationR.setOnClickListener(listener);
		beforOperationC.setOnClickListener(listener);
		beforOperationL.setOnClickListener(listener);
		kb.setOnTouchListener(listener);
		chatExpression.setOnClickListener(listener);
		allChatContentTV.setOnClickListener(listener);
		shotcut1.setOnClickListener(listener);
		shotcut2.setOnClickListener(listener);
		shotcut3.setOnClickListener(listener);
		sendmsg.setOnClickListener(listener);
		closemsg.setOnClickListener(listener);

		for (int i = 0; i < 8; i++) {
			seatArray[i].setOnClickListener(listener);
		}

		// 点击头像查看其他人的数据
		for (int i = 0; i < 8; i++) {
			// The slot index is copied into a final local for the anonymous listener;
			// getPlayerData maps it back to a server seat.
			final int index = i;
			playerArray[i].setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					getPlayerData(index);
				}
			});
		}
	}

	/**
	 * 进入房间页面过来后初始化数据
	 */
	private void InitData() {

		// Runs once after entry. It reads the intent values and the stored enter-room map, builds
		// one data entry per server seat, queues avatar downloads, and draws either a waiting
		// table or a hand in progress.
		roomID = Integer.valueOf(getIntent().getStringExtra("roomID"));
		roomPath = Integer.valueOf(getIntent().getStringExtra("path"));
		charge = Integer.valueOf(getIntent().getStringExtra("charge"));
		bonus1 = Integer.valueOf(getIntent().getStringExtra("bonus1"));
		bonus2 = Integer.valueOf(getIntent().getStringExtra("bonus2"));

		roomtip.setText("比赛场:" + roomID);

		HashMap<Integer, Object> map = Data.getEnterRoomDataMap();
		int status = Integer.valueOf(map.get(61).toString());
		Integer[] id = (Integer[]) map.get(132);
		// Nicknames and avatar names each arrive as one string joined with "@%". Split gives one
		// part per seat, so each string needs at least eight parts for the loop below.
		String[] nick = map.get(135).toString().split("@%");

		Integer[] chip = (Integer[]) map.get(136);
		String[] headpic = map.get(137).toString().split("@%");
		big = Integer.valueOf(map.get(140).toString());
		small = Integer.valueOf(map.get(141).toString());

		data = new ArrayList<HashMap<String, Object>>();

		OPERATIONTIME = Integer.valueOf(map.get(69).toString()) * 1000;
		Log.e(Tag, "OPERATIONTIME=" + OPERATIONTIME);
		// Every seat gets an entry, empty ones included (id -1), so data.get(seat) is valid for
		// seats 0 to 7. Avatars start as the default image, and only other players' seats whose
		// picture name is not "-1" are queued for download.
		for (int i = 0; i < 8; i++) {
			HashMap<String, Object> temp = new HashMap<String, Object>();
			int playerid = id[i];
			playerflagArray[i] = false;
			Log.e(Tag, "playerid=" + playerid);
			if (playerid != -1) {
				playerflagArray[i] = true;

				if (seatPosion != i) {
					if (!headpic[i].equals("-1")) {
						HashMap<String, Object> downMap = new HashMap<String, Object>();
						downMap.put("sid", i);
						downMap.put("id", playerid);
						downMap.put("pic_name", headpic[i]);
						downList.add(downMap);
					}
				}
			}
			temp.put("id", playerid);
			temp.put("nick", nick[i]);
			temp.put("chips", chip[i]);
			temp.put("pic_name", headpic[i]);

			// Status 8 is the value the match-out case and reqOutRoom treat as out of the match;
			// when a hand is running it is overwritten below from the server's status array.
			temp.put("status", 8);
			temp.put("ante", 0);
			temp.put("pic", nomalHead);
			data.add(temp);
		}

		// Status 2 draws only the occupied seats; empty seats keep their sit-down buttons.
		if (status == 2) {// 还没开始
			gameStatus = 0;

			for (int i = 0; i < 8; i++) {

				playerArray[i].setBackground(R.drawable.player_bg_other);

				if (playerflagArray[i] == true) {
					// Server seat i is drawn in slot (i + offset) mod 8; for example, offset 4
					// puts seat 5 in slot 1.
					int j = i + offset;
					if (j > 7)
						j -= 8;
					seatArray[j].setVisibility(View.GONE);
					playerArray[j].setVisibility(View.VISIBLE);
					playerArray[j].setTitle(data.get(i).get("nick")
							.toString());
					playerArray[j]
							.setAvatarBitmap((Bitmap) data.get(i).get("pic"));
					playerArray[j].setChipsNumber(data.get(i).get("chips")
							.toString());
					playerArray[j].setBackground(R.drawable.player_bg_other);
				}
			}
		} else if (status == 3) {// 已经开始
			// A hand is already running. The pot, banker button, dealt board cards and each
			// player's state are restored so a late viewer sees the current table. needMove is
			// cleared because this viewer holds no seat yet.
			gameStatus = 1;
			needMove = false;
			firstCards = (Integer[]) map.get(138);
			secondCards = (Integer[]) map.get(139);

			bankerIndex = Integer.valueOf(map.get(67).toString());
			preBankerIndex = bankerIndex;
			bankerArray[bankerIndex].setVisibility(View.VISIBLE);
			allAnteChipsTV.setVisibility(View.VISIBLE);
			allAntechips = Integer.valueOf(map.get(142).toString());
			nextOperationSeatId = Integer.valueOf(map.get(68).toString());

			if (allAntechips != 0) {
				allAnteChipsTV.setText(allAntechips + "");
			} else {
				allAnteChipsTV.setText("");
			}

			Integer[] cards = (Integer[]) map.get(131);
			int len = cards.length;
			for (int i = 0; i < len; i++) {
				Log.e(Tag, "systemCards[" + i + "]=" + cards[i]);
			}

			// Board cards already dealt are shown face up at once and marked as flipped in
			// rorateflagArray, so later flips only touch the remaining slots.
			for (int j = 0; j < len; j++) {
				if (cards[j] != -1) {
					systemCards[j].setImageResource(Data.cards[cards[j]]);
					systemCards[j].setVisibility(View.VISIBLE);
					fiveCards[j] = cards[j];
					rorateflagArray[j] = 1;
				}
			}

			Integer[] userStatus = (Integer[]) map.get(133);

			Integer[] userAnte = (Integer[]) map.get(134);

			// All sit-down buttons hide while a hand runs. The switch turns each seated player's
			// status into a title, dimming, face-down cards and flags, using the codes from
			// stopDrawThread: 6 fold, 4 all in, 2 call, 3 raise, 1 playing, 5 check, 7 clock icon,
			// 8 out.
			for (int i = 0; i < 8; i++) {
				Log.e(Tag, "playerflagArray[" + i + "]=" + playerflagArray[i]);
				seatArray[i].setVisibility(View.GONE);
				if (playerflagArray[i]) {
					data.get(i).put("status", userStatus[i]);
					int j = i + offset;
					if (j > 7)
						j -= 8;
					playerArray[j].setVisibility(View.VISIBLE);

					// Slot 6 gets the self background only when it holds this user's id.
					if (j == 6) {
						if (Data.getUserId() == Integer.valueOf(data.get(i)
								.get("id").toString()).intValue())
							playerArray[6].setBackground(R.drawable.player_bg_self);
						else
							playerArray[6].setBackground(R.drawable.player_bg_other);
					}

					playerArray[j].setTitle(data.get(i).get("nick")
							.toString());
					playerArray[j].setAvatarBitmap((Bitmap) data.get(i).get(
							"pic"));
					playerArray[j].setChipsNumber(data.get(i).get("chips")
							.toString());

					switch (userStatus[i]) {
					case 6:
						playerArray[j].setTitle(R.string.game_fold);
						playerArray[j].setAlpha(100);
						anteflagArray[i] = false;
						PlayingflagArray[i] = false;
						if (userAnte[i] != 0) {
							AnteArray[j].setVisibility(View.VISIBLE);
							AnteArray[j].setAnte(userAnte[i]);
						}
						break;
					case 4:
						cardsArrayOther[j].setVisibility(View.VISIBLE);
						cardsArrayOther[j + 8].setVisibility(View.VISIBLE);
						if (userAnte[i] != 0) {
							AnteArray[j].setVisibility(View.VISIBLE);
							AnteArray[j].setAnte(userAnte[i]);
						}
						PlayingflagArray[i] = true;
						playerArray[j].setTitle(R.string.game_allin);
						break;
					case 2:
						playerArray[j].setTitle(R.string.game_call);
						cardsArrayOther[j].setVisibility(View.VISIBLE);
						cardsArrayOther[j + 8].setVisibility(View.VISIBLE);
						if (userAnte[i] != 0) {
							AnteArray[j].setVisibility(View.VISIBLE);
							AnteArray[j].setAnte(userAnte[i]);
						}
						PlayingflagArray[i] = true;
						anteflagArray[i] = true;
						break;

					case 3:
						playerArray[j].setTitle(R.string.game_raise);
						cardsArrayOther[j].setVisibility(View.VISIBLE);
						cardsArrayOther[j + 8].setVisibility(View.VISIBLE);
						if (userAnte[i] != 0) {
							AnteArray[j].setVisibility(View.VISIBLE);
							AnteArray[j].setAnte(userAnte[i]);
						}
						PlayingflagArray[i] = true;
						anteflagArray[i] = true;
						break;
					case 1:
						cardsArrayOther[j].setVisibility(View.VISIBLE);
						cardsArrayOther[j + 8].setVisibility(View.VISIBLE);
						if (userAnte[i] != 0) {
							AnteArray[j].setVisibility(View.VISIBLE);
							AnteArray[j].setAnte(userAnte[i]);
						}
						PlayingflagArray[i] = true;
						anteflagArray[i] = true;
						break;
					case 5:
						if (userAnte[i] != 0) {
							AnteArray[j].setVisibility(View.VISIBLE);
							AnteArray[j].setAnte(userAnte[i]);
						}
						playerArray[j].setTitle(R.string.game_check);
						cardsArrayOther[j].setVisibility(View.VISIBLE);
						cardsArrayOther[j + 8].setVisibility(View.VISIBLE);
						PlayingflagArray[i] = true;
						anteflagArray[i] = true;
						break;

					case 7:
						if (userAnte[i] != 0) {
							AnteArray[j].setVisibility(View.VISIBLE);
							AnteArray[j].setAnte(userAnte[i]);
						}
						playerArray[j].setTGVisibility(View.VISIBLE);
						cardsArrayOther[j].setVisibility(View.VISIBLE);
						cardsArrayOther[j + 8].setVisibility(View.VISIBLE);
						PlayingflagArray[i] = true;
						break;
					// From here on, status 8 counts as not seated: all three flags are cleared and
					// the avatar is dimmed with the out icon, but the slot stays visible.
					case 8:
						playerflagArray[i] = false;
						PlayingflagArray[i] = false;
						anteflagArray[i] = false;
						playerArray[j].setAlpha(100);
						playerArray[j].setTTVisibility(View.VISIBLE);
						break;
					default:
						break;
					}
				}
			}
		}
	}

	/**
	 * A volume of zero or below skips playback entirely.
	 */
	private void playSound(int id) {
		if (Data.soundVolume > 0)
			mySP.play(id);
	}

	/**
	 * Only starts the seat rotation; dealing begins from AniListener when the rotation ends, not
	 * here.
	 */
	private void nowMoveSeat() {
		StartMoveAnimation();
	}

	// 位移移动效果
	private int offset;
	/**
	 * offset maps server seats to screen slots. offset_next is set when the local player sits, so
	 * that this seat lands in slot 6, and AniListener copies it into offset after the rotation.
	 * For example, seat 2 gives 4 (2 + 4 = 6), and seat 7 gives 7 (7 + 7 - 8 = 6).
	 */
	private int offset_next;
	/**
	 * Added to a seat in StartMoveAnimation to find the slot that is animated; it is reset to 0
	 * with the other offsets when the match ends.
	 */
	private int offset_pre;

	/**
	 * Listener for one player's rotation move from slot from to slot to. from also serves as the
	 * server seat whose data is copied to the target slot.
	 */
	public class AniListener implements Animation.AnimationListener {
		private int from;
		private int to;

		public AniListener(int from, int to) {
			// from==原本的位置 to ==移动后的位置
			this.from = from;
			this.to = to;
		}

		@Override
		public void onAnimationStart(Animation animation) {
		}

		@Override
		public void onAnimationEnd(Animation animation) {
			// 只有序号最大的在座玩家动画结束时才开始本局
			for (int i = 7; i > -1; i--) {
				if (playerflagArray[i] == false) {
					continue;
				}
				// The loop examines only the highest-numbered seated seat and then breaks, so
				// dealing starts once per rotation, from that seat's animation. offset switches to
				// offset_next before dealStart, so the blinds and the deal use the new layout.
				if (from == i) {
					Log.e(Tag,
							"seat move the last   nextOperationSeatId=="
									+ nextOperationSeatId);
					needMove = false;
					offset = offset_next;
					dealStart();
					playerArray[6].setBackground(R.drawable.player_bg_self);
				}
				break;
			}

			// Each animation, the last one included, ends by showing its player in the target
			// slot.
			playerArray[to].setVisibility(View.VISIBLE);
			playerArray[to].setTitle(data.get(from).get("nick")
					.toString());
			playerArray[to].setChipsNumber(data.get(from).get("chips")
					.toString());
			playerArray[to].setAvatarBitmap((Bitmap) data.get(from).get("pic"));
		}

		@Override
		public void onAnimationRepeat(Animation animation) {

		}
	}

	public void StartMoveAnimation() {
		// One translation per seated seat, from its current slot to slot i + offset_next (mod 8).
		// The source slot is then hidden and the animation played; AniListener draws the
		// destination at the end. Empty seats leave their tran entry null.
		tran = new TranslateAnimation[8];
		for (int i = 0; i < 8; i++) {
			if (true == playerflagArray[i]) {
				int[] locationfrom = new int[2];
				int[] locationto = new int[2];

				playerArray[i].getLocationOnScreen(locationfrom);
				int j = i + offset_next;
				if (j > 7)
					j -= 8;

				playerArray[j].getLocationOnScreen(locationto);

				tran[i] = new TranslateAnimation(0, locationto[0]
						- locationfrom[0], 0, locationto[1] - locationfrom[1]);
				tran[i].setAnimationListener(new AniListener(i, j));

				tran[i].setDuration(PlayerMoveDuration);
			}
		}
		for (int i = 0; i < 8; i++) {
			if (true == playerflagArray[i]) {

				int pre = i + offset_pre;
				if (pre > 7)
					pre -= 8;

				playerArray[pre].setVisibility(View.INVISIBLE);
				playerArray[pre].startAnimation(tran[i]);
			}
		}
	}

	public void dealAnteCollectChips() {

		// Called once per street, when both the round end and the new board cards are in. Any
		// pre-selection is dropped. The new cards fill the first empty board slots (a flop fills 0
		// to 2, then the turn fills 3). The map is cleared so that a repeated call adds nothing.
		// Chip collection follows.
		preOperation = -1;
		if (recvCardMap != null && !recvCardMap.isEmpty()) {
			nextOperationSeatId = Integer
					.valueOf(recvCardMap.get(60).toString());
			Integer[] cards = (Integer[]) recvCardMap.get(130);

			rorateNumber = cards.length;

			for (int j = 0; j < rorateNumber; j++) {
				for (int in = 0; in < 5; in++) {
					if (fiveCards[in] == -1) {
						fiveCards[in] = cards[j];
						break;
					}
				}
			}
			recvCardMap.clear();
		}

		dealCollectChips();
	}

	/**
	 * 处理各种handle发生的动作，处理socket发出的消息
	 */
	private void handleServerMsg() {

		// Installs the handler for server replies and broadcasts. It is created on the UI thread
		// during onCreate, so each case runs there and may touch views. Most cases first stamp the
		// online check with the arrival time.
		MainActivity.handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				long time = System.currentTimeMillis();
				switch (msg.what) {
				// The connection failed before entry: the wait dialog closes and the screen is
				// popped.
				case Data.Connect_Server_Fail: {
					sDialog.stopDialog();
					Toast.makeText(GameMatch.this, R.string.enter_room_fail, Toast.LENGTH_SHORT)
							.show();
					new ScreenManager().popActivity(GameMatch.this);
					overridePendingTransition(R.anim.in, R.anim.out);
					break;
				}
				// 加入房间
				case Data.REQ_Enter_Room:
					// arg1 0 is success and 1 is failure; any other value only closes the dialog.
					sDialog.stopDialog();
					if (msg.arg1 == 0) {
						hasEnterFlag = true;

						Registration reg = Registration
								.getYetReg(Data.getGameServer());
						if (reg != null)
							reg.startSyncSignalThread();

						// checkThread is created only here, so the cases that call
						// checkThread.setUpdateTime rely on a successful entry having come first.
						checkThread = new CheckOnlineThread(2);
						checkThread.setName("gameserver checkThread");
						checkThread.setUpdateTime(System.currentTimeMillis());
						checkThread.start();

						// The order matters. Views come first, then listeners and the animations
						// built from view positions, then InitData, which fills the view state,
						// and last getLocation, which needs the nextOperationSeatId set by
						// InitData.
						initUI();
						addlistener();

						initDealAnimationSitDown();
						initDealAnimationNotSit();
						InitChiplogoMoveAnimation();
						initRateCardAnimation();
						initWinRotate();
						InitData();

						DownPicThread dpd = new DownPicThread();
						dpd.setName("headpicDownload Thread");
						dpd.start();

						// 设置当前操作的位置
						getLocation(nextOperationSeatId);
					} else if (msg.arg1 == 1) {
						Toast.makeText(GameMatch.this, R.string.enter_room_fail,
								Toast.LENGTH_SHORT).show();
						new ScreenManager().popActivity(GameMatch.this);
						overridePendingTransition(R.anim.in, R.anim.out);
					}
					break;

				case Data.REQ_Seat_Action: {
					checkThread.setUpdateTime(time);
					// 坐下站起
					HashMap<Integer, Object> seatMap = (HashMap<Integer, Object>) msg.obj;
					// Seat action type 1 is sit down, 2 stand up and 3 leave the room, matching
					// the first argument of this class's reqSeatAction calls.
					int type = Integer.valueOf(seatMap.get(61).toString());

					if (msg.arg1 == 0) {
						if (type == 1) {
							seatPosion = chooseSeatId;
							standup.setVisibility(View.VISIBLE);
							// Only the target offset is set now; the table rotates at the next
							// hand start, because needMove is set below.
							offset_next = 6 < seatPosion ? 7 : 6 - seatPosion;
							for (int i = 0; i < 8; i++) {
								// Once this player sits, the other empty seats lose their sit-down
								// buttons.
								if (!playerflagArray[i]) {
									seatArray[i].setVisibility(View.INVISIBLE);
								}
							}
							playerflagArray[seatPosion] = true;

							playerArray[seatPosion].setVisibility(View.VISIBLE);
							seatArray[seatPosion].setProgressBarVisibility(View.INVISIBLE);

							playerArray[seatPosion].setTitle(Data.getMydata()
									.get("nick").toString());
							playerArray[seatPosion]
									.setAvatarBitmap((Bitmap) Data.getMydata()
											.get("pic"));
							playerArray[seatPosion].setChipsNumber(seatMap.get(130)
									.toString());

							// The reply's two chip values go to the seat's stack display and to
							// myChips.
							myChips = Integer.valueOf(seatMap.get(131).toString());
							if (seatPosion == 6) {
								needMove = false;
								playerArray[6].setBackground(R.drawable.player_bg_self);
							} else {
								needMove = true;
								playerArray[6].setBackground(R.drawable.player_bg_other);
							}
							data.get(seatPosion).put("nick",
									Data.getMydata().get("nick").toString());
							data.get(seatPosion).put("pic_name",
									Data.getMydata().get("head_pic_name")
											.toString());
							data.get(seatPosion).put("chips",
									seatMap.get(130).toString());
							data.get(seatPosion).put("id", Data.getUserId());
							data.get(seatPosion).put("status", 1);
							data.get(seatPosion).put("ante", 0);
							data.get(seatPosion).put("pic",
									Data.getMydata().get("pic"));

							hasSitFlag = true;

						} else if (type == 2) {
							// Standing up: the timer stops, the own chat bubble hides, this seat's
							// flags clear, and every empty seat gets its sit-down button back at
							// its current slot.
							gameTimer.stop();
							int sp = seatPosion + offset;
							if (sp > 7)
								sp -= 8;

							if (msgShowTV[sp].getVisibility() == View.VISIBLE)
								msgShowTV[sp].setVisibility(View.GONE);

							hasSitFlag = false;
							needMove = false;
							myChips = Integer.valueOf(seatMap.get(131).toString());

							PlayingflagArray[seatPosion] = false;
							anteflagArray[seatPosion] = false;
							playerflagArray[seatPosion] = false;

							seatPosion = -1;
							for (int i = 0; i < 8; i++) {
								if (!playerflagArray[i]) {
									int j = i + offset;
									if (j > 7)
										j -= 8;
									seatArray[j].setVisibility(View.VISIBLE);
									playerArray[j].setVisibility(View.INVISIBLE);
								}
							}
							standup.setVisibility(View.INVISIBLE);
							for (int i = 0; i < 8; i++) {
								seatArray[i].setClickable(true);

							}
							playerArray[6].setBackground(R.drawable.player_bg_other);

						} else if (type == 3) {
							// The server confirmed the leave. The 10 s LEAVE timer is cancelled,
							// the game server's Registration is closed and removed with
							// moueOutYetReg, and the screen is popped; normalLeaveFlag keeps
							// onStop from sending a second leave.
							normalLeaveFlag = true;
							if (leaveTimer != null)
								leaveTimer.cancel();
							// 退房
							sDialogout.stopDialog();
							myChips = Integer.valueOf(seatMap.get(131).toString());
							Data.getMydata().put("chips", myChips);
							Registration reg = Registration
									.getYetReg(Data.getGameServer());
							if (reg != null)
								reg.close();
							Registration.moueOutYetReg(Data.getGameServer());

							new ScreenManager().popActivity(GameMatch.this);
							overridePendingTransition(R.anim.in, R.anim.out);
						}
					} else if (msg.arg1 == 1) {
						// A refused sit-down hides the progress bar and re-enables the seat
						// buttons that dealDialog disabled.
						if (type == 1) {
							seatArray[chooseSeatId]
									.setProgressBarVisibility(View.INVISIBLE);
							seatPosion = -1;
							for (int i = 0; i < 8; i++) {
								seatArray[i].setClickable(true);
							}
						}
					}
					break;
				}
				case Data.REQ_Send_Action: {// 操作成功handler
					checkThread.setUpdateTime(time);
					// The own action was accepted: the timeout state and clock icon clear and the
					// raise slider hides.
					if (msg.arg1 == 0) {
						if (timeOutFlag) {
							timeOutFlag = false;
						}
						int j = seatPosion + offset;
						if (j > 7)
							j -= 8;

						playerArray[j].setTGVisibility(View.INVISIBLE);
						anteRLayout.setVisibility(View.GONE);
					}
					break;
				}
				case Data.REQ_Recv_Action: {

					checkThread.setUpdateTime(time);
					HashMap<Integer, Object> actionMap = (HashMap<Integer, Object>) msg.obj;
					int action = Integer.valueOf(actionMap.get(62).toString());
					int sid = Integer.valueOf(actionMap.get(61).toString());
					int chips = Integer.valueOf(actionMap.get(130).toString());
					nextOperationSeatId = Integer.valueOf(actionMap.get(64)
							.toString());
					// An action from a seat that is no longer seated skips the chip animation but
					// still moves the turn on, and runs the same round-end handshake as
					// stopDrawThread.
					if (playerflagArray[sid] == false) {
						Log.e(Tag, "this player has leaved");
						selectedOperationStatus();
						getLocation(nextOperationSeatId);

						if (nextOperationSeatId == -1) {
							anteChipsMoveFlag = true;
							if (recvCardsFlag) {// 已接受名牌完成
								recvCardsFlag = false;
								anteChipsMoveFlag = false;
								dealAnteCollectChips();
							}
						}
						break;
					}

					// 使当前操作的人停止动画
					stopDrawThread(action, sid, chips, nextOperationSeatId);

					break;
				}

				case Data.REQ_Recv_Leave: {
					checkThread.setUpdateTime(time);
					int leaveseatid = msg.arg1;
					// Ignored when the seat is already empty, so a repeated leave does nothing.
					// The sit-down button only returns for viewers, since a seated player has no
					// free-seat buttons.
					if (playerflagArray[leaveseatid]) {
						playerflagArray[leaveseatid] = false;
						PlayingflagArray[leaveseatid] = false;
						anteflagArray[leaveseatid] = false;

						int i = leaveseatid + offset;
						if (i > 7)
							i -= 8;
						if (msgShowTV[i].getVisibility() == View.VISIBLE)
							msgShowTV[i].setVisibility(View.GONE);

						playerArray[i].setVisibility(View.INVISIBLE);

						if (!hasSitFlag) {
							seatArray[i].setVisibility(View.VISIBLE);
							seatArray[i].setClickable(true);
						}
					}

					break;
				}
				case Data.REQ_Recv_Sit_Down: {
					checkThread.setUpdateTime(time);

					HashMap<Integer, Object> map = (HashMap<Integer, Object>) msg.obj;
					int seatid = Integer.valueOf(map.get(61).toString());
					String id = map.get(132).toString();
					String nick = map.get(131).toString();
					String tablechips = map.get(133).toString();
					String headname = map.get(130).toString();

					int i = seatid + offset;
					if (i > 7)
						i -= 8;
					// A player who joins mid-hand shows the wait title, dimmed, until the next
					// hand; their seat data starts at status 1 with no bet.
					playerArray[i].setVisibility(View.VISIBLE);
					if (gameStatus == 0) {
						playerArray[i].setTitle(nick);
						playerArray[i].setAlpha(255);
						playerArray[i].setTTVisibility(View.GONE);
					} else if (gameStatus == 1) {
						playerArray[i].setTitle(R.string.game_wait);
						playerArray[i].setAlpha(100);
					}

					data.get(seatid).put("id", id);
					data.get(seatid).put("nick", nick);
					data.get(seatid).put("chips", tablechips);
					data.get(seatid).put("pic_name", headname);
					data.get(seatid).put("status", 1);
					data.get(seatid).put("ante", 0);
					data.get(seatid).put("pic", nomalHead);

					if (!headname.equals("-1")) {
						HashMap<String, Object> downMap = new HashMap<String, Object>();
						downMap.put("sid", seatid);
						downMap.put("id", id);
						downMap.put("pic_name", headname);
						downList.add(downMap);
					}
					playerArray[i].setAvatarBitmap((Bitmap) data.get(seatid)
							.get("pic"));
					playerArray[i].setChipsNumber(tablechips);
					seatArray[i].setVisibility(View.INVISIBLE);
					playerArray[i].setTGVisibility(View.INVISIBLE);
					playerflagArray[seatid] = true;
					break;
				}
				case Data.REQ_Recv_System_Cards:
					checkThread.setUpdateTime(time);

					// Board cards are held until the betting animation ends; if the round end has
					// already come (anteChipsMoveFlag), collection starts now.
					recvCardMap = (HashMap<Integer, Object>) msg.obj;
					recvCardsFlag = true;
					if (anteChipsMoveFlag) {
						recvCardsFlag = false;
						dealAnteCollectChips();
						anteChipsMoveFlag = false;
					}
					break;
				// 结算，游戏等待,并且效果
				case Data.REQ_Recv_Winner:
					checkThread.setUpdateTime(time);

					// gameStatus 2 marks settlement; pre-selections are dropped before dealWin
					// reads the new winner map.
					gameStatus = 2;

					winMap.clear();

					clearnPreoperation();

					winMap = (HashMap<Integer, Object>) msg.obj;
					dealWin();
					break;
				case Data.REQ_Recv_Readytime: {
					checkThread.setUpdateTime(time);
					// 操作倒数
					countDown.setVisibility(View.VISIBLE);
					Log.e(Tag, "time====" + msg.arg1);

					standup.setVisibility(View.VISIBLE);

					countDown.setImageResource(Data.timeImages[msg.arg1]);
					CountDownThread th = new CountDownThread();
					th.setTime(msg.arg1);
					th.start();
					break;
				}
				case Data.REQ_Recv_Start_Infor: {
					checkThread.setUpdateTime(time);
					// 开始发牌
					startInfor.clear();
					startInfor = (HashMap<Integer, Object>) msg.obj;

					// A seated player's game timer is set from this seat's entry in the start-info
					// array; viewers lose the sit-down buttons for the hand.
					if (hasSitFlag) {// 如果是准备取消操作再次设定进度条
						MainActivity.DataChage = 1;
						Integer[] t = (Integer[]) startInfor.get(135);
						gameTimer.setTime(t[seatPosion]);
					} else {
						for (int j = 0; j < 8; j++) {
							if (playerflagArray[j] == false)
								seatArray[j].setVisibility(View.INVISIBLE);
						}
					}

					turnRing.setBackgroundResource(R.drawable.game_bg);
					recvCardsFlag = false;
					anteChipsMoveFlag = false;
					gameStatus = 1;

					standup.setVisibility(View.INVISIBLE);

					// Per-hand reset: bets, MaxAntes and the pot go to zero, and each seated seat
					// starts as playing and able to act.
					for (int j = 0; j < 8; j++) {
						anteCountArray[j] = 0;
						MaxAntes = 0;
						allAntechips = 0;

						if (playerflagArray[j]) {
							PlayingflagArray[j] = true;
							anteflagArray[j] = true;
						} else {
							PlayingflagArray[j] = false;
							anteflagArray[j] = false;
						}
					}

					big = Integer.valueOf(startInfor.get(133).toString());
					small = Integer.valueOf(startInfor.get(132).toString());
					Log.e(Tag, "needMove============" + needMove);
					// needMove defers dealing until the seat rotation ends; otherwise dealing
					// starts now.
					if (needMove) {
						nowMoveSeat();
					} else {
						dealStart();
					}

					break;
				}
				case Data.REQ_Recv_Player_Msg: {
					checkThread.setUpdateTime(time);

					Log.e(Tag, "come msg");
					HashMap<Integer, Object> chatMap = (HashMap<Integer, Object>) msg.obj;

					int chatsid = Integer.valueOf(chatMap.get(60).toString());
					String chat = chatMap.get(130).toString();
					String chatnick = chatMap.get(131).toString();
					int t = Integer.valueOf(chatMap.get(63).toString());
					Log.e(Tag, "chatsid=" + chatsid + "type=" + t);
					// Seat -1 has no slot for a bubble, so the message is dropped. Type 1 is text
					// and also goes to the chat line; other types appear only in the bubble.
					if (chatsid == -1)
						break;
					int j = chatsid + offset;
					if (j > 7)
						j -= 8;
					if (t == 1)
						displayMsg(true, j, chatnick, chat);
					else
						displayMsg(false, j, chatnick, chat);

					break;
				}
				case Data.REQ_FreeChips:
					checkThread.setUpdateTime(time);
					if (msg.arg1 == 0) {
						// Free chips are added to the account balance, and a dialog reports them.
						myChips += msg.arg2;
						getchipsAddchips(msg.arg2);
					}

					break;
				case Data.REQ_Signal_Game: {// 用收到的时间刷新在线检测
					// This signal carries its own time in msg.obj, which is used instead of the
					// arrival time.
					checkThread.setUpdateTime(Long.valueOf(msg.obj.toString()));
					break;
				}
				case Data.REQ_Offline:// 账号在别处登录
					new AddDialog().startDialogOffLine(GameMatch.this,
							R.string.otherlogin);
					break;
				case Data.REQ_Recv_Match_Out: {
					checkThread.setUpdateTime(time);
					HashMap<Integer, Object> outmap = (HashMap<Integer, Object>) msg.obj;
					int rankType = Integer.valueOf(outmap.get(60).toString());
					Integer[] rank = (Integer[]) outmap.get(132);
					Integer[] outsid = (Integer[]) outmap.get(133);
					Integer[] integers = (Integer[]) outmap.get(130);
					Integer[] outchips = (Integer[]) outmap.get(131);
					int c = outsid.length;
					Log.e(Tag, "out count=====" + c);
					// Each eliminated seat is marked out: status 8, all flags cleared, dimmed,
					// with the out icon shown and the clock icon hidden.
					for (int m = 0; m < c; m++) {
						data.get(outsid[m]).put("status", 8);
						int p = outsid[m] + offset;
						if (p > 7)
							p -= 8;
						playerArray[p].setAlpha(100);
						playerflagArray[outsid[m]] = false;
						PlayingflagArray[outsid[m]] = false;
						anteflagArray[outsid[m]] = false;
						playerArray[p].setTTVisibility(View.VISIBLE);
						playerArray[p].setTGVisibility(View.GONE);

						int playingnumber = 0;
						for (int n = 0; n < 8; n++) {
							if (playerflagArray[n])
								playingnumber++;
						}
						// With one seated player left, the turn ring and the buttons are cleared,
						// since no further action will come.
						if (playingnumber == 1) {
							// 为了防止出现一人还在操作然后就中止界面的问题
							clearDrawThread();
							operationStatus(-1);
						}

						if (hasSitFlag)
							winFrameSelf[p].setVisibility(View.INVISIBLE);
						else
							winFrameOther[p].setVisibility(View.INVISIBLE);

						AnteArray[p].clearAnimation();
						// Rank -1 means no placing. A placed local player gets the prize added to
						// myChips and a toast whose wording depends on rank and rankType.
						if (rank[m] == -1) {// 这人被淘汰没有获取排名
							if (outsid[m] == seatPosion) {
								hasSitFlag = false;
								gameTimer.stop();
							}
						} else {
							if (outsid[m] == seatPosion) {
								gameTimer.stop();
								hasSitFlag = false;
								myChips = myChips + outchips[m];
								if (rank[m] == 1) {
									Toast.makeText(
											GameMatch.this,
											"恭喜你获得本次比赛的第" + rank[m]
													+ "名,奖励筹码:" + outchips[m]
													+ "比赛积分+3", Toast.LENGTH_LONG)
											.show();
								} else {
									if (rankType == 0)
										Toast.makeText(
												GameMatch.this,
												"恭喜你获得本次比赛的并列第"
														+ rank[m] + "名奖励筹码"
														+ outchips[m] + "比赛积分+2",
												Toast.LENGTH_LONG).show();
									else
										Toast.makeText(
												GameMatch.this,
												"恭喜你获得本次比赛的第" + rank[m]
														+ "名,奖励筹码:" + outchips[m]
														+ "比赛积分+2",
												Toast.LENGTH_LONG).show();

								}
							}

							// The match winner has been decided. The table goes back to its empty
							// pre-match layout: all seats are open, the offsets return to 0, and
							// needMove is set for the next sit-down.
							if (rank[m] == 1) {// 成为了第一名,拥有了所有的筹码
								preBankerIndex = -1;
								bankerIndex = 0;
								for (int k = 0; k < 8; k++) {
									playerArray[k].setVisibility(View.INVISIBLE);
									if(k==6) playerArray[k].setBackground(R.drawable.player_bg_other);
									playerArray[k].setAlpha(255);
									playerArray[k].setTTVisibility(View.GONE);
									seatArray[k].setVisibility(View.VISIBLE);
									bankerArray[k].setVisibility(View.INVISIBLE);
									anteCountArray[k] = 0;
									gameStatus = 0;
									MaxAntes = 0;
									seatPosion = -1;
									offset = offset_pre = offset_next = 0;
									hasSitFlag = false;
									needMove = true;
									seatArray[k].setClickable(true);
								}
							}

						}
					}
					break;
				}
				case Data.REQ_Player_Data:
					// Profile data arrived, so the overlay is shown; on failure the flag is
					// cleared so that another avatar tap can ask again.
					if (msg.arg1 == 0) {
						playerData();
					} else {
						reqPlayerDataFlag = false;
					}

					break;
				case Data.SendPackageFail:// 与游戏服务器断开
					// arg1 1 is ignored. arg1 2, or arg1 3 with arg2 2, stores the chip balance
					// and shows the offline dialog; only the latter also stops the online check.
					if (msg.arg1 != 1) {
						if (msg.arg1 == 2) {
							Data.getMydata().put("chips", myChips);
							new AddDialog().startDialogOffLine_GameServer(
									GameMatch.this, R.string.offline_gameserver);
						} else if (msg.arg1 == 3 && msg.arg2 == 2) {// 发送失败
							if (checkThread != null) {
								checkThread.stopThread();
							}
							Data.getMydata().put("chips", myChips);
							new AddDialog().startDialogOffLine_GameServer(
									GameMatch.this, R.string.offline_gameserver);
						}
					}
					break;
				default:
					break;
				}
			}
		};
	}

	/*
	 * 领取筹码
	 */
	public void getchipsAddchips(int getchips) {
		// The text joins two formatted strings: the chips just received and the free-chip time
		// from Data.getGetFreeChipsTime(). The OK button cancels the dialog.
		String str = String.format(res.getString(R.string.get_freechips1),
				getchips)
				+ String.format(res.getString(R.string.get_freechips2),
						Data.getGetFreeChipsTime());
		View textEntryView = LayoutInflater.from(this).inflate(
				R.layout.dialog_onebtn, null);
		final Dialog dialog = new Dialog(this, R.style.MYdialog);
		TextView titText = (TextView) textEntryView.findViewById(R.id.title);
		TextView signText = (TextView) textEntryView.findViewById(R.id.content);
		Button okButton = (Button) textEntryView.findViewById(R.id.ok);
		titText.setText(R.string.tip);
		signText.setText(str);
		okButton.setText(R.string.yes);
		okButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.cancel();
			}
		});
		dialog.setContentView(textEntryView);
		dialog.show();
	}

	/**
	 * Handler for messages from this class's threads and timers. It is created in onCreate on the
	 * UI thread, so its cases may update views.
	 */
	private Handler handler;

	/**
	 * 处理线程的handler消息，主要是线程控制方面
	 */
	private void handlerNativeMsg() {
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case COUNTDOWN:
					// arg1 is the number of seconds left, as sent by CountDownThread.
					countDown.setImageResource(Data.timeImages[msg.arg1]);
					break;

				case COUNTDOWNOVER:
					countDown.setVisibility(View.INVISIBLE);
					// Message 56 deals by itself (at once or after the seat move), so startFlag stays
					// false and a countdown ending after it deals nothing again.
					if (startFlag) {
						dealStart();
						startFlag = false;
					}
					break;
				case STARTDEAL: {
					// arg1 is the card slot from DealThread (0 to 15), and arg2 is 1 only for the
					// deal's final card. Seated players see the Self card set, viewers the Other
					// set.
					int index = msg.arg1;
					if (hasSitFlag) {
						cardsArraySelf[index].setVisibility(View.VISIBLE);
						dealAniArraySitDown[index]
								.setAnimationListener(new DealAnimationListener(
										index, true, msg.arg2));
						cardsArraySelf[index]
								.startAnimation(dealAniArraySitDown[index]);
					} else {
						cardsArrayOther[index].setVisibility(View.VISIBLE);
						dealAniArrayNotSit[index]
								.setAnimationListener(new DealAnimationListener(
										index, false, msg.arg2));
						cardsArrayOther[index]
								.startAnimation(dealAniArrayNotSit[index]);
					}
					playSound(9);
					break;
				}
				case OVERWIN: {
					// Runs 4 s after settlement, from WinnerThread. Chips fly to each winner who
					// is still seated and whose id matches the winner list, so a seat that emptied
					// or changed hands is skipped. The win sound plays at most once.
					Integer[] seaidArray1 = (Integer[]) winMap.get(130);
					Integer[] playerId = (Integer[]) winMap.get(131);
					winCount = seaidArray1.length;

					boolean play = true;
					for (int c = 0; c < winCount; c++) {
						int in1 = seaidArray1[c];
						int id = Integer.valueOf(data.get(in1).get("id")
								.toString());

						if (playerflagArray[in1] && playerId[c] == id) {
							int p1 = in1 + offset;
							if (p1 > 7)
								p1 -= 8;
							startWinChipsMove(p1, in1,
									((Integer[]) winMap.get(132))[c]);
							if (play) {
								play = false;
								playSound(5);
							}
						}
					}
					break;
				}
				case STARTWIN: {
					// Highlights winners still in the hand whose payback covers their total bet.
					// For example, a bet of 100 paid 250 is highlighted, while 50 paid back on a
					// bet of 100 is not. A local winner uses slot 6's self frame, the falling
					// youwin image and winBgSelf.
					Integer[] seaidArray = (Integer[]) winMap.get(130);
					Integer[] backChips = (Integer[]) winMap.get(132);
					boolean play = true;
					for (int c = 0; c < winCount; c++) {
						int in = seaidArray[c];
						if (PlayingflagArray[in] == false) {
							continue;
						}

						int p = in + offset;
						if (p > 7)
							p -= 8;

						if (backChips[c] >= anteCountArray[in]) {
							if (play) {
								play = false;
								playSound(8);
							}
							if (in == seatPosion) {
								winFrameSelf[6].setVisibility(View.VISIBLE);
								youwin();
								winBgSelf.startAnimation(winBgRotateSelf);
							} else {
								if (hasSitFlag)
									winFrameSelf[p]
											.setVisibility(View.VISIBLE);
								else
									winFrameOther[p]
											.setVisibility(View.VISIBLE);
								winBg[p].startAnimation(winBgRotate[p]);
							}
						}
					}
					break;
				}
				case MSGGONE:
					// Hides the chat bubble in slot arg1, 5 s after displayMsg showed it.
					msgShowTV[msg.arg1].setVisibility(View.GONE);
					break;
				case ClearData:
					clearData();
					break;
				case 10001:
					// Hides the hand-type hint 3 s after collectChipsClear showed it.
					cardTip.setVisibility(View.INVISIBLE);
					break;
				// The raise button opens the slider. proMax is the stack left after calling: 220
				// chips with MaxAntes 40 and an own bet of 20 gives 200. Progress starts at proMax
				// - 1, which the label reads as a raise of 1 over the call.
				case 12: {
					operationLBtn.setVisibility(View.GONE);
					btnConfirm.setVisibility(View.VISIBLE);
					int ante = anteCountArray[seatPosion];
					int mychips = Integer.valueOf(data.get(seatPosion)
							.get("chips").toString());
					proMax = mychips - (MaxAntes - ante);
					anteRLayout.setVisibility(View.VISIBLE);
					anteSeekBar.setMax(proMax);
					anteSeekBar.setProgress(proMax - 1);
					anteNumberShow.setText("1");
					break;
				}
				case LEAVE: {
					// Fallback exit 10 s after the leave request when no confirmation has come; it
					// closes and removes the game Registration and pops the screen, just as a
					// confirmed leave does.
					normalLeaveFlag = true;
					sDialogout.stopDialog();
					Data.getMydata().put("chips", myChips);
					Registration reg = Registration
							.getYetReg(Data.getGameServer());
					if (reg != null)
						reg.close();
					Registration.moueOutYetReg(Data.getGameServer());

					new ScreenManager().popActivity(GameMatch.this);
					overridePendingTransition(R.anim.in, R.anim.out);
					break;
				}
				case 10000:
					// Avatar from DownPicThread. It is applied only if the seat is still held by
					// the same id (arg2), so a late download never lands on a new occupant.
					if (playerflagArray[msg.arg1]) {
						int id = Integer.valueOf(data.get(msg.arg1).get("id")
								.toString());
						if (id == msg.arg2) {
							data.get(msg.arg1).put("pic", msg.obj);
							int po = msg.arg1 + offset;
							if (po > 7)
								po -= 8;
							playerArray[po]
									.setAvatarBitmap((Bitmap) msg.obj);

						}
					}
					break;
				default:
					break;
				}
			}
		};
	}

	/**
	 * True while this user holds a seat. The Self card set, winFrameSelf and chat all depend on
	 * it.
	 */
	private boolean hasSitFlag;
	private ImageView winBgSelf;
	private RotateAnimation winBgRotateSelf;
	/**
	 * Prize values from the intent, shown in the sit-down dialog.
	 */
	private int bonus1, bonus2;

	public void reqSitDown(int index) {
		// The dialog is offered only when the account balance covers the seat charge; dialogType 1
		// tells dealDialog which dialog answered.
		if (myChips >= charge) {
			chooseSeatId = index;
			sitdialog = new AddDialog();
			dialogType = 1;
			sitdialog.startMatchDialog(GameMatch.this, charge, bonus1, bonus2,
					R.string.match_sitdown, R.string.cancel);
			sitdialog.lBtn.setOnClickListener(listener);
			sitdialog.rBtn.setOnClickListener(listener);
		} else {
			Toast.makeText(GameMatch.this, R.string.not_enough_chips,
					Toast.LENGTH_SHORT).show();
		}
	}

	// 设置坐下站起
	public void dealDialog(boolean ok) {
		// dialogType 1: OK shows the seat's progress bar, sends the sit request on a worker thread
		// and disables every seat button until REQ_Seat_Action answers; cancel forgets the chosen
		// seat.
		if (dialogType == 1) {
			sitdialog.normalDialog.cancel();
			if (ok) {
				// 坐下的是自己的
				seatArray[chooseSeatId].setProgressBarVisibility(View.VISIBLE);
				new Thread() {
					public void run() {
						PokerReq.reqSeatAction(1, chooseSeatId, roomID,
								roomPath, false);
					}
				}.start();

				for (int i = 0; i < 8; i++)
					seatArray[i].setClickable(false);

			} else {
				chooseSeatId = -1;
			}
		} else if (dialogType == 2) {
			// dialogType 2: OK stops the online check and the turn ring, sends seat action 3, and
			// schedules LEAVE after 10 s so that the screen closes even without a reply.
			outDialog.exitDialog.dismiss();
			if (ok) {// 站起时需要注意
				// 自己的位置号带进去
				sDialogout.startDialog();

				checkThread.stopThread();

				if (drawThread != null) {
					if (drawThread.getLoop()) {
						drawThread.setLoop(false);
						drawThread.interrupt();
						drawThread = null;
					}
				}

				new Thread() {
					public void run() {
						Log.e(Tag, "send out room req");
						PokerReq.reqSeatAction(3, seatPosion, roomID,
								roomPath, false);
					}
				}.start();

				leaveTimer = new Timer();
				leaveTimer.schedule(new TimerTask() {
					public void run() {
						handler.sendEmptyMessage(LEAVE);
					}
				}, 10 * 1000);

			}
		}
	}

	public void reqOutRoom() {
		outDialog = new AddDialog();
		dialogType = 2;
		// The match-specific exit text is used only while a hand runs and this seated player is
		// not yet out (status 8); every other case gets the plain exit text.
		if (gameStatus == 0)
			outDialog.startLogOutDialog(GameMatch.this, R.string.out_room,
					R.string.yes, R.string.cancel);
		else if (hasSitFlag) {
			if (Integer.valueOf(data.get(seatPosion).get("status").toString()) != 8)
				outDialog.startLogOutDialog(GameMatch.this,
						R.string.match_out_room, R.string.yes,
						R.string.cancel);
			else
				outDialog.startLogOutDialog(GameMatch.this, R.string.out_room,
						R.string.yes, R.string.cancel);
		} else
			outDialog.startLogOutDialog(GameMatch.this, R.string.out_room,
					R.string.yes, R.string.cancel);
		outDialog.lBtn.setOnClickListener(listener);
		outDialog.rBtn.setOnClickListener(listener);
	}

	/**
	 * 终止界面自己的画布转圈，以及更新相应的操作
	 * 
	 * @param action
	 * @param sid
	 * @param chips
	 */
	private void stopDrawThread(int action, int sid, int chips, int nextsid) {
		// Stops the ring and adds chips to this seat's "ante" in data, then updates the slot
		// according to the action code. Bets (all in, raise, call) also add to anteCountArray,
		// raise MaxAntes when exceeded, and fly a chip image whose listener later moves the turn
		// on.
		clearDrawThread();
		int index = sid + offset;
		if (index > 7) {
			index -= 8;
		}

		// The sum is stored back as a string; it is read through toString, so both an int and a
		// string value work.
		int oldnum = Integer.valueOf(data.get(sid).get("ante").toString());
		data.get(sid).put("ante", (oldnum + chips) + "");

		switch (action) {
		case 4:// all in
			playerArray[index].setTitle(R.string.game_allin);
			anteflagArray[sid] = false;
			// 动画效果
			chipLogoMoveAnimation[index]
					.setAnimationListener(new ChipLogoAnimationListener(sid,
							chips));
			setchipLogo(index, chips);
			chipLogoArray[index].startAnimation(chipLogoMoveAnimation[index]);
			// After going all in the player has no further choices, so all controls hide; after a
			// call, raise or check the pre-select boxes come back.
			if (sid == seatPosion)
				operationStatus(-1);
			anteCountArray[sid] = anteCountArray[sid] + chips;
			if (MaxAntes < anteCountArray[sid]) {
				MaxAntes = anteCountArray[sid];
			}
			Log.e(Tag, "sid=" + sid + "MaxAntes2=" + MaxAntes);
			playSound(1);
			break;
		case 3:// raise
			playerArray[index].setTitle(R.string.game_raise);
			chipLogoMoveAnimation[index]
					.setAnimationListener(new ChipLogoAnimationListener(sid,
							chips));
			setchipLogo(index, chips);
			chipLogoArray[index].startAnimation(chipLogoMoveAnimation[index]);
			anteCountArray[sid] = anteCountArray[sid] + chips;
			if (MaxAntes < anteCountArray[sid]) {
				MaxAntes = anteCountArray[sid];
			}
			if (sid == seatPosion)
				operationStatus(0);

			Log.e(Tag, "sid=" + sid + "MaxAntes2=" + MaxAntes);

			playSound(2);

			break;
		case 2:// call
			playerArray[index].setTitle(R.string.game_call);
			chipLogoMoveAnimation[index]
					.setAnimationListener(new ChipLogoAnimationListener(sid,
							chips));
			setchipLogo(index, chips);
			chipLogoArray[index].startAnimation(chipLogoMoveAnimation[index]);
			anteCountArray[sid] = anteCountArray[sid] + chips;
			if (MaxAntes < anteCountArray[sid]) {
				MaxAntes = anteCountArray[sid];
			}
			if (sid == seatPosion) {
				operationStatus(0);
			}
			Log.e(Tag, "sid=" + sid + "MaxAntes2=" + MaxAntes);
			playSound(2);
			break;

		case 6:// fold
			playerArray[index].setTitle(R.string.game_fold);
			playerArray[index].setAlpha(100);
			anteflagArray[sid] = false;
			PlayingflagArray[sid] = false;
			if (sid == seatPosion)
				operationStatus(-1);
			playSound(7);
			break;
		case 5:// check
			playerArray[index].setTitle(R.string.game_check);
			if (sid == seatPosion) {
				operationStatus(0);
			}
			playSound(4);
			break;
		case 7:// 在桌子，可以显示一个时钟图标
			playerArray[index].setTGVisibility(View.VISIBLE);
			anteflagArray[sid] = false;
			// On the player's own timeout, the pre-selection is dropped and timeOutFlag stays set
			// until the next accepted action.
			if (sid == seatPosion) {
				operationStatus(-1);
				playerArray[index].setTGVisibility(View.VISIBLE);
				timeOutFlag = true;
				preOperation = -1;
			}
			break;
		default:
			break;
		}

		// Without chips there is no chip animation, so the turn moves on here; bets move it on in
		// ChipLogoAnimationListener instead. rorateflagArray[4] set means the river is already
		// shown, so no board cards are awaited.
		if (chips == 0) {
			selectedOperationStatus();
			if (nextOperationSeatId == -1) {
				anteChipsMoveFlag = true;
				if (recvCardsFlag || rorateflagArray[4] == 1) {// 已接受名牌完成
					recvCardsFlag = false;
					anteChipsMoveFlag = false;
					dealAnteCollectChips();
				}
			} else {
				getLocation(nextOperationSeatId);
			}
		}
	}

	/**
	 * 获取界面显示的位置，根据位置把自己画布画出来
	 * 
	 * @param index
	 */
	public void getLocation(int index) {
		// Clears any running ring, then draws a new one around the slot of server seat index;
		// nothing is drawn for -1 or for a seat out of the hand.
		clearDrawThread();
		if (index == -1) {
			return;
		}
		if (!PlayingflagArray[index]) {
			return;
		}
		int x, y, width, height;
		int[] location1 = new int[2];
		int i = index + offset;
		if (i > 7)
			i -= 8;

		playerArray[i].getLocationOnScreen(location1);
		// The ring is inset by ADJUST pixels on each side.
		x = location1[0] + ADJUST;
		y = location1[1] + ADJUST;
		height = playerArray[i].getHeight() - ADJUST * 2;
		width = playerArray[i].getWidth() - ADJUST * 2;
		turnRing.setXY(x, y, height, width);
		// Green marks the local player's own turn in slot 6, blue every other turn.
		if (hasSitFlag) {
			if (i == 6)
				turnRing.setPaintColor(Color.GREEN);
			else
				turnRing.setPaintColor(Color.BLUE);
		} else {
			turnRing.setPaintColor(Color.BLUE);
		}

		// The ring is drawn in steps spread over the turn time. Example: a 100 x 120 slot
		// gives width 96 and height 116, so 2 * (96 + 116) + 40 = 464 steps, and 15000 / 464 = 32
		// ms per step (integer division).
		int steps = 2 * (width + height) + ARCCOUNT;
		int time = OPERATIONTIME / steps;
		drawThread = new DrawThread();
		drawThread.setConut(steps);
		Log.e(Tag, "time====" + time);
		drawThread.setTime(time);
		drawThread.setLoop(true);
		turnRing.setBackgroundDrawable(null);
		drawThread.start();
	}

	/**
	 * Last type passed to operationStatus; clickBtn reads it to decide what the centre button
	 * sends.
	 */
	private int operationDisplayType;

	public void operationStatus(int type) {
		operationDisplayType = type;
		// -1 hides everything, 0 shows only the pre-select boxes, 1 fold and all in, 2 fold, call
		// and raise, 3 fold, check and raise. In type 1 the left button is INVISIBLE rather than
		// GONE, so it keeps its space in the layout.
		switch (type) {
		case -1:
			operationLBtn.setVisibility(View.GONE);
			operationCBtn.setVisibility(View.GONE);
			operationRBtn.setVisibility(View.GONE);
			btnConfirm.setVisibility(View.GONE);
			anteRLayout.setVisibility(View.GONE);
			beforOperationR.setVisibility(View.GONE);
			beforOperationC.setVisibility(View.GONE);
			beforOperationL.setVisibility(View.GONE);
			break;
		case 0:// 提前叫牌阶段
			operationLBtn.setVisibility(View.GONE);
			operationCBtn.setVisibility(View.GONE);
			operationRBtn.setVisibility(View.GONE);
			btnConfirm.setVisibility(View.GONE);
			beforOperationR.setVisibility(View.VISIBLE);
			beforOperationC.setVisibility(View.VISIBLE);
			beforOperationL.setVisibility(View.VISIBLE);
			break;
		case 1:// all In
			operationRBtn.setVisibility(View.VISIBLE);
			operationRBtn.setText(R.string.game_fold);
			operationCBtn.setVisibility(View.VISIBLE);
			operationCBtn.setText(R.string.game_allin);
			operationLBtn.setVisibility(View.INVISIBLE);
			btnConfirm.setVisibility(View.GONE);
			beforOperationR.setVisibility(View.GONE);
			beforOperationC.setVisibility(View.GONE);
			beforOperationL.setVisibility(View.GONE);
			break;
		case 2:// 跟或则加
			operationRBtn.setVisibility(View.VISIBLE);
			operationRBtn.setText(R.string.game_fold);
			operationCBtn.setVisibility(View.VISIBLE);
			operationCBtn.setText(R.string.game_call);
			operationLBtn.setVisibility(View.VISIBLE);
			operationLBtn.setText(R.string.game_raise);
			btnConfirm.setVisibility(View.GONE);
			beforOperationR.setVisibility(View.GONE);
			beforOperationC.setVisibility(View.GONE);
			beforOperationL.setVisibility(View.GONE);
			break;
		case 3:// fold ,check and raise
			operationRBtn.setVisibility(View.VISIBLE);
			operationRBtn.setText(R.string.game_fold);
			operationCBtn.setVisibility(View.VISIBLE);
			operationCBtn.setText(R.string.game_check);
			operationLBtn.setVisibility(View.VISIBLE);
			operationLBtn.setText(R.string.game_raise);
			btnConfirm.setVisibility(View.GONE);
			beforOperationR.setVisibility(View.GONE);
			beforOperationC.setVisibility(View.GONE);
			beforOperationL.setVisibility(View.GONE);
			break;
		default:
			break;
		}
	}

	/**
	 * 显示下一个操作人的头像当前的跳方式
	 */
	public void selectedOperationStatus() {
		Log.e(Tag, "step4");
		// Viewers get nothing. On the player's own turn a pre-selection may be sent at once;
		// otherwise the action buttons appear. On other turns the pre-select boxes show while the
		// player can still act.
		if (seatPosion != -1) { // 在座
			Log.e(Tag, "nextOperationSeatId=" + nextOperationSeatId
					+ "seatPosion=" + seatPosion + "preOperation="
					+ preOperation);
			if (nextOperationSeatId == seatPosion) {// 现在轮到自己操作

				boolean flag = false;
				int ante = anteCountArray[seatPosion];
				Log.e(Tag, "AnteArray[6].getAnte()=" + AnteArray[6].getAnte()
						+ "anteCount[seatPosion]=" + anteCountArray[seatPosion]);
				Log.e(Tag, "MaxAntes=" + MaxAntes);
				int mychips = Integer.valueOf(data.get(seatPosion).get("chips")
						.toString());
				// Example with preOperation 2, own bet 20 and MaxAntes 100: a stack of 50 gives 70
				// < 100, so an all in of 50; a stack of 200 gives a call of 80; a bet already
				// level at 100 falls back to the buttons.
				switch (preOperation) {
				case -1:
					flag = true;
					break;

				case 0:// will check or fold
					if (ante < MaxAntes) {
						sendAction = 6;
						antechips = 0;
					} else if (ante == MaxAntes) {
						sendAction = 5;
						antechips = 0;
					}

					break;
				case 1:// will check
					if (ante == MaxAntes) {
						sendAction = 5;
						antechips = 0;
					} else {
						flag = true;
					}

					break;
				case 2:// will call or all in
					if (ante + mychips < MaxAntes) {
						antechips = mychips;
						sendAction = 4;
					} else if (ante < MaxAntes) {
						antechips = MaxAntes - ante;
						sendAction = 2;
					} else if (ante == MaxAntes) {
						flag = true;
					}
					break;
				default:
					break;
				}

				// Buttons for a manual choice. All in only when the stack cannot go past the call
				// (bet 20, stack 80, MaxAntes 100 gives 100 <= 100); call or raise when behind;
				// check or raise when level.
				if (flag) {
					clearnPreoperation();
					playSound(0);
					if (ante + mychips <= MaxAntes) {
						antechips = mychips;
						operationStatus(1);
					} else if (ante < MaxAntes) {
						antechips = MaxAntes - ante;
						operationStatus(2);
					} else if (ante == MaxAntes) {
						operationStatus(3);
					}
				} else {
					// The pre-selected action is sent on a worker thread and its box is unticked.
					// preOperation 2 belongs to the R box and 0 to the L box.
					new Thread() {
						public void run() {
							PokerReq.reqSendPlayerAction(sendAction, roomPath,
									roomID, antechips);
						}
					}.start();

					switch (preOperation) {
					case 2:
						flagPreR = false;
						beforOperationR.setCompoundDrawablesWithIntrinsicBounds(
								R.drawable.operation_ckeckbox1, 0, 0, 0);
						break;

					case 1:
						flagPreC = false;
						beforOperationC.setCompoundDrawablesWithIntrinsicBounds(
								R.drawable.operation_ckeckbox1, 0, 0, 0);
						break;

					case 0:
						flagPreL = false;
						beforOperationL.setCompoundDrawablesWithIntrinsicBounds(
								R.drawable.operation_ckeckbox1, 0, 0, 0);
						break;

					default:
						break;
					}
				}
			} else {
				if (anteflagArray[seatPosion])// if active
					operationStatus(0);
			}
		}
	}

	/**
	 * 游戏开始显示的UI
	 */
	public void dealStart() {
		// Reads seat roles and hole cards from startInfor and then clears it, so it is meant to
		// run once per start message; it is called directly or from AniListener after the
		// rotation.
		nextOperationSeatId = Integer.valueOf(startInfor.get(63).toString());
		smallblindIndex = Integer.valueOf(startInfor.get(62).toString());
		bigblindIndex = Integer.valueOf(startInfor.get(61).toString());
		bankerIndex = Integer.valueOf(startInfor.get(60).toString());

		firstCards = (Integer[]) startInfor.get(130);
		secondCards = (Integer[]) startInfor.get(131);

		int next = bankerIndex + offset;
		if (next > 7)
			next -= 8;

		// The button slides from the previous banker's slot, or from the central banker image on
		// the first hand.
		if (preBankerIndex != -1) {
			int j = preBankerIndex + offset;
			if (j > 7)
				j -= 8;
			startBankerMoveAnimation(bankerArray[j], bankerArray[next]);
		} else {
			startBankerMoveAnimation(banker, bankerArray[next]);
		}

		preBankerIndex = bankerIndex;

		startInfor.clear();
		dealBlind();

		// The blinds go first, so MaxAntes and anteCountArray are set before the player's options
		// are worked out.
		selectedOperationStatus();

		getLocation(nextOperationSeatId);// 设置当前操作的位置

	}

	/**
	 * 开始庄家移动位置的动画
	 * 
	 * @param from
	 *            :位置
	 * @param to
	 *            ：结束界面
	 */
	public void startBankerMoveAnimation(final ImageView from, final ImageView to) {
		// The animation runs on to, starting at from's screen offset and ending at zero, so the
		// button seems to travel; from is hidden as it starts.
		int[] locationfrom = new int[2];
		int[] locationto = new int[2];
		from.getLocationOnScreen(locationfrom);
		to.getLocationOnScreen(locationto);
		TranslateAnimation bTA = new TranslateAnimation(locationfrom[0]
				- locationto[0], 0, locationfrom[1] - locationto[1], 0);
		bTA.setDuration(BankerMoveDuration);
		bTA.setAnimationListener(new Animation.AnimationListener() {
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
			}
		});
		to.setVisibility(View.VISIBLE);
		to.startAnimation(bTA);

	}

	/**
	 * 下大小盲注并开始发牌
	 */
	public void dealBlind() {
		// Each blind comes off the seat's stack, and a stack at or below the blind goes all in.
		// For example, a small blind of 10 on 8 chips gives -2, so the seat bets all 8, shows 0
		// and can no longer act.
		int s = smallblindIndex + offset;
		if (s > 7)
			s -= 8;
		AnteArray[s].setVisibility(View.VISIBLE);

		int allchip = Integer.valueOf(data.get(smallblindIndex).get("chips")
				.toString());
		int chips = allchip - small;

		if (chips <= 0) {// all in
			AnteArray[s].setAnte(allchip);
			MaxAntes = allchip;
			anteCountArray[smallblindIndex] = allchip;
			chips = 0;
			anteflagArray[smallblindIndex] = false;
			playerArray[s].setTitle(R.string.game_allin);
			data.get(smallblindIndex).put("chips", chips);
		} else {
			AnteArray[s].setAnte(small);
			MaxAntes = small;
			anteCountArray[smallblindIndex] = small;
			playerArray[s].setTitle(R.string.game_small);
			data.get(smallblindIndex).put("chips", chips);

		}

		playerArray[s].setChipsNumber(chips + "");
		data.get(smallblindIndex).put("chips", chips);

		int b = bigblindIndex + offset;
		if (b > 7)
			b -= 8;
		AnteArray[b].setVisibility(View.VISIBLE);
		allchip = Integer.valueOf(data.get(bigblindIndex).get("chips")
				.toString());
		int chipsbig = allchip - big;
		if (chipsbig <= 0) {// all in
			AnteArray[b].setAnte(allchip);
			if (MaxAntes < allchip) {
				MaxAntes = allchip;
			}
			anteCountArray[bigblindIndex] = allchip;
			chipsbig = 0;
			anteflagArray[bigblindIndex] = false;
			playerArray[b].setTitle(R.string.game_allin);
			data.get(bigblindIndex).put("chips", chips);

		} else {
			AnteArray[b].setAnte(big);
			// MaxAntes ends as the big blind, or as the larger of the two bets when the big blind
			// goes all in.
			MaxAntes = big;
			anteCountArray[bigblindIndex] = big;
			playerArray[b].setTitle(R.string.game_big);
			data.get(bigblindIndex).put("chips", chips);
		}

		playerArray[b].setChipsNumber(chipsbig + "");
		data.get(bigblindIndex).put("chips", chipsbig);

		String cards = "";
		for (int i = 0; i < 8; i++) {
			cards += firstCards[i] + "、";
		}
		Log.e(Tag, "firstcatds==" + cards);
		cards = "";
		for (int i = 0; i < 8; i++) {
			cards += secondCards[i] + "、";
		}
		Log.e(Tag, "secondcatds==" + cards);
		// The dealing animation starts only after both blinds are placed.
		startDealAnimation();
	}

	public void startDealAnimation() {
		new DealThread().start();
	}

	public void initDealAnimationSitDown() {
		// Each card flies from the deck image to its slot. The local player's slots 6 and 14 fly
		// for half the time and then run a Rotate3dAnimation centred on the card, after which
		// DealAnimationListener sets the face. Positions are read once, so they reflect the layout
		// at room entry.
		int[] locationfrom = new int[2];
		int[] locationto = new int[2];
		poker.getLocationOnScreen(locationfrom);
		dealAniArraySitDown = new AnimationSet[16];
		for (int i = 0; i < 16; i++) {
			cardsArraySelf[i].getLocationOnScreen(locationto);
			TranslateAnimation tran = new TranslateAnimation(locationfrom[0]
					- locationto[0], 0, locationfrom[1] - locationto[1], 0);
			dealAniArraySitDown[i] = new AnimationSet(false);
			if (i == 6 || i == 14) {
				tran.setDuration(CardsDuration / 2);
				Rotate3dAnimation rotation = new Rotate3dAnimation(0, 90,
						cardsArraySelf[i].getWidth() / 2,
						cardsArraySelf[i].getHeight() / 2, 10.0f, true);

				rotation.setStartOffset(CardsDuration / 2);
				rotation.setDuration(CardsDuration / 2);

				dealAniArraySitDown[i].addAnimation(tran);
				dealAniArraySitDown[i].addAnimation(rotation);
			} else {
				dealAniArraySitDown[i].addAnimation(tran);
				dealAniArraySitDown[i].setDuration(CardsDuration);
			}
		}
	}

	public void initDealAnimationNotSit() {
		// Viewer version: each card only flies, for the full CardsDuration of 400 ms.
		int[] locationfrom = new int[2];
		int[] locationto = new int[2];
		poker.getLocationOnScreen(locationfrom);
		dealAniArrayNotSit = new AnimationSet[16];
		for (int i = 0; i < 16; i++) {
			cardsArrayOther[i].getLocationOnScreen(locationto);
			TranslateAnimation tran = new TranslateAnimation(locationfrom[0]
					- locationto[0], 0, locationfrom[1] - locationto[1], 0);
			dealAniArrayNotSit[i] = new AnimationSet(false);
			dealAniArrayNotSit[i].addAnimation(tran);
			dealAniArrayNotSit[i].setDuration(CardsDuration);
		}
	}

	/*
	 * 飞行筹码移动动画效果
	 */
	private void InitChiplogoMoveAnimation() {
		// One 200 ms flight per slot, from the chip image to that slot's bet display;
		// stopDrawThread sets its listener before each bet.
		int[] locationFrom = new int[2];
		int[] locationTo = new int[2];

		chipLogoMoveAnimation = new TranslateAnimation[8];
		for (int i = 0; i < 8; i++) {
			chipLogoArray[i].getLocationOnScreen(locationFrom);
			AnteArray[i].getLocationOnScreen(locationTo);
			chipLogoMoveAnimation[i] = new TranslateAnimation(0, locationTo[0]
					- locationFrom[0], 0, locationTo[1] - locationFrom[1]);
			chipLogoMoveAnimation[i].setDuration(ChiplogoDuration);
		}
	}

	private void initRateCardAnimation() {
		// First half of each board card flip; RotateAnimationListener swaps in the face and plays
		// rotatePoker for the rest.
		cardsRotate = new Rotate3dAnimation[5];
		for (int i = 0; i < 5; i++) {
			cardsRotate[i] = new Rotate3dAnimation(0, 90,
					systemCards[i].getWidth() / 2,
					systemCards[i].getHeight() / 2, 10.0f, true);
			cardsRotate[i].setDuration(CardsDuration / 2);
		}
	}

	/**
	 * 收集下注筹码，没有下注时直接翻开新的公共牌
	 */
	private void dealCollectChips() {
		// Every slot holding a bet animates toward the pot. With no bets the new board cards flip
		// at once: each of the rorateNumber flips takes the next unflipped slot, and only the last
		// one gets the listener that ends the street.
		initCollectChipAnimation();
		boolean hasAnte = false;
		for (int j = 0; j < 8; j++) {
			if (AnteArray[j].getAnte() != 0) {
				hasAnte = true;
				Log.e(Tag, "step1");
				AnteArray[j].startAnimation(collectChipMoveAnimation[j]);
			}
		}
		if (!hasAnte) {
			int count = 0;
			boolean play = true;
			for (int n = 0; n < rorateNumber; n++) {
				for (int j = 0; j < 5; j++) {
					if (rorateflagArray[j] != 0) {
						continue;
					}
					rorateflagArray[j] = 1;

					count++;
					if (count == rorateNumber) {
						cardsRotate[j]
								.setAnimationListener(new RotateAnimationListener(j,
										fiveCards[j], true));
					} else {
						cardsRotate[j].setAnimationListener(new RotateAnimationListener(
								j, fiveCards[j], false));
					}

					systemCards[j].setVisibility(View.VISIBLE);

					if (play) {
						play = false;
						playSound(3);
					}

					systemCards[j].startAnimation(cardsRotate[j]);
					break;
				}
			}
		}
	}

	/**
	 * 收集筹码后清除所有人下注数量
	 */
	private void collectChipsClear() {
		// The street is finished: bet displays clear, players still able to act get their names
		// back as titles, and the next turn is set up.
		for (int i = 0; i < 8; i++) {
			AnteArray[i].setAnte(0);
			if (anteflagArray[i]) {
				int j = i + offset;
				if (j > 7)
					j -= 8;
				playerArray[j].setTitle(data.get(i).get("nick")
						.toString());
			}
		}
		selectedOperationStatus();

		// From the flop on, a seated player still in the hand sees a 3 s hint of their hand type.
		// On the flop, count is 3, so card holds 5 values: the two hole cards, then board slots 0
		// to 2.
		if (nextOperationSeatId != -1 && hasSitFlag && PlayingflagArray[seatPosion]) {
			int count = 0;
			for (int i = 0; i < 5; i++) {
				if (fiveCards[i] == -1)
					break;
				count++;
			}
			if (count > 2) {
				int[] card = new int[count + 2];
				card[0] = firstCards[seatPosion];
				card[1] = secondCards[seatPosion];

				for (int j = 2; j < count + 2; j++) {
					card[j] = fiveCards[j - 2];
				}

				int type = CheckCardType.checkCardsType(card);
				cardTip.setVisibility(View.VISIBLE);
				// The type is used 1-based, hence the - 1 when indexing winType.
				cardTip.setText(res.getStringArray(R.array.winType)[type - 1]);
				Timer timer = new Timer();
				timer.schedule(new TimerTask() {
					public void run() {
						handler.sendEmptyMessage(10001);
					}
				}, 3000);// 3秒后隐藏牌型提示
			}
		}

		getLocation(nextOperationSeatId);

	}

	/**
	 * 收集筹码动画初始化
	 */
	private void initCollectChipAnimation() {
		// Every slot's flight to the pot label gets a plain listener; then the highest slot that
		// holds a bet is given the listener that starts the board flips, so flips start once per
		// street.
		int[] locationFrom = new int[2];
		int[] locationTo = new int[2];
		collectChipMoveAnimation = new TranslateAnimation[8];
		allAnteChipsTV.getLocationOnScreen(locationTo);

		for (int i = 0; i < 8; i++) {
			AnteArray[i].getLocationOnScreen(locationFrom);
			collectChipMoveAnimation[i] = new TranslateAnimation(0, locationTo[0]
					- locationFrom[0], 0, locationTo[1] - locationFrom[1]);

			collectChipMoveAnimation[i].setDuration(CollectChipDuration);
			collectChipMoveAnimation[i]
					.setAnimationListener(new CollectChipListenerLast(i, false));
		}

		for (int j = 7; j > -1; j--) {
			if (AnteArray[j].getAnte() != 0) {
				collectChipMoveAnimation[j]
						.setAnimationListener(new CollectChipListenerLast(j, true));
				break;
			}
		}
	}

	/**
	 * 结算：多人比牌时亮牌并显示牌型，否则只收起赢家的手牌
	 */
	public void dealWin() {
		// More than one player left means a showdown: every hand is revealed and the winners get
		// their hand type as title. With one left, only the winner's face-down cards hide. Either
		// way the highlight runs now, and WinnerThread later moves the chips and clears the table.
		Integer[] winSeats = (Integer[]) winMap.get(130);
		updateChips = (Integer[]) winMap.get(137);
		winCount = winSeats.length;
		Log.e(Tag, "winCount=" + winCount);
		int number = 0;
		for (int i = 0; i < 8; i++) {
			if (PlayingflagArray[i]) {
				number++;
			}
		}
		if (number > 1) {// 在所有都可见牌之中有多个赢了
			for (int i = 0; i < 8; i++) {
				if (PlayingflagArray[i]) {
					if (i == seatPosion) {
						pokerToAvatar(new int[] {
								Data.cards[firstCards[seatPosion]],
								Data.cards[secondCards[seatPosion]] });
					} else {
						int j = i + offset;
						if (j > 7)
							j -= 8;
						playerArray[j].setPoker1Image(Data.cards[firstCards[i]]);
						playerArray[j].setPoker1Visibility(View.VISIBLE);
						playerArray[j].setPoker2Visibility(View.VISIBLE);
						playerArray[j].setPoker2Image(Data.cards[secondCards[i]]);
						cardsArrayOther[j].setVisibility(View.INVISIBLE);
						cardsArrayOther[j + 8].setVisibility(View.INVISIBLE);
					}
				}
			}

			Integer[] winType = (Integer[]) winMap.get(133);
			for (int c = 0; c < winCount; c++) {
				int in = winSeats[c];
				int p = in + offset;
				if (p > 7)
					p -= 8;
				Log.e(Tag, "winType[" + c + "]==" + winType[c]);
				playerArray[p].setTitle(res
						.getStringArray(R.array.winType)[winType[c] - 1]);
			}

		} else if (winCount != 0) {
			int seat = winSeats[0];
			if (seat == seatPosion) {// 自己只有自己获得胜利
				cardsArraySelf[6].setVisibility(View.INVISIBLE);
				cardsArraySelf[14].setVisibility(View.INVISIBLE);
			} else {
				int j = seat + offset;
				if (j > 7)
					j -= 8;
				cardsArrayOther[j].setVisibility(View.INVISIBLE);
				cardsArrayOther[j + 8].setVisibility(View.INVISIBLE);
			}

		}
		Message msg1 = new Message();
		msg1.what = STARTWIN;
		handler.sendMessage(msg1);// 发送特效
		winThread = new WinnerThread();
		winThread.start();
	}

	/**
	 * 把自己的两张手牌移到头像上
	 */
	public void pokerToAvatar(int[] selfcards) {
		// Flies the two own cards from slots 6 and 14 onto the avatar's card spots in 500 ms;
		// PTAListener hides each dealt card at the start and shows its face on the avatar at the
		// end.
		int[] p1Locationto = new int[2];
		int[] p2Locationto = new int[2];
		int[] p1Locationfrom = new int[2];
		int[] p2Locationfrom = new int[2];
		playerArray[6].getLocationPoker1(p1Locationto);
		playerArray[6].getLocationPoker2(p2Locationto);
		cardsArraySelf[6].getLocationOnScreen(p1Locationfrom);
		cardsArraySelf[14].getLocationOnScreen(p2Locationfrom);

		TranslateAnimation tran1 = new TranslateAnimation(0, p1Locationto[0]
				- p1Locationfrom[0], 0, p1Locationto[1] - p1Locationfrom[1]);
		TranslateAnimation tran2 = new TranslateAnimation(0, p2Locationto[0]
				- p2Locationfrom[0], 0, p2Locationto[1] - p2Locationfrom[1]);

		tran1.setDuration(500);
		tran2.setDuration(500);
		
		tran1.setAnimationListener(new PTAListener(1, selfcards[0]));
		tran2.setAnimationListener(new PTAListener(2, selfcards[1]));
		cardsArraySelf[6].startAnimation(tran1);
		cardsArraySelf[14].startAnimation(tran2);
	}

	public void initWinRotate() {
		// Endless 2 s turns of each win background around its centre in pixels. The sizes are read
		// when this runs, so the spin centre depends on the views' size at that moment.
		winBgRotate = new RotateAnimation[8];
		for (int i = 0; i < 8; i++) {
			winBgRotate[i] = new RotateAnimation(0.0f, 360.0f,
					winBg[i].getWidth() / 2.0f, winBg[i].getHeight() / 2.0f); // 当view的宽高的单位是像素时
			winBgRotate[i].setDuration(2000);
			winBgRotate[i].setRepeatCount(Animation.INFINITE);
			winBgRotate[i].setRepeatMode(Animation.RESTART);
			winBgRotate[i].setInterpolator(new LinearInterpolator());
		}

		winBgRotateSelf = new RotateAnimation(0.0f, 360.0f,
				winBgSelf.getWidth() / 2.0f, winBgSelf.getHeight() / 2.0f);
		winBgRotateSelf.setDuration(2000);
		winBgRotateSelf.setRepeatCount(Animation.INFINITE);
		winBgRotateSelf.setRepeatMode(Animation.RESTART);
		winBgRotateSelf.setInterpolator(new LinearInterpolator());

	}

	/**
	 * youwin 图片弹跳落下
	 */
	public void youwin() {
		// Drops the image from one height above its place to half the screen height minus its
		// height, over 3 s with a bounce; setFillAfter keeps it there until startWinChipsMove
		// clears it.
		TranslateAnimation drop = new TranslateAnimation(0, 0, -youwin.getHeight(),
				Data.getHeight() / 2 - youwin.getHeight());
		drop.setDuration(3000);
		drop.setFillAfter(true);
		drop.setInterpolator(new BounceInterpolator());
		youwin.startAnimation(drop);
	}

	/**
	 * 赢了几个人就移动几个人的上面筹码。
	 */
	public void startWinChipsMove(final int postion, final int index, final int chips) {
		// postion is the screen slot and index the server seat. The slot's bet display takes the
		// won amount and flies from the pot label to the slot's chip image in 1000 ms. The pot
		// total drops now; at the end the highlight goes and the stack shows updateChips for the
		// seat.
		int[] locationFrom = new int[2];
		int[] locationTo = new int[2];
		int[] location = new int[2];
		AnteArray[postion].setAnte(chips);
		AnteArray[postion].getLocationOnScreen(location);
		allAnteChipsTV.getLocationOnScreen(locationFrom);
		chipLogoArray[postion].getLocationOnScreen(locationTo);
		TranslateAnimation translate = new TranslateAnimation(locationFrom[0]
				- location[0], locationTo[0] - location[0], locationFrom[1]
				- location[1], locationTo[1] - location[1]);

		translate.setDuration(CollectChipDuration * 5);
		Log.e(Tag, " win index=" + index + "win seatpostion=" + seatPosion);
		translate.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {

				if (index == seatPosion) {
					// 关闭自己
					youwin.clearAnimation();
					youwin.setVisibility(View.INVISIBLE);
					winBgSelf.clearAnimation();
					winBgSelf.setVisibility(View.INVISIBLE);
					winFrameSelf[postion].setVisibility(View.INVISIBLE);

				} else {
					if (hasSitFlag)
						winFrameSelf[postion].setVisibility(View.INVISIBLE);
					else
						winFrameOther[postion].setVisibility(View.INVISIBLE);

					winBg[postion].clearAnimation();
					winBg[postion].setVisibility(View.INVISIBLE);

				}
				Log.e(Tag, "winner chips"
						+ data.get(index).get("chips").toString() + " chips="
						+ chips);
				playerArray[postion].setChipsNumber(""
						+ String.valueOf(updateChips[index]));
			}
		});
		allAntechips -= chips;
		if (allAntechips <= 0)
			allAnteChipsTV.setText("");
		else
			allAnteChipsTV.setText("" + allAntechips);
		AnteArray[postion].startAnimation(translate);
	}

	private void clearData() {
		// End of hand. Stacks update only for seats whose id still matches the settlement's id
		// list. Every slot's cards, bets and icons hide, the own cards and the board return to
		// card backs at full alpha, and board tracking resets for the next hand.
		gameStatus = 0;
		Integer[] playerid = (Integer[]) winMap.get(138);
		allAnteChipsTV.setText("");
		MaxAntes = 0;
		for (int i = 0; i < 8; i++) {
			int id = Integer.valueOf(data.get(i).get("id").toString());
			int j = i + offset;
			if (j > 7)
				j -= 8;
			if (playerflagArray[i] && playerid[i] == id) {
				data.get(i).put("chips", updateChips[i]);
				playerArray[j].setChipsNumber("" + updateChips[i]);
			}
			if (playerflagArray[i]) {
				playerArray[j]
						.setTitle(data.get(i).get("nick").toString());
				playerArray[j].setAlpha(255);
			}

			playerArray[i].setPoker1Visibility(View.INVISIBLE);
			playerArray[i].setPoker2Visibility(View.INVISIBLE);
			playerArray[i].setTGVisibility(View.INVISIBLE);
			anteCountArray[i] = 0;

			cardsArrayOther[i].setVisibility(View.INVISIBLE);
			cardsArrayOther[i + 8].setVisibility(View.INVISIBLE);
			cardsArraySelf[i].setVisibility(View.INVISIBLE);
			cardsArraySelf[i + 8].setVisibility(View.INVISIBLE);

			AnteArray[i].setVisibility(View.INVISIBLE);
			AnteArray[i].setAnte(0);
		}

		cardsArraySelf[6].setImageResource(R.drawable.pokerback);
		cardsArraySelf[14].setImageResource(R.drawable.pokerback);

		for (int i = 0; i < 5; i++) {
			fiveCards[i] = -1;
			rorateflagArray[i] = 0;
			systemCards[i].setImageResource(R.drawable.pokerback);
			systemCards[i].setVisibility(View.INVISIBLE);
			systemCards[i].setAlpha(255);
		}
	}

	/**
	 * 高亮自己赢牌的五张牌，其余的变暗
	 */
	public void winnerCardDisplay(int index, int sid, int position) {
		// The five cards to highlight are the five entries starting at index * 5. Values 0 to 4
		// are board slots, and 5 and 6 are the two hole cards on the avatar. Only for the local
		// player, everything dims to alpha 100 and those five return to 255.
		Integer[] cards = (Integer[]) winMap.get(136);
		int min = index * 5;
		int max = index * 5 + 5;
		if (sid == seatPosion) {
			playerArray[position].setPoker1Alpha(100);
			playerArray[position].setPoker2Alpha(100);
			for (int j = 0; j < 5; j++) {
				systemCards[j].setAlpha(100);
			}
			for (int i = min; i < max; i++) {
				switch (cards[i]) {
				case 0:
					systemCards[0].setAlpha(255);
					break;
				case 1:
					systemCards[1].setAlpha(255);
					break;
				case 2:
					systemCards[2].setAlpha(255);
					break;
				case 3:
					systemCards[3].setAlpha(255);
					break;
				case 4:
					systemCards[4].setAlpha(255);
					break;
				case 5:
					playerArray[position].setPoker1Alpha(255);
					break;
				case 6:
					playerArray[position].setPoker2Alpha(255);
					break;
				default:
					break;
				}
			}
		}
	}

	// 第一次的 Chip 动画
	public class ChipLogoAnimationListener implements Animation.AnimationListener {

		/**
		 * index is the server seat; the slot is worked out again at the end using the current
		 * offset.
		 */
		private int index;
		private int chips;
		private int in = 0;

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
			in = index + offset;
			if (in > 7)
				in -= 8;
			// The bet only appears on the slot's display here, and the stack drops by the same
			// amount.
			AnteArray[in].setVisibility(View.VISIBLE);
			AnteArray[in].setAnte(AnteArray[in].getAnte() + chips);// 之前的控件不显示，所以在这里赋值，还有就是编利于计算自己、应该操作的状态
			int num = Integer.valueOf(data.get(index).get("chips").toString())
					- chips;
			playerArray[in].setChipsNumber(num + ""); // 筹码变化
			data.get(index).put("chips", num);

			// The turn then moves on exactly as in stopDrawThread's no-chip path.
			selectedOperationStatus();

			if (nextOperationSeatId == -1) {
				anteChipsMoveFlag = true;
				if (recvCardsFlag || rorateflagArray[4] == 1) {// 已接受名牌完成
					recvCardsFlag = false;
					dealAnteCollectChips();
					anteChipsMoveFlag = false;
				}
			} else {
				getLocation(nextOperationSeatId);
			}
		}
	}

	// 第二次的 Chip 动画
	private class CollectChipListenerLast implements Animation.AnimationListener {
		private int index;
		private boolean rorateflag;

		public CollectChipListenerLast(int i, boolean rorateflag) {
			index = i;
			this.rorateflag = rorateflag;
		}

		@Override
		public void onAnimationStart(Animation animation) {

		}

		@Override
		public void onAnimationEnd(Animation animation) {
			// Each arriving pile adds to the pot total. Only the listener with rorateflag set
			// flips the new board cards, using the same slot search as dealCollectChips.
			allAntechips += AnteArray[index].getAnte();
			AnteArray[index].setAnte(0);
			AnteArray[index].setVisibility(View.INVISIBLE);
			allAnteChipsTV.setText("" + allAntechips);

			if (rorateflag) {
				int count = 0;
				for (int i = 0; i < rorateNumber; i++) {
					for (int j = 0; j < 5; j++) {
						if (rorateflagArray[j] != 0) {
							continue;
						}
						rorateflagArray[j] = 1;

						count++;
						if (count == rorateNumber) {
							cardsRotate[j].setAnimationListener(new RotateAnimationListener(
									j, fiveCards[j], true));
						} else {
							cardsRotate[j]
									.setAnimationListener(new RotateAnimationListener(j,
											fiveCards[j], false));
						}
						systemCards[j].setVisibility(View.VISIBLE);
						systemCards[j].startAnimation(cardsRotate[j]);
						break;
					}
				}
			}
		}

		@Override
		public void onAnimationRepeat(Animation animation) {

		}
	}

	/**
	 * At the end of a flip's first half, shows the face of card resId (skipped for -1) and plays
	 * rotatePoker; the street's last card (flag) then calls collectChipsClear.
	 */
	class RotateAnimationListener implements Animation.AnimationListener {

		private int resId;
		private int index;
		private boolean flag;

		public RotateAnimationListener(int index, int resId, boolean flag) {
			this.resId = resId;
			this.index = index;
			this.flag = flag;
		}

		@Override
		public void onAnimationEnd(Animation animation) {

			if (resId != -1) {
				systemCards[index].setImageResource(Data.cards[resId]);
				systemCards[index].startAnimation(rotatePoker);
			}
			if (flag) {
				Log.e(Tag, "step3");
				collectChipsClear();
			}
		}

		@Override
		public void onAnimationRepeat(Animation animation) {

		}

		@Override
		public void onAnimationStart(Animation animation) {

		}
	}

	/**
	 * index 1 is the first own card (slot 6); any other value is the second (slot 14).
	 */
	private class PTAListener implements Animation.AnimationListener {
		private int index;
		private int cardResid;

		public PTAListener(int index, int cardresid) {
			this.index = index;
			this.cardResid = cardresid;
		}

		@Override
		public void onAnimationStart(Animation animation) {
			if (index == 1)
				cardsArraySelf[6].setVisibility(View.INVISIBLE);
			else
				cardsArraySelf[14].setVisibility(View.INVISIBLE);
		}

		@Override
		public void onAnimationEnd(Animation animation) {
			if (index == 1) {
				playerArray[6].setPoker1Visibility(View.VISIBLE);
				playerArray[6].setPoker1Image(cardResid);
			} else {
				playerArray[6].setPoker2Visibility(View.VISIBLE);
				playerArray[6].setPoker2Image(cardResid);
			}
		}

		@Override
		public void onAnimationRepeat(Animation animation) {

		}

	}

	/**
	 * 发牌动画结束后翻开自己的手牌，最后一张发完后显示所有手牌
	 */
	private class DealAnimationListener implements Animation.AnimationListener {
		private int index;
		private boolean sitDown;
		private int lastcard;

		public DealAnimationListener(int i, boolean sitDown, int lastcard) {
			index = i;
			this.sitDown = sitDown;
			this.lastcard = lastcard;
		}

		@Override
		public void onAnimationStart(Animation animation) {

		}

		@Override
		public void onAnimationRepeat(Animation animation) {

		}

		@Override
		public void onAnimationEnd(Animation animation) {

			// Own cards get their faces as each one lands. The banker's second card ends the deal
			// (lastcard 1): every playing seat's two cards are then shown, the own ones face up.
			if (sitDown) {
				if (index == 6)
					cardsArraySelf[index].setImageResource(Data.cards[firstCards[seatPosion]]);
				if (index == 14)
					cardsArraySelf[index].setImageResource(Data.cards[secondCards[seatPosion]]);
			}

			if (lastcard == 1) {
				for (int i = 0; i < 8; i++) {
					if (PlayingflagArray[i]) {
						int j = offset + i;
						if (j > 7)
							j -= 8;
						if (sitDown) {
							cardsArraySelf[j].setVisibility(View.VISIBLE);
							cardsArraySelf[j + 8].setVisibility(View.VISIBLE);
							if (i == seatPosion) {
								cardsArraySelf[6].setImageResource(Data.cards[firstCards[seatPosion]]);
								cardsArraySelf[14].setImageResource(Data.cards[secondCards[seatPosion]]);
							}
						} else {
							cardsArrayOther[j].setVisibility(View.VISIBLE);
							cardsArrayOther[j + 8].setVisibility(View.VISIBLE);
						}
					}
				}
			}
		}
	}

	// 调为成员变量，为了好监听，好控制线程
	private WinnerThread winThread;

	/**
	 * Times the end of a settlement: OVERWIN after 4 s, then ClearData 1.2 s later; an interrupt
	 * skips whatever remains.
	 */
	class WinnerThread extends Thread {
		@Override
		public void run() {
			super.run();
			try {
				Thread.sleep(4000);
				Message msg2 = new Message();
				msg2.what = OVERWIN;
				handler.sendMessage(msg2);

				Thread.sleep(1200);
				Message msg1 = new Message();
				msg1.what = ClearData;
				handler.sendMessage(msg1);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 这是一个线程把倒数，通过handle传进去
	 */
	class CountDownThread extends Thread {
		private boolean flag = true;
		private int count = 0;

		@Override
		public void run() {
			// Ticks once a second. After setTime(5) it posts 4, 3, 2 and 1, then COUNTDOWNOVER
			// after 5 s; an interrupt stops it silently. setTime is called before start.
			while (flag) {
				try {
					Thread.sleep(1000);
					count--;
					if (count <= 0) {
						flag = false;
						handler.sendEmptyMessage(COUNTDOWNOVER);
					} else {
						Message msg = new Message();
						msg.what = COUNTDOWN;
						msg.arg1 = count;
						handler.sendMessage(msg);
					}
				} catch (InterruptedException e) {
					flag = false;
					e.printStackTrace();
				}
			}
		}

		private void setTime(int max) {
			count = max;
		}
	}

	class DealThread extends Thread {
		/**
		 * The first seat left of the banker is fixed when the thread object is built, so
		 * bankerIndex must already be set.
		 */
		int i = bankerIndex + 1;
		boolean flag = true;
		int round = 1;

		@Override
		public void run() {
			// Walks the seats in a ring for two rounds, and a round ends on passing the banker.
			// Each playing seat gets a STARTDEAL with its slot (first round) or slot + 8 (second),
			// 200 ms apart. With banker 3 it deals 4 to 7, 0 to 3, then the same again, and the
			// banker's second card is marked last.
			while (flag) {
				if (i > 7) {
					i = 0;
				}
				if (PlayingflagArray[i]) {
					Message msg = new Message();
					msg.what = STARTDEAL;
					int j = i + offset;
					if (j > 7)
						j -= 8;
					if (round == 1)
						msg.arg1 = j;
					else
						msg.arg1 = j + 8;

					if (i == bankerIndex && round == 2)
						msg.arg2 = 1;
					else
						msg.arg2 = 0;

					handler.sendMessage(msg);

					try {
						Thread.sleep(ThreadSleepTime );
					} catch (InterruptedException e1) {
						e1.printStackTrace();
					}
				}

				if (i == bankerIndex) {
					round++;
					if (round == 3) {
						flag = false;
					}
				}
				i++;
			}
		}
	}

	public void setchipLogo(int index, int chips) {
		// The image follows the bet size: under 5, 5-24, 25-49, 50-99, 100-499, 500-999, then
		// 1000 and up.
		if (chips < 5) {
			chipLogoArray[index].setImageResource(R.drawable.chip_1_4);
		} else if (chips < 25) {
			chipLogoArray[index].setImageResource(R.drawable.chip_5_24);
		} else if (chips < 50) {
			chipLogoArray[index].setImageResource(R.drawable.chip_25_49);
		} else if (chips < 100) {
			chipLogoArray[index].setImageResource(R.drawable.chip_50_99);
		} else if (chips < 500) {
			chipLogoArray[index].setImageResource(R.drawable.chip_100_499);
		} else if (chips < 1000) {
			chipLogoArray[index].setImageResource(R.drawable.chip_500_999);
		} else {
			chipLogoArray[index].setImageResource(R.drawable.chip_1000_);
		}
	}

	public void chatExpression() {
		// Only seated players chat. Opening the expression grid sets its click handler each time:
		// the chosen face name shows in the own bubble at once and is sent as message type 2.
		if (hasSitFlag) {
			kb.setVisibility(View.VISIBLE);
			msgRL.setVisibility(View.VISIBLE);
			msgWordRL.setVisibility(View.GONE);
			expressionGridView.setVisibility(View.VISIBLE);
			expressionGridView
					.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent, View view,
								final int position, long id) {
							msg = getResources().getStringArray(R.array.facename)[position];
							int pos = seatPosion + offset;
							if (pos > 7)
								pos -= 8;
							displayMsg(false, pos, Data.getMydata().get(
									"nick").toString(), msg);

							new Thread() {
								public void run() {
									PokerReq.reqSendMsg(2, msg, roomID, roomPath);
								}
							}.start();
						}
					});
		} else {
			Toast.makeText(GameMatch.this, R.string.game_no_sitdown_no_msg,
					Toast.LENGTH_SHORT).show();
		}
	}

	public void chatexWords() {
		// Same panel as chatExpression, with the words part shown instead of the grid.
		if (hasSitFlag) {
			kb.setVisibility(View.VISIBLE);
			msgRL.setVisibility(View.VISIBLE);
			msgWordRL.setVisibility(View.VISIBLE);
			expressionGridView.setVisibility(View.GONE);
		} else {
			Toast.makeText(GameMatch.this, R.string.game_no_sitdown_no_msg,
					Toast.LENGTH_SHORT).show();
		}
	}

	public void displayMsg(boolean isword, final int position, String nick,
			String msg) {
		// Hides the input panel and shows msg in slot position's bubble. A one-shot Timer posts
		// MSGGONE after 5 s and cancels itself so its thread ends. Text messages (isword) also go
		// to the chat line as the nick and the text.
		msgRL.setVisibility(View.INVISIBLE);
		final Timer timer = new Timer();
		timer.schedule(new TimerTask() {
			public void run() {
				Message msg = new Message();
				msg.what = MSGGONE;
				msg.arg1 = position;
				handler.sendMessage(msg);
				timer.cancel();
			}
		}, 5000);
		msgShowTV[position].setVisibility(View.VISIBLE);
		msgShowTV[position].setText(new Face(GameMatch.this).replaceString(msg));
		if (isword) {
			allChatContentTV.setText(nick + "：" + msg);
		}
	}

	public void chatShotCat(final int type) {
		// Types 1 to 3 are preset phrases and 4 is the typed text, trimmed, after which the box is
		// emptied. Empty text shows a toast; otherwise it is shown in the own slot and sent as
		// type 1.
		switch (type) {
		case 1:
			msg = res.getString(R.string.game_shotcut1);
			break;
		case 2:
			msg = res.getString(R.string.game_shotcut2);
			break;
		case 3:
			msg = res.getString(R.string.game_shotcut3);
			break;
		case 4:
			msg = msgEdit.getText().toString().trim();
			msgEdit.setText("");
			break;
		default:
			break;
		}
		Log.e("msg", "msg=" + msg);
		if (msg.equals("")) {
			Toast.makeText(GameMatch.this, R.string.game_msg_isnull,
					Toast.LENGTH_SHORT).show();
		} else {
			int pos = seatPosion + offset;
			if (pos > 7)
				pos -= 8;
			displayMsg(true, pos, Data.getMydata().get("nick").toString(), msg);
			new Thread() {
				public void run() {
					PokerReq.reqSendMsg(1, msg, roomID, roomPath);
				}
			}.start();

		}
	}

	public void chatClose() {
		msgRL.setVisibility(View.GONE);
		kb.setVisibility(View.GONE);
	}

	public void clickBtn(final int index) {
		// Runs on a worker thread because each case sends a request. 1 folds, and 2 is the centre
		// button, whose action follows operationDisplayType. 3 opens the slider through message
		// 12, since views change on the UI thread. 4 confirms the slider.
		new Thread() {
			public void run() {
				Log.e(Tag, "index==" + index + "=====operationStatus=="
						+ operationDisplayType);
				switch (index) {
				case 1:
					sendAction = 6;
					antechips = 0;
					PokerReq.reqSendPlayerAction(sendAction, roomPath, roomID,
							0);
					break;
				case 2:
					switch (operationDisplayType) {
					case 1:
						sendAction = 4;
						PokerReq.reqSendPlayerAction(sendAction, roomPath,
								roomID, antechips);
						break;
					case 2:
						sendAction = 2;
						PokerReq.reqSendPlayerAction(sendAction, roomPath,
								roomID, antechips);
						break;
					case 3:
						sendAction = 5;
						antechips = 0;
						PokerReq.reqSendPlayerAction(sendAction, roomPath,
								roomID, 0);
						break;
					default:
						break;
					}
					break;
				case 3:
					handler.sendEmptyMessage(12);
					break;
				case 4:
					// The slider runs backwards: progress p means a raise of proMax - p over the
					// call. With proMax 200, MaxAntes 40 and an own bet of 20, p = 200 calls 20
					// (or checks when level), p = 0 goes all in with 220, and p = 150 sends 50 +
					// 20 = 70 as a raise.
					antechips = anteSeekBar.getProgress();
					int ante = anteCountArray[seatPosion];
					if (antechips == proMax) {
						antechips = MaxAntes - ante;
						if (ante < MaxAntes) {
							sendAction = 2;
							PokerReq.reqSendPlayerAction(sendAction, roomPath,
									roomID, antechips);
						} else {
							sendAction = 5;
							antechips = 0;
							PokerReq.reqSendPlayerAction(sendAction, roomPath,
									roomID, antechips);
						}
					} else if (antechips == 0) {
						antechips = proMax + MaxAntes - ante;
						sendAction = 4;
						PokerReq.reqSendPlayerAction(sendAction, roomPath,
								roomID, antechips);
					} else if (antechips < proMax) {
						antechips = proMax - antechips + MaxAntes - ante;
						sendAction = 3;
						PokerReq.reqSendPlayerAction(sendAction, roomPath,
								roomID, antechips);
					}
					break;
				default:
					break;
				}
				Log.e(Tag, "antechips==" + antechips + "sendAction=="
						+ sendAction+"proMax=="+proMax);
			}
		}.start();
	}

	public void seekBarChange(int progress) {
		// Shows the value the way clickBtn reads it: progress 0 is all in, and any other progress
		// is the raise amount proMax - progress.
		if (progress == 0) {
			anteNumberShow.setText(R.string.game_allin);
		} else {
			anteNumberShow.setText(proMax - progress + "");
		}
	}

	public void up() {
		// Stand-up request, seat action 2; REQ_Seat_Action applies the result.
		new Thread() {
			public void run() {
				PokerReq.reqSeatAction(2, seatPosion, roomID,
						roomPath, false);
			}
		}.start();
	}

	public void clickPreOperation(int in) {
		// The boxes are exclusive: any tick is first cleared on screen, then the chosen box
		// toggles. in 0 is the L box (check or fold), 1 the C box (check) and 2 the R box (call or
		// all in); ticking a box that is already ticked sets preOperation back to -1.
		if (preOperation != -1) {
			beforOperationL.setCompoundDrawablesWithIntrinsicBounds(
					R.drawable.operation_ckeckbox1, 0, 0, 0);
			beforOperationC.setCompoundDrawablesWithIntrinsicBounds(
					R.drawable.operation_ckeckbox1, 0, 0, 0);
			beforOperationR.setCompoundDrawablesWithIntrinsicBounds(
					R.drawable.operation_ckeckbox1, 0, 0, 0);
		}

		switch (in) {
		case 0:
			flagPreR = false;
			flagPreC = false;
			if (flagPreL) {
				preOperation = -1;
				flagPreL = false;
				beforOperationL.setCompoundDrawablesWithIntrinsicBounds(
						R.drawable.operation_ckeckbox1, 0, 0, 0);
			} else {
				flagPreL = true;
				preOperation = 0;
				beforOperationL.setCompoundDrawablesWithIntrinsicBounds(
						R.drawable.operation_ckeckbox2, 0, 0, 0);
			}
			break;
		case 1:
			flagPreR = false;
			flagPreL = false;
			if (flagPreC) {
				preOperation = -1;
				flagPreC = false;
				beforOperationC.setCompoundDrawablesWithIntrinsicBounds(
						R.drawable.operation_ckeckbox1, 0, 0, 0);
			} else {
				flagPreC = true;
				preOperation = 1;
				beforOperationC.setCompoundDrawablesWithIntrinsicBounds(
						R.drawable.operation_ckeckbox2, 0, 0, 0);
			}
			break;
		case 2:
			flagPreL = false;
			flagPreC = false;
			if (flagPreR) {
				preOperation = -1;
				flagPreR = false;
				beforOperationR.setCompoundDrawablesWithIntrinsicBounds(
						R.drawable.operation_ckeckbox1, 0, 0, 0);
			} else {
				flagPreR = true;
				preOperation = 2;
				beforOperationR.setCompoundDrawablesWithIntrinsicBounds(
						R.drawable.operation_ckeckbox2, 0, 0, 0);
			}
			break;
		default:
			break;
		}
	}

	public void clearnPreoperation() {
		// Hides every control and unticks each box; it is used when settlement starts and when the
		// player's own turn shows the buttons.
		operationStatus(-1);
		beforOperationL.setCompoundDrawablesWithIntrinsicBounds(
				R.drawable.operation_ckeckbox1, 0, 0, 0);
		beforOperationC.setCompoundDrawablesWithIntrinsicBounds(
				R.drawable.operation_ckeckbox1, 0, 0, 0);
		beforOperationR.setCompoundDrawablesWithIntrinsicBounds(
				R.drawable.operation_ckeckbox1, 0, 0, 0);

		preOperation = -1;
		flagPreR = false;
		flagPreC = false;
		flagPreL = false;

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back asks for confirmation once inside the room, and simply closes the screen before
		// entry. Returning false leaves the event unconsumed.
		if (keyCode == KeyEvent.KEYCODE_BACK) { // 按下返回键
			if (hasEnterFlag)
				reqOutRoom();
			else {
				finish();
				overridePendingTransition(R.anim.in, R.anim.out);
			}
		}
		return false;
	}

	/**
	 * 清除画版
	 */
	public void clearDrawThread() {
		// Stops only a thread that is still looping, then clears and redraws the ring; a thread
		// that ran out its count has already cleared the ring and ended.
		if (drawThread != null) {
			if (drawThread.getLoop()) {
				drawThread.setLoop(false);
				drawThread.interrupt();
				drawThread = null;
				turnRing.clearDraw();
				turnRing.draw();
			}
		}
	}

	/**
	 * 退出时释放资源
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases what this screen started: the screen receiver, the ring thread, the sounds,
		// pending downloads and the game timer; clearing DownFlag lets DownPicThread end after its
		// current pause.
		if (receiver != null) {
			unregisterReceiver(receiver);
			receiver = null;
		}

		if (drawThread != null) {
			if (drawThread.getLoop()) {
				drawThread.setLoop(false);
				drawThread.interrupt();
				drawThread = null;
			}
		}

		if(mySP != null)
			mySP.release();
		if(downList != null)
			downList.clear();
		if(gameTimer!=null)
			gameTimer.stop();
		
		DownFlag = false;

	}

	public void getPlayerData(final int index) {
		// One request at a time. The slot is mapped back to a server seat as index - offset, plus
		// 8 when negative; offset 4 and slot 1 give seat 5. The lookup and the request run on a
		// worker thread.
		if (!reqPlayerDataFlag) {
			reqPlyerIndex = index;

			new Thread() {
				@Override
				public void run() {
					super.run();
					int sid = index - offset;
					if (sid < 0)
						sid = index + 8 - offset;
					int uid = Integer.valueOf(data.get(sid).get("id").toString());

					PokerReq.reqPlayerData(sid, uid);
				}
			}.start();

			reqPlayerDataFlag = true;
		}
	}

	public void playerData() {
		// Shows the overlay with the seat's avatar; any touch on it hides the overlay and allows a
		// new request. The seat is worked out again from reqPlyerIndex and the current offset.
		playerData = (PlayerData) findViewById(R.id.data);
		dataRL = (RelativeLayout) findViewById(R.id.dataRL);
		dataRL.setVisibility(View.VISIBLE);
		dataRL.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				if (reqPlayerDataFlag) {
					reqPlayerDataFlag = false;
					missData(reqPlyerIndex);
				}
				return true;
			}
		});

		int sid = reqPlyerIndex - offset;
		if (sid < 0)
			sid = reqPlyerIndex + 8 - offset;

		playerData.setData((Bitmap) data.get(sid).get("pic"));
	}

	public void missData(int index) {
		dataRL.setVisibility(View.INVISIBLE);
	}

	private static boolean isInsideFolder(String folder, String name) {
		// Both paths are made canonical, which resolves ".." parts, and the result must lie below
		// folder with a separator after it. Folder /x/heads with name ../a.png resolves to
		// /x/a.png and gives false; an IOException also gives false.
		try {
			File base = new File(folder).getCanonicalFile();
			File target = new File(base, name).getCanonicalFile();
			return target.getPath().startsWith(base.getPath() + File.separator);
		} catch (IOException e) {
			return false;
		}
	}

	public void cardRule() {
		// Shows the hand-rank chart; a touch anywhere on it hides the chart again.
		cardRL.setVisibility(View.VISIBLE);
		cardRL.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				cardRL.setVisibility(View.INVISIBLE);
				return true;
			}
		});
	}

	/*
	 * 下载图片的线程
	 */
	class DownPicThread extends Thread {
		@Override
		public void run() {
			super.run();
			// Drains downList from the head while DownFlag holds, then pauses 3 s and checks
			// again. A name that resolves outside Data.DataPath is dropped. A file already on disk
			// is posted at once as message 10000. Otherwise, when Function.ifHasSDCard() is true
			// and Function.judgeSDCardSize(1) is false, the file is fetched with UnitHead and read
			// again.
			while (DownFlag) {
				while (downList.size() > 0) {
					int id = Integer
							.valueOf(downList.get(0).get("id").toString());
					int sid = Integer
							.valueOf(downList.get(0).get("sid").toString());
					String head_name = downList.get(0).get("pic_name")
							.toString();

					if (!isInsideFolder(Data.DataPath, head_name)) {
						if (downList != null && downList.size() > 0)
							downList.remove(0);
						continue;
					}

					String path1 = Data.DataPath + "/" + head_name;
					headTemp = Function.getPicture(path1);
					Message msg = new Message();
					msg.arg1 = sid;
					msg.arg2 = id;
					msg.what = 10000;

					if (headTemp == null) {
						if (Function.ifHasSDCard()) {
							if (!Function.judgeSDCardSize(1)) {
								unit = new UnitHead(Config.FileServerAddress,
										Config.FileServerPort);
								if (!unit
										.downHead(Data.DataPath,
												head_name, head_name).equals("")) {
									headTemp = Function.getPicture(path1);
									if (headTemp != null) {
										msg.obj = headTemp;
										handler.sendMessage(msg);
									}
								}
							}
						}

					} else {
						msg.obj = headTemp;
						handler.sendMessage(msg);
					}
					// The head entry is removed whether or not a picture was found, so a failed
					// download is not tried again.
					if (downList != null && downList.size() > 0)
						downList.remove(0);
				}
				// The last UnitHead connection, if any, is closed each time the queue runs empty.
				if (unit != null)
					unit.CloseSocket();
				try {
					Thread.sleep(3 * 1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	}

	class DrawThread extends Thread {
		private boolean loop = false;
		private int conut = 0;
		private int time = 0;

		public DrawThread() {

		}

		@Override
		public void run() {
			// Calls turnRing.draw once per step, time ms apart, for conut steps; at zero it clears
			// the ring and ends. An interrupt from clearDrawThread also ends the loop.
			while (loop) {
				if (conut > 0) {
					turnRing.draw();
				} else {
					turnRing.clearDraw();
					turnRing.draw();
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
			this.time = t;
		}

		private void setConut(int c) {
			this.conut = c;
		}

		private void setLoop(boolean flag) {
			loop = flag;
		}

		private boolean getLoop() {
			return loop;
		}
	}
}
