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
import com.belmeto.listener.GameNormalListener;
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

/**
 * Table state lives in instance fields that the two Handlers and the animation listeners change on
 * the UI thread; DealThread, DrawThread and DownPicThread read some of them (PlayingflagArray,
 * offset, bankerIndex, downList) from their own threads.
 */
public class GameNormal extends Activity {
    private static final String Tag = "GameNormal";

    /**
     * What-codes for the local Handler built in handlerNativeMsg; that Handler also switches on
     * the literal codes 12, 10000 and 10001, so a new code must stay clear of those values as
     * well.
     */
    private final int LEAVE = 100;
    private final int COUNTDOWNOVER = 3;
    private final int COUNTDOWN = 2;
    private final int STARTDEAL = 4;
    private final int STARTWIN = 10;
    private final int OVERWIN = 11;
    private final int ClearData = 14;
    private final int MSGGONE = 13;
    private final int INTITANIMATION = 1;

    /**
     * Timings in milliseconds: player slide after sitting, dealer-marker slide, one dealt card,
     * the gap DealThread leaves between dealt cards, chip marker to bet spot (also reused for
     * board-card turns), and bet to pot.
     */
    private final int PlayerMoveDuration = 500;
    private final int BankerMoveDuration = 500;
    private final int CardsDuration = 400;
    private final int ThreadSleepTime = 200;
    private final int ChiplogoDuration = 200;
    private static final int CollectChipDuration = 200;


    /**
     * Set once the server accepts entry; onStop and the back key only send a leave request or show
     * the leave dialog when it is true.
     */
    private boolean hasEnterFlag;
    /**
     * Set when the room is left through the LEAVE message or the type-3 seat reply, so onStop does
     * not send a second leave request; the screen-off receiver clears it to force that request.
     */
    private boolean normalLeaveFlag;

    /**
     * Room parameters come from string intent extras parsed in onCreate; roomID and roomPath go
     * with every PokerReq call, while the carry limits and the fee decide whether sitting and
     * topping up are allowed.
     */
    private int roomID;
    private int roomPath;
    private int roomCarryBig;
    private int roomCarrySmall;
    private int roomfee;
    private int sittype;

    /**
     * Blind sizes from the enter-room snapshot; dealStart and dealBlind use them to post blinds,
     * and roomfee + big is the minimum for sitting down or for skipping the top-up dialog.
     */
    private int small;
    private int big;

    /**
     * Running pot total shown in allAnteChipsTV; it grows as CollectChipListenerLast folds bets in
     * and shrinks as startWinChipsMove pays winners.
     */
    private int allAntechips;
    /**
     * Amount sent with the next action request; selectedOperationStatus and clickBtn set it
     * together with sendAction.
     */
    private int antechips;
    /**
     * Highest total in anteCountArray, the figure the local player has to match; reset at hand
     * start and in clearData, and set by dealBlind.
     */
    private int MaxAntes;
    /**
     * Largest slider value for a raise: the local stack minus what is needed to call, set when the
     * raise panel opens.
     */
    private int proMax;
    /**
     * Chips each server seat has put in since the hand started; reset by the start info and in
     * clearData, not between betting rounds.
     */
    private int[] anteCountArray;
    /**
     * Set when the betting round closed before the board cards arrived, so REQ_Recv_System_Cards
     * knows it can collect the bets at once.
     */
    private boolean anteChipsMoveFlag;

    private Button back;
    private Button standup;
    private TextView cardTip;

    private ImageView cardRule;
    private RelativeLayout cardRL;

    private TextView roomtip;

    private Resources res;

    /**
     * Deck image that every deal animation starts from.
     */
    private ImageView poker;
    private ImageView[] systemCards;

    private ImageView banker;
    /**
     * Hole-card indexes into Data.cards per server seat, taken from the snapshot or the start
     * info.
     */
    private Integer[] firstCards;
    private Integer[] secondCards;
    private Integer[] winsid;
    /**
     * Per-seat stacks after the hand, read from the winner payload and shown once the winnings
     * have moved.
     */
    private Integer[] updateChips;
    /**
     * Blind and dealer seats in server order; bankerIndex -1 means no dealer is known and no
     * dealer marker is shown.
     */
    private int smallblindIndex;
    private int bigblindIndex;
    private int bankerIndex = -1;

    private TextView allAnteChipsTV;

    private ImageView countDown;

    private ImageView youwin;

    /**
     * One AnimationSet per card slot 0..15: slot s holds the first card of screen slot s and s + 8
     * its second card; the sit-down set also turns the local player's cards at slots 6 and 14.
     */
    private AnimationSet[] dealAniArraySitDown;
    private AnimationSet[] dealAniArrayNotSit;
    private ImageView[] cardsArraySelf;
    private ImageView[] cardsArrayOther;
    private ImageView winBgSelf;

    /**
     * Player slide animations indexed by server seat, rebuilt on each StartMoveAnimation call.
     */
    private TranslateAnimation tran[];
    private TranslateAnimation[] chipLogoMoveAnimation;
    private TranslateAnimation[] collectChipMoveAnimation;
    /**
     * One turn animation per board slot, reused for every board card that lands there.
     */
    private Rotate3dAnimation[] cardsRotate;

    private ImageView[] bankerArray;
    private ImageView[] chipLogoArray;
    private MarqueeTextView[] msgShowTV;

    private GridView expressionGridView;
    private ExpressionGridViewAdapter adapter;
    private MarqueeTextView allChatContentTV;
    private ImageView chatExpression;
    private RelativeLayout msgRL;
    private RelativeLayout kb;
    private RelativeLayout msgWordRL;
    private Button shotcut1;
    private Button shotcut2;
    private Button shotcut3;
    private Button sendmsg;
    private ImageView closemsg;
    private EditText msgEdit;

    private Button operationRBtn;
    private Button operationCBtn;
    private Button operationLBtn;
    private Button btnConfirm;

    private TextView beforOperationR;
    private TextView beforOperationC;
    private TextView beforOperationL;

    private RelativeLayout anteRLayout;
    private TextView anteNumberShow;
    private SeekBar anteSeekBar;

    /**
     * The view arrays from here on are indexed by screen slot 0..7, never by server seat.
     */
    private ChooseSeat seatArray[];

    private ImageView[] winBg;

    private Player[] playerArray;
    private PlayerAnte[] AnteArray;

    /**
     * True from the moment a profile request is sent until it fails or its overlay is closed, so a
     * second tap does not send another request.
     */
    private boolean reqPlayerDataFlag;
    private PlayerData playerData;
    private RelativeLayout dataRL;
    /**
     * Screen slot of the player whose profile was requested.
     */
    private int reqPlyerIndex;

    private MySoundPool mySP;

    /**
     * Watches for server traffic; each server message case refreshes its update time.
     */
    private CheckOnlineThread checkThread;

    private ShowMyprogressDialog sDialog;
    private ShowMyprogressDialog sDialogout;
    private AddDialog outDialog;
    /**
     * countDownThread is interrupted when the countdown has to stop early, drawThread is stopped
     * through clearDrawThread, and winThread runs to its end.
     */
    private CountDownThread countDownThread;
    private DrawThread drawThread;
    private WinnerThread winThread;

    /**
     * Latest winner and hand-start payloads, keyed by the server's integer field numbers.
     */
    private HashMap<Integer, Object> winMap;
    private HashMap<Integer, Object> startInfor;

    private GameNormalListener listener;

    BroadcastReceiver receiver;

    private Handler handler;

    /**
     * Eight maps in server seat order with keys id, nick, chips, pic_name, status, ante and pic;
     * id and chips are stored sometimes as numbers and sometimes as strings, so readers always go
     * through toString.
     */
    private ArrayList<HashMap<String, Object>> data;
    /**
     * Avatar downloads waiting for DownPicThread; a Vector so the UI thread can add while the
     * download thread removes.
     */
    private Vector<HashMap<String, Object>> downList;

    /**
     * Number of entries in the winner list of the current winner payload.
     */
    private int winCount;
    /**
     * Set when the local player timed out; keeps the pre-action checkboxes hidden until an
     * accepted action reply clears it.
     */
    private boolean timeOutFlag;
    /**
     * True while the local player holds a seat.
     */
    private boolean hasSitFlag;
    /**
     * needMove says the table still has to rotate so the new seat lands at slot 6; playerMoveDone
     * is false during that slide and dealStart waits for it.
     */
    private boolean needMove;
    private boolean playerMoveDone;
    /**
     * Board cards have arrived but the bets of the round have not been collected yet.
     */
    private boolean recvCardsFlag;
    /**
     * Hand start arrived during the rotation slide; AniListener then runs dealStart.
     */
    private boolean recvStartInfor;
    /**
     * Per server seat: seat occupied, still in the current hand, and still able to act (false
     * after fold, all-in or the TG action).
     */
    private boolean[] playerflagArray;
    private boolean[] PlayingflagArray;
    private boolean[] anteflagArray;
    /**
     * Checked state of the three pre-action checkboxes, matching preOperation 2 (R), 1 (C) and 0
     * (L).
     */
    private boolean flagPreR;
    private boolean flagPreC;
    private boolean flagPreL;
    /**
     * Number of board cards in the last batch from the server, used by the card-turning loops.
     */
    private int rorateNumber;


    /**
     * Keeps DownPicThread looping; onDestroy clears it.
     */
    private Boolean DownFlag = true;
    /**
     * File-server connection made by DownPicThread for each download and closed after each drained
     * batch.
     */
    private UnitHead unit;
    private Bitmap nomalHead;//无人时候的默认头像
    /**
     * Last avatar bitmap DownPicThread loaded; used only on that thread.
     */
    private Bitmap headTemp;

    /**
     * Layout id tables, indexed by screen slot, filled in initUI.
     */
    private int[] seatIdArray;
    private int[] playerIdArray;
    private int[] AnteIdArray;
    private int[] bankerIdArray;
    private int[] chipLogoIdArray;
    private int[] msgshowIdArray;
    private int[] winFrameIdArraySelf;
    private int[] winFrameIdArrayOther;
    private int[] cardsIdArraySelf;
    private int[] cardsIdArrayOther;
    private int[] winBgIdArray;


    /**
     * The self and other variants differ only at slot 6, where the local player's highlight and a
     * watcher's highlight are separate views.
     */
    private ImageView[] winFrameSelf;
    private ImageView[] winFrameOther;

    /**
     * Last layout passed to operationStatus; clickBtn reads it to send all-in, call or check for
     * the middle button.
     */
    private int operationDisplayType;

    /**
     * Last chat text, kept in a field so the sending thread can read it.
     */
    private String msg;
    private int sendAction;

    /**
     * Added to a server seat and wrapped to give its screen slot; it is 6 - seatPosion for seats
     * 0..6 and 7 for seat 7, e.g. seat 2 gives offset 4 and 2 + 4 = 6, seat 7 gives 7 + 7 - 8 = 6.
     */
    private int offset;
    /**
     * Old and new rotation during the sit-down slide; offset takes offset_next when AniListener
     * finishes.
     */
    private int offset_next;
    private int offset_pre;
    /**
     * Amount last requested in a top-up, taken out of myChips when the server confirms it.
     */
    private int reqaddchips;
    /**
     * Chips the user holds outside the table: the account total minus the table stack.
     */
    private int myChips;

    private RelativeLayout gameView;
    /**
     * gameTimer is given the local player's play time from the start info; turnRing draws the
     * countdown ring round the acting player.
     */
    private GameTimer gameTimer;
    private CoperationCountDown turnRing;

    /**用于记录弹框的种类，1：退出房间，2：加筹码*/
    private int dialogTye;

    /**
     * 0 while waiting or counting down, 1 during a hand, 2 while winners are shown; clearData sets
     * it back to 0.
     */
    private int gameStatus;

    /**
     * Fallback armed by outdeal that forces the LEAVE path after 10 seconds unless the leave reply
     * cancels it.
     */
    private Timer leaveTimer;
    /**
     * Time one player has to act, in milliseconds; InitData replaces the default with the
     * snapshot's value times 1000.
     */
    private int OPERATIONTIME = 15000;

    /**
     * ADJUST insets the ring by that many pixels and scales its step count; ARCCOUNT is added to
     * that count in getLocation.
     */
    private final int ADJUST = 2;
    private final int ARCCOUNT = 24;
    /**
     * Local player's server seat or -1; seat asked for in the last sit request; seat whose turn it
     * is, or -1 once a betting round is closed.
     */
    private int seatPosion = -1;
    private int chooseSeatId = -1;
    private int nextOperationSeatId = -1;

    /**
     * Previous dealer seat, from which the dealer marker slides.
     */
    private int preBankerIndex = -1;
    /**
     * Board cards as Data.cards indexes, -1 for a slot not dealt yet; filled in order from slot 0.
     */
    private int[] fiveCards = new int[]{-1, -1, -1, -1, -1};
    /**
     * 1 for each board slot already turned face up.
     */
    private int[] rorateflagArray = new int[5];
    /**
     * Pre-selected action: -1 none, 0 for the L checkbox, 1 for C, 2 for R.
     */
    private int preOperation = -1;
    /**
     * True until the first successful sit; before that offset is still 0, so a seat button's slot
     * equals its server seat.
     */
    private boolean firstsitFlag = true;
    /**
     * Endless spins behind winning players, one per screen slot plus one for the local player.
     */
    private RotateAnimation[] winBgRotate;
    private RotateAnimation winBgRotateSelf;
    private AddDialog addchipsDialog;

    /**
     * Last board-card payload; dealAnteCollectChips reads and clears it.
     */
    private HashMap<Integer, Object> recvCardMap;

    /**
     * Reads the room parameters, prepares sounds and dialogs and installs both Handlers; the table
     * itself is built only after the enter-room reply.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.e(Tag, "onCreate");
        // Keeps the screen on while the table is open.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, 
        	    WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON); 
        setContentView(R.layout.game);
        // Each extra is a numeric string; a missing or non-numeric one makes Integer.valueOf throw
        // here.
        roomID = Integer.valueOf(getIntent().getStringExtra("roomID"));
        roomPath = Integer.valueOf(getIntent().getStringExtra("path"));
        roomCarryBig = Integer.valueOf(getIntent().getStringExtra("carryBig"));
        roomCarrySmall = Integer.valueOf(getIntent().getStringExtra("carrySmall"));
        roomfee = Integer.valueOf(getIntent().getStringExtra("charge"));
        sittype = Integer.valueOf(getIntent().getStringExtra("sittype"));
        // Two progress dialogs: one while entering, one while leaving.
        sDialog = new ShowMyprogressDialog(this, R.string.enter_room_wait, 1);
        sDialogout = new ShowMyprogressDialog(this, R.string.out_room_wait, 0);
        // Sound loading runs on its own thread so creating the screen does not wait for it.
        mySP = new MySoundPool(this, Data.soundVolume);
        new Thread() {
            public void run() {
                mySP.load();
            }
        }.start();

        // Turning the screen off finishes the activity with normalLeaveFlag false, so onStop sends
        // the leave request.
        IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_SCREEN_OFF);
		receiver = new BroadcastReceiver() {
			public void onReceive(Context context, Intent intent) {
				Log.e(Tag, "SCREEN_OFF");
				normalLeaveFlag=false;
				finish();
			}
		};
		registerReceiver(receiver, filter);
        
        // Starting value only; InitData reads it again and subtracts the seat stack when already
        // seated.
        myChips = Integer.valueOf(Data.getMydata().get("chips")
                .toString());
        // Registered so ScreenManager.popActivity can close this screen later.
        new ScreenManager().pushActivity(this);
        // Both Handlers must exist before onResume sends the enter request, since its reply
        // arrives through MainActivity.handler.
        handleServerMsg();
        handlerNativeMsg();
        GameNormal.this.setVolumeControlStream(
                AudioManager.STREAM_MUSIC
        );
    }

    /**
     * Every resume shows the waiting dialog and sends a fresh enter request off the UI thread; the
     * answer arrives as REQ_Enter_Room.
     */
    protected void onResume() {
        super.onResume();
        Log.e(Tag, "onResume");
        sDialog.startDialog();
        new Thread() {
            public void run() {
                PokerReq.reqEnterRoom(roomID, roomPath, sittype);
            }
        }.start();
    }

    /**
     * Only acts after a successful entry that has not been left normally: it stops the online
     * check, stores myChips back, sends the leave request (action 3, last argument true) and
     * closes the screen.
     */
    protected void onStop() {
        super.onStop();
        Log.e(Tag, "onStop");
        if (hasEnterFlag) {
            if (!normalLeaveFlag) {
                if (checkThread != null) {
                    checkThread.stopThread();
                }
                // Account chips go back into user data before the screen closes.
                Data.getMydata().put("chips", myChips);
                new Thread() {
                    public void run() {
                        PokerReq.reqSeatAction(3, seatPosion, roomID,
                                roomPath, true);
                    }
                }.start();
                new ScreenManager().popActivity(this);
                finish();
                onDestroy();
            }
        }
    }

    /**
     * Looks up every view and hides all game-only parts; it runs only after the server accepts
     * entry, so until then the view fields are null.
     */
    private void initUI() {
        res = this.getResources();
        roomtip = (TextView) findViewById(R.id.room_tip);
        cardRule = (ImageView) findViewById(R.id.cardtype_tip);
        cardRL = (RelativeLayout) findViewById(R.id.typeRL);

        gameTimer = (GameTimer) findViewById(R.id.timer);
        gameTimer.setVisiblity(View.INVISIBLE);
        cardTip = (TextView) findViewById(R.id.card_tip);
        gameView = (RelativeLayout) findViewById(R.id.gameView);
        gameView.setVisibility(View.VISIBLE);
        // Avatar shown for any seat whose picture has not been loaded.
        nomalHead = BitmapFactory.decodeResource(res, R.drawable.avatarnormal);
        downList = new Vector<HashMap<String, Object>>();

        // Created but not started; getLocation replaces it with a started thread for each turn.
        drawThread = new DrawThread();
        winMap = new HashMap<Integer, Object>();
        startInfor = new HashMap<Integer, Object>();
        back = (Button) findViewById(R.id.back);
        standup = (Button) findViewById(R.id.up);
        standup.setVisibility(View.INVISIBLE);
        operationRBtn = (Button) findViewById(R.id.btnR);
        operationCBtn = (Button) findViewById(R.id.btnC);
        operationLBtn = (Button) findViewById(R.id.btnL);
        btnConfirm = (Button) findViewById(R.id.btnConfirm);
        btnConfirm.setVisibility(View.GONE);
        beforOperationR = (TextView) findViewById(R.id.checkBoxR);
        beforOperationC = (TextView) findViewById(R.id.checkBoxC);
        beforOperationL = (TextView) findViewById(R.id.checkBoxL);

        anteRLayout = (RelativeLayout) findViewById(R.id.raiseRL);
        anteNumberShow = (TextView) findViewById(R.id.raisechips);
        anteSeekBar = (SeekBar) findViewById(R.id.myseekbar);

        // All action controls start hidden.
        operationStatus(-1);

        turnRing = (CoperationCountDown) findViewById(R.id.ccd);

        poker = (ImageView) findViewById(R.id.poker);
        poker.setVisibility(View.INVISIBLE);
        banker = (ImageView) findViewById(R.id.banker);
        banker.setVisibility(View.INVISIBLE);

        allAnteChipsTV = (TextView) findViewById(R.id.chipsTV);
        countDown = (ImageView) findViewById(R.id.countdown);
        countDown.setVisibility(View.INVISIBLE);
        youwin = (ImageView) findViewById(R.id.youwin);
        youwin.setVisibility(View.INVISIBLE);
        expressionGridView = (GridView) findViewById(R.id.expression);
        adapter = new ExpressionGridViewAdapter(this);
        expressionGridView.setAdapter(adapter);
        allChatContentTV = (MarqueeTextView) findViewById(R.id.chatcontent);
        chatExpression = (ImageView) findViewById(R.id.chat);
        msgRL = (RelativeLayout) findViewById(R.id.msgRL);
        kb = (RelativeLayout) findViewById(R.id.kb);
        kb.setVisibility(View.GONE);
        msgRL.setVisibility(View.GONE);
        msgWordRL = (RelativeLayout) findViewById(R.id.msgword);
        shotcut1 = (Button) findViewById(R.id.shotcut1);
        shotcut2 = (Button) findViewById(R.id.shotcut2);
        shotcut3 = (Button) findViewById(R.id.shotcut3);
        sendmsg = (Button) findViewById(R.id.send);
        closemsg = (ImageView) findViewById(R.id.close);
        msgEdit = (EditText) findViewById(R.id.msgedit);

        // Board slots start face down and hidden; clearData restores this state after each hand.
        int[] cardid = new int[]{R.id.pk01, R.id.pk02,
                R.id.pk03, R.id.pk04, R.id.pk05};
        systemCards = new ImageView[5];
        int i;
        for (i = 0; i < 5; i++) {
            systemCards[i] = (ImageView) findViewById(cardid[i]);
            systemCards[i].setImageResource(R.drawable.pokerback);
            systemCards[i].setVisibility(View.INVISIBLE);
        }

        // Slot 6 is the local player's place on screen; all these tables are indexed by screen
        // slot.
        seatIdArray = new int[]{R.id.seat0, R.id.seat1, R.id.seat2, R.id.seat3,
                R.id.seat4, R.id.seat5, R.id.seat6, R.id.seat7};
        playerIdArray = new int[]{R.id.player0, R.id.player1, R.id.player2,
                R.id.player3, R.id.player4, R.id.player5, R.id.player6,
                R.id.player7};
        AnteIdArray = new int[]{R.id.ante0, R.id.ante1, R.id.ante2, R.id.ante3,
                R.id.ante4, R.id.ante5, R.id.ante6, R.id.ante7};
        bankerIdArray = new int[]{R.id.banker0, R.id.banker1, R.id.banker2,
                R.id.banker3, R.id.banker4, R.id.banker5, R.id.banker6,
                R.id.banker7};
        chipLogoIdArray = new int[]{R.id.chiplogo0, R.id.chiplogo1,
                R.id.chiplogo2, R.id.chiplogo3, R.id.chiplogo4, R.id.chiplogo5,
                R.id.chiplogo6, R.id.chiplogo7};
        msgshowIdArray = new int[]{R.id.msg0, R.id.msg1, R.id.msg2, R.id.msg3,
                R.id.msg4, R.id.msg5, R.id.msg6, R.id.msg7};

        winFrameIdArraySelf = new int[]{R.id.winFrame0, R.id.winFrame1, R.id.winFrame2, R.id.winFrame3,
                R.id.winFrame4, R.id.winFrame5, R.id.winFrame6, R.id.winFrame7};
        // Same as the self table except slot 6, which uses the watcher's frame; winBgIdArray
        // likewise uses the watcher's background at slot 6 while winBgSelf holds the player's own.
        winFrameIdArrayOther = new int[]{R.id.winFrame0, R.id.winFrame1, R.id.winFrame2, R.id.winFrame3,
                R.id.winFrame4, R.id.winFrame5, R.id.winFrameOther6, R.id.winFrame7};
        winBgIdArray = new int[]{R.id.winbg0, R.id.winbg1, R.id.winbg2, R.id.winbg3,
                R.id.winbg4, R.id.winbg5, R.id.winbg6_other, R.id.winbg7};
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
        // Own winner background at slot 6, separate from winBg[6].
        winBgSelf = (ImageView) findViewById(R.id.winbg6);
        winBgSelf.setVisibility(View.INVISIBLE);

        // Seat buttons start visible and player views hidden; InitData swaps them for occupied
        // seats.
        for (i = 0; i < 8; i++) {
            PlayingflagArray[i] = false;
            anteflagArray[i] = false;
            anteCountArray[i] = 0;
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

        // Sixteen card slots: slot s and s + 8 are the two cards of screen slot s; the Other table
        // swaps slots 6 and 14 for the watcher's card views.
        cardsIdArraySelf = new int[]{R.id.card0, R.id.card1, R.id.card2, R.id.card3,
                R.id.card4, R.id.card5, R.id.card6, R.id.card7, R.id.card8,
                R.id.card9, R.id.card10, R.id.card11, R.id.card12, R.id.card13,
                R.id.card14, R.id.card15};
        cardsArraySelf = new ImageView[16];
        cardsIdArrayOther = new int[]{R.id.card0, R.id.card1, R.id.card2, R.id.card3,
                R.id.card4, R.id.card5, R.id.cardother6, R.id.card7, R.id.card8,
                R.id.card9, R.id.card10, R.id.card11, R.id.card12, R.id.card13,
                R.id.cardother14, R.id.card15};
        cardsArrayOther = new ImageView[16];

        for (i = 0; i < 16; i++) {
            cardsArraySelf[i] = (ImageView) findViewById(cardsIdArraySelf[i]);
            cardsArraySelf[i].setVisibility(View.INVISIBLE);
            cardsArrayOther[i] = (ImageView) findViewById(cardsIdArrayOther[i]);
            cardsArrayOther[i].setVisibility(View.INVISIBLE);
        }
    }

    /**
     * One GameNormalListener serves clicks, touches, the raise slider and text changes; player
     * views call getPlayerData directly with their screen slot.
     */
    private void addlistener() {
        listener = new GameNormalListener(this);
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
        msgEdit.addTextChangedListener(listener);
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
        for (int i = 0; i < 8; i++) {
            final int index = i;
            playerArray[i].setOnClickListener(new View.OnClickListener() {

                public void onClick(View v) {
                    getPlayerData(index);
                }
            });
        }
    }

    /**
     * Builds data and the table from the enter-room snapshot. Each per-seat array must hold 8
     * entries in server seat order, and nicknames and picture names come as one string split on
     * "@%". Status -1 and 0 lay out seated players (0 also resumes the countdown); status 1
     * restores a running hand with board cards, bets and each player's state.
     */
    private void InitData() {

        myChips = Integer.valueOf(Data.getMydata().get("chips").toString());

        HashMap<Integer, Object> map = Data.getEnterRoomDataMap();

        // Every key read here must be present; a missing one makes toString throw
        // NullPointerException.
        int status = Integer
                .valueOf(map.get(61).toString());
        int time = Integer
                .valueOf(map.get(62).toString());
        Integer[] id = (Integer[]) map.get(132);
        // Split results are indexed by seat, so fewer than 8 parts makes nick[i] or headpic[i]
        // throw.
        String[] nick = map.get(135).toString()
                .split("@%");
        Integer[] chip = (Integer[]) map.get(136);
        String[] headpic = map.get(137)
                .toString().split("@%");

        big = Integer.valueOf(map.get(140)
                .toString());
        small = Integer.valueOf(map.get(141)
                .toString());
        // Header shows the room number and the blinds as small/big.
        roomtip.setText("游戏场:" + roomID + "  " + small + "/" + big);

        HashMap<String, Object> temp;// 用户存储玩家信息的临时变量，data的元素
        data = new ArrayList<HashMap<String, Object>>();

        OPERATIONTIME = Integer.valueOf(map
                .get(69).toString()) * 1000;
        Log.e(Tag, "the player operation time=" + OPERATIONTIME);
        // -1 when the user is only watching.
        seatPosion = Integer.valueOf(map
                .get(70).toString());
        // Nothing is rotating yet, so a hand start can be handled at once.
        playerMoveDone = true;
        for (int i = 0; i < 8; i++) {
            temp = new HashMap<String, Object>();

            int playerid = id[i];
            playerflagArray[i] = false;
            // Player id -1 marks an empty seat.
            if (playerid != -1) {
                playerflagArray[i] = true;
                // Own avatar comes from user data, so only other players' pictures are queued;
                // "-1" means no picture.
                if (seatPosion != i) {//不是自己，所以需要下载头像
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
            temp.put("status", 1);
            temp.put("ante", 0);
            // Every seat starts with the default avatar; DownPicThread later replaces it through
            // message 10000.
            temp.put("pic", nomalHead);
            data.add(temp);
        }

        if (seatPosion != -1) {
            data.get(seatPosion).put("pic", Data.getMydata().get("pic"));
        }
        if (status == -1) {// 牌局尚未开始

            gameStatus = 0;
            if (seatPosion != -1) {
                // Rotation so the local seat lands at slot 6; left at 0 when watching.
                offset = seatPosion > 6 ? 7 : 6 - seatPosion;
                hasSitFlag = true;
                firstsitFlag = false;
                // The seat stack is taken out of the account total, so myChips counts only chips
                // off the table.
                myChips = myChips - chip[seatPosion];
                playerArray[6].setBackground(R.drawable.player_bg_self);
                standup.setVisibility(View.VISIBLE);
            } else {
                playerArray[6].setBackground(R.drawable.player_bg_other);
            }
            // A seated user may not pick another seat, so every seat button is hidden; occupied
            // seats always swap their button for the player view at the rotated slot.
            for (int i = 0; i < 8; i++) {
                if (seatPosion != -1) {
                    seatArray[i].setVisibility(View.GONE);
                }

                if (playerflagArray[i]) {
                    int j = i + offset;
                    if (j > 7) {
                        j = j - 8;
                    }
                    seatArray[j].setVisibility(View.GONE);
                    playerArray[j].setVisibility(View.VISIBLE);
                    playerArray[j].setTitle(data.get(i).get("nick")
                            .toString());
                    playerArray[j].setAvatarBitmap((Bitmap) data.get(i).get(
                            "pic"));
                    playerArray[j].setChipsNumber(data.get(i).get("chips")
                            .toString());
                }
            }
        } else if (status == 0) {// 倒计时
            gameStatus = 0;

            if (seatPosion != -1) {
                offset = seatPosion > 6 ? 7 : 6 - seatPosion;
                hasSitFlag = true;
                firstsitFlag = false;
                myChips = myChips - chip[seatPosion];
                playerArray[6].setBackground(R.drawable.player_bg_self);
                standup.setVisibility(View.VISIBLE);
            } else {
                playerArray[6].setBackground(R.drawable.player_bg_other);
            }
            for (int i = 0; i < 8; i++) {
                if (seatPosion != -1) {
                    seatArray[i].setVisibility(View.GONE);
                }
                if (playerflagArray[i]) {
                    int j = i + offset;
                    if (j > 7) {
                        j = j - 8;
                    }
                    seatArray[j].setVisibility(View.GONE);
                    playerArray[j].setVisibility(View.VISIBLE);
                    playerArray[j].setTitle(data.get(i).get("nick")
                            .toString());

                    playerArray[j].setAvatarBitmap((Bitmap) data.get(i).get(
                            "pic"));
                    playerArray[j].setChipsNumber(data.get(i).get("chips")
                            .toString());
                }
            }
            // Countdown images are used for 1..9 seconds; other values show no countdown.
            if (time > 0 && time < 10) {
                countDown.setVisibility(View.VISIBLE);
                countDown.setImageResource(Data.timeImages[time]);
                countDownThread = new CountDownThread();
                countDownThread.setTime(time);
                countDownThread.start();
            }
        } else if (status == 1) {// 游戏中
            gameStatus = 1;
            // Running hand: hole cards, dealer and acting seat come from the snapshot.
            firstCards = (Integer[]) map.get(138);
            secondCards = (Integer[]) map.get(139);
            bankerIndex = Integer.valueOf(map.get(
                    67).toString());

            // Stored so the next hand's dealer marker slides from here.
            preBankerIndex = bankerIndex;
            nextOperationSeatId = Integer.valueOf(map.get(
                    68).toString());
            if (seatPosion != -1) {
                offset = seatPosion > 6 ? 7 : 6 - seatPosion;
                hasSitFlag = true;
                firstsitFlag = false;
                myChips = myChips - chip[seatPosion];
                playerArray[6].setBackground(R.drawable.player_bg_self);
                // Dealer seat shifted to its screen slot, e.g. dealer 5 with offset 4 gives 9,
                // wrapped to 1.
                int bi = bankerIndex + offset;
                if (bi > 7) {
                    bi = bi - 8;
                }
                standup.setVisibility(View.VISIBLE);
                bankerArray[bi].setVisibility(View.VISIBLE);
            } else {
                playerArray[6].setBackground(R.drawable.player_bg_other);
                // Watching keeps offset 0, so the dealer seat is also its slot.
                bankerArray[bankerIndex].setVisibility(View.VISIBLE);
            }
            allAnteChipsTV.setVisibility(View.VISIBLE);
            allAntechips = Integer.valueOf(map.get(

                    142).toString());
            // A zero pot is shown as empty text.
            if (allAntechips == 0) {
                allAnteChipsTV.setText("");
            } else {
                allAnteChipsTV.setText(allAntechips + "");
            }
            // Board entries of -1 are not dealt yet; shown ones are marked in rorateflagArray so
            // later turns skip their slots.
            Integer[] cards = (Integer[]) map

                    .get(131);
            int len = cards.length;
            for (int j = 0; j < len; j++) {
                Log.e(Tag, "already rorate cards" + j + "=" + cards[j]);
                if (cards[j] != -1) {
                    systemCards[j].setImageResource(Data.cards[cards[j]]);
                    systemCards[j].setVisibility(View.VISIBLE);
                    fiveCards[j] = cards[j];
                    rorateflagArray[j] = 1;
                }
            }

            // Per-seat status, going by the titles set below: 1 in hand, 2 called, 3 raised, 4
            // all-in, 5 checked, 6 folded, 7 shows the TG marker, 8 waiting for the next hand; 4
            // and 7 stay in the hand without the right to act, 6 and 8 are dimmed.
            Integer[] userStatus = (Integer[]) map

                    .get(133);
            Integer[] userAnte = (Integer[]) map
                    .get(134);
            for (int i = 0; i < 8; i++) {
                if (seatPosion != -1) {
                    seatArray[i].setVisibility(View.GONE);
                }

                if (playerflagArray[i]) {
                    data.get(i).put("status", userStatus[i]);
                    int j = i + offset;
                    if (j > 7) {
                        j = j - 8;
                    }
                    seatArray[j].setVisibility(View.GONE);
                    playerArray[j].setVisibility(View.VISIBLE);
                    playerArray[j].setTitle(data.get(i).get("nick")
                            .toString());
                    playerArray[j].setAvatarBitmap((Bitmap) data.get(i).get(
                            "pic"));
                    playerArray[j].setChipsNumber(data.get(i).get("chips")
                            .toString());
                    Log.e(Tag, "userStatus[" + i + "]=" + userStatus[i]
                            + "---userAnte[" + i + "]=" + userAnte[i]);

                    if (userStatus[i] == 1) {
                        cardsArrayOther[j].setVisibility(View.VISIBLE);
                        // j + 8 is the second card slot of the same screen slot.
                        cardsArrayOther[j + 8].setVisibility(View.VISIBLE);
                        if (userAnte[i] != 0) {
                            AnteArray[j].setVisibility(View.VISIBLE);
                            AnteArray[j].setAnte(userAnte[i]);
                        }
                        PlayingflagArray[i] = true;
                        anteflagArray[i] = true;
                    } else if (userStatus[i] == 2) {
                        playerArray[j]
                                .setTitle(R.string.game_call);// call
                        cardsArrayOther[j].setVisibility(View.VISIBLE);
                        cardsArrayOther[j + 8].setVisibility(View.VISIBLE);
                        if (userAnte[i] != 0) {
                            AnteArray[j].setVisibility(View.VISIBLE);
                            AnteArray[j].setAnte(userAnte[i]);
                        }
                        PlayingflagArray[i] = true;
                        anteflagArray[i] = true;
                    } else if (userStatus[i] == 3) {
                        playerArray[j]
                                .setTitle(R.string.game_raise);// raise
                        cardsArrayOther[j].setVisibility(View.VISIBLE);
                        cardsArrayOther[j + 8].setVisibility(View.VISIBLE);
                        if (userAnte[i] != 0) {
                            AnteArray[j].setVisibility(View.VISIBLE);
                            AnteArray[j].setAnte(userAnte[i]);
                        }
                        PlayingflagArray[i] = true;
                        anteflagArray[i] = true;
                    } else if (userStatus[i] == 4) {
                        playerArray[j]

                                .setTitle(R.string.game_allin);
                        cardsArrayOther[j].setVisibility(View.VISIBLE);
                        cardsArrayOther[j + 8].setVisibility(View.VISIBLE);
                        if (userAnte[i] != 0) {
                            AnteArray[j].setVisibility(View.VISIBLE);
                            AnteArray[j].setAnte(userAnte[i]);
                        }
                        PlayingflagArray[i] = true;
                    } else if (userStatus[i] == 5) {
                        if (userAnte[i] != 0) {
                            AnteArray[j].setVisibility(View.VISIBLE);
                            AnteArray[j].setAnte(userAnte[i]);
                        }
                        playerArray[j]
                                .setTitle(R.string.game_check);// check
                        cardsArrayOther[j].setVisibility(View.VISIBLE);
                        cardsArrayOther[j + 8].setVisibility(View.VISIBLE);
                        PlayingflagArray[i] = true;
                        anteflagArray[i] = true;
                    } else if (userStatus[i] == 6) {

                        if (userAnte[i] != 0) {
                            AnteArray[j].setVisibility(View.VISIBLE);
                            AnteArray[j].setAnte(userAnte[i]);
                        }
                        playerArray[j]

                                .setTitle(R.string.game_fold);
                        // A folded player keeps any bet on show but leaves the hand.
                        PlayingflagArray[i] = false;
                        anteflagArray[i] = false;
                        playerArray[j].setAlpha(100);
                    } else if (userStatus[i] == 7) {
                        if (userAnte[i] != 0) {
                            AnteArray[j].setVisibility(View.VISIBLE);
                            AnteArray[j].setAnte(userAnte[i]);
                        }
                        playerArray[j].setTGVisibility(View.VISIBLE);
                        cardsArrayOther[j].setVisibility(View.VISIBLE);
                        cardsArrayOther[j + 8].setVisibility(View.VISIBLE);
                        PlayingflagArray[i] = true;
                    } else if (userStatus[i] == 8) {

                        // A waiting player is dimmed and shows no cards.
                        playerArray[j]
                                .setTitle(R.string.game_wait);
                        playerArray[j].setAlpha(100);
                    }
                }
            }
        }
    }

    /**
     * Plays nothing while the stored volume is 0.
     */
    private void playSound(int index) {
        if (Data.soundVolume > 0) {
            mySP.play(index);
        }
    }

    /**
     * Slides every seated player from the slot given by offset_pre to the slot given by
     * offset_next, one TranslateAnimation per server seat. AniListener fills each target slot, and
     * the listener of the highest occupied seat also switches offset and finishes the sit-down.
     * Example: first sit at seat 2 uses offset_pre 0 and offset_next 4, so that seat moves from
     * slot 2 to slot 6.
     */
    public void StartMoveAnimation() {
        tran = new TranslateAnimation[8];
        for (int i = 0; i < 8; i++) {

            if (playerflagArray[i]) {
                int[] locationfrom = new int[2];
                int[] locationto = new int[2];
                int pre = i + offset_pre;
                if (pre > 7) {
                    pre = pre - 8;
                }
                playerArray[pre].getLocationOnScreen(locationfrom);
                int j = i + offset_next;
                if (j > 7) {
                    j = j - 8;
                }

                playerArray[j].getLocationOnScreen(locationto);

                // Translation is relative to the moving view, so the deltas are target minus
                // source screen positions.
                tran[i] = new TranslateAnimation(0.0f, locationto[0]
                        - locationfrom[0], 0.0f, locationto[1] - locationfrom[1]);
                tran[i].setAnimationListener(new AniListener(i, j));
                tran[i].setDuration(PlayerMoveDuration);
            }
        }
        for (int i = 0; i < 8; i++) {
            if (playerflagArray[i]) {
                int pre = i + offset_pre;
                if (pre > 7) {
                    pre = pre - 8;
                }
                // The source slot is hidden; AniListener shows the player at the target slot when
                // the slide ends.
                playerArray[pre].setVisibility(View.INVISIBLE);
                playerArray[pre].startAnimation(tran[i]);
            }
        }
    }

    /**
     * Runs when a betting round is closed and the board cards can be shown: it takes the next
     * acting seat and the new cards from recvCardMap, puts the cards into the first free board
     * slots, then starts collecting the bets. Example: a batch of three cards onto an empty board
     * fills slots 0..2 and sets rorateNumber to 3.
     */
    public void dealAnteCollectChips() {
        // A pre-selected action never carries over into the next betting round.
        preOperation = -1;
        // With no new payload rorateNumber keeps its old value; if all five board slots are
        // already up, the turning loops find no free slot and turn nothing.
        if (recvCardMap != null) {
            if (!recvCardMap.isEmpty()) {
                nextOperationSeatId = Integer.valueOf(recvCardMap.get(
                        60).toString());
                Integer[] cards = (Integer[]) recvCardMap
                        .get(130);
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
        }
        // Bets move to the pot; the card turns follow from dealCollectChips itself or from the
        // last bet's listener.
        dealCollectChips();
    }

    /**
     * Installs the Handler on MainActivity through which server replies and pushes arrive; it is
     * created on the UI thread, so every case may touch views. Most cases refresh checkThread with
     * the receive time.
     */
    private void handleServerMsg() {
        MainActivity.handler = new Handler() {
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                long time = System.currentTimeMillis();
                switch (msg.what) {
                    // Could not reach the server: the screen closes with a toast.
                    case Data.Connect_Server_Fail:
                        Toast.makeText(GameNormal.this, R.string.enter_room_fail,
                                Toast.LENGTH_SHORT).show();
                        new ScreenManager().popActivity(GameNormal.this);
                        GameNormal.this.overridePendingTransition(R.anim.in,
                                R.anim.out);
                        break;
                    // arg1 0 means entry accepted, 1 refused.
                    case Data.REQ_Enter_Room:
                        sDialog.stopDialog();
                        if (msg.arg1 == 0) {
                            // From here on onStop and the back key treat the screen as inside the
                            // room.
                            hasEnterFlag = true;
                            // Starts the sync-signal thread of the game-server registration when
                            // one exists.
                            Registration reg = Registration
                                    .getYetReg(Data.getGameServer());
                            if (reg != null) {
                                reg.startSyncSignalThread();
                            }
                            checkThread = new CheckOnlineThread(2);
                            checkThread.setName("gameserver checkThread");
                            checkThread.setUpdateTime(System.currentTimeMillis());
                            checkThread.start();
                            // Order matters: views first, then animations that read view
                            // positions, then InitData which fills the seat flags, and getLocation
                            // last because it needs PlayingflagArray and nextOperationSeatId.
                            initUI();
                            addlistener();
                            initDealAnimationSitDown();
                            initDealAnimationNotSit();
                            InitChiplogoMoveAnimation();
                            initRateCardAnimation();
                            initWinRotate();
                            InitData();
                            // Works through the avatars InitData queued and keeps polling for
                            // later ones.
                            DownPicThread dpd = new DownPicThread();
                            dpd.setName("headpicDownload Thread");
                            dpd.start();
                            // Starts the turn ring only when the snapshot had a running hand;
                            // otherwise nextOperationSeatId is -1 and getLocation draws nothing.
                            getLocation(nextOperationSeatId);

                        } else if (msg.arg1 == 1) {
                            Toast.makeText(GameNormal.this,
                                    R.string.enter_room_fail,
                                    Toast.LENGTH_SHORT).show();
                            new ScreenManager().popActivity(GameNormal.this);
                            GameNormal.this.overridePendingTransition(R.anim.in,
                                    R.anim.out);
                        }
                        break;
                    // Reply to the local sit, stand or leave request; key 61 gives the type (1
                    // sit, 2 stand, 3 leave), arg1 0 is success and 1 failure.
                    case Data.REQ_Seat_Action:
                        checkThread.setUpdateTime(time);
                        HashMap<Integer, Object> seatMap = (HashMap<Integer, Object>) msg.obj;
                        int type = Integer.valueOf(seatMap
                                .get(61).toString());
                        if (msg.arg1 == 0) {//坐下，站起成功
                            if (type == 1) {// 坐下

                                // The seat comes from chooseSeatId, set by reqSitDown.
                                seatPosion = chooseSeatId;
                                int position;
                                standup.setVisibility(View.VISIBLE);
                                // Before the first sit offset is 0 and the seat shows at its own
                                // index; later sits work from the current rotation. Example: with
                                // offset 4, sitting at seat 5 gives offset_pre 4, position 9
                                // wrapped to 1, and offset_next 1.
                                if (firstsitFlag) {
                                    firstsitFlag = false;
                                    position = seatPosion;
                                    offset_next = seatPosion > 6 ? 7 : 6
                                            - seatPosion;
                                } else {
                                    offset_pre = offset;
                                    offset_next = seatPosion > 6 ? 7 : 6
                                            - seatPosion;
                                    position = offset_pre + seatPosion;
                                    if (position > 7) {
                                        position = position - 8;
                                    }
                                }

                                // Empty seat buttons hide under offset_pre, the rotation the slide
                                // starts from.
                                for (int i = 0; i < 8; i++) {
                                    if (!playerflagArray[i]) {
                                        int sp = i + offset_pre;
                                        if (sp > 7) {
                                            sp = sp - 8;
                                        }
                                        seatArray[sp].setVisibility(View.INVISIBLE);

                                    }
                                }


                                playerflagArray[seatPosion] = true;

                                if (position > 7) {
                                    position = position - 8;
                                }
                                playerArray[position].setVisibility(View.VISIBLE);
                                seatArray[position]
                                        .setProgressBarVisibility(View.INVISIBLE);
                                playerArray[position].setTitle(Data
                                        .getMydata().get("nick").toString());
                                playerArray[position]
                                        .setAvatarBitmap((Bitmap) Data.getMydata()
                                                .get("pic"));
                                // Key 130 is the new table stack and key 131 the chips left in the
                                // account.
                                playerArray[position].setChipsNumber(seatMap.get(130).toString());
                                myChips = Integer.valueOf(seatMap.get(
                                        131)
                                        .toString());
                                data.get(seatPosion).put("nick",
                                        Data.getMydata().get("nick").toString());
                                data.get(seatPosion).put("pic_name",
                                        Data.getMydata().get("head_pic_name")
                                                .toString());
                                data.get(seatPosion).put("chips", seatMap.get(130).toString());
                                data.get(seatPosion).put("id", Data.getUserId());
                                data.get(seatPosion).put("pic",
                                        Data.getMydata().get("pic"));
                                // Sitting during a hand means waiting for the next one, dimmed,
                                // with status 8.
                                if (gameStatus == 0) {
                                    data.get(seatPosion).put("status", 1);
                                } else {
                                    data.get(seatPosion).put("status", 8);
                                    playerArray[position].setAlpha(100);
                                    playerArray[position].setTitle(R.string.game_wait);
                                }

                                data.get(seatPosion).put("ante", 0);
                                hasSitFlag = true;
                                Log.e(Tag, "gameStatus=" + gameStatus);
                                // Landing at slot 6 needs no slide. Otherwise the slide runs now
                                // while waiting, or, during a hand, when REQ_Recv_Readytime sees
                                // needMove; the stand button is hidden until AniListener shows it
                                // again.
                                if (position == 6) {
                                    needMove = false;
                                    playerMoveDone = true;
                                    playerArray[6]
                                            .setBackground(R.drawable.player_bg_self);
                                } else {
                                    needMove = true;
                                    playerMoveDone = false;
                                    playerArray[6]
                                            .setBackground(R.drawable.player_bg_other);
                                }
                                if (needMove && gameStatus == 0) {
                                    standup.setVisibility(View.INVISIBLE);
                                    StartMoveAnimation();
                                }
                            } else if (type == 2) {// 站起
                                // Standing up: the play timer stops and this seat's flags are
                                // cleared before seatPosion becomes -1.
                                gameTimer.stop();
                                int sp = seatPosion + offset;
                                if (sp > 7) {
                                    sp = sp - 8;
                                }
                                // A chat bubble over the own slot hides at once.
                                if (msgShowTV[sp].getVisibility() == View.VISIBLE) {
                                    msgShowTV[sp].setVisibility(View.GONE);
                                }
                                hasSitFlag = false;
                                playerMoveDone = true;
                                needMove = false;
                                PlayingflagArray[seatPosion] = false;
                                anteflagArray[seatPosion] = false;
                                playerflagArray[seatPosion] = false;
                                seatPosion = -1;
                                playerArray[6]
                                        .setBackground(R.drawable.player_bg_other);
                                myChips = Integer.valueOf(seatMap.get(
                                        131)
                                        .toString());
                                // offset is left as it was, so the table keeps its rotation after
                                // standing up and empty seats get their buttons back.
                                for (int i = 0; i < 8; i++) {
                                    if (!playerflagArray[i]) {
                                        int j = i + offset;
                                        if (j > 7) {
                                            j = j - 8;
                                        }
                                        seatArray[j].setVisibility(View.VISIBLE);
                                        playerArray[j].setVisibility(View.INVISIBLE);
                                    }
                                }
                                // While waiting, if only one player is left the countdown stops
                                // and the dealer markers go.
                                int seatedCount = 0;
                                if (gameStatus == 0) {
                                    for (int j = 0; j < 8; j++) {
                                        if (playerflagArray[j]) {
                                            seatedCount++;
                                        }
                                    }

                                    if (seatedCount == 1) {
                                        countDown.setVisibility(View.INVISIBLE);
                                        if (countDownThread != null) {
                                            countDownThread.interrupt();
                                        }
                                        preBankerIndex = -1;
                                        bankerIndex = -1;
                                        for (int m = 0; m < 8; m++) {
                                            bankerArray[m].setVisibility(View.INVISIBLE);
                                        }
                                    }
                                }
                                standup.setVisibility(View.INVISIBLE);

                                // Undoes the lock set by reqSitDown.
                                for (int i = 0; i < 8; i++) {
                                    seatArray[i].setClickable(true);
                                }
                            } else if (type == 3) { // 退出房间
                                // Leave confirmed by the server: cancel the fallback timer so
                                // LEAVE does not run as well, store the chips and close the
                                // game-server registration.
                                normalLeaveFlag = true;
                                if (leaveTimer != null) {
                                    leaveTimer.cancel();
                                }
                                sDialogout.stopDialog();
                                myChips = Integer.valueOf(seatMap.get(
                                        131)
                                        .toString());
                                Data.getMydata().put("chips", myChips);
                                if (Data.getGameServer() != null) {
                                    Registration reg = Registration
                                            .getYetReg(Data.getGameServer());
                                    if (reg != null) {
                                        reg.close();
                                    }
                                    Registration.moueOutYetReg(Data
                                            .getGameServer());
                                }
                                new ScreenManager().popActivity(GameNormal.this);
                                GameNormal.this.overridePendingTransition(R.anim.in,
                                        R.anim.out);
                            }
                        } else if (msg.arg1 == 1) {
                            // Only a failed sit needs undoing: the spinner on the chosen seat
                            // button hides and all seat buttons work again.
                            if (type == 1) {
                                // chooseSeatId is a server seat; adding offset gives the button's
                                // slot.
                                int p = chooseSeatId + offset;
                                if (p > 7) {
                                    p = p - 8;
                                }
                                seatArray[p].setProgressBarVisibility(View.INVISIBLE);

                                seatPosion = -1;
                                for (int i = 0; i < 8; i++) {
                                    seatArray[i].setClickable(true);
                                }
                            }
                        }
                        break;
                    // Another player sat down; keys 61, 132, 131, 133 and 130 give the seat, id,
                    // nickname, table stack and picture name.
                    case Data.REQ_Recv_Sit_Down:
                        checkThread.setUpdateTime(time);
                        HashMap<Integer, Object> map = (HashMap<Integer, Object>) msg.obj;
                        int seatid = Integer.valueOf(map
                                .get(61)
                                .toString());
                        String id = map.get(132)
                                .toString();
                        String nick = map.get(131)
                                .toString();
                        String tablechips = map.get(
                                133).toString();
                        String headname = map.get(
                                130).toString();
                        int i = seatid + offset;
                        if (i > 7) {
                            i = i - 8;
                        }
                        playerArray[i].setVisibility(View.VISIBLE);
                        // A player who joins during a hand waits, dimmed, and takes no part until
                        // the next start info.
                        if (gameStatus == 0) {
                            playerArray[i].setTitle(nick);
                            playerArray[i].setAlpha(255);
                            data.get(seatid).put("status", 1);
                        } else if (gameStatus == 1) {
                            playerArray[i].setTitle(R.string.game_wait);
                            playerArray[i].setAlpha(100);
                            data.get(seatid).put("status", 8);
                            PlayingflagArray[seatid] = false;
                            anteflagArray[seatid] = false;
                        }

                        data.get(seatid).put("id", id);
                        data.get(seatid).put("nick", nick);
                        data.get(seatid).put("chips", tablechips);
                        data.get(seatid).put("pic_name", headname);
                        data.get(seatid).put("ante", 0);
                        data.get(seatid).put("pic", nomalHead);

                        // Queues the avatar download unless the picture name is "-1".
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
                        // The seat counts as occupied only after its view is filled.
                        playerflagArray[seatid] = true;
                        break;
                    // Another action at the table: key 62 action code, 61 seat, 130 chips put in,
                    // 64 next seat to act.
                    case Data.REQ_Recv_Action:
                        checkThread.setUpdateTime(time);
                        HashMap<Integer, Object> actionMap = (HashMap<Integer, Object>) msg.obj;
                        int action = Integer.valueOf(actionMap
                                .get(62)
                                .toString());
                        int sid = Integer
                                .valueOf(actionMap
                                        .get(61)
                                        .toString());
                        int chips = Integer.valueOf(actionMap
                                .get(130)
                                .toString());
                        nextOperationSeatId = Integer
                                .valueOf(actionMap
                                        .get(64)
                                        .toString());
                        // When the seat is not occupied in local state nothing is drawn for it,
                        // but the turn still moves and a closed round (next seat -1) still
                        // collects bets once the cards are in or the fifth board card is already
                        // up.
                        if (!playerflagArray[sid]) {
                            selectedOperationStatus();
                            getLocation(nextOperationSeatId);
                            if (nextOperationSeatId == -1) {
                                anteChipsMoveFlag = true;
                                if (recvCardsFlag || rorateflagArray[4] == 1) {
                                    recvCardsFlag = false;
                                    anteChipsMoveFlag = false;
                                    dealAnteCollectChips();
                                }
                            }
                            break;
                        }

                        // stopDrawThread draws the action and moves the turn on.
                        stopDrawThread(action, sid, chips, nextOperationSeatId);
                        break;
                    // arg1 is the server seat of the player who left.
                    case Data.REQ_Recv_Leave:

                        checkThread.setUpdateTime(time);
                        int leaveseatid = msg.arg1;
                        // Leaving always takes the seat out of the hand, even before the occupancy
                        // check.
                        PlayingflagArray[leaveseatid] = false;
                        anteflagArray[leaveseatid] = false;
                        if (playerflagArray[leaveseatid]) {

                            playerflagArray[leaveseatid] = false;
                            int position = leaveseatid + offset;
                            if (position > 7) {
                                position = position - 8;
                            }
                            // A chat bubble over the leaving slot hides at once.
                            if (msgShowTV[position].getVisibility() == View.VISIBLE) {
                                msgShowTV[position].setVisibility(View.GONE);
                            }
                            int seatedCount = 0;

                            // While waiting, a table reduced to one player stops the countdown,
                            // the ring and the dealer markers.
                            if (gameStatus == 0) {
                                for (int j = 0; j < 8; j++) {
                                    if (playerflagArray[j]) {
                                        seatedCount++;
                                    }
                                }

                                if (seatedCount == 1) {
                                    if (hasSitFlag) {
                                        standup.setVisibility(View.VISIBLE);
                                    }

                                    countDown.setVisibility(View.INVISIBLE);
                                    if (countDownThread != null) {
                                        countDownThread.interrupt();
                                    }
                                    clearDrawThread();
                                    preBankerIndex = -1;
                                    bankerIndex = -1;
                                    for (int m = 0; m < 8; m++) {
                                        bankerArray[m].setVisibility(View.INVISIBLE);
                                    }
                                }
                            } else if (gameStatus == 1) {
                                // During a hand, a single remaining player ends the betting: the
                                // ring stops, bets are collected when the cards allow it, and the
                                // action controls hide.
                                int playingnumber = 0;
                                for (int m = 0; m < 8; m++) {
                                    if (PlayingflagArray[m]) {
                                        playingnumber++;
                                    }
                                }

                                // If the leaving player was the one to act, the ring stops whether
                                // or not the hand is over.
                                if (leaveseatid == nextOperationSeatId) {
                                    clearDrawThread();
                                    if (playingnumber == 1) {
                                        anteChipsMoveFlag = true;
                                        if (recvCardsFlag || rorateflagArray[4] == 1) {
                                            recvCardsFlag = false;
                                            anteChipsMoveFlag = false;
                                            dealAnteCollectChips();
                                        }
                                    }
                                } else {

                                    if (playingnumber == 1) {
                                        clearDrawThread();
                                        anteChipsMoveFlag = true;
                                        if (recvCardsFlag || rorateflagArray[4] == 1) {
                                            recvCardsFlag = false;
                                            anteChipsMoveFlag = false;
                                            dealAnteCollectChips();
                                        }
                                    }
                                }
                                if (playingnumber == 1) {
                                    nextOperationSeatId = -1;
                                    operationStatus(-1);
                                }

                            } else if (gameStatus == 2) {
                                // While winners are shown, the leaving player's highlight and
                                // running animations are removed.
                                winFrameSelf[position].setVisibility(View.INVISIBLE);
                                winFrameOther[position].setVisibility(View.INVISIBLE);
                                AnteArray[position].clearAnimation();
                                winBg[position].clearAnimation();
                            }
                            playerArray[position].setVisibility(View.INVISIBLE);
                            cardsArrayOther[position].setVisibility(View.INVISIBLE);
                            cardsArrayOther[position + 8].setVisibility(View.INVISIBLE);
                            if (nextOperationSeatId == leaveseatid) {
                                clearDrawThread();
                            }

                            // The server removed the local player: back to watching.
                            if (seatPosion == leaveseatid) {
                                hasSitFlag = false;
                                needMove = false;
                                playerMoveDone = true;
                                seatPosion = -1;
                                playerArray[6]
                                        .setBackground(R.drawable.player_bg_other);
                                gameTimer.stop();
                                standup.setVisibility(View.INVISIBLE);
                            }

                            // A watcher sees seat buttons on every empty seat.
                            if (!hasSitFlag) {
                                for (int m = 0; m < 8; m++) {
                                    if (!playerflagArray[m]) {
                                        int j = m + offset;
                                        if (j > 7) {
                                            j = j - 8;
                                        }
                                        seatArray[j].setVisibility(View.VISIBLE);
                                        seatArray[j].setClickable(true);
                                    }
                                }
                            }
                        }
                        break;
                    // Own action accepted: the TG marker and raise panel hide and the timeout flag
                    // clears.
                    case Data.REQ_Send_Action:
                        checkThread.setUpdateTime(time);
                        if (msg.arg1 == 0) {
                            if (timeOutFlag) {
                                timeOutFlag = false;
                            }
                            int j = seatPosion + offset;
                            if (j > 7) {
                                j = j - 8;
                            }
                            playerArray[j].setTGVisibility(View.INVISIBLE);
                            anteRLayout.setVisibility(View.GONE);
                        }
                        break;
                    // Board cards arrived. If the betting round already closed they are handled at
                    // once; otherwise recvCardsFlag waits for the last chip animation or action.
                    case Data.REQ_Recv_System_Cards:
                        checkThread.setUpdateTime(time);
                        recvCardMap = (HashMap<Integer, Object>) msg.obj;
                        recvCardsFlag = true;
                        if (anteChipsMoveFlag) {
                            recvCardsFlag = false;
                            anteChipsMoveFlag = false;
                            dealAnteCollectChips();
                        }
                        break;
                    // A hand ended: controls and pre-selections are cleared and dealWin runs with
                    // the new payload.
                    case Data.REQ_Recv_Winner:
                        operationStatus(-1);
                        checkThread.setUpdateTime(time);
                        gameStatus = 2;
                        winMap.clear();
                        clearnPreoperation();
                        winMap = (HashMap<Integer, Object>) msg.obj;
                        dealWin();
                        break;
                    // arg1 is the seconds left before the next hand, used as the index into
                    // Data.timeImages; a pending sit-down slide starts now too.
                    case Data.REQ_Recv_Readytime:
                        checkThread.setUpdateTime(time);
                        countDown.setVisibility(View.VISIBLE);
                        Log.e(Tag, "ready time is ====" + msg.arg1);
                        if (hasSitFlag) {
                            standup.setVisibility(View.VISIBLE);
                        }
                        countDown.setImageResource(Data.timeImages[msg.arg1]);
                        countDownThread = new CountDownThread();

                        countDownThread.setTime(msg.arg1);
                        countDownThread.start();
                        if (needMove) {
                            StartMoveAnimation();
                        }
                        break;

                    // A new hand starts. Every occupied seat joins the hand, bet counters reset,
                    // and if the sit-down slide is still running dealStart is left to AniListener.
                    case Data.REQ_Recv_Start_Infor:
                        checkThread.setUpdateTime(time);
                        startInfor.clear();
                        startInfor = ((HashMap<Integer, Object>) msg.obj);
                        if (hasSitFlag) {
                            MainActivity.DataChage = 1;
                            Integer[] playTimes = (Integer[]) startInfor
                                    .get(135);
                            // Key 135 holds a play time per server seat; the local seat's goes to
                            // the timer.
                            gameTimer.setTime(playTimes[seatPosion]);
                        }
                        gameStatus = 1;
                        recvCardsFlag = false;
                        anteChipsMoveFlag = false;
                        standup.setVisibility(View.INVISIBLE);
                        countDown.setVisibility(View.INVISIBLE);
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
                        countDown.setVisibility(View.INVISIBLE);
                        if (countDownThread != null) {
                            countDownThread.interrupt();
                        }

                        recvStartInfor = true;
                        Log.e(Tag, "playerMoveDone=" + playerMoveDone);
                        if (playerMoveDone) {
                            recvStartInfor = false;
                            dealStart();
                        }
                        break;
                    // Chip top-up at any seat: key 62 seat, 131 user id, 130 the new table stack.
                    case Data.REQ_Add_Chips:
                        checkThread.setUpdateTime(time);
                        if (msg.arg1 == 0) {
                            HashMap<Integer, Object> addMap = (HashMap<Integer, Object>) msg.obj;
                            int addsid = Integer
                                    .valueOf(addMap
                                            .get(62)
                                            .toString());
                            int adduid = Integer
                                    .valueOf(addMap
                                            .get(131)
                                            .toString());
                            int addchips = Integer
                                    .valueOf(addMap
                                            .get(130)
                                            .toString());
                            // For the user's own top-up the requested amount leaves the account
                            // total.
                            if (addsid == seatPosion
                                    && Data.getUserId() == adduid) {
                                myChips = myChips - reqaddchips;

                                data.get(seatPosion).put("chips", addchips);
                                int po = seatPosion + offset;
                                if (po > 7) {
                                    po = po - 8;
                                }
                                playerArray[po].setChipsNumber(addchips
                                        + "");

                            } else {
                                int po = addsid + offset;
                                if (po > 7) {
                                    po = po - 8;
                                }
                                playerArray[po].setChipsNumber(addchips
                                        + "");
                            }
                            data.get(addsid).put("chips", addchips);
                        }
                        break;
                    // Chat: key 60 seat, 130 text, 131 nickname, 63 type; type 1 also goes into
                    // the scrolling chat line, other types show only as a bubble. Seat -1 is
                    // ignored.
                    case Data.REQ_Recv_Player_Msg:
                        checkThread.setUpdateTime(time);
                        HashMap<Integer, Object> chatMap = (HashMap<Integer, Object>) msg.obj;
                        int chatsid = Integer
                                .valueOf(chatMap.get(
                                        60)
                                        .toString());
                        String chat = chatMap.get(130)
                                .toString();
                        String chatnick = chatMap
                                .get(131).toString();
                        int chatType = Integer
                                .valueOf(chatMap.get(63)
                                        .toString());
                        if (chatsid != -1) {

                            int j = chatsid + offset;
                            if (j > 7) {
                                j = j - 8;
                            }
                            if (chatType == 1) {
                                displayMsg(true, j, chatnick, chat);
                            } else {
                                displayMsg(false, j, chatnick, chat);
                            }
                        }
                        break;

                    case Data.REQ_Player_Data:


                        // Success opens the profile overlay; failure lets the user ask again.
                        if (msg.arg1 == 0) {
                            playerData();
                        } else {
                            reqPlayerDataFlag = false;
                        }
                        break;
                    // Keep-alive; its payload is the time given to checkThread.
                    case Data.REQ_Signal_Game:
                        time = Long.valueOf(msg.obj.toString());
                        checkThread.setUpdateTime(time);
                        break;
                    // Free chips: arg2 is added to the account first, so the top-up bounds include
                    // it.
                    case Data.REQ_FreeChips:
                        checkThread.setUpdateTime(time);
                        if (msg.arg1 == 0) {
                            myChips = myChips + msg.arg2;
                            getchipsAddchips(msg.arg2);
                        }
                        break;

                    case Data.REQ_Offline:
                        AddDialog addDialog = new AddDialog();
                        addDialog.startDialogOffLine(GameNormal.this,
                                R.string.otherlogin);
                        break;
                    // arg1 1 is ignored; arg1 2 saves chips and shows the offline dialog, and arg1
                    // 3 with arg2 2 also stops the online check first.
                    case Data.SendPackageFail:
                        if (msg.arg1 != 1) {
                            if (msg.arg1 == 2) {
                                Data.getMydata().put("chips", myChips);
                                AddDialog dialog = new AddDialog();
                                dialog.startDialogOffLine_GameServer(
                                        GameNormal.this, R.string.offline_gameserver);
                            } else if (msg.arg1 == 3) {
                                if (msg.arg1 != 1) {
                                    if (msg.arg2 == 2) {
                                        if (checkThread != null) {
                                            checkThread.stopThread();
                                        }
                                        Data.getMydata().put("chips", myChips);
                                        AddDialog dialog = new AddDialog();
                                        dialog.startDialogOffLine_GameServer(
                                                GameNormal.this, R.string.offline_gameserver);
                                    }
                                }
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
     * Shows how many free chips came in and when more come, and on OK offers to move chips onto
     * the table. Above roomCarryBig in total the range runs up to roomCarryBig minus the stack;
     * above roomCarrySmall up to the whole account; otherwise the whole account is the only
     * choice. Example: fee 10, big 20, carries 200 and 2000, stack 50: account 3000 gives
     * 150..1950, 500 gives 150..500, 100 gives exactly 100.
     */
    public void getchipsAddchips(int getchips) {
        String str = String.format(res.getString(R.string.get_freechips1),
                getchips)
                + String.format(res.getString(R.string.get_freechips2),
                Data.getGetFreeChipsTime());
        LayoutInflater factory = LayoutInflater.from(this);
        View textEntryView = factory.inflate(R.layout.dialog_onebtn, null);
        final Dialog dialog = new Dialog(this, R.style.MYdialog);
        TextView titText = (TextView) textEntryView.findViewById(R.id.title);
        TextView signText = (TextView) textEntryView.findViewById(R.id.content);
        Button okButton = (Button) textEntryView.findViewById(R.id.ok);
        titText.setText(R.string.tip);
        signText.setText(str);
        okButton.setText(R.string.yes);
        okButton.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                dialog.cancel();
                // A standing player has no table stack to top up.
                if (!hasSitFlag) {
                    return;
                }
                // Current stack of the local seat.
                int chipsta = Integer.valueOf(data.get(seatPosion)
                        .get("chips").toString());
                // The dialog opens only when account plus stack reaches roomfee + big, e.g. 30
                // with fee 10 and big blind 20.
                if (myChips + chipsta >= roomfee + big) {
                    int maxAdd;
                    int minAdd;
                    int addchip;
                    boolean seekbarPressed;
                    if (myChips + chipsta > roomCarryBig) {
                        maxAdd = roomCarryBig - chipsta;
                        minAdd = roomCarrySmall - chipsta;
                        addchip = minAdd;
                        seekbarPressed = true;
                    } else if (myChips + chipsta > roomCarrySmall) {
                        maxAdd = myChips;
                        minAdd = roomCarrySmall - chipsta;
                        addchip = minAdd;
                        seekbarPressed = true;
                    } else {
                        maxAdd = myChips;
                        minAdd = myChips;
                        addchip = myChips;
                        seekbarPressed = false;
                    }
                    addchipsDialog = new AddDialog();
                    // Tells dealDialog that the dialog buttons belong to the top-up.
                    dialogTye = 2;
                    addchipsDialog.startAddChipsDialog(GameNormal.this,
                            myChips, addchip, maxAdd, minAdd, seekbarPressed);
                    addchipsDialog.lBtn.setOnClickListener(listener);
                    addchipsDialog.rBtn.setOnClickListener(listener);
                }
            }

        });
        dialog.setContentView(textEntryView);
        dialog.show();
    }

    /**
     * Handler for messages from this screen's own threads and timers, so their results are applied
     * on the UI thread.
     */
    private void handlerNativeMsg() {
        handler = new Handler() {

            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    // Rebuilds every animation from the views' current positions.
                    case INTITANIMATION:
                        initDealAnimationSitDown();
                        initDealAnimationNotSit();
                        InitChiplogoMoveAnimation();
                        initRateCardAnimation();
                        initWinRotate();
                        break;
                    case COUNTDOWN:
                        countDown.setImageResource(Data.timeImages[msg.arg1]);
                        break;
                    case COUNTDOWNOVER:
                        countDown.setVisibility(View.INVISIBLE);
                        break;
                    // arg1 is the card slot 0..15 and arg2 is 1 for the last card of the deal. A
                    // seated player still in the hand sees the sit-down set, in which slots 6 and
                    // 14 turn face up; everyone else sees the plain set.
                    case STARTDEAL:
                        int index = msg.arg1;
                        if (seatPosion != -1 && PlayingflagArray[seatPosion]) {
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
                    // Key 130 lists winner seats and 132 the chips each gets back. A winner still
                    // in the hand is highlighted only if that amount is at least what the seat put
                    // in this hand, e.g. in 100 and back 250 highlights, back 40 does not. The
                    // local player gets slot 6's frame, the banner and his own spin; others get
                    // their slot's frame and spin. The win sound plays once.
                    case STARTWIN:
                        Integer[] seaidArray = (Integer[]) winMap
                                .get(130);
                        Integer[] backChips = (Integer[]) winMap
                                .get(132);
                        boolean firstWinner = true;
                        for (int c = 0; c < winCount; c++) {
                            int in = seaidArray[c];
                            if (PlayingflagArray[in]) {
                                int p = in + offset;
                                if (p > 7) {
                                    p = p - 8;
                                }
                                if (backChips[c] >= anteCountArray[in]) {
                                    if (firstWinner) {
                                        firstWinner = false;
                                        playSound(8);
                                    }
                                    if (in == seatPosion) {
                                        winFrameSelf[6].setVisibility(View.VISIBLE);
                                        youwin();
                                        winBgSelf.startAnimation(winBgRotateSelf);
                                    } else {
                                        winFrameOther[p].setVisibility(View.VISIBLE);
                                        winBg[p].startAnimation(winBgRotate[p]);
                                    }
                                }
                            }
                        }
                        break;
                    // Moves winnings from the pot to each winner whose seat is still held by the
                    // same user id (key 131), so a seat that changed hands meanwhile is skipped.
                    // The chip sound plays once.
                    case OVERWIN:
                        Integer[] winSeats = (Integer[]) winMap
                                .get(130);
                        Integer[] playerId = (Integer[]) winMap
                                .get(131);
                        winCount = winSeats.length;
                        boolean firstMove = true;
                        for (int c = 0; c < winCount; c++) {
                            int in = winSeats[c];
                            int id = Integer.valueOf(data.get(in).get("id").toString());
                            if (playerflagArray[in] && playerId[c] == id) {
                                int p = in + offset;
                                if (p > 7) {
                                    p = p - 8;
                                }
                                startWinChipsMove(p, in, ((Integer[]) winMap.get(132))[c]);
                                if (firstMove) {
                                    firstMove = false;
                                    playSound(5);
                                }
                            }
                        }
                        break;
                    case MSGGONE:
                        msgShowTV[msg.arg1].setVisibility(View.GONE);
                        break;
                    case ClearData:
                        clearData();
                        break;
                    // Opens the raise panel: the raise button gives way to confirm, and proMax is
                    // the stack minus what is needed to call. The slider runs backwards, starting
                    // at proMax - 1, which shows 1. Example: stack 500, highest total 40, own
                    // total 20 gives proMax 480.
                    case 12:
                        operationLBtn.setVisibility(View.GONE);
                        btnConfirm.setVisibility(View.VISIBLE);
                        int ante = anteCountArray[seatPosion];
                        int mychips = Integer.valueOf(data.get(
                                seatPosion).get("chips").toString());
                        proMax = mychips - (MaxAntes - ante);
                        anteRLayout.setVisibility(View.VISIBLE);
                        anteSeekBar.setMax(proMax);
                        anteSeekBar.setProgress(proMax - 1);
                        anteNumberShow.setText("1");
                        break;
                    // A downloaded avatar is applied only if the seat is still occupied by the id
                    // it was queued for (arg2).
                    case 10000:
                        if (playerflagArray[msg.arg1]) {
                            int id = Integer.valueOf(data.get(
                                    msg.arg1).get("id").toString());
                            if (id == msg.arg2) {
                                data.get(msg.arg1).put(
                                        "pic", msg.obj);
                                int po = msg.arg1 + offset;
                                if (po > 7) {
                                    po = po - 8;
                                }
                                playerArray[po]
                                        .setAvatarBitmap((Bitmap) msg.obj);

                            }
                        }
                        break;
                    // Final step of leaving, sent only by the 10-second fallback: store chips,
                    // close the game-server registration and finish.
                    case LEAVE:
                        normalLeaveFlag = true;
                        sDialogout.stopDialog();
                        Data.getMydata().put("chips", myChips);
                        Registration reg = Registration
                                .getYetReg(Data.getGameServer());
                        if (reg != null) {
                            reg.close();
                        }
                        Registration.moueOutYetReg(Data.getGameServer());
                        GameNormal.this.overridePendingTransition(R.anim.in,
                                R.anim.out);
                        new ScreenManager().popActivity(GameNormal.this);
                        GameNormal.this.finish();
                        GameNormal.this.overridePendingTransition(R.anim.in,
                                R.anim.out);
                        break;
                    // Hides the hand-type tip 3 seconds after collectChipsClear showed it.
                    case 10001:
                        cardTip.setVisibility(View.INVISIBLE);
                        break;
                }
            }
        };
    }

    /**
     * index is a screen slot. Sitting needs at least roomfee + big in the account. Before the
     * first sit the slot is the seat; afterwards offset is taken back out, e.g. offset 4 and slot
     * 1 gives -3, so 1 + 8 - 4 = 5. All seat buttons are locked until the reply.
     */
    public void reqSitDown(int index) {
        if (myChips >= roomfee + big) {
            if (firstsitFlag) {
                chooseSeatId = index;
            } else {
                int p = index - offset;
                if (p < 0) {
                    p = index + 8 - offset;
                }
                chooseSeatId = p;
            }
            seatArray[index].setProgressBarVisibility(View.VISIBLE);

            new Thread() {
                public void run() {
                    PokerReq.reqSeatAction(1,
                            chooseSeatId, roomID, roomPath, false);
                }
            }.start();
            for (int i = 0; i < 8; i++) {
                seatArray[i].setClickable(false);
            }
        } else {
            Toast.makeText(this, R.string.not_enough_chips, Toast.LENGTH_SHORT)
                    .show();
        }
    }

    /**
     * The warning text differs while the user is still in the hand; dialogTye 1 makes dealDialog
     * treat the buttons as leave.
     */
    public void reqOutRoom() {
            outDialog = new AddDialog();
            dialogTye = 1;
            if (seatPosion != -1 && PlayingflagArray[seatPosion]) {
                outDialog.startLogOutDialog(this,
                        R.string.playing_out_room, R.string.yes, R.string.cancel);
            } else {
                outDialog.startLogOutDialog(this, R.string.out_room,
                        R.string.yes, R.string.cancel);
            }
            outDialog.lBtn.setOnClickListener(listener);
            outDialog.rBtn.setOnClickListener(listener);
    }

    /**
     * Background thread that animates the turn ring on turnRing for the seat whose turn it is. The loop
     * flag is set from the UI thread; only one instance is meant to be running, and
     * clearDrawThread stops it before a new one is made.
     */
    class DrawThread extends Thread {
        /**
         * Checked on each pass; setLoop(false), the end of the count or an interrupt turn it off.
         */
        private boolean loop = false;
        /**
         * Steps left to draw; getLocation sets it to the full step count.
         */
        private int conut = 0;
        /**
         * Target milliseconds per step.
         */
        private int time = 0;
        /**
         * Start time of a step, then reused for how long its drawing took.
         */
        private long timelong;

        public DrawThread() {

        }

        /**
         * Each pass draws one step of the ring, then sleeps whatever is left of the per-step time,
         * at least 1 ms. A step where turnRing.draw() returns false is not counted, because conut is
         * raised before the decrement after the sleep. Once conut reaches 0 the ring is cleared,
         * drawn once more and the loop ends. An interrupt also ends the loop.
         */
        public void run() {
            while (loop) {
                timelong = System.currentTimeMillis();
                if (conut > 0) {
                    if (!turnRing.draw()) {
                        conut++;
                    }
                } else {
                    turnRing.clearDraw();
                    turnRing.draw();
                    loop = false;
                }
                timelong = System.currentTimeMillis() - timelong;
                long t = (time - timelong);
                if (t < 0) {
                    t = 1;
                }
                try {

                    Thread.sleep(t);
                    conut--;
                } catch (InterruptedException e) {
                    loop = false;
                }
            }
        }

        /**
         * getLocation calls all three setters before start(); setLoop(false) plus interrupt is how
         * clearDrawThread, outdeal and onDestroy stop it.
         */
        private void setTime(int t) {
            time = t;
        }

        private void setConut(int c) {
            conut = c;

        }

        private void setLoop(boolean flag) {

            loop = flag;
        }

        private boolean getLoop() {
            return loop;
        }

    }

    /**
     * Applies one player's action from REQ_Recv_Action. Codes: 6 fold, 5 check, 2 call, 3 raise, 4
     * all-in, 7 shows the TG marker and ends the seat's right to act. Betting actions animate the
     * chip marker and update the totals at once; ChipLogoAnimationListener moves the turn when the
     * marker lands, while actions with zero chips move the turn here.
     */
    private void stopDrawThread(int action, int sid, int chips, int nextsid) {
        clearDrawThread();
        int index = sid + offset;
        if (index > 7) {
            index -= 8;
        }

        // The "ante" entry is kept as a string sum of every chip amount this seat put in.
        data.get(sid).put("ante",
                String.valueOf(Integer.valueOf(data.get(sid).get("ante").toString())

                        + chips));
        playerArray[index].setTGVisibility(View.INVISIBLE);
        switch (action) {
            case 6: {
                playerArray[index].setTitle(R.string.game_fold);
                playerArray[index].setAlpha(100);
                anteflagArray[sid] = false;
                PlayingflagArray[sid] = false;
                playSound(7);
            }
            break;
            case 5: {
                playerArray[index].setTitle(R.string.game_check);
                playSound(4);
            }
            break;
            case 2: {
                playerArray[index].setTitle(R.string.game_call);
                chipLogoMoveAnimation[index]
                        .setAnimationListener(new ChipLogoAnimationListener(
                                sid, chips));
                setchipLogo(index, chips);

                chipLogoArray[index].startAnimation(chipLogoMoveAnimation[index]);
                // Totals change before the animation ends so the next decision sees the new
                // highest bet, e.g. highest 20 and a raise of 60 by a seat that had 20 makes both
                // 80.
                anteCountArray[sid] += chips;
                if (MaxAntes < anteCountArray[sid]) {
                    MaxAntes = anteCountArray[sid];
                }
                playSound(2);
            }
            break;
            case 3: {
                playerArray[index].setTitle(R.string.game_raise);// raise
                chipLogoMoveAnimation[index]
                        .setAnimationListener(new ChipLogoAnimationListener(
                                sid, chips));
                setchipLogo(index, chips);

                chipLogoArray[index].startAnimation(chipLogoMoveAnimation[index]);
                anteCountArray[sid] += chips;
                if (MaxAntes < anteCountArray[sid]) {
                    MaxAntes = anteCountArray[sid];
                }
                playSound(2);
            }
            break;
            case 4: {
                playerArray[index].setTitle(R.string.game_allin);
                anteflagArray[sid] = false;
                chipLogoMoveAnimation[index]
                        .setAnimationListener(new ChipLogoAnimationListener(
                                sid, chips));

                setchipLogo(index, chips);

                chipLogoArray[index].startAnimation(chipLogoMoveAnimation[index]);

                anteCountArray[sid] += chips;
                if (MaxAntes < anteCountArray[sid]) {
                    MaxAntes = anteCountArray[sid];
                }
                playSound(1);
            }
            break;
            case 7: {
                playerArray[index].setTGVisibility(View.VISIBLE);
                anteflagArray[sid] = false;
                // Own TG action: the pre-action checkboxes stay hidden and the pre-selected action
                // is dropped.
                if (sid == seatPosion) {
                    timeOutFlag = true;
                    preOperation = -1;
                }
            }
            break;

        }
        // After the local player's own action the pre-action checkboxes show if he can still act;
        // whenever he cannot, or is not seated, all controls hide. Other players' actions leave an
        // active player's controls as they are.
        if (hasSitFlag) {
            if (PlayingflagArray[seatPosion] && anteflagArray[seatPosion]) {
                if (sid == seatPosion) {
                    operationStatus(0);
                }
            } else {
                operationStatus(-1);
            }
        } else {
            operationStatus(-1);
        }

        // No chips means no chip animation, so the turn moves on here; a next seat of -1 closes
        // the round.
        if (chips == 0) {
            selectedOperationStatus();
            if (nextOperationSeatId == -1) {
                anteChipsMoveFlag = true;
                if (recvCardsFlag || rorateflagArray[4] == 1) {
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
     * Stops the running ring only if its loop is still on. It drops the reference so the next
     * getLocation builds a new thread, and redraws turnRing empty so no partial ring stays on screen.
     */
    public void clearDrawThread() {
        if (drawThread != null && drawThread.getLoop()) {
            drawThread.setLoop(false);
            drawThread.interrupt();
            drawThread = null;
            turnRing.clearDraw();
            turnRing.draw();
        }
    }

    /**
     * Starts the ring round the seat whose turn it is (server seat) after stopping any running
     * one; for -1 or a seat out of the hand the ring stays cleared. Steps are (height + width) *
     * ADJUST + ARCCOUNT after the inset, and each gets OPERATIONTIME / steps ms, e.g. 80 by 100
     * gives 384 steps and 15000 / 384 = 39 ms.
     */
    public void getLocation(int index) {
        clearDrawThread();
        Log.e(Tag, "getLocation-------->DrawThread");
        Log.e(Tag, "index===" + index);
        int[] location = new int[2];
        if (index != -1) {
            if (PlayingflagArray[index]) {
                int i = index + offset;
                if (i > 7) {
                    i = i - 8;
                }
                playerArray[i].getLocationOnScreen(location);
                int x = location[0] + ADJUST;
                int y = location[1] + ADJUST;
                int height = playerArray[i].getHeight() - ADJUST * 2;
                int width = playerArray[i].getWidth() - ADJUST * 2;
                Log.e(Tag, "x=" + x + "y=" + y + "height=" + height + "width=" + width);
                turnRing.setXY(x, y, height, width);
                // Green when the local player is in the hand and it is his turn, blue otherwise.
                if (seatPosion != -1 && PlayingflagArray[seatPosion]) {
                    if (i == 6) {
                        turnRing.setPaintColor(Color.GREEN);
                    } else {
                        turnRing.setPaintColor(Color.BLUE);
                    }
                } else {
                    turnRing.setPaintColor(Color.BLUE);
                }

                int t = (height + width) * ADJUST + ARCCOUNT;
                int time = OPERATIONTIME / t;
                drawThread = new DrawThread();
                drawThread.setConut(t);
                Log.e(Tag, "DrawThread sleeptime====" + time);
                drawThread.setTime(time);

                drawThread.setLoop(true);
                // The ring view's background is removed before drawing starts.
                turnRing.setBackgroundDrawable(null);
                drawThread.start();
            } else {
                Log.e(Tag, "index===" + index + "PlayingflagArray[" + index
                        + "]==" + PlayingflagArray[index]);
            }
        }
    }

    /**
     * -1 hides everything; 0 shows only the pre-action checkboxes; 1 is fold and all-in when the
     * stack cannot go past the call; 2 is fold, call, raise; 3 is fold, check, raise. The type is
     * stored for clickBtn.
     */
    public void operationStatus(int type) {
        operationDisplayType = type;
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
            case 0:
                operationLBtn.setVisibility(View.GONE);
                operationCBtn.setVisibility(View.GONE);
                operationRBtn.setVisibility(View.GONE);
                btnConfirm.setVisibility(View.GONE);
                beforOperationR.setVisibility(View.VISIBLE);
                beforOperationC.setVisibility(View.VISIBLE);
                beforOperationL.setVisibility(View.VISIBLE);
                break;
            case 1:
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
            case 2:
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
            case 3:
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
        }
    }

    /**
     * Decides what happens for the local player. On his turn a pre-selected action is sent at once
     * where it fits; otherwise the buttons show. When it is not his turn and he can still act, the
     * pre-action checkboxes show unless he timed out.
     */
    public void selectedOperationStatus() {

        if (seatPosion != -1) {
            if (nextOperationSeatId == seatPosion) {
                // true means no pre-selected action fits and the buttons must show instead.
                boolean flag = false;
                int ante = anteCountArray[seatPosion];
                int mychips = Integer.valueOf(data.get(
                        seatPosion).get("chips").toString());
                switch (preOperation) {
                    case -1:
                        flag = true;
                        break;

                    // L box: check when level with the highest bet, fold when behind.
                    case 0:
                        if (ante < MaxAntes) {
                            sendAction = 6;
                            antechips = 0;
                        } else if (ante == MaxAntes) {
                            sendAction = 5;
                            antechips = 0;
                        }
                        break;
                    // C box: check only when nothing is owed.
                    case 1:
                        if (ante == MaxAntes) {
                            sendAction = 5;
                            antechips = 0;
                        } else {
                            flag = true;
                        }
                        break;
                    // R box: call, going all-in when the stack is short, e.g. own 20, highest 60,
                    // stack 30 sends all-in 30, while stack 100 calls 40.
                    case 2:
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
                }
                if (!flag) {
                    new Thread() {
                        public void run() {
                            PokerReq.reqSendPlayerAction(sendAction,
                                    roomPath, roomID, antechips);
                        }
                    }.start();
                    // The used checkbox unchecks; preOperation keeps its value until
                    // dealAnteCollectChips or clearnPreoperation resets it.
                    switch (preOperation) {
                        case 0:
                            flagPreL = false;
                            beforOperationL
                                    .setCompoundDrawablesWithIntrinsicBounds(
                                            R.drawable.operation_ckeckbox1, 0, 0, 0);
                            break;
                        case 1:
                            flagPreC = false;
                            beforOperationC
                                    .setCompoundDrawablesWithIntrinsicBounds(
                                            R.drawable.operation_ckeckbox1, 0, 0, 0);
                            break;
                        case 2:

                            flagPreR = false;
                            beforOperationR
                                    .setCompoundDrawablesWithIntrinsicBounds(
                                            R.drawable.operation_ckeckbox1, 0, 0, 0);
                            break;
                    }
                } else {
                    // No fitting pre-selection: the buttons show, chosen by what the stack covers,
                    // e.g. own 20, highest 60 and stack 40 gives 20 + 40 = 60, so type 1 with
                    // all-in 40.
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
                }

            } else {
                if (anteflagArray[seatPosion]) {
                    if (!timeOutFlag) {
                        operationStatus(0);
                    } else {
                        preOperation = -1;
                    }
                }

            }
        } else {
            operationStatus(-1);
        }
    }

    /**
     * Starts a hand from startInfor: key 63 next seat, 62 small blind, 61 big blind, 60 dealer,
     * 130 and 131 hole cards, 134 stacks. The dealer marker slides, blinds are posted and dealing
     * starts; the first decision and the ring start right away without waiting for the cards.
     */
    public void dealStart() {
        nextOperationSeatId = Integer.valueOf(startInfor.get(
                63).toString());
        smallblindIndex = Integer.valueOf(startInfor.get(
                62).toString());
        bigblindIndex = Integer.valueOf(startInfor.get(
                61).toString());
        bankerIndex = Integer.valueOf(startInfor.get(60)
                .toString());
        firstCards = (Integer[]) startInfor
                .get(130);
        secondCards = (Integer[]) startInfor
                .get(131);
        Integer[] chips = (Integer[]) startInfor

                .get(134);
        // A stack of -1 is an empty seat. Blind seats get their blind added back because dealBlind
        // takes it off again, e.g. stack 490 with small blind 10 shows 500, then 490 with a bet of
        // 10.
        for (int i = 0; i < 8; i++) {
            if (chips[i] != -1) {
                int postion = offset + i;
                if (postion > 7) {
                    postion = postion - 8;
                }
                if (i == smallblindIndex) {
                    playerArray[postion].setChipsNumber((chips[i] + small)
                            + "");
                    data.get(i).put("chips", chips[i] + small);
                } else if (i == bigblindIndex) {
                    playerArray[postion].setChipsNumber((chips[i] + big)
                            + "");
                    data.get(i).put("chips", chips[i] + big);
                } else {
                    playerArray[postion].setChipsNumber(chips[i] + "");
                    data.get(i).put("chips", chips[i]);
                }

            }
        }

        int next = bankerIndex + offset;

        if (next > 7) {
            next = next - 8;
        }
        // The marker slides from the previous dealer, or from the central banker image on the
        // first hand.
        if (preBankerIndex != -1) {
            int j = preBankerIndex + offset;
            if (j > 7) {
                j = j - 8;
            }

            startBankerMoveAnimation(bankerArray[j], bankerArray[next]);
        } else {
            startBankerMoveAnimation(banker, bankerArray[next]);
        }
        preBankerIndex = bankerIndex;
        startInfor.clear();
        dealBlind();

        selectedOperationStatus();
        getLocation(nextOperationSeatId);
    }

    /**
     * Animates `to` from the position of `from` to its own place; `from` hides and `to` shows as
     * soon as the slide starts.
     */
    public void startBankerMoveAnimation(final ImageView from,
                                         final ImageView to) {
        int[] locationfrom = new int[2];
        int[] locationto = new int[2];
        from.getLocationOnScreen(locationfrom);
        to.getLocationOnScreen(locationto);
        TranslateAnimation bTA = new TranslateAnimation(locationfrom[0]
                - locationto[0], 0.0f, locationfrom[1] - locationto[1], 0.0f);
        bTA.setDuration(BankerMoveDuration);
        bTA.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationStart(Animation animation) {
                from.setVisibility(View.INVISIBLE);
                to.setVisibility(View.VISIBLE);
            }

            public void onAnimationRepeat(Animation animation) {

            }

            public void onAnimationEnd(Animation animation) {

            }
        });
        to.startAnimation(bTA);
    }

    /**
     * Posts both blinds. A stack not above the blind goes in completely as all-in and that seat
     * cannot act, e.g. small blind 10 and stack 6 bets 6 and leaves 0. Normally the big blind sets
     * the highest bet.
     */
    public void dealBlind() {
        int s = smallblindIndex + offset;
        if (s > 7) {
            s = s - 8;
        }
        AnteArray[s].setVisibility(View.VISIBLE);
        int allchip = Integer.valueOf(data.get(
                smallblindIndex).get("chips").toString());
        int chips = allchip - small;
        if (chips <= 0) {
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
        if (b > 7) {
            b = b - 8;
        }
        AnteArray[b].setVisibility(View.VISIBLE);
        allchip = Integer.valueOf(data.get(
                bigblindIndex).get("chips").toString());
        int chipsbig = allchip - big;
        if (chipsbig <= 0) {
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
        startDealAnimation();

    }

    /**
     * Dealing runs on DealThread, which posts one STARTDEAL per card.
     */
    public void startDealAnimation() {
        new DealThread().start();
    }

    /**
     * Each slot's card flies from the deck image to that slot. The local player's slots 6 and 14
     * fly in half the time and then run a Rotate3dAnimation over the second half, after which
     * DealAnimationListener shows the face. Positions are read when this runs.
     */
    public void initDealAnimationSitDown() {
        int[] locationfrom = new int[2];
        int[] locationto = new int[2];
        poker.getLocationOnScreen(locationfrom);
        dealAniArraySitDown = new AnimationSet[16];

        for (int i = 0; i < 16; i++) {
            cardsArraySelf[i].getLocationOnScreen(locationto);
            TranslateAnimation tran = new TranslateAnimation(locationfrom[0]
                    - locationto[0], 0.0f, locationfrom[1] - locationto[1], 0.0f);
            dealAniArraySitDown[i] = new AnimationSet(false);
            if (i == 6 || i == 14) {
                tran.setDuration(CardsDuration / 2);
                Rotate3dAnimation rotation = new Rotate3dAnimation(0, 90,
                        cardsArraySelf[i].getWidth() / 2, cardsArraySelf[i].getHeight() / 2,
                        10.0f, true);
                rotation.setStartOffset(CardsDuration / 2);
                rotation.setDuration(CardsDuration / 2);
                dealAniArraySitDown[i].addAnimation(tran);
                dealAniArraySitDown[i].addAnimation(rotation);
            } else {
                dealAniArraySitDown[i].addAnimation(tran);
                // Every other slot's set lasts the full CardsDuration.
                dealAniArraySitDown[i].setDuration(CardsDuration);
            }

        }
    }

    /**
     * Same flight as the sit-down set, without any turn.
     */
    public void initDealAnimationNotSit() {
        int[] locationfrom = new int[2];
        int[] locationto = new int[2];
        poker.getLocationOnScreen(locationfrom);
        dealAniArrayNotSit = new AnimationSet[16];

        for (int i = 0; i < 16; i++) {
            cardsArrayOther[i].getLocationOnScreen(locationto);
            TranslateAnimation tran = new TranslateAnimation(locationfrom[0]
                    - locationto[0], 0.0f, locationfrom[1] - locationto[1], 0.0f);
            dealAniArrayNotSit[i] = new AnimationSet(false);
            dealAniArrayNotSit[i].addAnimation(tran);
            dealAniArrayNotSit[i].setDuration(CardsDuration);
        }
    }

    /**
     * Chip marker flight from each slot's marker to its bet view.
     */
    private void InitChiplogoMoveAnimation() {
        int[] locationFrom = new int[2];
        int[] locationTo = new int[2];
        chipLogoMoveAnimation = new TranslateAnimation[8];
        for (int i = 0; i < 8; i++) {
            chipLogoArray[i].getLocationOnScreen(locationFrom);
            AnteArray[i].getLocationOnScreen(locationTo);
            chipLogoMoveAnimation[i] = new TranslateAnimation(0.0f, locationTo[0]
                    - locationFrom[0], 0.0f, locationTo[1] - locationFrom[1]);
            chipLogoMoveAnimation[i].setDuration(ChiplogoDuration);

        }
    }

    /**
     * One turn per board slot, pivoting round the card's centre as measured now.
     */
    private void initRateCardAnimation() {
        cardsRotate = new Rotate3dAnimation[5];
        for (int i = 0; i < 5; i++) {
            cardsRotate[i] = new Rotate3dAnimation(0, 90,
                    systemCards[i].getWidth() / 2, systemCards[i].getHeight() / 2, 10.0f,
                    true);
            cardsRotate[i].setDuration(ChiplogoDuration);
        }
    }

    /**
     * Slides every non-zero bet to the pot. When nobody bet, the board cards are turned here
     * directly; otherwise the listener of the last bet started turns them. Each new card goes to
     * the first face-down slot, and only the batch's last card ends in collectChipsClear.
     */
    private void dealCollectChips() {
        initCollectChipAnimation();
        boolean hasBets = false;
        for (int j = 0; j < 8; j++) {
            if (AnteArray[j].getAnte() != 0) {
                hasBets = true;
                AnteArray[j].startAnimation(collectChipMoveAnimation[j]);
            }
        }
        if (!hasBets) {
            int count = 0;
            boolean play = true;
            for (int n = 0; n < rorateNumber; n++) {
                for (int j = 0; j < 5; j++) {
                    if (rorateflagArray[j] == 0) {
                        rorateflagArray[j] = 1;
                        count++;
                        if (play) {
                            play = false;
                            playSound(3);
                        }
                        // Example: three new cards on an empty board start slots 0, 1 and 2, and
                        // only slot 2 gets true.
                        if (count == rorateNumber) {
                            cardsRotate[j]
                                    .setAnimationListener(new RotateAnimationListener(
                                            j, fiveCards[j], true));
                        } else {
                            cardsRotate[j]
                                    .setAnimationListener(new RotateAnimationListener(
                                            j, fiveCards[j], false));
                        }
                        systemCards[j].setVisibility(View.VISIBLE);
                        systemCards[j].startAnimation(cardsRotate[j]);
                        break;
                    }
                }
            }
        }
    }

    /**
     * Ends a betting round: bet views go to zero, players still able to act get their names back
     * (fold and all-in titles stay), the next decision is made and the ring moves on.
     */
    private void collectChipsClear() {
        for (int i = 0; i < 8; i++) {
            AnteArray[i].setAnte(0);

            if (anteflagArray[i]) {
                int j = i + offset;
                if (j > 7) {
                    j = j - 8;
                }
                playerArray[j].setTitle(data.get(i).get("nick").toString());
            }
        }
        selectedOperationStatus();

        // With at least three board cards, the local player sees his hand type: hole cards plus
        // the board cards dealt so far go to CheckCardType, whose result is a 1-based index into
        // R.array.winType; the tip hides after 3 seconds.
        if (nextOperationSeatId != -1) {
            if (hasSitFlag) {
                if (PlayingflagArray[seatPosion]) {
                    int count = 0;
                    // Counts leading filled board slots and stops at the first empty one.
                    for (int i = 0; i < 5; i++) {
                        if (fiveCards[i] != -1) {
                            count++;
                        } else {
                            break;
                        }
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
                        cardTip.setText(res.getStringArray(R.array.winType)[type - 1]);
                        new Timer().schedule(new TimerTask() {
                            public void run() {
                                handler.sendEmptyMessage(10001);
                            }
                        }, 3000);
                    }
                }
            }
        }
        getLocation(nextOperationSeatId);
    }

    /**
     * Every bet flies to the pot; only the highest slot with a bet, the last one started in
     * dealCollectChips' ascending loop, gets the listener that turns the board cards.
     */
    private void initCollectChipAnimation() {
        int[] locationFrom = new int[2];
        int[] locationTo = new int[2];
        collectChipMoveAnimation = new TranslateAnimation[8];
        allAnteChipsTV.getLocationOnScreen(locationTo);
        for (int i = 0; i < 8; i++) {
            AnteArray[i].getLocationOnScreen(locationFrom);
            collectChipMoveAnimation[i] = new TranslateAnimation(0.0f, locationTo[0]
                    - locationFrom[0], 0.0f, locationTo[1] - locationFrom[1]);
            collectChipMoveAnimation[i].setDuration(CollectChipDuration);
            collectChipMoveAnimation[i].setAnimationListener(new CollectChipListenerLast(i, false));
        }

        for (int j = 7; j > -1; j--) {
            if (AnteArray[j].getAnte() != 0) {
                collectChipMoveAnimation[j].setAnimationListener(new CollectChipListenerLast(j, true));
                break;
            }
        }
    }

    /**
     * from is the server seat and to the target screen slot of one sliding player.
     */
    class AniListener implements Animation.AnimationListener {
        private int from;
        private int to;

        public AniListener(int f, int t) {
            from = f;
            to = t;

        }

        public void onAnimationStart(Animation animation) {

        }

        /**
         * Every listener fills its target slot; the listener of the highest occupied seat also
         * moves the dealer marker to the new rotation, switches offset to offset_next, marks the
         * slide done and runs a hand start that arrived meanwhile.
         */
        public void onAnimationEnd(Animation animation) {
            for (int i = 7; i > -1; i--) {
                if (playerflagArray[i]) {
                    if (from == i) {
                        if (bankerIndex != -1) {
                            for (int j = 0; j < 8; j++) {
                                bankerArray[j].setVisibility(View.INVISIBLE);
                            }
                            int po = bankerIndex + offset_next;
                            if (po > 7) {
                                po = po - 8;
                            }
                            preBankerIndex = bankerIndex;

                            banker.setVisibility(View.INVISIBLE);

                            bankerArray[po].setVisibility(View.VISIBLE);
                        }

                        if (gameStatus == 0) {
                            standup.setVisibility(View.VISIBLE);
                        }

                        needMove = false;
                        // Until this line all slot mapping still uses the old rotation.
                        offset = offset_next;
                        playerArray[6].setBackground(R.drawable.player_bg_self);
                        playerMoveDone = true;
                        if (recvStartInfor) {
                            recvStartInfor = false;
                            dealStart();
                        }

                    }
                    break;
                }

            }
            playerArray[to].setVisibility(View.VISIBLE);
            playerArray[to].setTitle(data.get(from).get("nick").toString());
            playerArray[to].setChipsNumber(data.get(from).get("chips").toString());
            playerArray[to].setAvatarBitmap((Bitmap) data.get(from).get("pic"));
        }

        public void onAnimationRepeat(Animation animation) {

        }
    }

    /**
     * index is the card slot, sitDown says which set is animated, lastcard is 1 for the deal's
     * final card.
     */
    class DealAnimationListener implements Animation.AnimationListener {
        private int index;
        private boolean sitDown;
        private int lastcard;

        public DealAnimationListener(int i, boolean flag, int last) {
            index = i;
            sitDown = flag;
            lastcard = last;
        }

        public void onAnimationStart(Animation animation) {

        }

        /**
         * The face image is set only for the local player's two cards, while the player still
         * plays in the hand (he may stand up before the animation ends). The last card dealt then
         * shows the face-down pair for every seat in the hand, and the player's own face-up pair,
         * so a skipped animation still leaves the table right.
         */
        public void onAnimationEnd(Animation animation) {
            if (sitDown && seatPosion != -1 && PlayingflagArray[seatPosion]) {
                if (index == 6) {
                    cardsArraySelf[index].setImageResource(Data.cards[firstCards[seatPosion]]);
                }
                if (index == 14) {
                    cardsArraySelf[index].setImageResource(Data.cards[secondCards[seatPosion]]);
                }
            }
            if (lastcard == 1) {
                for (int i = 0; i < 8; i++) {
                    if (PlayingflagArray[i]) {
                        int j = offset + i;
                        if (j > 7) {
                            j = j - 8;
                        }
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

        public void onAnimationRepeat(Animation animation) {

        }

    }

    /**
     * index is the acting server seat and chips the amount put in.
     */
    class ChipLogoAnimationListener implements Animation.AnimationListener {
        private int in = 0;
        private int index;
        private int chips;

        public ChipLogoAnimationListener(int i, int c) {
            index = i;
            chips = c;

        }

        public void onAnimationStart(Animation animation) {

        }

        /**
         * Puts the chips on the bet view and takes them off the stack, then makes the next
         * decision; it either moves the ring or, once the round is closed, collects bets if the
         * cards are in (or the fifth board card is up) and otherwise leaves anteChipsMoveFlag for
         * REQ_Recv_System_Cards.
         */
        public void onAnimationEnd(Animation animation) {

            in = index + offset;
            if (in > 7) {
                in = in - 8;
            }

            AnteArray[in].setVisibility(View.VISIBLE);
            AnteArray[in].setAnte(AnteArray[in].getAnte() + chips);
            int num = Integer.valueOf(data.get(index).get("chips")
                    .toString())

                    - chips;
            playerArray[in].setChipsNumber(num + "");
            data.get(index).put("chips", num);

            selectedOperationStatus();
            if (nextOperationSeatId == -1) {
                if (recvCardsFlag || (rorateflagArray[4] == 1)) {
                    dealAnteCollectChips();
                    recvCardsFlag = false;
                    anteChipsMoveFlag = false;
                } else {
                    anteChipsMoveFlag = true;
                }
            } else {
                getLocation(nextOperationSeatId);
            }
        }

        public void onAnimationRepeat(Animation animation) {

        }

    }

    /**
     * index is the bet's screen slot; the flag marks the last bet, which then turns the new board
     * cards.
     */
    class CollectChipListenerLast implements Animation.AnimationListener {

        private int index;
        private boolean rorateflag;

        public CollectChipListenerLast(int i, boolean flag) {
            index = i;
            rorateflag = flag;
        }

        public void onAnimationStart(Animation animation) {

        }

        public void onAnimationEnd(Animation animation) {
            // The bet joins the pot total before the view is cleared.
            allAntechips = allAntechips + AnteArray[index].getAnte();
            AnteArray[index].setAnte(0);
            AnteArray[index].setVisibility(View.INVISIBLE);
            allAnteChipsTV.setText(allAntechips + "");
            // Same turning walk as dealCollectChips, without the sound.
            if (rorateflag) {
                int count = 0;
                for (int i = 0; i < rorateNumber; i++) {
                    for (int j = 0; j < 5; j++) {
                        if (rorateflagArray[j] == 0) {
                            rorateflagArray[j] = 1;
                            count++;
                            if (count == rorateNumber) {
                                cardsRotate[j]
                                        .setAnimationListener(new RotateAnimationListener(
                                                j, fiveCards[j], true));
                            } else {
                                cardsRotate[j]
                                        .setAnimationListener(new RotateAnimationListener(
                                                j, fiveCards[j], false));
                            }
                            systemCards[j].setVisibility(View.VISIBLE);
                            systemCards[j].startAnimation(cardsRotate[j]);
                            break;
                        }
                    }
                }
            }
        }

        public void onAnimationRepeat(Animation animation) {

        }

    }

    /**
     * index is the board slot, card its Data.cards index or -1, flag true for the batch's last
     * card.
     */
    class RotateAnimationListener implements Animation.AnimationListener {

        private int card;
        private int index;
        private boolean flag;

        public RotateAnimationListener(int i, int r, boolean f) {
            card = r;
            index = i;
            flag = f;
        }

        public void onAnimationStart(Animation animation) {

        }

        /**
         * The board card spins to 90 degrees face-down and then gets its face image with the
         * "front" animation. card -1 leaves the back showing. The flag is true only for the last
         * card of the batch, and that card starts the next betting round.
         */
        public void onAnimationEnd(Animation animation) {
            if (card != -1) {
                systemCards[index].setImageResource(Data.cards[card]);
                systemCards[index].startAnimation(AnimationUtils.loadAnimation(GameNormal.this, R.anim.front));
            }
            if (flag) {
                collectChipsClear();
            }
        }

        public void onAnimationRepeat(Animation animation) {
            
        }
    }

    /**
     * Walks the seats from the one after the dealer, wrapping after 7, posting STARTDEAL for each
     * seat in the hand; passing the dealer starts the second card round, and the second pass ends
     * the walk. The dealer's second card carries arg2 1. Example: dealer 3 with players at 1, 3
     * and 5 deals 5, 1, 3, then 5, 1, 3 with the last flagged. The loop ends only on reaching
     * bankerIndex, so it must be a seat from 0 to 7.
     */
    class DealThread extends Thread {
        int i = bankerIndex + 1;
        boolean flag = true;
        int round = 1;

        public void run() {

            while (flag) {
                if (i > 7) {
                    i = 0;
                }
                if (PlayingflagArray[i]) {
                    Message msg = new Message();
                    msg.what = STARTDEAL;
                    int j = i + offset;
                    if (j > 7) {
                        j = j - 8;
                    }
                    if (round == 1) {
                        msg.arg1 = j;
                    } else {
                        msg.arg1 = j + 8;
                    }
                    if (i == bankerIndex && round == 2) {
                        msg.arg2 = 1;
                    } else {
                        msg.arg2 = 0;
                    }
                    handler.sendMessage(msg);

                    // The gap between cards comes only after a card was posted.
                    try {
                        Thread.sleep(ThreadSleepTime);
                    } catch (InterruptedException e) {

                        e.printStackTrace();
                    }
                }
                if (i == bankerIndex) {
                    round++;
                    if (round == 3) {

                        flag = false;
                        break;
                    }
                }
                i++;
            }// while

        }
    }

    /**
     * postion is the screen slot, index the server seat, chips the amount won. The amount sits on
     * the bet view and flies from the pot to the chip marker; the pot display drops at once, and
     * when the flight ends the highlights clear and the stack from updateChips shows.
     */
    public void startWinChipsMove(final int postion, final int index, final int chips) {
        int[] locationFrom = new int[2];
        int[] locationTo = new int[2];
        int[] location = new int[2];
        AnteArray[postion].setAnte(chips);
        AnteArray[postion].getLocationOnScreen(location);
        allAnteChipsTV.getLocationOnScreen(locationFrom);
        chipLogoArray[postion].getLocationOnScreen(locationTo);
        // Both ends are relative to the bet view, which is the animated view.
        TranslateAnimation translate = new TranslateAnimation(locationFrom[0]
                - location[0], locationTo[0] - location[0], locationFrom[1]
                - location[1], locationTo[1] - location[1]);
        translate.setDuration(500);
        translate.setAnimationListener(new Animation.AnimationListener() {

            public void onAnimationStart(Animation animation) {

            }

            public void onAnimationRepeat(Animation animation) {

            }

            public void onAnimationEnd(Animation animation) {

                if (index == seatPosion) {
                    youwin.clearAnimation();
                    youwin.setVisibility(View.INVISIBLE);
                    winBgSelf.clearAnimation();
                    winBgSelf.setVisibility(View.INVISIBLE);
                    winFrameSelf[postion].setVisibility(View.INVISIBLE);
                } else {
                    winFrameOther[postion].setVisibility(View.INVISIBLE);
                    winBg[postion].clearAnimation();
                    winBg[postion].setVisibility(View.INVISIBLE);
                }
                Log.e(Tag, "winner chips" + data.get(index).get("chips").toString() + " chips=" + chips);
                playerArray[postion].setChipsNumber("" + String.valueOf(updateChips[index]));

            }
        });
        allAntechips = allAntechips - chips;
        if (allAntechips <= 0) {
            allAnteChipsTV.setText("");
        } else {
            allAnteChipsTV.setText("" + allAntechips);
        }
        AnteArray[postion].startAnimation(translate);
    }

    /**
     * Shows the result. With more than one player left, cards are revealed (the local player's
     * slide onto his avatar, others show on theirs) and each winner's title becomes the hand name
     * from key 133, a 1-based index into R.array.winType. With one player left nothing is revealed
     * and only the winner's face-down cards hide. STARTWIN then runs at once, and WinnerThread
     * posts OVERWIN after 4 s and ClearData 1.2 s later.
     */
    public void dealWin() {
        Integer[] winSeats = (Integer[]) winMap.get(130);
        updateChips = ((Integer[]) winMap
                .get(137));
        winCount = winSeats.length;
        Log.e(Tag, "winCount=" + winCount);
        int number = 0;
        for (int i = 0; i < 8; i++) {
            if (PlayingflagArray[i]) {
                number++;
            }
        }
        // Titles go back to nicknames before winners' hand names are set.
        for (int i = 0; i < 8; i++) {
            int j = i + offset;
            if (j > 7) {
                j = j - 8;
            }
            if (playerflagArray[i]) {
                playerArray[j].setTitle(data.get(i).get("nick")
                        .toString());
            }
        }
        if (number > 1) {
            for (int i = 0; i < 8; i++) {
                if (PlayingflagArray[i]) {
                    if (i == seatPosion) {
                        pokerToAvatar(new int[]{Data.cards[firstCards[seatPosion]], Data.cards[secondCards[seatPosion]]});
                    } else {
                        int j = i + offset;
                        if (j > 7) {
                            j = j - 8;
                        }
                        playerArray[j].setPoker1Image(Data.cards[firstCards[i]]);
                        playerArray[j].setPoker1Visibility(View.VISIBLE);
                        playerArray[j].setPoker2Visibility(View.VISIBLE);
                        playerArray[j].setPoker2Image(Data.cards[secondCards[i]]);
                        cardsArrayOther[j].setVisibility(View.INVISIBLE);
                        cardsArrayOther[j + 8].setVisibility(View.INVISIBLE);
                    }
                }
            }
            Integer[] winType = ((Integer[]) winMap
                    .get(133));

            for (int c = 0; c < winCount; c++) {
                int in = winSeats[c];
                int p = in + offset;
                if (p > 7) {
                    p = p - 8;
                }
                Log.e(Tag, "winType[" + c + "]==" + winType[c]);
                Log.e(Tag, "playerId=" + winSeats[c] + "----displayPostion=" + winSeats[c]);
                Log.e(Tag, "cards:" + systemCards[0] + "-" + systemCards[1] + "-"
                        + systemCards[2] + "-" + systemCards[3] + "-" + systemCards[4] + "-" + firstCards[in]
                        + "-" + secondCards[in]);
                playerArray[p].setTitle(res.getStringArray(R.array.winType)[winType[c] - 1]);
            }
        } else {
            // An empty winner list hides nothing.
            if (winCount != 0) {
                int seat = winSeats[0];
                if (seat == seatPosion) {
                    cardsArraySelf[6].setVisibility(View.INVISIBLE);
                    cardsArraySelf[14].setVisibility(View.INVISIBLE);
                } else {
                    int j = seat + offset;
                    if (j > 7) {
                        j = j - 8;
                    }
                    cardsArrayOther[j].setVisibility(View.INVISIBLE);
                    cardsArrayOther[j + 8].setVisibility(View.INVISIBLE);
                }
            }
        }
        Message msg = new Message();
        msg.what = STARTWIN;
        handler.sendMessage(msg);
        winThread = new WinnerThread();
        winThread.start();
    }

    /**
     * Slides the local player's two table cards onto the card spots of avatar slot 6; PTAListener
     * hides each table card at start and shows its face on the avatar at the end.
     */
    public void pokerToAvatar(int[] selfcards) {
        int[] p1Locationto = new int[2];
        int[] p2Locationto = new int[2];
        int[] p1Locationfrom = new int[2];
        int[] p2Locationfrom = new int[2];
        playerArray[6].getLocationPoker1(p1Locationto);
        playerArray[6].getLocationPoker2(p2Locationto);
        cardsArraySelf[6].getLocationOnScreen(p1Locationfrom);
        cardsArraySelf[14].getLocationOnScreen(p2Locationfrom);
        TranslateAnimation tran1 = new TranslateAnimation(
                0.0f, p1Locationto[0] - p1Locationfrom[0], 0.0f,
                p1Locationto[1] - p1Locationfrom[1]);
        TranslateAnimation tran2 = new TranslateAnimation(
                0.0f, p2Locationto[0] - p2Locationfrom[0], 0.0f,
                p2Locationto[1] - p2Locationfrom[1]);
        tran1.setDuration(500);
        tran2.setDuration(500);
        tran1.setAnimationListener(new PTAListener(1, selfcards[0]));
        tran2.setAnimationListener(new PTAListener(2, selfcards[1]));
        cardsArraySelf[6].startAnimation(tran1);
        cardsArraySelf[14].startAnimation(tran2);
    }

    /**
     * Endless 2-second linear spins around the centre each view has when this runs.
     */
    public void initWinRotate() {
        winBgRotate = new RotateAnimation[8];
        for (int i = 0; i < 8; i++) {
            winBgRotate[i] = new RotateAnimation(0f, 360f, winBg[i].getWidth() / 2.0f, winBg[i].getHeight() / 2.0f);
            winBgRotate[i].setDuration(2000);
            winBgRotate[i].setRepeatCount(Animation.INFINITE);
            winBgRotate[i].setRepeatMode(Animation.RESTART);
            winBgRotate[i].setInterpolator(new LinearInterpolator());
        }
        winBgRotateSelf = new RotateAnimation(0f, 360f, winBgSelf.getWidth() / 2.0f, winBgSelf.getHeight() / 2.0f);
        winBgRotateSelf.setDuration(2000);
        winBgRotateSelf.setRepeatCount(Animation.INFINITE);
        winBgRotateSelf.setRepeatMode(Animation.RESTART);
        winBgRotateSelf.setInterpolator(new LinearInterpolator());
    }

    /**
     * Drops the banner from above its place to half the screen height with a bounce over 3 s;
     * fillAfter keeps it there until startWinChipsMove clears it.
     */
    public void youwin() {
        TranslateAnimation drop = new TranslateAnimation(0.0f, 0.0f, 0.0f - youwin.getHeight(),
                Data.getHeight() / 2 - youwin.getHeight());
        drop.setDuration(3000);
        drop.setFillAfter(true);
        drop.setInterpolator(new BounceInterpolator());
        youwin.startAnimation(drop);
    }

    /**
     * index 1 is the first card and 2 the second; cardResid is the drawable to show.
     */
    class PTAListener implements Animation.AnimationListener {

        private int index;
        private int cardResid;

        public PTAListener(int i, int resId) {
            index = i;
            cardResid = resId;
        }

        public void onAnimationStart(Animation animation) {
            if (index == 1) {
                cardsArraySelf[6].setVisibility(View.INVISIBLE);
            } else {
                cardsArraySelf[14].setVisibility(View.INVISIBLE);
            }
        }

        public void onAnimationEnd(Animation animation) {
            if (index == 1) {
                playerArray[6].setPoker1Visibility(View.VISIBLE);
                playerArray[6].setPoker1Image(cardResid);
            } else {
                playerArray[6].setPoker2Visibility(View.VISIBLE);
                playerArray[6].setPoker2Image(cardResid);
            }

        }

        public void onAnimationRepeat(Animation animation) {

        }

    }

    /**
     * Resets the table after a hand. Key 138 lists a user id per seat; a seat still held by that
     * id takes its new stack from updateChips. Every screen slot loses its dimming, avatar cards,
     * TG marker and bets, the board goes back to face down, and a seated player short of roomfee +
     * big is offered a top-up with the same bounds as getchipsAddchips.
     */
    private void clearData() {
        gameStatus = 0;
        allAnteChipsTV.setText("");

        Integer[] winplayerid = ((Integer[]) winMap.get(138));
        allAnteChipsTV.setText("");
        MaxAntes = 0;

        for (int i = 0; i < 8; i++) {
            int id = Integer.valueOf(data.get(i).get("id").toString());
            int j = i + offset;
            if (j > 7) {
                j = j - 8;
            }
            if (playerflagArray[i] && winplayerid[i] == id) {
                data.get(i).put("chips", updateChips[i]);
                playerArray[j].setChipsNumber(updateChips[i] + "");
            }
            if (playerflagArray[i]) {
                playerArray[j].setTitle(data.get(i).get("nick").toString());
            }
            // Indexed by i, so all eight screen slots are reset whatever the rotation.
            playerArray[i].setAlpha(255);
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
        // The own card views go back to card backs so the next deal starts face down.
        cardsArraySelf[6].setImageResource(R.drawable.pokerback);
        cardsArraySelf[14].setImageResource(R.drawable.pokerback);
        for (int i = 0; i < 5; i++) {
            fiveCards[i] = -1;
            rorateflagArray[i] = 0;
            systemCards[i].setImageResource(R.drawable.pokerback);

            systemCards[i].setVisibility(View.INVISIBLE);
            systemCards[i].setAlpha(255);
        }

        if (hasSitFlag) {
            int seatedCount = 0;
            for (int j = 0; j < 8; j++) {
                if (playerflagArray[j]) {
                    seatedCount++;
                }
            }

            // Alone at the table the user may stand up again.
            if (seatedCount == 1) {
                standup.setVisibility(View.VISIBLE);
            }
            int chipsta = Integer.valueOf(data.get(seatPosion).get("chips").toString());
            Log.e(Tag, "add chips----myChips=" + myChips + "----roomChips="
                    + chipsta + "----roomfee====" + roomfee + "----big===" + big);
            if (chipsta < roomfee + big) {
                if (myChips + chipsta >= roomfee + big) {
                    int maxAdd;
                    int minAdd;
                    int addchip;
                    boolean seekbarPressed;
                    if (myChips + chipsta > roomCarryBig) {
                        maxAdd = roomCarryBig - chipsta;
                        minAdd = roomCarrySmall - chipsta;
                        addchip = minAdd;
                        seekbarPressed = true;
                    } else if (myChips + chipsta > roomCarrySmall) {
                        maxAdd = myChips;
                        minAdd = roomCarrySmall - chipsta;
                        addchip = minAdd;
                        seekbarPressed = true;
                    } else {
                        maxAdd = myChips;
                        minAdd = myChips;
                        addchip = myChips;
                        seekbarPressed = false;
                    }
                    addchipsDialog = new AddDialog();
                    dialogTye = 2;
                    addchipsDialog.startAddChipsDialog(this,
                            myChips, addchip, maxAdd, minAdd, seekbarPressed);
                    addchipsDialog.lBtn.setOnClickListener(listener);
                    addchipsDialog.rBtn.setOnClickListener(listener);
                }
            }
        }
    }

    /**
     * Counts down whole seconds: each second posts COUNTDOWN with the seconds left, or
     * COUNTDOWNOVER when none are left. Example: setTime(5) posts 4, 3, 2, 1 and then the end at 5
     * s. An interrupt ends it without a message.
     */
    class CountDownThread extends Thread {
        private boolean flag;
        private int count = 0;

        public CountDownThread() {
            flag = true;
        }

        public void run() {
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

    /**
     * ok is the button choice. For the top-up dialog, OK requests the chosen amount and Cancel
     * stands the player up (action 2); for the leave dialog, OK leaves.
     */
    public void dealDialog(boolean ok) {
        if (dialogTye == 2) {
            addchipsDialog.normalDialog.cancel();
            if (ok) {
                new Thread() {

                    public void run() {
                        // The amount is read on the request thread, after the dialog closed.
                        reqaddchips = addchipsDialog.getAddchips();
                        PokerReq.reqAddChips(seatPosion, reqaddchips);
                    }
                }.start();
            } else {
                reqaddchips = 0;

                new Thread() {
                    public void run() {
                        PokerReq.reqSeatAction(
                                2,
                                seatPosion, roomID, roomPath, false);
                    }
                }.start();
            }
        } else if (dialogTye == 1) {
            outDialog.exitDialog.cancel();
            if (ok) {
                outdeal();
            }
        }
    }

    /**
     * Starts leaving: waiting dialog, stops the online check and the ring, sends leave (action 3,
     * last argument false), and arms the 10-second LEAVE fallback that the server's leave reply
     * cancels.
     */
    public void outdeal() {
        sDialogout.startDialog();
        checkThread.stopThread();

        if (drawThread != null && drawThread.getLoop()) {
            drawThread.setLoop(false);
            drawThread.interrupt();
            drawThread = null;
        }

        new Thread() {
            public void run() {

                PokerReq.reqSeatAction(3, seatPosion, roomID, roomPath, false);
            }
        }.start();
        leaveTimer = new Timer();
        leaveTimer.schedule(new TimerTask() {
            public void run() {
                handler.sendEmptyMessage(LEAVE);
            }
        }, 10000);
    }

    /**
     * Key 136 holds five entries per winner and index picks the winner, e.g. index 1 reads entries
     * 5..9. For the local player all board cards and his avatar cards dim, then the listed ones
     * brighten: 0..4 are board slots, 5 and 6 his two hole cards.
     */
    public void winnerCardDisplay(int index, int sid, int position) {
        Integer[] cards = ((Integer[]) winMap.get(136));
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
                }
            }
        }

    }

    /**
     * Only a seated player may chat. A tapped face sends its name with type 2 and shows a bubble
     * over the player's own slot, without the scrolling chat line.
     */
    public void chatExpression() {
        if (hasSitFlag) {
            kb.setVisibility(View.VISIBLE);
            msgRL.setVisibility(View.VISIBLE);
            msgWordRL.setVisibility(View.GONE);
            expressionGridView.setVisibility(View.VISIBLE);
            expressionGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                public void onItemClick(AdapterView<?> parent, View view,
                                        int position, long id) {
                    // The face name is the entry of R.array.facename at the tapped position.
                    msg = getResources().getStringArray(R.array.facename)[position];
                    int pos = seatPosion + offset;
                    if (pos > 7) {
                        pos = pos - 8;
                    }
                    displayMsg(false, pos, Data.getMydata().get("nick")
                            .toString(), msg);
                    new Thread() {
                        public void run() {
                            PokerReq.reqSendMsg(2, msg, roomID, roomPath);
                        }
                    }.start();
                }

            });
        } else {
            Toast.makeText(this, R.string.game_no_sitdown_no_msg,
                    Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Opens the text panel instead of the face grid; also only for a seated player.
     */
    public void chatexWords() {
        if (hasSitFlag) {
            kb.setVisibility(View.VISIBLE);
            msgRL.setVisibility(View.VISIBLE);
            msgWordRL.setVisibility(View.VISIBLE);
            expressionGridView.setVisibility(View.GONE);
        } else {
            Toast.makeText(this, R.string.game_no_sitdown_no_msg,
                    Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Shows a bubble at screen slot position for 5 seconds, removed through MSGGONE; word messages
     * also go into the scrolling chat line as "nick：text".
     */
    public void displayMsg(boolean isword, final int position, String nick,
                           String msg) {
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
        // Face.replaceString turns the raw text into what the bubble shows.
        msgShowTV[position].setText(new Face(this).replaceString(msg));
        if (isword) {
            allChatContentTV.setText(nick + "：" + msg);
        }
    }

    /**
     * 1..3 send a preset line, 4 the typed text, trimmed, and clears the box. A sent line shows
     * locally at once, the panel closes and the text goes out with type 1.
     */
    public void chatShotCat(int type) {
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
        }
        // Empty text only shows a toast and sends nothing.
        if (msg.equals("")) {
            Toast.makeText(this, R.string.game_msg_isnull, Toast.LENGTH_SHORT)
                    .show();
        } else {
            int pos = seatPosion + offset;
            if (pos > 7) {
                pos = pos - 8;
            }
            displayMsg(true, pos, Data.getMydata().get("nick").toString(), msg);
            chatClose();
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

    public String getMsg() {
        return msgEdit.getText().toString();
    }

    public void setMsg(String msg) {
        msgEdit.setText(msg);
    }

    /**
     * Sends a button press off the UI thread: 1 fold, 2 the middle button as set by
     * operationDisplayType, 3 opens the raise panel through the Handler because views belong to
     * the UI thread, 4 confirms the slider.
     */
    public void clickBtn(final int index) {
        new Thread() {
            public void run() {
                switch (index) {
                    case 1:
                        sendAction = 6;
                        antechips = 0;
                        PokerReq.reqSendPlayerAction(6,
                                roomPath, roomID, 0);
                        break;
                    case 2:
                        switch (operationDisplayType) {
                            case 1:
                                sendAction = 4;
                                PokerReq.reqSendPlayerAction(4,
                                        roomPath, roomID, antechips);
                                break;
                            case 2:
                                sendAction = 2;
                                PokerReq.reqSendPlayerAction(2,
                                        roomPath, roomID, antechips);
                                break;
                            case 3:
                                sendAction = 5;
                                antechips = 0;
                                PokerReq.reqSendPlayerAction(5,
                                        roomPath, roomID, 0);
                                break;
                        }

                        break;
                    case 3:
                        handler.sendEmptyMessage(12);
                        break;
                    case 4:
                        // The slider runs backwards: proMax is a call or check, 0 is all-in,
                        // anything between raises by proMax - progress on top of the call.
                        // Example: proMax 480, highest 40, own 20: progress 380 sends 100 + 40 -
                        // 20 = 120, progress 0 sends 480 + 20 = 500.
                        antechips = anteSeekBar.getProgress();
                        int ante = anteCountArray[seatPosion];
                        if (antechips == proMax) {
                            antechips = MaxAntes - ante;
                            if (ante < MaxAntes) {
                                sendAction = 2;
                                PokerReq.reqSendPlayerAction(2,
                                        roomPath, roomID, antechips);
                            } else {
                                sendAction = 5;
                                antechips = 0;
                                PokerReq.reqSendPlayerAction(5,
                                        roomPath, roomID, antechips);
                            }
                        } else if (antechips == 0) {
                            antechips = proMax + MaxAntes - ante;
                            sendAction = 4;
                            PokerReq.reqSendPlayerAction(4,
                                    roomPath, roomID, antechips);
                        } else if (antechips < proMax) {
                            antechips = proMax - antechips + MaxAntes - ante;
                            sendAction = 3;
                            PokerReq.reqSendPlayerAction(3,
                                    roomPath, roomID, antechips);
                        }
                        break;
                }
            }
        }.start();
    }

    /**
     * Shows the raise amount, proMax - progress, or the all-in label at 0.
     */
    public void seekBarChange(int progress) {
        if (progress == 0) {
            anteNumberShow.setText(R.string.game_allin);
        } else {
            anteNumberShow.setText((proMax - progress) + "");
        }
    }

    /**
     * Stand-up request (action 2); the reply arrives as REQ_Seat_Action type 2.
     */
    public void up() {
        new Thread() {
            public void run() {

                PokerReq.reqSeatAction(
                        2, seatPosion,
                        roomID, roomPath, false);
            }
        }.start();
    }

    /**
     * Works like radio buttons: 0, 1 and 2 toggle the L, C and R checkbox and set preOperation to
     * the same number; tapping the checked one clears it to -1.
     */
    public void clickPreOperation(int in) {

        // Resets all images first so only the new choice shows checked.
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
                    beforOperationL
                            .setCompoundDrawablesWithIntrinsicBounds(
                                    R.drawable.operation_ckeckbox1, 0,
                                    0, 0);
                } else {
                    flagPreL = true;
                    preOperation = 0;
                    beforOperationL
                            .setCompoundDrawablesWithIntrinsicBounds(
                                    R.drawable.operation_ckeckbox2, 0,
                                    0, 0);
                }
                break;
            case 1:
                flagPreR = false;
                flagPreL = false;
                if (flagPreC) {
                    preOperation = -1;
                    flagPreC = false;
                    beforOperationC
                            .setCompoundDrawablesWithIntrinsicBounds(
                                    R.drawable.operation_ckeckbox1, 0,
                                    0, 0);
                } else {
                    flagPreC = true;
                    preOperation = 1;
                    beforOperationC
                            .setCompoundDrawablesWithIntrinsicBounds(
                                    R.drawable.operation_ckeckbox2, 0,
                                    0, 0);

                }
                break;
            case 2:
                flagPreL = false;
                flagPreC = false;
                if (flagPreR) {
                    preOperation = -1;
                    flagPreR = false;
                    beforOperationR
                            .setCompoundDrawablesWithIntrinsicBounds(
                                    R.drawable.operation_ckeckbox1, 0,
                                    0, 0);
                } else {
                    flagPreR = true;
                    preOperation = 2;
                    beforOperationR
                            .setCompoundDrawablesWithIntrinsicBounds(
                                    R.drawable.operation_ckeckbox2, 0,
                                    0, 0);
                }
                break;
        }
    }

    /**
     * Hides all controls and clears every pre-selection.
     */
    public void clearnPreoperation() {
        operationStatus(-1);
        beforOperationL
                .setCompoundDrawablesWithIntrinsicBounds(
                        R.drawable.operation_ckeckbox1, 0, 0, 0);
        beforOperationC
                .setCompoundDrawablesWithIntrinsicBounds(
                        R.drawable.operation_ckeckbox1, 0, 0, 0);
        beforOperationR
                .setCompoundDrawablesWithIntrinsicBounds(
                        R.drawable.operation_ckeckbox1, 0, 0, 0);
        preOperation = -1;
        flagPreR = false;
        flagPreC = false;
        flagPreL = false;
    }

    /**
     * Opens the profile overlay for the requested slot; any touch closes it. The slot goes back to
     * the server seat by taking offset out, e.g. slot 1 with offset 4 gives seat 5.
     */
    public void playerData() {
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
        if (sid < 0) {
            sid = reqPlyerIndex + 8 - offset;
        }
        playerData.setData((Bitmap) data.get(sid).get("pic"));
    }

    /**
     * Sends one profile request for the seat at screen slot index; the flag blocks further ones
     * until the reply fails or the overlay closes.
     */
    public void getPlayerData(final int index) {

        if (!reqPlayerDataFlag) {
            reqPlyerIndex = index;
            new Thread() {
                public void run() {
                    super.run();
                    int sid = index - offset;
                    if (sid < 0) {
                        sid = index + 8 - offset;
                    }
                    int uid = Integer.valueOf(data.get(sid)
                            .get("id").toString());
                    PokerReq.reqPlayerData(sid, uid);
                }

            }.start();
            reqPlayerDataFlag = true;
        }
    }

    public void missData(int index) {
        dataRL.setVisibility(View.INVISIBLE);
    }


    /**
     * Picks the chip marker image by amount band, e.g. 30 falls in the 25..49 image and 1200 in
     * the top one.
     */
    public void setchipLogo(int index, int chips) {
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
            chipLogoArray[index]
                    .setImageResource(R.drawable.chip_1000_);
        }
    }

    /**
     * Shows the hand-ranking overlay; any touch hides it.
     */
    public void cardRule() {
        cardRL.setVisibility(View.VISIBLE);
        cardRL.setOnTouchListener(new View.OnTouchListener() {

            public boolean onTouch(View v, MotionEvent event) {
                cardRL.setVisibility(View.INVISIBLE);
                return true;
            }
        });
    }

    /**
     * Holds the winner display 4 s, then posts OVERWIN to move the winnings, and 1.2 s later
     * ClearData.
     */
    class WinnerThread extends Thread {

        public void run() {
            super.run();
            try {
                Thread.sleep(4000);
                Message overMsg = new Message();
                overMsg.what = OVERWIN;
                handler.sendMessage(overMsg);
                Thread.sleep(1200);
                Message clearMsg = new Message();
                clearMsg.what = ClearData;
                handler.sendMessage(clearMsg);
            } catch (InterruptedException e) {
                e.printStackTrace();

            }
        }
    }

    /**
     * Back asks to leave once inside a room and simply closes before that; the method returns
     * false for every key.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {

            if (hasEnterFlag) {
                reqOutRoom();
            } else {
                finish();
                overridePendingTransition(R.anim.in, R.anim.out);
            }
        }
        return false;

    }

    /**
     * Unregisters the receiver once (the null check guards a second call), stops the ring and play
     * timer, releases sounds, drops queued downloads and lets DownPicThread end after its current
     * batch and sleep.
     */
    protected void onDestroy() {
        super.onDestroy();
        Log.e(Tag, "onDestroy");
        if(receiver!=null){
        	unregisterReceiver(receiver);
        	receiver = null;
        }
        if (drawThread != null && drawThread.getLoop()) {
            drawThread.setLoop(false);
            drawThread.interrupt();
            drawThread = null;
        }
        if (mySP != null) {
            mySP.release();
        }
        if (downList != null) {
            downList.clear();
        }

        if (gameTimer != null) {
            gameTimer.stop();
        }
        DownFlag = false;
    }

    /**
     * Resolves both paths canonically and accepts name only if it lands below folder, e.g. "a.png"
     * inside "base" passes and "../a.png" fails; an I/O error also fails.
     */
    private static boolean isInsideFolder(String folder, String name) {
        try {
            File base = new File(folder).getCanonicalFile();
            File target = new File(base, name).getCanonicalFile();
            return target.getPath().startsWith(base.getPath() + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Every 3 seconds drains downList. A name that leaves Data.DataPath is dropped; a picture
     * already on disk is posted at once; otherwise, when Function.ifHasSDCard() is true and
     * judgeSDCardSize(1) is false, it is fetched from the file server and read again. Each result
     * goes to the UI as message 10000 with the seat and user id, and the entry is removed after it
     * is handled.
     */
    class DownPicThread extends Thread {
        public void run() {
            super.run();
            while (DownFlag) {
                while (downList.size() > 0) {//如果还有需要下载的图片，就下载
                    // The queued id can be a number or a string, so it is parsed through toString.
                    int id = Integer.valueOf(downList.get(0).get("id").toString());
                    int sid = Integer.valueOf(downList.get(0).get("sid").toString());
                    String head_name = downList.get(0).get("pic_name").toString();

                    Log.e(Tag, "head_name=" + head_name);
                    if (!isInsideFolder(Data.DataPath, head_name)) {
                        if (downList != null && downList.size() > 0) {
                            downList.remove(0);
                        }
                        continue;
                    }
                    String path = Data.DataPath + "/" + head_name;

                    headTemp = Function.getPicture(path);
                    Message msg = new Message();
                    msg.arg1 = sid;
                    msg.arg2 = id;
                    msg.what = 10000;

                    if (headTemp == null) {//sdcard下面没有存储
                        if (Function.ifHasSDCard() && !Function.judgeSDCardSize(1)) {
                            unit = new UnitHead(Config.FileServerAddress, Config.FileServerPort);

                            String savedPath = unit.downHead(Data.DataPath, head_name, head_name);
                            if (!savedPath.equals("")) {
                                headTemp = Function.getPicture(path);
                                if (headTemp != null) {
                                    msg.obj = headTemp;
                                    handler.sendMessage(msg);
                                }
                            }
                        }
                    } else {
                        msg.obj = headTemp;
                        handler.sendMessage(msg);
                    }
                    if (downList != null && downList.size() > 0) {
                        downList.remove(0);
                    }
                }// while

                // The connection closes after each drained batch; each later download makes a new
                // one.
                if (unit != null) {
                    unit.CloseSocket();
                }
                try {
                    Thread.sleep(3000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }

}
