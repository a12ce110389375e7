package com.belmeto.poker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.belmeto.view.SeekBar;
import com.pack.CheckCardType;
import com.pack.Data;
import com.zennebex.net.I366PickUtil;
import com.zennebex.net.PokerReq;
import com.zennebex.net.Registration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.net.Socket;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;

import standin.DzpkLink;
import standin.GameServer;
import standin.Rooms;
import standin.Users;

/**
 * Ring games as a player reaches them: a real login, the hall's playfield / quick play buttons, the
 * room list, the GameNormal table against the game-server stand-in and its built-in opponent (user
 * id 0, who sits down four seats on when a user sits alone, and checks or calls). Each test leaves
 * its rooms empty; only the whole-hand test plays at 1003, so it starts at a fresh table.
 */
public class RingJobsTest extends AppTestCase {
	private static final int[] PLAYER = { R.id.player0, R.id.player1, R.id.player2, R.id.player3, R.id.player4,
			R.id.player5, R.id.player6, R.id.player7 };
	private static final int[] SEAT = { R.id.seat0, R.id.seat1, R.id.seat2, R.id.seat3, R.id.seat4, R.id.seat5,
			R.id.seat6, R.id.seat7 };
	private static final int[] ANTE = { R.id.ante0, R.id.ante1, R.id.ante2, R.id.ante3, R.id.ante4, R.id.ante5,
			R.id.ante6, R.id.ante7 };
	private static final int[] BOARD = { R.id.pk01, R.id.pk02, R.id.pk03, R.id.pk04, R.id.pk05 };

	private final List<ActivityController<?>> screens = new ArrayList<ActivityController<?>>();
	private ActivityController<MainActivity> hall;
	private Other other;
	private int[] timing;

	@Before
	public void fasterServer() {
		GameServer s = servers.gameServer;
		timing = new int[] { s.countdown, s.botDelay, s.afterHand, s.turnTime };
		s.countdown = 3;
		s.botDelay = 400;
		s.afterHand = 5500;
	}

	@After
	public void leaveTables() throws Exception {
		if (other != null) {
			other.socket.close();
		}
		for (int i = screens.size() - 1; i >= 0; i--) { // the table's onStop leaves the room, the list stops polling
			if (!screens.get(i).get().isDestroyed()) {
				screens.get(i).pause().stop().destroy();
			}
		}
		GameServer s = servers.gameServer;
		s.countdown = timing[0];
		s.botDelay = timing[1];
		s.afterHand = timing[2];
		s.turnTime = timing[3];
		Data.gamespeed = 1;
		Data.sitdownflag = 0;
		MainActivity.DataChage = 0;
		PokerReq.reqOffline();
		// the opponent leaves once a hand someone left is over: the next test finds its room empty
		waitFor("the rooms empty", () -> Rooms.ALL.stream().allMatch(r -> r.type == 5 || r.players == 0));
	}

	/** Logs a fresh account with this many chips (no free chips to come) in, to the hall. */
	private MainActivity hall(int chips) throws Exception {
		String email = "ring" + System.nanoTime() + "@example.com";
		Users.User u = Users.create(0, email, "secret1", null);
		u.chips = chips;
		u.freeChipsLeft = 0;
		WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		click(welcome, R.id.login);
		LoginActivity login = open(welcome, LoginActivity.class);
		click(login, R.id.email);
		((EditText) view(login, R.id.account)).setText(email);
		((EditText) view(login, R.id.pass)).setText("secret1");
		click(login, R.id.login);
		MainActivity main = open(login, MainActivity.class);
		hall = (ActivityController<MainActivity>) screens.get(screens.size() - 1);
		return main;
	}

	/** The room list from the hall's playfield button, switched to this level tab and speed. */
	private NormalGameActivity list(MainActivity main, int mode, boolean quick) throws Exception {
		click(main, R.id.playfield);
		NormalGameActivity list = open(main, NormalGameActivity.class);
		if (mode != 2) {
			click(list, new int[] { R.id.mode1, 0, R.id.mode3, R.id.mode4 }[mode - 1]);
			waitFor("level " + mode, () -> rooms(list).get(0).type == mode);
		}
		if (quick) {
			click(list, R.id.speed);
		}
		return list;
	}

	/** The table of a room of the list, entered as a spectator (the default setting). */
	private GameNormal table(NormalGameActivity list, int room) throws Exception {
		ListView lv = (ListView) view(list, R.id.listview);
		int row = rooms(list).indexOf(Rooms.byId(room)) + 1;
		lv.performItemClick(lv.getAdapter().getView(row, null, lv), row, row);
		startedByThread(list);
		GameNormal g = open(list, GameNormal.class);
		play("the table", () -> shown(g, R.id.gameView));
		return g;
	}

	/** Sits down at slot s: the table turns the own seat to slot 6; the opponent joins (slot 2). */
	private void sit(GameNormal g, int s) throws Exception {
		click(g, SEAT[s]);
		// the replies (45, the opponent's 51, the countdown 55) all wait on the main looper before the table runs, as on
		// a device, where they come long before its 0.5 s turn ends: an idle() here could run the whole turn before 51
		waitStill("the countdown", () -> MainActivity.handler.hasMessages(55));
		play("seated", () -> shown(g, PLAYER[6]) && shown(g, PLAYER[2]) && R.drawable.player_bg_self == shadowOf(
				view(g, PLAYER[6]).getBackground()).getCreatedFromResId());
		for (int slot = 0; slot < 8; slot++) {
			assertFalse(shown(g, SEAT[slot]));
		}
	}

	private <T extends Activity> T open(Activity from, Class<T> screen) throws Exception {
		waitFor(screen.getSimpleName(), () -> shadowOf(from).peekNextStartedActivity() != null);
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		ActivityController<T> c = Robolectric.buildActivity(screen, intent).setup();
		screens.add(c);
		return c.get();
	}

	/** The rooms the list shows, row 1 on. */
	private static List<Rooms.Room> rooms(NormalGameActivity list) {
		ListView lv = (ListView) view(list, R.id.listview);
		List<Rooms.Room> l = new ArrayList<Rooms.Room>();
		for (int row = 1; row < lv.getAdapter().getCount(); row++) {
			l.add(Rooms.byId(Integer.valueOf(text(row(lv, row), R.id.roomID).split("/")[0])));
		}
		return l;
	}

	private static View row(ListView lv, int row) {
		return lv.getAdapter().getView(row, null, lv);
	}

	/** Runs the table: the main looper's clock moves (animations) while sockets and timer threads work. */
	private static void play(String what, Callable<Boolean> until) throws Exception {
		long end = System.currentTimeMillis() + 25000;
		while (!until.call()) {
			assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			Thread.sleep(10);
		}
	}

	private static String title(Activity g, int slot) {
		return text(view(g, PLAYER[slot]), R.id.title);
	}

	private static String stack(Activity g, int slot) {
		return text(view(g, PLAYER[slot]), R.id.gold);
	}

	/** The bet in front of a slot, "" when none is shown. */
	private static String ante(Activity g, int slot) {
		return shown(g, ANTE[slot]) ? text(view(g, ANTE[slot]), R.id.ante) : "";
	}

	/** The card index a card view shows face up, or -1 for a back. */
	private static int card(View v) {
		int res = shadowOf(((ImageView) v).getDrawable()).getCreatedFromResId();
		for (int c = 0; c < 52; c++) {
			if (Data.cards[c] == res) {
				return c;
			}
		}
		return -1;
	}

	private static boolean myTurn(Activity g) {
		return shown(g, R.id.btnR);
	}

	/** Buttons offered on the own turn, or the pre-selection boxes, as their texts. */
	private static List<String> offered(Activity g) {
		List<String> l = new ArrayList<String>();
		for (int id : new int[] { R.id.btnR, R.id.btnC, R.id.btnL, R.id.checkBoxL, R.id.checkBoxC, R.id.checkBoxR }) {
			if (shown(g, id)) {
				l.add(text(g, id));
			}
		}
		return l;
	}

	/** At 5/10: raises before the flop so that `keep` chips stay behind once called, and folds on the flop. */
	private void raiseThenFold(GameNormal g, int stack, int keep) throws Exception {
		play("my turn", () -> myTurn(g));
		click(g, R.id.btnL);
		play("the raise slider", () -> shown(g, R.id.raiseRL) && shown(g, R.id.btnConfirm));
		((SeekBar) view(g, R.id.myseekbar)).setProgress(keep); // the chips left behind after the call
		assertEquals(String.valueOf(stack - keep - 10), text(g, R.id.raisechips)); // on top of the call to 10
		click(g, R.id.btnConfirm);
		String bet = String.valueOf(stack - keep);
		play("raised", () -> String.valueOf(keep).equals(stack(g, 6)) && str(R.string.game_raise).equals(title(g, 6))
				&& bet.equals(ante(g, 6)));
		assertFalse(shown(g, R.id.raiseRL));
		play("the flop and my turn", () -> shown(g, R.id.pk03) && myTurn(g));
		assertEquals(String.valueOf(2 * (stack - keep)), text(g, R.id.chipsTV));
		click(g, R.id.btnR); // the opponent takes the pot at once
		play("the opponent's win", () -> shown(g, R.id.winFrame2));
	}

	/** Board cards shown face up. */
	private static int board(Activity g) {
		int n = 0;
		for (int id : BOARD) {
			n += shown(g, id) && card(view(g, id)) >= 0 ? 1 : 0;
		}
		return n;
	}

	private static List<String> texts(int... ids) {
		List<String> l = new ArrayList<String>();
		for (int id : ids) {
			l.add(str(id));
		}
		return l;
	}

	/** How many packets of this code the client has received. */
	private static long received(int code) {
		return ShadowLog.getLogsForTag("PokerParser").stream().filter(l -> l.msg.endsWith(" " + code)).count();
	}

	private static String[] winType() {
		return RuntimeEnvironment.getApplication().getResources().getStringArray(R.array.winType);
	}

	private static void back(Activity a) {
		a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
	}

	/** Another player on his own game connection (the stand-in reads the user from the frame head). */
	private class Other {
		final Users.User user = Users.create(Users.TYPE_VISITOR, null, null, null);
		final Socket socket = new Socket("127.0.0.1", servers.gamePort);
		/** The chat messages he got, as "seat type text". */
		final List<String> chats = new CopyOnWriteArrayList<String>();

		/** Enters the room and takes the first free seat. */
		Other(int room) throws IOException {
			DzpkLink link = new DzpkLink(socket);
			Thread t = new Thread(() -> {
				try {
					for (byte[] f = link.read(); f != null; f = link.read()) {
						if (DzpkLink.code(f) == 58) {
							HashMap<Integer, Object> m = I366PickUtil.pickAll(f, new int[][] { { 60, 0 }, { 63, 0 }, { 130, 2 } });
							chats.add(m.get(60) + " " + m.get(63) + " " + m.get(130));
						}
					}
				} catch (IOException e) {
					// closed
				}
			});
			t.setDaemon(true);
			t.start();
			send(44, new Object[][] { { 131, 1, 1 }, { 132, room, 1 }, { 60, 1, 0 } });
		}

		void send(int code, Object[][] items) throws IOException {
			socket.getOutputStream().write(I366PickUtil.packAll(items, code, user.id));
		}
	}

	/** A view of a screen, a dialog or a view. */
	private static View view(Object in, int id) {
		return in instanceof Activity ? ((Activity) in).findViewById(id)
				: in instanceof Dialog ? ((Dialog) in).findViewById(id) : ((View) in).findViewById(id);
	}

	private static boolean shown(Object in, int id) {
		return view(in, id).getVisibility() == View.VISIBLE;
	}

	private static String text(Object in, int id) {
		return ((TextView) view(in, id)).getText().toString();
	}

	private static void click(Object in, int id) {
		view(in, id).performClick();
	}

	private static String str(int id) {
		return RuntimeEnvironment.getApplication().getString(id);
	}

	private static String nick() {
		return Data.getMydata().get("nick").toString();
	}

	private static Dialog dialog() {
		Dialog d = ShadowDialog.getLatestDialog();
		return d != null && d.isShowing() ? d : null;
	}

	private static String dialogText(int id) {
		return dialog() == null || view(dialog(), id) == null ? null : text(dialog(), id);
	}

	private static int account() {
		return Users.byId(Data.getUserId()).chips;
	}

	@Test
	public void roomListShowsLevelsSpeedsAndSearchAndChecksTheChips() throws Exception {
		NormalGameActivity list = list(hall(1000), 2, false);
		ListView lv = (ListView) view(list, R.id.listview);
		// 中级场, normal speed: one row per room, row 0 is the search bar
		assertEquals(Arrays.asList(Rooms.byId(2001)), rooms(list));
		View r = row(lv, 1);
		assertEquals("2001/" + str(R.string.normalgame_speed_normal), text(r, R.id.roomID));
		assertEquals("25/50", text(r, R.id.blind));
		assertEquals("1000/5000", text(r, R.id.carry));
		assertEquals("1000~10万", text(r, R.id.chip_limit));
		assertEquals(str(R.string.normalgame_speed_normal), text(list, R.id.speed));
		lv.performItemClick(row(lv, 0), 0, 0); // the search row is no room
		assertNull(shadowOf(list).peekNextStartedActivity());

		click(list, R.id.mode1);
		waitFor("新手场", () -> rooms(list).equals(Arrays.asList(Rooms.byId(1001), Rooms.byId(1003))));
		int white = list.getResources().getColor(R.color.white); // the selected tab
		assertEquals(white, ((TextView) view(list, R.id.mode1)).getCurrentTextColor());
		click(list, R.id.speed);
		assertEquals(Arrays.asList(Rooms.byId(1002)), rooms(list));
		assertEquals(str(R.string.normalgame_speed_quick), text(list, R.id.speed));
		assertEquals(2, Data.gamespeed);

		// search by id: the found room replaces the list, no tab is selected
		View search = row(lv, 0);
		((EditText) view(search, R.id.edt)).setText("3001");
		click(search, R.id.search);
		waitFor("the found room", () -> rooms(list).equals(Arrays.asList(Rooms.byId(3001))));
		assertFalse(view(list, R.id.speed).isEnabled());
		assertEquals("3001", text(row(lv, 0), R.id.edt));
		assertFalse(white == ((TextView) view(list, R.id.mode1)).getCurrentTextColor());
		((EditText) view(search, R.id.edt)).setText("9999");
		click(search, R.id.search);
		waitFor("search_fail", () -> str(R.string.search_fail).equals(dialogText(R.id.content)));
		click(dialog(), R.id.ok);

		// 1000 chips are too few for 3001 (4000 on): the recharge offer
		lv.performItemClick(row(lv, 1), 1, 1);
		assertEquals(str(R.string.normalgame_chips_not_enough), dialogText(R.id.content));
		click(dialog(), R.id.confirm);
		assertNull(dialog());
		assertEquals(RechargeConvertActivity.class.getName(),
				shadowOf(list).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void theFortySecondRefreshKeepsTheQuickListAndTooManyChipsStayOut() throws Exception {
		NormalGameActivity list = list(hall(30000), 1, true);
		ListView lv = (ListView) view(list, R.id.listview);
		assertEquals(Arrays.asList(Rooms.byId(1002)), rooms(list));
		lv.performItemClick(row(lv, 1), 1, 1); // 30000 chips are above 1002's 20000
		assertEquals(str(R.string.chipmore), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(list).peekNextStartedActivity());
		// someone sits down in 1002 (the opponent joins him); the next poll shows it
		other = new Other(1002);
		waitFor("two at 1002", () -> Rooms.byId(1002).players == 2);
		long end = System.currentTimeMillis() + 50000;
		while (received(43) < 3) { // the hall's, the tab's, the poll's
			assertTrue("no refresh", System.currentTimeMillis() < end);
			Thread.sleep(200);
		}
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(str(R.string.normalgame_speed_quick), text(list, R.id.speed));
		assertEquals(Arrays.asList(Rooms.byId(1002)), rooms(list));
		assertEquals(2, ((android.widget.ProgressBar) view(row(lv, 1), R.id.progressbar)).getProgress());
	}

	@Test
	public void quickPlayGoesStraightToATableAsASpectator() throws Exception {
		MainActivity main = hall(1000);
		click(main, R.id.quickplay);
		GameNormal g = open(main, GameNormal.class);
		Intent in = g.getIntent();
		Rooms.Room room = Rooms.byId(Integer.valueOf(in.getStringExtra("roomID")));
		assertTrue(room.type < 5 && room.enterSmall <= 1000);
		assertEquals("0", in.getStringExtra("sittype"));
		assertEquals(String.valueOf(room.carryBig), in.getStringExtra("carryBig"));
		play("the table", () -> shown(g, R.id.gameView));
		assertEquals("游戏场:" + room.id + "  " + room.small + "/" + room.big, text(g, R.id.room_tip));
		for (int s = 0; s < 8; s++) {
			assertTrue(shown(g, SEAT[s]));
			assertFalse(shown(g, PLAYER[s]));
		}
		assertFalse(shown(g, R.id.up));
		assertEquals(Arrays.asList(), offered(g));
		// the game connection answers the heartbeat
		Registration.getYetReg(Data.getGameServer()).SyncSignal();
		waitFor("heartbeat", () -> received(97) > 0);
		// Back: confirm, the server lets him go, the chips are written back
		back(g);
		assertEquals(str(R.string.out_room), dialogText(R.id.content));
		click(dialog(), R.id.yes);
		play("left", () -> g.isFinishing());
		assertEquals(1000, Integer.parseInt(Data.getMydata().get("chips").toString()));
	}

	@Test
	public void quickPlayNeedsTwoHundredChips() throws Exception {
		MainActivity poor = hall(150);
		click(poor, R.id.quickplay);
		assertEquals(str(R.string.quick_play_limit), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(poor).peekNextStartedActivity());
	}

	@Test
	public void sitDownLoseStandUpTooFewChipsToSitAgainUntilFreeChipsCome() throws Exception {
		GameNormal g = table(list(hall(1000), 1, false), 1001);
		sit(g, 5); // the opponent sits at seat 1, drawn at slot 2
		assertEquals(0, account());
		raiseThenFold(g, 1000, 8);
		// after the hand: 8 on the table, nothing off it, so no top-up is offered
		play("the next countdown", () -> shown(g, R.id.countdown) && shown(g, R.id.up));
		assertEquals("8", stack(g, 6));
		assertEquals(String.valueOf(1000 + 992), stack(g, 2));
		assertNull(dialog());
		click(g, R.id.up); // the opponent leaves with him
		play("standing", () -> !shown(g, PLAYER[6]) && !shown(g, PLAYER[2]));
		for (int s = 0; s < 8; s++) {
			assertTrue(shown(g, SEAT[s]));
		}
		assertFalse(shown(g, R.id.up));
		assertEquals(8, account());
		assertEquals(0, Rooms.byId(1001).players);
		click(g, SEAT[3]);
		assertEquals(str(R.string.not_enough_chips), ShadowToast.getTextOfLatestToast());
		assertEquals(0, Rooms.byId(1001).players);
		// the hall's free-chips request (below 200, one grant left) is answered while he stands here
		Users.byId(Data.getUserId()).freeChipsLeft = 1;
		PokerReq.reqFreeChips();
		play("the free chips", () -> dialog() != null && String.format(str(R.string.get_freechips1), 500)
				.concat(String.format(str(R.string.get_freechips2), 0)).equals(dialogText(R.id.content)));
		click(dialog(), R.id.ok); // standing, so no top-up is offered
		assertNull(dialog());
		sit(g, 3);
		assertEquals("508", stack(g, 6));
		assertEquals(0, account());
	}

	@Test
	public void aWholeHandWithEachButtonAndPreselectionThenTheNextHand() throws Exception {
		servers.gameServer.botDelay = 1500; // time to pre-select while the opponent thinks
		servers.gameServer.turnTime = 60; // nothing is done for the player by the server's timeout
		GameNormal g = table(list(hall(1000), 1, false), 1003);
		sit(g, 0); // the opponent at seat 4 (slot 2); on the fresh table seat 0 deals first: small blind 10
		play("the countdown", () -> shown(g, R.id.countdown));
		play("the deal", () -> card(view(g, R.id.card6)) >= 0 && card(view(g, R.id.card14)) >= 0
				&& shown(g, R.id.card2) && shown(g, R.id.card10));
		assertTrue(shown(g, R.id.timer));
		assertEquals(Arrays.asList(str(R.string.game_small), "990", "10"), Arrays.asList(title(g, 6), stack(g, 6), ante(g, 6)));
		assertEquals(Arrays.asList(str(R.string.game_big), "1980", "20"), Arrays.asList(title(g, 2), stack(g, 2), ante(g, 2)));
		// pre-flop, first to act: fold / call / raise; call
		play("my turn", () -> myTurn(g));
		assertEquals(texts(R.string.game_fold, R.string.game_call, R.string.game_raise), offered(g));
		click(g, R.id.btnC);
		play("called", () -> str(R.string.game_call).equals(title(g, 6)) && "980".equals(stack(g, 6)) && "20".equals(ante(g, 6)));
		// the opponent checks: bets into the pot, the flop, the hand-type hint; he acts first
		play("the flop", () -> board(g) == 3 && shown(g, R.id.checkBoxC));
		assertEquals("40", text(g, R.id.chipsTV));
		int[] seen = { card(view(g, R.id.card6)), card(view(g, R.id.card14)), card(view(g, R.id.pk01)),
				card(view(g, R.id.pk02)), card(view(g, R.id.pk03)) };
		assertTrue(shown(g, R.id.card_tip));
		assertEquals(winType()[CheckCardType.checkCardsType(seen) - 1], text(g, R.id.card_tip));
		assertEquals(texts(R.string.game_foldorcheck, R.string.game_check, R.string.game_callany), offered(g));
		// pre-selected check: sent as soon as the turn comes
		click(g, R.id.checkBoxC);
		assertEquals(R.drawable.operation_ckeckbox2,
				shadowOf(((TextView) view(g, R.id.checkBoxC)).getCompoundDrawables()[0]).getCreatedFromResId());
		play("the turn card", () -> board(g) == 4 && shown(g, R.id.checkBoxR));
		// "call any" with nothing to call: the buttons come; check
		click(g, R.id.checkBoxR);
		play("my turn", () -> myTurn(g));
		assertEquals(texts(R.string.game_fold, R.string.game_check, R.string.game_raise), offered(g));
		click(g, R.id.btnC);
		// the river; pre-selected check/fold: a check; the showdown
		play("the river", () -> board(g) == 5 && shown(g, R.id.checkBoxL));
		click(g, R.id.checkBoxL);
		View him = view(g, PLAYER[2]), me = view(g, PLAYER[6]);
		play("the showdown", () -> shown(him, R.id.selfpoker1) && shown(me, R.id.selfpoker2));
		assertTrue(Arrays.asList(winType()).contains(title(g, 6)) || Arrays.asList(winType()).contains(title(g, 2)));
		play("the pot paid out", () -> "".equals(text(g, R.id.chipsTV)) && !shown(g, R.id.pk01));
		assertEquals(3000, Integer.valueOf(stack(g, 6)) + Integer.valueOf(stack(g, 2)));

		// the next hand: he deals, posts the small blind and calls; all in on the slider
		play("the next hand", () -> str(R.string.game_big).equals(title(g, 6)) && myTurn(g));
		int behind = Integer.valueOf(stack(g, 6));
		click(g, R.id.btnL);
		play("the slider", () -> shown(g, R.id.btnConfirm));
		assertFalse(shown(g, R.id.btnL));
		SeekBar slider = (SeekBar) view(g, R.id.myseekbar);
		assertEquals(behind - 1, slider.getProgress()); // progress `behind` checks, 0 is all-in
		assertEquals("1", text(g, R.id.raisechips));
		slider.setProgress(0);
		assertEquals(str(R.string.game_allin), text(g, R.id.raisechips));
		click(g, R.id.btnConfirm);
		play("all in", () -> str(R.string.game_allin).equals(title(g, 6)) && "0".equals(stack(g, 6)));
		assertEquals(String.valueOf(behind + 20), ante(g, 6));
		// he calls, the board is dealt out at once, the showdown
		play("the board dealt out", () -> board(g) == 5 && shown(him, R.id.selfpoker1));
	}

	@Test
	public void aShortStackIsOfferedATopUpAndStandsUpOnDeclining() throws Exception {
		GameNormal g = table(list(hall(3000), 1, true), 1002);
		sit(g, 5);
		assertEquals(2000, account()); // 1000 is the most a seat takes here
		raiseThenFold(g, 1000, 8);
		// 8 is below fee + big blind (1 + 10): buy in at least up to 200 and at most up to 1000
		play("the top-up", () -> dialog() != null && view(dialog(), R.id.max_add) != null);
		assertEquals(String.format(str(R.string.have_chips), 2000), dialogText(R.id.hava_chips));
		assertEquals(String.format(str(R.string.max_add), 992), dialogText(R.id.max_add));
		assertEquals(String.format(str(R.string.min_add), 192), dialogText(R.id.min_add));
		click(dialog(), R.id.cancel);
		play("standing", () -> !shown(g, PLAYER[6]) && shown(g, SEAT[6]) && !shown(g, R.id.up));
		assertEquals(2008, account());

		sit(g, 5);
		assertEquals(1008, account());
		raiseThenFold(g, 1000, 8);
		play("the top-up", () -> dialog() != null && view(dialog(), R.id.max_add) != null);
		assertEquals(String.format(str(R.string.max_add), 992), dialogText(R.id.max_add));
		((android.widget.SeekBar) view(dialog(), R.id.progress1)).setProgress(300 - 192);
		assertEquals(String.format(str(R.string.add_chips), 300), dialogText(R.id.add_chips));
		click(dialog(), R.id.yes);
		play("topped up", () -> "308".equals(stack(g, 6)));
		assertEquals(708, account());
	}

	@Test
	public void chatOnlyWhenSeatedWithPhrasesFreeTextAndFaces() throws Exception {
		servers.gameServer.countdown = 9;
		GameNormal g = table(list(hall(1000), 2, false), 2001);
		click(g, R.id.chat);
		assertEquals(str(R.string.game_no_sitdown_no_msg), ShadowToast.getTextOfLatestToast());
		assertFalse(shown(g, R.id.msgRL));
		sit(g, 2); // slot 6; he takes seat 0, drawn at slot 4
		other = new Other(2001);
		play("the other player", () -> shown(g, PLAYER[4]));
		// free text: at most 200 (a Chinese character weighs 2), never empty
		click(g, R.id.chatcontent);
		assertTrue(shown(g, R.id.msgRL) && shown(g, R.id.msgword) && !shown(g, R.id.expression));
		EditText edit = (EditText) view(g, R.id.msgedit);
		edit.setText("你好");
		edit.setText(new String(new char[101]).replace('\0', '长'));
		assertEquals("你好", edit.getText().toString());
		assertEquals(str(R.string.Wordonline), ShadowToast.getTextOfLatestToast());
		edit.setText("  ");
		click(g, R.id.send);
		assertEquals(str(R.string.game_msg_isnull), ShadowToast.getTextOfLatestToast());
		assertTrue(shown(g, R.id.msgRL));
		edit.setText("你好");
		click(g, R.id.send);
		waitFor("his copy", () -> other.chats.size() == 1);
		assertFalse(shown(g, R.id.msgRL));
		assertTrue(shown(g, R.id.msg6));
		assertEquals("你好", text(g, R.id.msg6));
		assertEquals(nick() + "：你好", text(g, R.id.chatcontent));
		// a phrase
		click(g, R.id.chatcontent);
		click(g, R.id.shotcut1);
		waitFor("his copy", () -> other.chats.size() == 2);
		assertEquals(str(R.string.game_shotcut1), text(g, R.id.msg6));
		// a face from the grid, drawn as its picture
		click(g, R.id.chat);
		GridView grid = (GridView) view(g, R.id.expression);
		assertTrue(shown(g, R.id.expression));
		assertEquals(22, grid.getAdapter().getCount());
		grid.performItemClick(grid.getAdapter().getView(3, null, grid), 3, 3);
		String face = g.getResources().getStringArray(R.array.facename)[3];
		CharSequence bubble = ((TextView) view(g, R.id.msg6)).getText();
		assertEquals(face, bubble.toString());
		assertEquals(1, ((android.text.Spanned) bubble).getSpans(0, face.length(), android.text.style.ImageSpan.class).length);
		// all three reached him, from seat 2: text, text, face
		waitFor("his copy", () -> other.chats.size() == 3);
		assertEquals(Arrays.asList("2 1 你好", "2 1 " + str(R.string.game_shotcut1), "2 2 " + face), other.chats);
		// he speaks: his bubble and the ticker
		other.send(46, new Object[][] { { 60, 1, 0 }, { 132, 2001, 1 }, { 131, 1, 1 }, { 130, "大家好", 2 } });
		play("his bubble", () -> shown(g, R.id.msg4) && "大家好".equals(text(g, R.id.msg4)));
		assertEquals(other.user.nick + "：大家好", text(g, R.id.chatcontent));
	}

	@Test
	public void tappingAnAvatarShowsThatPlayersData() throws Exception {
		servers.gameServer.countdown = 9;
		GameNormal g = table(list(hall(1000), 2, true), 2002);
		sit(g, 2);
		View data = view(g, R.id.data);
		click(g, PLAYER[2]);
		play("his data", () -> shown(g, R.id.dataRL));
		assertEquals("机器人", text(data, R.id.nick));
		assertEquals("5000", text(data, R.id.money));
		view(g, R.id.dataRL).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
		assertFalse(shown(g, R.id.dataRL));
		click(g, PLAYER[6]);
		play("own data", () -> shown(g, R.id.dataRL));
		assertEquals(nick(), text(data, R.id.nick));
		assertEquals(str(R.string.main_id) + Data.getUserId(), text(data, R.id.id));
		assertEquals("1000", text(data, R.id.money));
	}

	@Test
	public void leavingInAHandFoldsAndBringsTheChipsBackAsDoesTheScreenGoingOff() throws Exception {
		MainActivity main = hall(1000);
		NormalGameActivity list = list(main, 1, false);
		GameNormal g = table(list, 1001);
		sit(g, 2);
		play("a hand", () -> card(view(g, R.id.card6)) >= 0);
		back(g);
		assertEquals(str(R.string.playing_out_room), dialogText(R.id.content));
		click(dialog(), R.id.yes);
		play("left", () -> g.isFinishing());
		int left = account();
		assertTrue(left == 995 || left == 990); // the blind stays in the pot
		assertEquals(left, Integer.parseInt(Data.getMydata().get("chips").toString()));
		hall.pause().resume(); // back in the hall
		waitFor("the hall's chips", () -> String.valueOf(left).equals(text(main, R.id.goldnumber)));

		// with the setting "sit down on entering"; the screen goes off in a hand: he leaves all the same
		Data.sitdownflag = 1;
		GameNormal g2 = table(list, 1001);
		play("seated on entering", () -> shown(g2, PLAYER[6]) && shown(g2, PLAYER[2]) && shown(g2, R.id.up));
		assertFalse(shown(g2, SEAT[0]));
		play("a hand", () -> card(view(g2, R.id.card6)) >= 0);
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(g2.isFinishing());
		screens.get(screens.size() - 1).pause().stop();
		play("his seat freed, the opponent gone", () -> Rooms.byId(1001).players == 0);
		assertTrue(account() < left);
		hall.pause().resume();
		waitFor("the hall's chips", () -> String.valueOf(account()).equals(text(main, R.id.goldnumber)));
	}

	@Test
	public void theGameServerGoneShowsTheOfflineDialog() throws Exception {
		NormalGameActivity list = list(hall(1000), 2, false);
		GameNormal g = table(list, 2001);
		servers.gameServer.dropAll();
		// nothing comes any more: the online check (every 15 s, 12 s without a packet) gives up
		play("the offline dialog", () -> str(R.string.offline_gameserver).equals(dialogText(R.id.content)));
		assertEquals(str(R.string.outRoom), dialogText(R.id.ok));
		click(dialog(), R.id.ok);
		assertTrue(g.isFinishing());
		assertNull(Registration.getYetReg(Data.getGameServer()));
		assertEquals("1000", Data.getMydata().get("chips").toString());

		// a send that fails tells at once
		GameNormal g2 = table(list, 2001);
		servers.gameServer.dropAll();
		Registration reg = Registration.getYetReg(Data.getGameServer());
		long end = System.currentTimeMillis() + 5000;
		while (dialogText(R.id.content) == null) {
			assertTrue("no offline dialog", System.currentTimeMillis() < end);
			reg.SyncSignal();
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals(str(R.string.offline_gameserver), dialogText(R.id.content));
		click(dialog(), R.id.ok);
		assertTrue(g2.isFinishing());
	}
}
