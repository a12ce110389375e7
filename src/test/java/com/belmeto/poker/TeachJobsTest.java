/*
 * Drives the tutorial screen under Robolectric from a real hall. Each test logs in (as a guest or
 * by email), presses learn, takes a seat and pages through the lesson with the next and back
 * buttons. It checks seat titles, chips, bets and card faces along the way. The helpers stack:
 * play pumps the main looper until a condition holds, sit and next wrap a click plus the waits
 * that step needs, and walk repeats next over a range. Steps must be passed in lesson order,
 * because each wait expects the screen the previous step left. PokerReq.reqOffline runs after
 * every test.
 */
package com.belmeto.poker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.belmeto.view.CoperationCountDown;
import com.belmeto.view.PlayerAnte;
import com.pack.Data;
import com.pack.MySQLiteHelper;
import com.zennebex.net.PokerReq;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.concurrent.Callable;

import standin.ResourceServer;
import standin.Users;

/** The tutorial as a player reaches it: a real login, then the hall's learn button. */
public class TeachJobsTest extends AppTestCase {
	/**
	 * The eight player views, indexed by table slot 0–7. title, gold and ante read through this
	 * array, so a slot number in an assertion is a position on screen, not a seat.
	 */
	private static final int[] SLOTS = { R.id.player0, R.id.player1, R.id.player2, R.id.player3, R.id.player4,
			R.id.player5, R.id.player6, R.id.player7 };
	/**
	 * Parallel to SLOTS: ANTES[i] is the bet chip view beside slot i.
	 */
	private static final int[] ANTES = { R.id.ante0, R.id.ante1, R.id.ante2, R.id.ante3, R.id.ante4, R.id.ante5,
			R.id.ante6, R.id.ante7 };

	/**
	 * Runs after every test, whether it passed or failed, so no logged-in player carries over into
	 * the next test.
	 */
	@After
	public void leaveServer() {
		PokerReq.reqOffline();
	}

	/**
	 * Clicks the visitor button on a fresh welcome screen and polls, because the hall starts
	 * asynchronously. It then builds MainActivity from the intent that was started. The controller
	 * is returned rather than the activity so callers can drive pause and resume later.
	 */
	private static ActivityController<MainActivity> guestInHall() throws Exception {
		Activity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		welcome.findViewById(R.id.visitor).performClick();
		waitFor("the hall", () -> shadowOf(welcome).peekNextStartedActivity() != null);
		return Robolectric.buildActivity(MainActivity.class, shadowOf(welcome).getNextStartedActivity()).setup();
	}

	/**
	 * Builds the tutorial from the intent the learn click started; nothing is waited for, so the
	 * first tip is on screen as soon as this returns.
	 */
	private static TeachGameActivity learn(MainActivity main) {
		main.findViewById(R.id.learn).performClick();
		return follow(main, TeachGameActivity.class);
	}

	/** Runs the main looper with its clock (animations and delayed posts) while the tutorial's threads sleep. */
	private static void play(String what, Callable<Boolean> done) throws Exception {
		// Each round advances the main looper by 50 ms of scheduled time and then checks the
		// condition. It then sleeps 10 ms of real time so the tutorial's worker threads can run. A
		// condition met by the first idle returns at once; after 20 real seconds the test fails
		// and names what it waited for.
		long end = System.currentTimeMillis() + 20000;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			if (done.call()) {
				return;
			}
			Thread.sleep(10);
		}
		fail("timed out waiting for " + what);
	}

	private static void sit(TeachGameActivity t, int seat) throws Exception {
		// Clicking before the arrows animate would come before the screen is ready for a seat, so
		// the wait comes first. Seats 4, 5 and 6 map to indexes 0–2 by seat - 4, e.g. seat 5 →
		// index 1 → R.id.seat5; any other seat throws ArrayIndexOutOfBoundsException. step_down
		// turning enabled marks step 2 as ready.
		play("the seat arrows", () -> t.findViewById(R.id.arrows5).getAnimation() != null);
		t.findViewById(new int[] { R.id.seat4, R.id.seat5, R.id.seat6 }[seat - 4]).performClick();
		play("step 2", () -> t.findViewById(R.id.step_down).isEnabled());
	}

	/** "Next" into step s, the action the arrow asks for, and the step's animations to their end. */
	private static void next(TeachGameActivity t, int s) throws Exception {
		// Looked up once: the same view is polled at the end to know the step has finished.
		View down = t.findViewById(R.id.step_down);
		down.performClick();
		// Only these steps wait for the player's own move. Steps 9, 14 and 17 use the call/check
		// button btnC, and step 19 uses the raise button btnR. The button is clicked only once it
		// is enabled, i.e. once the arrow points at it.
		if (s == 9 || s == 14 || s == 17 || s == 19) {
			int btn = s == 19 ? R.id.btnR : R.id.btnC;
			play("the arrow at step " + s, () -> t.findViewById(btn).isEnabled());
			t.findViewById(btn).performClick();
			// 940 is the player's whole stack at this point: 1000 − 10 (call at step 9) − 50 (call
			// at step 17).
			if (s == 19) { // the raise panel's demo, then the confirm
				play("the slider demo", () -> t.findViewById(btn).isEnabled());
				assertEquals("940", text(t, R.id.raisechips));
				t.findViewById(btn).performClick();
			}
		}
		// After step_down re-enables, one more second of looper time lets the step's animations
		// end before the caller asserts on their results.
		play("step " + s, () -> down.isEnabled());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	/**
	 * Both ends are inclusive: walk(t, 3, 4) runs steps 3 and 4.
	 */
	private static void walk(TeachGameActivity t, int from, int to) throws Exception {
		for (int s = from; s <= to; s++) {
			next(t, s);
		}
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * Formats a string resource with arguments, e.g. teach_step2 with the seat number shown in the
	 * tip.
	 */
	private static String str(int id, Object... args) {
		return String.format(RuntimeEnvironment.getApplication().getString(id), args);
	}

	private static String title(Activity t, int slot) {
		return ((TextView) t.findViewById(SLOTS[slot]).findViewById(R.id.title)).getText().toString();
	}

	private static String gold(Activity t, int slot) {
		return ((TextView) t.findViewById(SLOTS[slot]).findViewById(R.id.gold)).getText().toString();
	}

	/** A seat's bet on the table, or "-" when none shows. */
	private static String ante(Activity t, int slot) {
		PlayerAnte a = (PlayerAnte) t.findViewById(ANTES[slot]);
		// A bet is read only while its chip view is visible; a hidden view stands for no bet, so
		// stale amounts in it are ignored.
		return a.getVisibility() == View.VISIBLE ? "" + a.getAnte() : "-";
	}

	/**
	 * Gives the drawable's source resource id, so card faces compare directly against R.drawable
	 * constants.
	 */
	private static int face(View v) {
		return shadowOf(((ImageView) v).getDrawable()).getCreatedFromResId();
	}

	private static boolean shown(Activity t, int id) {
		return t.findViewById(id).getVisibility() == View.VISIBLE;
	}

	@Test
	public void seatWalkAndActionsToTheWinningHandThenReplay() throws Exception {
		// a player who took the bonus before: the login says so and the end offers a replay
		String email = "teach" + System.nanoTime() + "@example.com";
		// The nanoTime address keeps the account unique on every run. Marking the bonus as taken
		// makes the last step offer a replay instead of a claim.
		Users.create(0, email, "secret1", null).teachBonusTaken = true;
		Activity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		welcome.findViewById(R.id.login).performClick();
		LoginActivity login = follow(welcome, LoginActivity.class);
		login.findViewById(R.id.email).performClick();
		((EditText) login.findViewById(R.id.account)).setText(email);
		((EditText) login.findViewById(R.id.pass)).setText("secret1");
		login.findViewById(R.id.login).performClick();
		waitFor("the hall", () -> shadowOf(login).peekNextStartedActivity() != null);
		TeachGameActivity t = learn(follow(login, MainActivity.class));
		// The logged-in nickname, read after login; the player's slot must show it once seated.
		String me = Data.getMydata().get("nick").toString();

		assertEquals(str(R.string.teach_step1), text(t, R.id.tip));
		// Only seats 4–6 are free to choose; slots 2 and 3 already hold Tony and Jon.
		assertTrue(shown(t, R.id.seat4) && shown(t, R.id.seat5) && shown(t, R.id.seat6) && !shown(t, R.id.seat3));
		assertEquals("Tony", title(t, 2));
		assertEquals("Jon", title(t, 3));
		assertFalse(t.findViewById(R.id.step_down).isEnabled());
		// seat 4: the table turns by two, the player lands in the bottom slot 6
		sit(t, 4);
		// The tip's number is one more than the seat passed to sit: seat 4 gives 5, and the later
		// sit(t, 6) gives 7.
		assertEquals(str(R.string.teach_step2, 5), text(t, R.id.tip));
		assertEquals(me, title(t, 6));
		assertEquals("1000", gold(t, 6));
		assertEquals("Tony", title(t, 4));
		assertEquals("Jon", title(t, 5));
		assertFalse(shown(t, R.id.seat4));

		walk(t, 3, 4); // countdown, the button to Tony, Jon small blind, the player big
		assertFalse(shown(t, R.id.countdown));
		assertTrue(shown(t, R.id.banker4));
		assertEquals(str(R.string.game_small), title(t, 5));
		assertEquals(str(R.string.game_big), title(t, 6));
		next(t, 5);
		assertEquals(R.drawable.heart_k, face(t.findViewById(R.id.card6)));
		assertEquals(R.drawable.diamond_k, face(t.findViewById(R.id.card14)));
		assertTrue(shown(t, R.id.card4) && shown(t, R.id.card13));
		next(t, 6);
		assertEquals("皇家同花顺", title(t, 6));
		assertEquals(R.drawable.heart_1, face(t.findViewById(R.id.pk01)));
		assertEquals(R.drawable.heart_10, face(t.findViewById(R.id.pk05)));
		assertTrue(shown(t, R.id.cardLL1));
		next(t, 7);
		assertEquals(R.drawable.heart_k, face(t.findViewById(R.id.player6).findViewById(R.id.selfpoker1)));
		assertTrue(t.findViewById(R.id.player6).findViewById(R.id.selfpoker1).isShown());

		next(t, 8); // new hand: the button to the player, Tony 5, Jon 10, A♦ 10♦
		assertTrue(shown(t, R.id.banker6));
		assertFalse(shown(t, R.id.banker4));
		// Tony posts the small blind of 5 (1000 → 995) and Jon the big blind of 10 (1000 → 990).
		assertEquals("5", ante(t, 4));
		assertEquals("995", gold(t, 4));
		assertEquals("10", ante(t, 5));
		assertEquals("990", gold(t, 5));
		assertEquals(R.drawable.diamond_1, face(t.findViewById(R.id.card6)));
		assertEquals(R.drawable.diamond_10, face(t.findViewById(R.id.card14)));
		next(t, 9); // the player calls 10
		assertEquals(str(R.string.teach_step91), text(t, R.id.tip));
		assertEquals("10", ante(t, 6));
		assertEquals("990", gold(t, 6));
		assertFalse(shown(t, R.id.frameC) || shown(t, R.id.arrows2));
		next(t, 10);
		assertEquals("10", ante(t, 4));
		assertEquals("990", gold(t, 4));
		next(t, 11); // Jon checks, the bets go in, the flop turns
		// Pot after the preflop round: Tony 10 + Jon 10 + the player 10 = 30. The bets leave the
		// seats, so the player's ante is hidden.
		assertEquals("30", text(t, R.id.chipsTV));
		assertEquals("-", ante(t, 6));
		assertEquals(R.drawable.heart_j, face(t.findViewById(R.id.pk01)));
		assertEquals(R.drawable.spade_k, face(t.findViewById(R.id.pk02)));
		assertEquals(R.drawable.heart_1, face(t.findViewById(R.id.pk03)));
		assertFalse(shown(t, R.id.pk04));
		next(t, 12);
		assertEquals(str(R.string.game_check), title(t, 4));
		// Step 13 is driven by hand because Jon's name shows only between the click and his check.
		// One idle catches that state before play waits for the step to end.
		t.findViewById(R.id.step_down).performClick(); // Jon's turn shows Jon's name
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Jon", title(t, 5));
		play("Jon's check", () -> t.findViewById(R.id.step_down).isEnabled());
		assertEquals(str(R.string.game_check), title(t, 5));
		next(t, 14); // the player checks, the turn
		assertEquals(R.drawable.club_10, face(t.findViewById(R.id.pk04)));
		next(t, 15);
		assertEquals("50", ante(t, 4));
		assertEquals("940", gold(t, 4));
		next(t, 16);
		assertEquals(str(R.string.game_fold), title(t, 5));
		next(t, 17); // the player calls 50, the river
		// 30 + Tony's 50 + the player's 50 = 130, leaving the player 990 − 50 = 940.
		assertEquals("130", text(t, R.id.chipsTV));
		assertEquals("940", gold(t, 6));
		assertEquals(R.drawable.spade_10, face(t.findViewById(R.id.pk05)));
		walk(t, 18, 19); // Tony raises 100, the player all-in
		assertEquals("940", ante(t, 6));
		assertEquals("0", gold(t, 6));
		assertEquals(str(R.string.game_allin), title(t, 6));
		assertFalse(shown(t, R.id.raiseRL));
		next(t, 20);
		assertEquals("940", ante(t, 4));
		assertEquals("0", gold(t, 4));
		next(t, 21); // showdown: the full house wins the 2010 pot
		assertEquals(str(R.string.teach_step22), text(t, R.id.tip));
		assertEquals(str(R.string.teach_huluwin), title(t, 6));
		assertTrue(shown(t, R.id.wincards));
		assertEquals(str(R.string.teach_hulu), text(t, R.id.wintv));
		assertEquals(R.drawable.heart_k, face(t.findViewById(R.id.player4).findViewById(R.id.selfpoker1)));
		// The pot goes to the player: 130 + 940 + 940 = 2010.
		assertEquals("2010", gold(t, 6));
		assertFalse(shown(t, R.id.youwin));
		next(t, 22);
		assertEquals(str(R.string.teach_step23), text(t, R.id.tip));
		// On the last step both buttons are relabelled: step_up becomes the replay and step_down
		// the exit.
		assertEquals(str(R.string.teach_again), text(t, R.id.step_up));
		assertEquals(str(R.string.teach_leave), text(t, R.id.step_down));

		t.findViewById(R.id.step_up).performClick(); // again: back to the empty seats
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(str(R.string.teach_step1), text(t, R.id.tip));
		// Replay clears the table: seats are free again, the player's slot is empty and the
		// winning cards are gone.
		assertTrue(shown(t, R.id.seat5) && !shown(t, R.id.player6) && !shown(t, R.id.wincards));
		assertEquals("Tony", title(t, 2));
		assertEquals("1000", gold(t, 2));
		assertEquals(str(R.string.teach_pagedown), text(t, R.id.step_down));
		// Seat 6 is already the bottom slot, so the player lands in slot 6 without the table
		// turning.
		sit(t, 6);
		assertEquals(str(R.string.teach_step2, 7), text(t, R.id.tip));
		assertEquals(me, title(t, 6));
		assertFalse(t.isFinishing());
	}

	@Test
	public void stepBackRestoresTheTableOfTheStepBefore() throws Exception {
		// Seat 5 shifts the table by one, so Tony and Jon sit in slots 3 and 4 here, not 4 and 5
		// as with seat 4.
		TeachGameActivity t = learn(guestInHall().get());
		sit(t, 5); // Tony in slot 3, Jon in 4, slot 5 empty
		walk(t, 3, 8);
		assertTrue(shown(t, R.id.banker6));
		t.findViewById(R.id.step_up).performClick(); // back to the royal-flush lesson, the button at Tony
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(str(R.string.teach_step7), text(t, R.id.tip));
		assertTrue(shown(t, R.id.banker3));
		assertFalse(shown(t, R.id.banker5) || shown(t, R.id.banker6));
		assertEquals("-", ante(t, 3));
		assertEquals("1000", gold(t, 3));
		assertEquals("1000", gold(t, 4));
		assertEquals("Tony", title(t, 3));
		assertTrue(shown(t, R.id.pk05));
		next(t, 8); // and the new hand once more
		assertTrue(shown(t, R.id.banker6));
		assertFalse(shown(t, R.id.banker3));
		// Going forward again deals the blinds afresh: Tony back to 5 and 995.
		assertEquals("5", ante(t, 3));
		assertEquals("995", gold(t, 3));

		walk(t, 9, 12);
		// Each press idles the looper once. Four presses from step 12 land on step 8, before the
		// player's call, which is why the player still has 1000 and no flop shows.
		for (int i = 0; i < 4; i++) { // from the flop back before the player's call, and the call again
			t.findViewById(R.id.step_up).performClick();
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals("5", ante(t, 3));
		assertEquals("1000", gold(t, 6));
		assertFalse(shown(t, R.id.pk01));
		next(t, 9);
		assertEquals("10", ante(t, 6));
		assertEquals("990", gold(t, 6));
		walk(t, 10, 18);
		assertEquals("100", ante(t, 3));
		t.findViewById(R.id.step_up).performClick(); // undo Tony's raise
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(str(R.string.teach_step18), text(t, R.id.tip));
		assertEquals("-", ante(t, 3));
		// Tony's chips before his raise are 1000 − 10 − 50 = 940; redoing step 18 takes 100 more,
		// leaving 840.
		assertEquals("940", gold(t, 3));
		assertEquals("Tony", title(t, 3));
		assertEquals("130", text(t, R.id.chipsTV));
		next(t, 18);
		assertEquals("100", ante(t, 3));
		assertEquals("840", gold(t, 3));
	}

	@Test
	public void bonusIsPaidOnceAndASecondClaimIsRefused() throws Exception {
		ActivityController<MainActivity> hall = guestInHall();
		MainActivity main = hall.get();
		// The guest's id is kept to look up the server-side record and the message row later.
		int id = Data.getUserId();
		assertEquals(0, Data.teachhonus);
		TeachGameActivity t = learn(main);
		sit(t, 6); // Tony and Jon stay where they sit
		assertEquals("Tony", title(t, 2));
		// The whole lesson, from step 3 through step 22.
		walk(t, 3, 22);
		assertEquals("2010", gold(t, 6));
		// This guest has no bonus yet, so the last step offers the claim instead of a replay.
		assertEquals(str(R.string.gethonus), text(t, R.id.step_up));

		t.findViewById(R.id.step_up).performClick(); // claim: code 102 for task -2
		// The client records the paid claim by setting Data.teachhonus to 2.
		waitFor("the bonus", () -> Data.teachhonus == 2);
		int bonus = ResourceServer.TEACH_BONUS;
		assertEquals(str(R.string.taskgetchips, bonus), ShadowToast.getTextOfLatestToast());
		// The bonus shows both in the client's own data and in the server's user record.
		assertEquals(1000 + bonus, Integer.parseInt(Data.getMydata().get("chips").toString()));
		assertEquals(1000 + bonus, Users.byId(id).chips);
		assertEquals(str(R.string.teach_again), text(t, R.id.step_up));
		// Exactly one bonus message for this user must land in the local msginfo table.
		SQLiteDatabase db = new MySQLiteHelper(t, MySQLiteHelper.DB_NAME, null, 1).getReadableDatabase();
		Cursor c = db.rawQuery("SELECT msgType FROM msginfo WHERE userID=? AND msgContent=?",
				new String[] { "" + id, str(R.string.msg_tip, bonus) });
		assertEquals(1, c.getCount());
		c.close();
		db.close();

		// a session whose login came before this claim still offers it: the stand-in refuses
		Data.teachhonus = 0;
		// Clearing old toasts makes the wait below see only the reply to this second claim.
		ShadowToast.reset();
		t.findViewById(R.id.step_up).performClick();
		waitFor("the refusal", () -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals(str(R.string.get_honus_faile), ShadowToast.getTextOfLatestToast());
		// The refused claim leaves chips unchanged on both sides and the tip on the last step.
		assertEquals(1000 + bonus, Users.byId(id).chips);
		assertEquals(1000 + bonus, Integer.parseInt(Data.getMydata().get("chips").toString()));
		assertEquals(str(R.string.teach_step23), text(t, R.id.tip));

		t.findViewById(R.id.step_down).performClick(); // leave
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(t.isFinishing());
		// Pause and resume make the hall redraw its gold from the updated data.
		hall.pause().resume(); // the hall shows the bonus
		assertEquals("" + (1000 + bonus), text(main, R.id.goldnumber));
	}

	@Test
	public void backKeyBackButtonScreenOffAndStopLeave() throws Exception {
		MainActivity main = guestInHall().get();
		// Each round leaves the tutorial a different way: 0 Back key, 1 back button, 2 screen-off
		// broadcast, 3 the activity being paused and stopped.
		for (int way = 0; way < 4; way++) {
			main.findViewById(R.id.learn).performClick();
			ActivityController<TeachGameActivity> c = Robolectric.buildActivity(TeachGameActivity.class,
					shadowOf(main).getNextStartedActivity()).setup();
			TeachGameActivity t = c.get();
			sit(t, 5);
			if (way == 0) {
				t.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
			} else if (way == 1) {
				t.findViewById(R.id.back).performClick();
			} else if (way == 2) {
				t.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
				shadowOf(Looper.getMainLooper()).idle();
			} else {
				c.pause().stop(); // the home key
			}
			assertTrue("way " + way, t.isFinishing());
			// Only way 3 has already paused and stopped the screen; the others are taken through
			// the same lifecycle before destroy.
			if (way < 3) {
				c.pause().stop();
			}
			c.destroy(); // as the host ends a finished screen
		}
	}

	/** A surface that gives a canvas (Robolectric's gives none). */
	@Implements(SurfaceView.class)
	public static class DrawnSurface extends ShadowSurfaceView {
		/**
		 * One 480×800 ARGB bitmap canvas is built per surface and returned by every lock, with or
		 * without a dirty rectangle.
		 */
		private final FakeSurfaceHolder holder = new FakeSurfaceHolder() {
			private final Canvas canvas = new Canvas(Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888));

			@Override
			public Canvas lockCanvas() {
				return canvas;
			}

			@Override
			public Canvas lockCanvas(Rect dirty) {
				return canvas;
			}
		};

		/**
		 * Replaces SurfaceView.getHolder, so the view draws into the canvas above instead of
		 * getting none.
		 */
		@Implementation
		protected SurfaceHolder getHolder() {
			return holder;
		}
	}

	@Test
	@Config(shadows = DrawnSurface.class)
	public void theTableComesBackWithItsSurface() throws Exception {
		// The surface is created, destroyed and created again to mimic leaving to the background
		// and returning. draw() must still succeed on the recreated surface.
		TeachGameActivity t = learn(guestInHall().get());
		CoperationCountDown gv = (CoperationCountDown) t.findViewById(R.id.ccd);
		gv.surfaceCreated(gv.getHolder());
		gv.surfaceDestroyed(gv.getHolder()); // to the background
		gv.surfaceCreated(gv.getHolder()); // and back
		assertTrue(gv.draw());
	}
}
