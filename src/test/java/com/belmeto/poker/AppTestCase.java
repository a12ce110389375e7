package com.belmeto.poker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;

import com.pack.MyProgessDialog;
import com.zennebex.net.Config;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.Arrays;
import java.util.concurrent.Callable;

import standin.StandIns;

/**
 * The app in its host: Robolectric builds DralatecApp and the screens from the manifest, the stand-in
 * servers run on 127.0.0.1 in this process and Config points at them.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {
	protected static StandIns servers;

	@Before
	public void pointConfigAtStandIns() throws Exception {
		if (servers == null) {
			servers = StandIns.startAll();
		}
		Config.Login_LoginServer = new Object[] { "127.0.0.1", servers.loginPort };
		Config.Account_Server = new Object[] { "127.0.0.1", servers.accountPort };
		Config.Charge_Server = new Object[] { "127.0.0.1", servers.chargePort };
		Config.AdsUrl = "http://127.0.0.1:" + servers.httpPort + "/ads/androidads.php";
		com.callatra.appcenterjni.Config.AppServerAddress = new Object[] { "127.0.0.1", servers.appCenterPort };
	}

	/** UEHandler logs an uncaught exception of any thread under this tag (and would end the process). */
	@After
	public void noUncaughtException() {
		StringBuilder uncaught = new StringBuilder(); // the message, then each stack line
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Poker_error")) {
			uncaught.append("\n").append(item.msg);
		}
		assertFalse("uncaught:" + uncaught, uncaught.length() > 0);
	}

	/** Runs the main looper (the sockets answer on their own threads) until the condition holds. */
	protected static void waitFor(String what, Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 15000;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			Thread.sleep(20);
		}
		fail("timed out waiting for " + what);
	}

	/** Waits until the condition holds without running the main looper: what the other threads post stays queued. */
	protected static void waitStill(String what, Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 15000;
		while (!condition.call()) {
			assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
			Thread.sleep(10);
		}
	}

	/**
	 * Waits, with the main looper standing still, for a screen that another thread starts (a room tap):
	 * that thread's startActivity walks the views of from after the start is recorded.
	 */
	protected static void startedByThread(Activity from) throws Exception {
		waitStill("a start from " + from.getClass().getSimpleName(), () -> shadowOf(from).peekNextStartedActivity() != null
				&& Thread.getAllStackTraces().values().stream().noneMatch(stack -> Arrays.stream(stack).anyMatch(
						f -> f.getClassName().equals(Activity.class.getName()) && f.getMethodName().startsWith("startActivity"))));
	}

	/** The screen that from started last, built and resumed as the host would. */
	protected static <T extends Activity> T follow(Activity from, Class<T> screen) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertNotNull("no screen started from " + from.getClass().getSimpleName(), intent);
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	/** A progress spinner is showing. */
	protected static boolean spinning() {
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			if (d instanceof MyProgessDialog && d.isShowing()) {
				return true;
			}
		}
		return false;
	}
}
