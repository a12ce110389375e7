/*
 * Exercises the launcher screen under Robolectric against local servers. It covers the launch
 * intent and the settings loaded at start, guest, QQ and Facebook logins through to a filled hall
 * profile, the version update with its download and the forced update, and the Back key. Static
 * helpers start the screen either from the manifest's launch intent or plainly, wait for the hall
 * and read dialog text. QQ and Facebook accounts come from system properties, and every test that
 * sets them clears them in finally. The update test restores LoginServer's version and force flag
 * and AsyncDown.path the same way, so no state leaks between tests.
 */
package com.belmeto.poker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.view.KeyEvent;
import android.widget.Button;
import android.widget.TextView;

import com.evlavio.net.UnitHead;
import com.pack.AsyncDown;
import com.pack.Data;
import com.pack.DralatecApp;
import com.pack.Function;
import com.pack.MySharedPreferences;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;

import standin.LoginServer;
import standin.Users;

/** The launcher's jobs: start, guest / QQ / Facebook login, the version update, Back. */
public class WelcomeActivityTest extends AppTestCase {

	/** Starts the launcher the way the host does: the manifest's launch intent for the package. */
	static WelcomeActivity launch() {
		// Failing here means the manifest has no launcher entry for the package. Otherwise the
		// screen is built and taken through setup with that intent.
		Context app = RuntimeEnvironment.getApplication();
		Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		assertNotNull("no launcher in the manifest", intent);
		return Robolectric.buildActivity(WelcomeActivity.class, intent).setup().get();
	}

	/** The welcome screen as LoginActivity.back() and the hall's logout open it (no launch). */
	static WelcomeActivity reopen() {
		// Built without an intent, so the settings loaded at launch are not read again.
		return Robolectric.buildActivity(WelcomeActivity.class).setup().get();
	}

	/** Waits until from starts the hall, then builds it. */
	static MainActivity hall(Activity from) throws Exception {
		// Polls because the hall is started asynchronously, then builds it from the started
		// intent.
		waitFor("the hall", () -> shadowOf(from).peekNextStartedActivity() != null);
		return follow(from, MainActivity.class);
	}

	/** Text of the dialog in front (AddDialog and the update dialogs), or null. */
	static String dialogText(int textId) {
		// Returns null when there is no dialog, the latest one is closed, or it lacks the view;
		// callers poll until the text appears.
		Dialog d = ShadowDialog.getLatestDialog();
		TextView tv = d == null || !d.isShowing() ? null : (TextView) d.findViewById(textId);
		return tv == null ? null : tv.getText().toString();
	}

	static String str(int id) {
		return RuntimeEnvironment.getApplication().getString(id);
	}

	@Test
	public void startLoadsSettingsAndOpensSetHelpAndTheLoginScreen() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		assertTrue(app instanceof DralatecApp);
		MySharedPreferences.setGameSet(app, new int[] { 80, 0, 0 }); // 声音80，不自动坐下，不检查版本
		// Zeroed first so the later height check proves the launch measured the screen.
		Data.setWH(0, 0);
		WelcomeActivity welcome = launch();
		for (int id : new int[] { R.id.set, R.id.help, R.id.login, R.id.qq, R.id.xina, R.id.visitor }) {
			assertTrue(welcome.findViewById(id).isShown());
		}
		assertTrue(Data.getHeight() > 0);
		assertEquals(13, Data.getVersionCode());
		// The stored volume 80 becomes 0.8.
		assertEquals(0.8f, Data.soundVolume, 0.001f);
		assertEquals(1, Data.sitdownflag);
		assertEquals(0, Data.checkVersionflag);

		welcome.findViewById(R.id.set).performClick();
		follow(welcome, SetActivity.class);
		welcome.findViewById(R.id.help).performClick();
		// The help and login screens are each told they were opened from the welcome screen
		// through an extra.
		assertEquals("welcome", follow(welcome, HelpActivity.class).getIntent().getStringExtra("who"));
		welcome.findViewById(R.id.login).performClick();
		assertEquals("welcome", follow(welcome, LoginActivity.class).getIntent().getStringExtra("whostart"));
		assertTrue(welcome.isFinishing());
	}

	@Test
	public void guestLoginReachesTheHallAndTheSameGuestComesBack() throws Exception {
		// 先进设置再回来（设置界面换掉了共用的handler）
		ActivityController<WelcomeActivity> c = Robolectric.buildActivity(WelcomeActivity.class).setup();
		WelcomeActivity welcome = c.get();
		welcome.findViewById(R.id.set).performClick();
		// Mimics the lifecycle: welcome pauses while settings is open and resumes once settings
		// goes back.
		c.pause();
		follow(welcome, SetActivity.class).findViewById(R.id.back).performClick();
		c.resume();
		welcome.findViewById(R.id.visitor).performClick();
		assertNotNull(hall(welcome));
		int guest = Data.getUserId();
		// 3 is the user type a guest login gives.
		assertEquals(3, Data.getUserType());
		// The guest's id is stored in preferences, and the next launch logs in as that same guest.
		assertEquals(guest, MySharedPreferences.getVisitorId(welcome));
		assertTrue(welcome.isFinishing());

		// 下次启动自动以同一游客登录
		WelcomeActivity again = launch();
		hall(again);
		assertEquals(guest, Data.getUserId());
		assertEquals(3, Data.getUserType());
	}

	/** The hall's chain ran to its end: nickname shown, the picture downloaded, uploaded (31) and saved (30), then shown. */
	static void profileReachedTheHall(MainActivity main, String nick) throws Exception {
		// Polls for the nickname first; once it shows, the picture must have reached the server
		// record and the client's data.
		Users.User user = Users.byId(Data.getUserId());
		waitFor("the profile", () -> nick.equals(((TextView) main.findViewById(R.id.nick)).getText().toString()));
		assertFalse("-1".equals(user.headPic));
		assertEquals(user.headPic, Data.getMydata().get("head_pic_name"));
		// 40 px matches the 40×40 picture uploaded as the platform avatar.
		assertEquals(40, ((Bitmap) Data.getMydata().get("pic")).getWidth());
	}

	@Test
	public void qqAndFacebookLoginsFillTheProfileTheHallReads() throws Exception {
		// nanoTime keeps each account and file new on every run.
		String openid = "qq" + System.nanoTime(), fbid = "fb" + System.nanoTime(), face = "face" + System.nanoTime() + ".png";
		// 平台头像放在本机的HTTP替身上
		assertTrue(new UnitHead("127.0.0.1", servers.httpPort)
				.upHead(Function.saveHeadPic(Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888), face)));
		String faceUrl = "http://127.0.0.1:" + servers.httpPort + "/pokerimage/data/" + face;
		System.setProperty("qq.user.openid", openid);
		System.setProperty("qq.user.nickname", "韩梅梅");
		System.setProperty("qq.user.figureurl", faceUrl);
		System.setProperty("facebook.user.id", fbid);
		System.setProperty("facebook.user.name", "李雷");
		System.setProperty("facebook.user.gender", "female");
		System.setProperty("facebook.user.picture", faceUrl);
		try {
			WelcomeActivity welcome = reopen();
			welcome.findViewById(R.id.qq).performClick();
			waitFor("the hall", () -> shadowOf(welcome).peekNextStartedActivity() != null);
			// QQ logins give user type 1 and Facebook ones 7.
			assertEquals(1, Data.getUserType());
			assertEquals(openid, Data.OpenID);
			assertEquals("qq_local_token", Data.token);
			assertEquals(0, Data.LoginFlag); // 大厅取一次QQ资料
			profileReachedTheHall(follow(welcome, MainActivity.class), "韩梅梅");
			int qqUser = Data.getUserId();

			WelcomeActivity welcome2 = reopen();
			welcome2.findViewById(R.id.xina).performClick();
			waitFor("the hall", () -> shadowOf(welcome2).peekNextStartedActivity() != null);
			assertEquals(7, Data.getUserType());
			assertFalse(qqUser == Data.getUserId());
			assertEquals(fbid, WelcomeActivity.fbid);
			assertEquals("female", WelcomeActivity.fbgender);
			assertEquals(faceUrl, WelcomeActivity.fbimageurl);
			assertEquals(0, Data.LoginFlag);
			profileReachedTheHall(follow(welcome2, MainActivity.class), "李雷");
			// The Facebook gender "female" is stored as sex 1.
			assertEquals(1, Users.byId(Data.getUserId()).sex);
		} finally {
			// Cleared even on failure, so later tests don't log in as this account.
			for (String p : new String[] { "qq.user.openid", "qq.user.nickname", "qq.user.figureurl", "facebook.user.id",
					"facebook.user.name", "facebook.user.gender", "facebook.user.picture" }) {
				System.clearProperty(p);
			}
		}
	}

	@Test
	public void aRefusedQQProfileKeepsTheDefaultNickname() throws Exception {
		System.setProperty("qq.user.openid", "qq" + System.nanoTime());
		try {
			WelcomeActivity welcome = reopen();
			welcome.findViewById(R.id.qq).performClick();
			waitFor("the hall", () -> shadowOf(welcome).peekNextStartedActivity() != null);
			System.setProperty("qq.user.token", "renewed"); // 大厅带的token已失效：资料请求被拒(ret不为0)
			MainActivity main = follow(welcome, MainActivity.class);
			// Waits until spinning() turns false, i.e. the refused profile request has finished.
			waitFor("the refusal", () -> !spinning());
			// With the profile refused, the hall keeps the default nickname 玩家 + user id and no
			// picture ("-1").
			assertEquals("玩家" + Data.getUserId(), ((TextView) main.findViewById(R.id.nick)).getText().toString());
			assertEquals("-1", Users.byId(Data.getUserId()).headPic);
		} finally {
			System.clearProperty("qq.user.openid");
			System.clearProperty("qq.user.token");
		}
	}

	@Test
	public void aQQProfileWithoutPictureKeepsTheDefaultAvatar() throws Exception {
		System.setProperty("qq.user.openid", "qq" + System.nanoTime());
		System.setProperty("qq.user.nickname", "小明");
		// An empty picture URL must leave the avatar at "-1" on the server and in the client.
		System.setProperty("qq.user.figureurl", "");
		try {
			WelcomeActivity welcome = reopen();
			welcome.findViewById(R.id.qq).performClick();
			MainActivity main = hall(welcome);
			waitFor("the profile", () -> "小明".equals(((TextView) main.findViewById(R.id.nick)).getText().toString()));
			assertEquals("-1", Users.byId(Data.getUserId()).headPic);
			assertEquals("-1", Data.getMydata().get("head_pic_name"));
		} finally {
			for (String p : new String[] { "qq.user.openid", "qq.user.nickname", "qq.user.figureurl" }) {
				System.clearProperty(p);
			}
		}
	}

	@Test
	public void newerVersionShowsTheUpdateAndDownloadsIt() throws Exception {
		File down = new File(Environment.getExternalStorageDirectory(), "poker/down");
		String oldPath = AsyncDown.path;
		// External storage is reported as mounted, with stats registered, so the download has a
		// place to write.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100000, 100000);
		AsyncDown.path = down.getPath() + "/";
		// The server advertises version 14 against the app's 13, so the launch check finds an
		// update.
		LoginServer.version = 14;
		try {
			// 启动时检查版本（设置里默认打开）
			Data.hasCheckVersion = false;
			WelcomeActivity welcome = launch();
			waitFor("the update dialog", () -> dialogText(R.id.versioncontent) != null);
			assertTrue(dialogText(R.id.versioncontent).contains("1.4"));
			assertEquals(str(R.string.cancel), dialogText(R.id.lBtn));
			ShadowDialog.getLatestDialog().findViewById(R.id.rBtn).performClick();
			waitFor("the install step", () -> str(R.string.downed).equals(dialogText(R.id.content)));
			// The download is saved as poker_14.apk under AsyncDown.path.
			assertTrue(new File(down, "poker_14.apk").length() > 0);

			// 强制更新：登录被拒(4)，再查版本，只能更新或退出
			LoginServer.force = true;
			WelcomeActivity welcome2 = reopen();
			welcome2.findViewById(R.id.visitor).performClick();
			waitFor("the forced update", () -> str(R.string.no_update).equals(dialogText(R.id.lBtn)));
			// The forced update blocks the login, so no hall is started.
			assertEquals(null, shadowOf(welcome2).peekNextStartedActivity());
		} finally {
			// Restored even on failure, because these static fields are shared with every later
			// test.
			LoginServer.version = LoginServer.SHIPPED_VERSION;
			LoginServer.force = false;
			AsyncDown.path = oldPath;
		}
	}

	@Test
	public void backOpensTheExitDialogOnTheLauncherAndReturnsToItFromLogin() throws Exception {
		WelcomeActivity welcome = reopen();
		welcome.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// On the welcome screen Back asks before exiting; cancel closes the dialog and keeps the
		// screen open.
		assertEquals(str(R.string.exit), dialogText(R.id.content));
		((Button) ShadowDialog.getLatestDialog().findViewById(R.id.cancel)).performClick();
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertFalse(welcome.isFinishing());

		welcome.findViewById(R.id.login).performClick();
		LoginActivity login = follow(welcome, LoginActivity.class);
		login.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// From the login screen Back reopens the welcome screen and finishes the login.
		follow(login, WelcomeActivity.class);
		assertTrue(login.isFinishing());
	}
}
