/*
 * Drives the recharge screen end to end through Robolectric: each test logs in as a guest, follows
 * the hall's recharge button into RechargeConvertActivity, and checks both what the screen shows
 * and what the user record holds. A test may swap the store's billing service for PaidMarket.
 * leaveScreen restores the saved service, destroys the built screen and closes any extra socket,
 * so one test's state does not reach the next.
 */
package com.belmeto.poker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dralatec.store.StoreConfig;
import com.dralatec.store.billing.IIabService;
import com.dralatec.store.billing.IabPurchase;
import com.pack.Data;
import com.zennebex.net.Config;
import com.zennebex.net.I366PickUtil;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.Users;

/** The recharge screen as a player reaches it: guest login, the hall's recharge button. */
public class RechargeJobsTest extends AppTestCase {
	/**
	 * Captured once at class load, so leaveScreen can put the default billing service back after a
	 * test installs PaidMarket.
	 */
	private static final IIabService MARKET = StoreConfig.InAppBillingService;
	/**
	 * Set by openRecharge and destroyed by leaveScreen, so a screen is only cleaned up if it was
	 * opened through openRecharge.
	 */
	private ActivityController<RechargeConvertActivity> screen;
	private Socket elsewhere;

	/** A market that takes the money: its receipt names the product bought. Only tests install it. */
	static class PaidMarket implements IIabService {
		final List<String> products = new ArrayList<String>();

		/**
		 * Completes inside the call. The n-th purchase gets order id GPA.n (the second one gets
		 * GPA.2) and a JSON receipt carrying that id and the product id, with a fixed signature.
		 */
		public void launchPurchaseFlow(String productId, OnPurchaseFinishedListener l) {
			products.add(productId);
			l.onPurchaseFinished(new IabPurchase("GPA." + products.size(),
					"{\"orderId\":\"GPA." + products.size() + "\",\"productId\":\"" + productId + "\"}", "sig"));
		}
	}

	@After
	public void leaveScreen() throws Exception {
		// Restored first, so the next test gets the default service even if destroy or close
		// throws.
		StoreConfig.InAppBillingService = MARKET;
		if (screen != null) {
			screen.destroy(); // off the store's bus
		}
		if (elsewhere != null) {
			elsewhere.close();
		}
	}

	/**
	 * Reaches the screen as a player does: guest login, wait until the welcome screen starts the
	 * hall, tap recharge there, then build the activity from that exact intent so its extras match
	 * the real flow.
	 */
	private RechargeConvertActivity openRecharge() throws Exception {
		WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		welcome.findViewById(R.id.visitor).performClick();
		waitFor("the hall", () -> shadowOf(welcome).peekNextStartedActivity() != null);
		MainActivity main = follow(welcome, MainActivity.class);
		main.findViewById(R.id.recharge).performClick();
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(RechargeConvertActivity.class.getName(), intent.getComponent().getClassName());
		screen = Robolectric.buildActivity(RechargeConvertActivity.class, intent).setup();
		return screen.get();
	}

	private static String text(RechargeConvertActivity r, int id) {
		return ((TextView) r.findViewById(id)).getText().toString();
	}

	private static String dialogText() {
		Dialog d = ShadowDialog.getLatestDialog();
		// Null when no dialog was ever shown or the latest one is dismissed, so asserting null
		// means no message is up.
		return d == null || !d.isShowing() ? null : ((TextView) d.findViewById(R.id.content)).getText().toString();
	}

	/**
	 * Gives background threads time to post their results: 15 rounds of a 20 ms sleep and a
	 * main-looper idle, about 300 ms in all.
	 */
	private static void settle() throws Exception {
		for (int i = 0; i < 15; i++) {
			Thread.sleep(20);
			shadowOf(android.os.Looper.getMainLooper()).idle();
		}
	}

	@Test
	public void rechargeUnpaidPurchaseCreditsNothing() throws Exception {
		RechargeConvertActivity r = openRecharge();
		Users.User u = Users.byId(Data.getUserId());
		assertEquals(String.valueOf(u.chips), text(r, R.id.chips));
		assertEquals("我的筹码：", ((TextView) ((ViewGroup) r.findViewById(R.id.chips).getParent()).getChildAt(0)).getText().toString());
		// Gold is shown in hundredths: a stored idou of 2500 appears as 25.0.
		assertEquals(u.idou / 100. + "", text(r, R.id.idou));
		int chips = u.chips;

		// Under the default market an order id is fetched, yet nothing is credited and the waiting
		// dialog closes.
		r.findViewById(R.id.itoc2).performClick();
		assertTrue(r.sDialog.isShowing());
		waitFor("the order", () -> r.orderId != null);
		assertTrue(r.orderId, r.orderId.startsWith("T" + u.id + "_"));
		settle();
		assertFalse(r.sDialog.isShowing());
		assertNull(dialogText());
		assertEquals(chips, u.chips);
		assertEquals(0, u.idou);
		assertEquals(String.valueOf(chips), text(r, R.id.chips));
	}

	@Test
	public void rechargePaidPacksAreCreditedAndShown() throws Exception {
		RechargeConvertActivity r = openRecharge();
		int chips = Integer.parseInt(text(r, R.id.chips));
		PaidMarket market = new PaidMarket();
		StoreConfig.InAppBillingService = market;

		r.findViewById(R.id.itoc3).performClick();
		// The third chip pack adds 690000 chips, which appear once the screen rereads the balance.
		waitFor("chips read again", () -> text(r, R.id.chips).equals(String.valueOf(chips + 690000)));
		assertEquals(Arrays.asList("com.belmeto.poker.chips3"), market.products);
		assertEquals(r.getString(R.string.buychipsuccessful, 690000), dialogText());
		assertFalse(r.sDialog.isShowing());

		r.findViewById(R.id.recharge2).performClick();
		waitFor("golds read again", () -> text(r, R.id.idou).equals("25.0"));
		assertEquals("com.belmeto.poker.golds2", market.products.get(1));
		assertEquals(r.getString(R.string.buygoldsuccessful, 25), dialogText());
		assertEquals(2500, Users.byId(Data.getUserId()).idou);
		assertEquals(chips + 690000, Users.byId(Data.getUserId()).chips);
	}

	@Test
	public void rechargeRefusedOrderAndDeadChargeServer() throws Exception {
		RechargeConvertActivity r = openRecharge();
		int me = Data.getUserId();
		// The negated id is restored in finally, so the later steps and tests use the real
		// account.
		Data.setUserId(-me); // an account the charge server does not know
		try {
			r.findViewById(R.id.ctoi1).performClick();
			waitFor("the refusal", () -> r.getString(R.string.getorderfaile).equals(ShadowToast.getTextOfLatestToast()));
			assertFalse(r.sDialog.isShowing());
		} finally {
			Data.setUserId(me);
		}
		assertNull(r.orderId);

		ShadowToast.reset();
		// Port 0 yields a free port; once the socket is closed nothing listens there, so the
		// charge connection is refused.
		ServerSocket closed = new ServerSocket(0);
		Config.Charge_Server = new Object[] { "127.0.0.1", closed.getLocalPort() };
		closed.close();
		r.findViewById(R.id.itoc1).performClick();
		waitFor("the failure", () -> r.getString(R.string.getorderfaile).equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(r.sDialog.isShowing());
	}

	@Test
	public void rechargeRulesBackAndOtherLogin() throws Exception {
		RechargeConvertActivity r = openRecharge();
		r.findViewById(R.id.rechargeExplain).performClick();
		// The controller does not pause the screen when it starts another activity, so pause and
		// resume here stand in for the trip to the rule screen and back.
		screen.pause();
		RechargeRuleActivity rule = follow(r, RechargeRuleActivity.class);
		rule.findViewById(R.id.back).performClick();
		assertTrue(rule.isFinishing());
		screen.resume();

		// the same guest logs in on another device
		Users.User u = Users.byId(Data.getUserId());
		// Held in elsewhere, so leaveScreen closes it.
		elsewhere = new Socket("127.0.0.1", servers.resourcePort);
		OutputStream out = elsewhere.getOutputStream();
		// Sends a code 2 packet under this user's id with his token as item 130, as a login from
		// another device would.
		out.write(I366PickUtil.packAll(new Object[][] { { 130, u.token, 2 } }, 2, u.id));
		out.flush();
		waitFor("the other-login dialog", () -> r.getString(R.string.otherlogin).equals(dialogText()));

		r.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(r.isFinishing());
	}
}
