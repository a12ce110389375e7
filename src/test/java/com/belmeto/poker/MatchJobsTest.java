/*
 * Plays tournaments under Robolectric against the local game server and its built-in opponent,
 * sometimes with a second raw-socket client. A new guest goes from the welcome screen through the
 * hall to the tournament list, then taps a room to reach the table, signs up and plays. Setup
 * shortens the server's countdown, opponent delay, pause after a hand, minimum player count and
 * blind rise. Teardown closes the activities, the extra sockets and the game connection, then
 * waits until every type-5 room is empty and idle before restoring those values. The list and
 * table controllers are kept in fields so teardown and backToList can drive both lifecycles.
 * Assertions read list cells, seat views, dialogs, toasts and the server's user records.
 */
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
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.belmeto.view.PlayerAnte;
import com.belmeto.view.SeekBar;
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
import java.util.ArrayList;
import java.util.List;

import standin.DzpkLink;
import standin.GameServer;
import standin.Rooms;
import standin.Users;

/** Tournaments from the hall's competition button against the game-server stand-in and its built-in opponent. */
public class MatchJobsTest extends AppTestCase {
	/**
	 * Sockets opened by other(); teardown closes them so those players leave their rooms.
	 */
	private final List<Socket> others = new ArrayList<Socket>();
	/**
	 * Server timing saved as countdown, botDelay, afterHand, matchMin, riseEvery, and restored in
	 * that same order.
	 */
	private int[] pace;
	/**
	 * Null until openList or enter sets it, which teardown checks before stopping.
	 */
	private ActivityController<MatchGameActivity> listC;
	private ActivityController<GameMatch> tableC;

	@Before
	public void shortTournaments() {
		GameServer g = servers.gameServer;
		pace = new int[] { g.countdown, g.botDelay, g.afterHand, g.matchMin, g.riseEvery };
		g.countdown = 2;
		g.botDelay = 300;
		g.afterHand = 5500;
		// With a minimum of 2, one player plus the built-in opponent starts a tournament; tests
		// that must not start raise it to 3.
		g.matchMin = 2;
		g.riseEvery = 1;
	}

	@After
	public void leaveEverything() throws Exception {
		// Stops the table only if it has not already finished; its onStop leaves the room, and the
		// empty-room wait below needs that.
		if (tableC != null && !tableC.get().isFinishing()) {
			tableC.pause().stop(); // onStop leaves the room
		}
		if (listC != null) {
			listC.pause().stop();
		}
		for (Socket s : others) {
			s.close();
		}
		// Closes the game connection only when Data names a game server and a registration exists
		// for it.
		Registration game = Data.getGameServer() == null ? null : Registration.getYetReg(Data.getGameServer());
		if (game != null) {
			game.close();
		}
		MainActivity.DataChage = 0;
		PokerReq.reqOffline();
		// Every type-5 room must be back to zero players and status 0, so the next test starts
		// from empty tournaments.
		waitFor("empty tournaments", () -> Rooms.ALL.stream().allMatch(r -> r.type != 5 || r.players == 0 && r.status == 0));
		GameServer g = servers.gameServer;
		g.countdown = pace[0];
		g.botDelay = pace[1];
		g.afterHand = pace[2];
		g.matchMin = pace[3];
		g.riseEvery = pace[4];
		g.seed = 0;
	}

	/** A new guest from the launcher through the hall's competition button to the tournament list. */
	private MatchGameActivity openList() throws Exception {
		// A fresh welcome screen each time, and its visitor button makes a new guest.
		Activity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		welcome.findViewById(R.id.visitor).performClick();
		MainActivity main = started(welcome, MainActivity.class).get();
		main.findViewById(R.id.competitionfield).performClick();
		listC = started(main, MatchGameActivity.class);
		return listC.get();
	}

	private static <T extends Activity> ActivityController<T> started(Activity from, Class<T> screen) throws Exception {
		// The next screen is started asynchronously, so this waits for the intent;
		// getNextStartedActivity then consumes it so a later call sees the next one.
		waitFor(screen.getSimpleName(), () -> shadowOf(from).peekNextStartedActivity() != null);
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(screen, intent).setup();
	}

	private static ListView rows(Activity list) {
		return (ListView) list.findViewById(R.id.listview);
	}

	private static String cell(ListView lv, int position, int id) {
		// Inflates the row with a null convertView, so any position can be read whether or not it
		// is on screen.
		return ((TextView) lv.getAdapter().getView(position, null, lv).findViewById(id)).getText().toString();
	}

	/** The tournament ids the list shows, in order (row 0 is the search bar). */
	private static List<String> shown(ListView lv) {
		List<String> ids = new ArrayList<String>();
		// Starts at 1 to skip the search bar; the id is the text before the slash, so a cell of
		// 5001/ plus the type name gives 5001.
		for (int i = 1; i < lv.getAdapter().getCount(); i++) {
			ids.add(cell(lv, i, R.id.roomID).split("/")[0]);
		}
		return ids;
	}

	/** Taps a tournament in the list; the list stops as the table comes to the front. */
	private GameMatch enter(int roomId) throws Exception {
		MatchGameActivity list = listC.get();
		ListView lv = rows(list);
		// The list position is the index among shown ids plus 1 for the search bar; roomId + ""
		// matches the string ids.
		lv.performItemClick(null, shown(lv).indexOf(roomId + "") + 1, 0);
		startedByThread(list);
		tableC = started(list, GameMatch.class);
		// The list is paused and stopped by hand, as the host would do when the table comes to the
		// front.
		listC.pause().stop();
		GameMatch table = tableC.get();
		// Waits for this room's tip, so callers get a table that has entered the room rather than
		// one still loading.
		waitFor("the room", () -> table.findViewById(R.id.room_tip) != null
				&& ("比赛场:" + roomId).equals(text(table, R.id.room_tip)));
		return table;
	}

	/** Back from the table: the list restarts as the host brings it back. */
	private MatchGameActivity backToList() {
		assertTrue(tableC.get().isFinishing());
		return listC.restart().resume().get();
	}

	private static String text(Object in, int id) {
		View v = in instanceof Activity ? ((Activity) in).findViewById(id) : ((Dialog) in).findViewById(id);
		return ((TextView) v).getText().toString();
	}

	private static boolean shown(Activity a, int id) {
		return a.findViewById(id).getVisibility() == View.VISIBLE;
	}

	private static String str(int id) {
		return RuntimeEnvironment.getApplication().getString(id);
	}

	private static Dialog dialog() {
		Dialog d = ShadowDialog.getLatestDialog();
		// Only a dialog still showing counts, so a dismissed one reads as null.
		return d != null && d.isShowing() ? d : null;
	}

	/** Taps a seat and confirms the entry-fee dialog. */
	private static void signUp(GameMatch table, int seatId) throws Exception {
		table.findViewById(seatId).performClick();
		dialog().findViewById(R.id.yes).performClick();
	}

	private static int ante(GameMatch table, int slot) {
		// Slots 0 to 7 map in order to ante0 to ante7, the same order player() uses.
		return ((PlayerAnte) table.findViewById(new int[] { R.id.ante0, R.id.ante1, R.id.ante2, R.id.ante3, R.id.ante4,
				R.id.ante5, R.id.ante6, R.id.ante7 }[slot])).getAnte();
	}

	private static View player(GameMatch table, int slot) {
		return table.findViewById(new int[] { R.id.player0, R.id.player1, R.id.player2, R.id.player3, R.id.player4,
				R.id.player5, R.id.player6, R.id.player7 }[slot]);
	}

	/** Eliminated: the seat's text dimmed to alpha 100 and the TT marker on. */
	private static boolean dimmed(GameMatch table, int slot) {
		View p = player(table, slot);
		// The top byte of the text colour is its alpha, and >>> 24 extracts it without sign
		// extension.
		return ((TextView) p.findViewById(R.id.title)).getCurrentTextColor() >>> 24 == 100
				&& p.findViewById(R.id.tt).getVisibility() == View.VISIBLE;
	}

	/** Another player on his own connection (a second phone) who signs up at seatId. */
	private DzpkLink other(int roomId, int seatId) throws Exception {
		// A new visitor account gives the second client its own user id, which the overridden send
		// stamps on every frame.
		Users.User u = Users.create(Users.TYPE_VISITOR, null, null, null);
		Socket s = new Socket("127.0.0.1", servers.gamePort);
		// A 20-second read timeout makes a blocked read fail instead of hanging the test.
		s.setSoTimeout(20000);
		others.add(s);
		DzpkLink link = new DzpkLink(s) {
			@Override
			public synchronized void send(int code, Object[][] items) throws IOException {
				s.getOutputStream().write(I366PickUtil.packAll(items, code, u.id));
			}
		};
		// Sends frame 44 with the room id, then frame 45 with the seat and the room id; afterwards
		// the table shows this player seated.
		link.send(44, new Object[][] { { 131, 1, 1 }, { 132, roomId, 1 }, { 60, 1, 0 } });
		link.send(45, new Object[][] { { 60, 1, 0 }, { 61, seatId, 0 }, { 130, 1, 1 }, { 131, roomId, 1 } });
		return link;
	}

	/**
	 * The other player, first to act, goes all in once my table has dealt (blinds: me small in slot 6,
	 * the built-in opponent big in slot 0).
	 */
	private static void allInAfterTheDeal(DzpkLink other, GameMatch table, int small) throws Exception {
		byte[] f;
		// Reads frames until one with code 56 arrives, or until read returns null; the reading
		// itself is the loop's work.
		while ((f = other.read()) != null && DzpkLink.code(f) != 56) {
		}
		// Then waits until this table shows the blinds: small in slot 6 and double that in slot 0,
		// for example 10 and 20 in the first hand.
		waitFor("the deal", () -> ante(table, 6) == small && ante(table, 0) == small * 2);
		other.send(47, new Object[][] { { 60, 4, 0 }, { 133, 1000, 1 } });
	}

	@Test
	public void listShowsHidesSearchesAndRefreshesTournaments() throws Exception {
		// One other player plus the built-in opponent meets the minimum of 2, so 5002 is running
		// before the list opens.
		other(5002, 0); // 与机器人开赛
		waitFor("5002 running", () -> Rooms.byId(5002).status == 1);
		MatchGameActivity list = openList();
		ListView lv = rows(list);
		assertEquals("1000", text(list, R.id.chips));
		// The running tournament, 5002, is listed after the two still open for entry.
		assertEquals(List.of("5001", "5003", "5002"), shown(lv));
		assertEquals("5001/" + str(R.string.matchtype1), cell(lv, 1, R.id.roomID));
		assertEquals("600/200", cell(lv, 1, R.id.bonus));
		assertEquals("200 " + str(R.string.most), cell(lv, 1, R.id.chip_limit));
		assertEquals(str(R.string.match_ready), cell(lv, 1, R.id.status));
		// The 5003 prizes show the first as 1.5万 (15000) and the second as 5000.
		assertEquals("1.5万/5000", cell(lv, 2, R.id.bonus));
		assertEquals(str(R.string.match_going), cell(lv, 3, R.id.status));
		View going = lv.getAdapter().getView(3, null, lv);
		// The running tournament's bar shows 2, its two seated players.
		assertEquals(2, ((ProgressBar) going.findViewById(R.id.progressbar_full)).getProgress());
		assertTrue(Thread.getAllStackTraces().keySet().stream()
				.anyMatch(t -> t.getName().equals("matchgame UpdateRoomThread") && t.isAlive()));

		// 隐藏进行中的比赛; the 40 s poll keeps that choice, showing again lists each once
		list.findViewById(R.id.status).performClick();
		assertEquals(List.of("5001", "5003"), shown(lv));
		assertEquals(str(R.string.match_hide), text(list, R.id.status));
		// Counts the parser's matchroomList logs first, so the wait below sees the reply to this
		// poll and not an older one.
		long polls = ShadowLog.getLogsForTag("PokerParser").stream().filter(l -> l.msg.contains("matchroomList")).count();
		PokerReq.getRoomListMatch(); // what UpdateRoomThread sends every 40 s
		waitFor("the poll", () -> ShadowLog.getLogsForTag("PokerParser").stream()
				.filter(l -> l.msg.contains("matchroomList")).count() > polls);
		Thread.sleep(200); // the parser logs, then posts 42
		// Running the main looper delivers the posted list update before the ids are read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(List.of("5001", "5003"), shown(lv));
		list.findViewById(R.id.status).performClick();
		assertEquals(List.of("5001", "5003", "5002"), shown(lv));

		// 按房间号搜索; clearing the box reloads the list
		View bar = lv.getAdapter().getView(0, null, lv);
		// Searching with an empty box only shows the search_tip toast.
		bar.findViewById(R.id.search).performClick();
		assertEquals(str(R.string.search_tip), ShadowToast.getTextOfLatestToast());
		((EditText) bar.findViewById(R.id.edt)).setText("5002");
		bar.findViewById(R.id.search).performClick();
		waitFor("the search", () -> shown(lv).size() == 1);
		assertEquals(List.of("5002"), shown(lv));
		// The hide toggle is disabled while search results are shown and enabled again after the
		// reload.
		assertFalse(list.findViewById(R.id.status).isEnabled());
		lv.getAdapter().getView(0, null, lv).findViewById(R.id.clear).performClick();
		waitFor("the reload", () -> shown(lv).size() == 3);
		assertTrue(list.findViewById(R.id.status).isEnabled());
		((EditText) bar.findViewById(R.id.edt)).setText("1001"); // 普通场不算比赛
		bar.findViewById(R.id.search).performClick();
		Dialog searching = ShadowDialog.getLatestDialog(); // the click's progress dialog, not the answer
		waitFor("no such tournament", () -> dialog() != null && dialog() != searching);
		assertEquals(str(R.string.search_fail), text(dialog(), R.id.content));

		// 进入进行中的比赛观战 (44 with room status 3)
		dialog().findViewById(R.id.ok).performClick();
		// Entering a running tournament only watches it: free seats and the withdraw button stay
		// hidden.
		GameMatch table = enter(5002);
		assertTrue(shown(table, R.id.player0) && shown(table, R.id.player4) && !shown(table, R.id.player6));
		assertEquals(View.GONE, table.findViewById(R.id.seat1).getVisibility());
		assertFalse(shown(table, R.id.up));
		table.findViewById(R.id.back).performClick();
		assertEquals(str(R.string.out_room), text(dialog(), R.id.content));
		dialog().findViewById(R.id.yes).performClick();
		waitFor("left", () -> tableC.get().isFinishing());
		backToList();
	}

	@Test
	public void signUpWithTheFeeWithdrawAndTooFewChips() throws Exception {
		// A minimum of 3 keeps 5001 from starting with just the guest and the built-in opponent.
		servers.gameServer.matchMin = 3; // 不开赛
		openList();
		int me = Data.getUserId();
		// 大奖赛可以观战 (44 with room status 2), 但报名费不够
		GameMatch big = enter(5003);
		big.findViewById(R.id.seat0).performClick();
		assertEquals(str(R.string.not_enough_chips), ShadowToast.getTextOfLatestToast());
		assertNull(dialog());
		big.findViewById(R.id.back).performClick();
		dialog().findViewById(R.id.yes).performClick();
		waitFor("left", () -> big.isFinishing());
		backToList();

		GameMatch table = enter(5001);
		for (int seat : new int[] { R.id.seat0, R.id.seat2, R.id.seat6, R.id.seat7 }) {
			assertTrue(shown(table, seat));
		}
		assertFalse(shown(table, R.id.player2) || shown(table, R.id.up));
		table.findViewById(R.id.seat2).performClick();
		// The fee dialog repeats the list's 5001 figures: a 200 fee and prizes of 600 and 200.
		assertEquals("报名费：200 筹码", text(dialog(), R.id.tip1));
		assertEquals("冠军：600 筹码", text(dialog(), R.id.b1));
		assertEquals("亚军：200 筹码", text(dialog(), R.id.b2));
		dialog().findViewById(R.id.cancel).performClick();
		assertNull(dialog());
		signUp(table, R.id.seat2);
		waitFor("signed up and the opponent", () -> shown(table, R.id.player6) && shown(table, R.id.up));
		assertEquals(Data.getMydata().get("nick"), ((TextView) player(table, 2).findViewById(R.id.title)).getText().toString());
		assertEquals("1000", ((TextView) player(table, 2).findViewById(R.id.gold)).getText().toString());
		assertEquals(str(R.string.match_tuisai), text(table, R.id.up));
		// The server has taken the fee: 1000 - 200 leaves 800.
		assertEquals(800, Users.byId(me).chips);

		// 开赛前退赛: the fee comes back, the opponent leaves too
		table.findViewById(R.id.up).performClick();
		waitFor("withdrawn", () -> !shown(table, R.id.up) && shown(table, R.id.seat2) && shown(table, R.id.seat6));
		assertFalse(shown(table, R.id.player2) || shown(table, R.id.player6));
		assertEquals(1000, Users.byId(me).chips);
		assertEquals(0, Rooms.byId(5001).players);

		// 报名后连接断了: the withdrawal cannot be sent and the table offers to leave
		signUp(table, R.id.seat3);
		waitFor("signed up", () -> shown(table, R.id.up));
		// Closing the game connection under the table makes the withdrawal fail to send.
		Registration.getYetReg(Data.getGameServer()).close();
		long sent = System.currentTimeMillis();
		table.findViewById(R.id.up).performClick();
		waitFor("offline", () -> dialog() != null && str(R.string.offline_gameserver).equals(text(dialog(), R.id.content)));
		// The offline dialog must come within 6 s, which rules out the periodic 12 s online check
		// as its source.
		assertTrue("not the 12 s online check", System.currentTimeMillis() - sent < 6000);
		dialog().findViewById(R.id.ok).performClick();
		backToList();
		waitFor("refunded", () -> Users.byId(me).chips == 1000);
	}

	@Test
	public void handsRaiseTheBlindsUntilEliminatedAndPlaced() throws Exception {
		GameServer g = servers.gameServer;
		g.matchMin = 3;
		g.seed = 9; // 第一局对手被机器人淘汰, 第二局我输给机器人
		DzpkLink x = other(5001, 0); // the opponent joins at seat 4
		openList();
		GameMatch table = enter(5001);
		assertTrue(shown(table, R.id.player0) && shown(table, R.id.player4) && !shown(table, R.id.seat4));
		int me = Data.getUserId();
		signUp(table, R.id.seat2);
		waitFor("the countdown", () -> shown(table, R.id.countdown));

		// 第一手 10/20: I (seat 2) am small blind, moved to slot 6; the built-in opponent (seat 4) is big
		allInAfterTheDeal(x, table, 10);
		waitFor("my turn", () -> shown(table, R.id.btnR));
		table.findViewById(R.id.btnR).performClick(); // 弃牌

		// X (slot 4) is out without a place; the second hand deals at 20/40 with no countdown
		waitFor("elimination", () -> dimmed(table, 4));
		waitFor("my second turn", () -> shown(table, R.id.btnL));
		// With riseEvery 1 the blinds double after each hand: from 10/20 to 20/40.
		assertEquals(20, ante(table, 6));
		assertEquals(40, ante(table, 0));
		assertFalse(shown(table, R.id.countdown));
		table.findViewById(R.id.btnL).performClick(); // 加注, all of it
		waitFor("the slider", () -> shown(table, R.id.btnConfirm));
		((SeekBar) table.findViewById(R.id.myseekbar)).setProgress(0);
		table.findViewById(R.id.btnConfirm).performClick();

		waitFor("the result", () -> ShadowToast.getTextOfLatestToast() != null
				&& ShadowToast.getTextOfLatestToast().startsWith("恭喜"));
		// Second place pays 200, so the chips end at 1000 - 200 fee + 200 prize, and the match
		// score rises by 2.
		assertEquals("恭喜你获得本次比赛的第2名,奖励筹码:200比赛积分+2", ShadowToast.getTextOfLatestToast());
		for (int slot = 0; slot < 8; slot++) { // the winner's rank 1 resets the table
			assertFalse(shown(table, player(table, slot).getId()));
		}
		assertTrue(shown(table, R.id.seat0) && shown(table, R.id.seat6));
		assertEquals(1000, Users.byId(me).chips);
		assertEquals(2, Users.byId(me).matchScore);
		table.findViewById(R.id.back).performClick();
		assertEquals(str(R.string.out_room), text(dialog(), R.id.content));
		dialog().findViewById(R.id.yes).performClick();
		waitFor("left", () -> tableC.get().isFinishing());
		assertEquals("1000", text(backToList(), R.id.chips));
	}

	@Test
	public void twoOutInOneHandShareThePlace() throws Exception {
		GameServer g = servers.gameServer;
		g.matchMin = 3;
		g.seed = 1; // 三人全下, the other player wins
		DzpkLink x = other(5001, 0);
		openList();
		GameMatch table = enter(5001);
		signUp(table, R.id.seat2);
		allInAfterTheDeal(x, table, 10);
		waitFor("my turn", () -> shown(table, R.id.btnC));
		assertEquals(str(R.string.game_allin), text(table, R.id.btnC));
		table.findViewById(R.id.btnC).performClick();
		waitFor("the result", () -> ShadowToast.getTextOfLatestToast() != null
				&& ShadowToast.getTextOfLatestToast().startsWith("恭喜"));
		// Both players out in the same hand share second place, which gets its own wording.
		assertEquals("恭喜你获得本次比赛的并列第2名奖励筹码200比赛积分+2", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void leavingARunningTournamentWarnsAndForfeitsTheFee() throws Exception {
		MatchGameActivity list = openList();
		GameMatch table = enter(5001);
		signUp(table, R.id.seat2);
		waitFor("my turn", () -> shown(table, R.id.btnR));
		table.findViewById(R.id.back).performClick();
		assertEquals(str(R.string.match_out_room), text(dialog(), R.id.content));
		dialog().findViewById(R.id.cancel).performClick();
		assertFalse(table.isFinishing());
		table.findViewById(R.id.back).performClick();
		dialog().findViewById(R.id.yes).performClick();
		waitFor("left", () -> table.isFinishing());
		// Leaving mid-tournament forfeits the fee: 1000 - 200 leaves 800, both in Data and on the
		// list.
		assertEquals(800, Data.getMydata().get("chips"));
		assertEquals("800", text(backToList(), R.id.chips));

		// 800 筹码进不了锦标赛: recharge is offered
		rows(list).performItemClick(null, shown(rows(list)).indexOf("5002") + 1, 0);
		assertEquals(str(R.string.normalgame_chips_not_enough), text(dialog(), R.id.content));
		dialog().findViewById(R.id.confirm).performClick();
		assertEquals(RechargeConvertActivity.class.getName(),
				shadowOf(list).getNextStartedActivity().getComponent().getClassName());
	}
}
