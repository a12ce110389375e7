/*
 * Drives the account screens under Robolectric against a local account server. Each test reaches
 * the login screen from the welcome screen, types into fields and clicks. It then checks toasts,
 * dialog text, Data's user id and type, and the rows left in the landinfo table. Those rows are
 * read back as account/logintype/password strings, so remembered-password and auto-login choices
 * compare as plain text. The last tests point Config's server addresses at a closed port or at
 * TcpServer instances that cut their reply short. They then watch the account receive threads, or
 * the messages posted to MainActivity.handler.
 */
package com.belmeto.poker;

import static com.belmeto.poker.WelcomeActivityTest.dialogText;
import static com.belmeto.poker.WelcomeActivityTest.hall;
import static com.belmeto.poker.WelcomeActivityTest.reopen;
import static com.belmeto.poker.WelcomeActivityTest.str;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.pack.Data;
import com.pack.MySQLiteHelper;
import com.zennebex.net.Config;
import com.zennebex.net.I366PickUtil;
import com.zennebex.net.PokerReq;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import standin.DzpkLink;
import standin.TcpServer;
import standin.Users;

/** The account screens: login by id or e-mail, saved accounts, register, find password. */
public class LoginJobsTest extends AppTestCase {

	/** An account on the stand-in server with a fresh e-mail. */
	static Users.User account(String password) {
		// The nanoTime suffix gives each call a distinct e-mail, so a test never meets an address
		// an earlier run already registered.
		return Users.create(0, "p" + System.nanoTime() + "@example.com", password, null);
	}

	/** The login screen as the player opens it from the launcher. */
	static LoginActivity openLogin() {
		// reopen gives a fresh welcome screen, and its login button starts LoginActivity; follow
		// returns that started screen.
		WelcomeActivity welcome = reopen();
		welcome.findViewById(R.id.login).performClick();
		return follow(welcome, LoginActivity.class);
	}

	static void type(android.app.Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	static String text(android.app.Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static CheckBox box(android.app.Activity a, int id) {
		return (CheckBox) a.findViewById(id);
	}

	/** landinfo rows, newest first: "account/logintype/password". */
	static List<String> saved(android.content.Context c) {
		// Opens PokerSQL.db at version 1, the table the login screen saves accounts into.
		SQLiteDatabase db = new MySQLiteHelper(c, "PokerSQL.db", null, 1).getWritableDatabase();
		// Ordering by _id descending puts the most recent save first, which is why tests check
		// get(0) after a login.
		Cursor cur = db.query("landinfo", null, null, null, null, null, "_id DESC");
		List<String> rows = new ArrayList<String>();
		while (cur.moveToNext()) {
			// Rows with accounttype 1 give the numeric id from accNumber, and any other type gives
			// accEmail. For example, accounttype 1, accNumber 20007, logintype 2 and password
			// pwd7xx becomes 20007/2/pwd7xx.
			String acc = cur.getInt(cur.getColumnIndex("accounttype")) == 1 ? cur.getString(cur.getColumnIndex("accNumber"))
					: cur.getString(cur.getColumnIndex("accEmail"));
			rows.add(acc + "/" + cur.getInt(cur.getColumnIndex("logintype")) + "/" + cur.getString(cur.getColumnIndex("password")));
		}
		// Both the cursor and the database are closed before returning, so no handle stays open
		// between calls.
		cur.close();
		db.close();
		return rows;
	}

	@Test
	public void accountLoginByEmailAndIdRemembersAndLogsInAutomatically() throws Exception {
		Users.User u = account("abc123");
		LoginActivity login = openLogin();
		// Switching to e-mail login makes the empty field fail the e-mail check, so the toast is
		// email_null rather than account_null.
		login.findViewById(R.id.email).performClick();
		login.findViewById(R.id.login).performClick();
		// The empty, malformed and short-password cases are answered at once by toasts; only the
		// wrong password needs the server.
		assertEquals(str(R.string.email_null), ShadowToast.getTextOfLatestToast());
		type(login, R.id.account, "not-a-mail");
		login.findViewById(R.id.login).performClick();
		assertEquals(str(R.string.register_email_error), ShadowToast.getTextOfLatestToast());
		type(login, R.id.account, u.email);
		type(login, R.id.pass, "abc");
		login.findViewById(R.id.login).performClick();
		assertEquals(str(R.string.register_passwordrule1), ShadowToast.getTextOfLatestToast());
		type(login, R.id.pass, "wrong99");
		login.findViewById(R.id.login).performClick();
		// The server's refusal arrives later and as a dialog, so it is polled for instead of read
		// from the latest toast.
		waitFor("the refusal", () -> str(R.string.acc_or_pwd_error).equals(dialogText(R.id.content)));

		// 记住密码，不自动登录
		type(login, R.id.pass, "abc123");
		// Remember on and auto-login off saves the row with logintype 2; the later save with
		// auto-login on gets 3.
		box(login, R.id.aotulogin).setChecked(false);
		assertTrue(box(login, R.id.rememberpassword).isChecked());
		login.findViewById(R.id.login).performClick();
		hall(login);
		assertEquals(u.id, Data.getUserId());
		assertEquals(0, Data.getUserType());
		assertEquals("[" + u.email + "/2/abc123]", saved(login).toString());

		// 再进来：邮箱和密码已填好；换数字账号并勾自动登录
		LoginActivity again = openLogin();
		assertEquals(u.email, text(again, R.id.account));
		assertEquals("abc123", text(again, R.id.pass));
		// Choosing numeric-id login clears the prefilled e-mail, so the next click fails on an
		// empty account.
		again.findViewById(R.id.i366).performClick();
		assertEquals("", text(again, R.id.account));
		again.findViewById(R.id.login).performClick();
		assertEquals(str(R.string.account_null), ShadowToast.getTextOfLatestToast());
		type(again, R.id.account, String.valueOf(u.id));
		type(again, R.id.pass, "abc123");
		// Unchecking remember also unchecks auto-login, and checking auto-login rechecks remember:
		// the two boxes are tied both ways.
		box(again, R.id.rememberpassword).setChecked(false);
		assertFalse(box(again, R.id.aotulogin).isChecked());
		box(again, R.id.aotulogin).setChecked(true);
		assertTrue(box(again, R.id.rememberpassword).isChecked());
		again.findViewById(R.id.login).performClick();
		hall(again);
		// The e-mail row is still saved, so only the newest row is compared: the numeric id with
		// logintype 3.
		assertEquals(u.id + "/3/abc123", saved(again).get(0));

		// 自动登录：从启动界面进来就登录
		Data.setUserId(0);
		LoginActivity auto = openLogin();
		hall(auto);
		assertEquals(u.id, Data.getUserId());
	}

	@Test
	public void savedAccountsArePickedAndTheTappedOneIsDeleted() throws Exception {
		// Seeds seven numeric accounts, 20001 to 20007, before the login screen opens, so the
		// screen reads them on start.
		SQLiteDatabase db = new MySQLiteHelper(RuntimeEnvironment.getApplication(), "PokerSQL.db", null, 1)
				.getWritableDatabase();
		for (int i = 1; i <= 7; i++) {
			ContentValues v = new ContentValues();
			v.put("accNumber", 20000 + i);
			v.put("accEmail", "");
			v.put("password", "pwd" + i + "xx");
			v.put("accounttype", 1);
			v.put("logintype", 2);
			v.put("headpicname", "-1");
			db.insert("landinfo", "_id", v);
		}
		db.close();
		LoginActivity login = openLogin();
		// The newest row, 20007, is prefilled.
		assertEquals("20007", text(login, R.id.account));
		login.findViewById(R.id.slipimage).performClick();
		ListView list = (ListView) login.findViewById(R.id.content);
		waitFor("the saved accounts", () -> list.getChildCount() > 0);
		// In the newest-first list, position 0 is 20007, 1 is 20006 and 2 is 20005; picking it
		// fills that account's password too.
		list.performItemClick(null, 2, 0);
		assertEquals("20005", text(login, R.id.account));
		assertEquals("pwd5xx", text(login, R.id.pass));

		// 滚到底，行被复用后删掉显示的那个账号
		login.findViewById(R.id.slipimage).performClick();
		waitFor("the list", () -> list.getChildCount() > 0);
		// Scrolls in 50-pixel steps until position 6, the oldest account 20001, is laid out. By
		// then top row views have been recycled for lower positions, so the row is found by its
		// text, not by its index.
		while (list.getLastVisiblePosition() < 6) {
			list.scrollListBy(50); // 手指上滑
		}
		View row = null;
		for (int i = 0; i < list.getChildCount(); i++) {
			ViewGroup r = (ViewGroup) list.getChildAt(i);
			if (((TextView) r.findViewById(R.id.welcomeland22_slipt_text)).getText().toString().equals("20001")) {
				row = r;
			}
		}
		// Deleting through a recycled row must remove the account it now shows, 20001. Six rows
		// remain, and the field keeps 20007.
		row.findViewById(R.id.welcomeland22_slipt_image).performClick();
		List<String> rows = saved(login);
		assertEquals(6, rows.size());
		assertFalse(rows.toString().contains("20001/"));
		assertEquals("20007", text(login, R.id.account));
	}

	@Test
	public void registerRefusesTakenMailAndMismatchThenLogsTheNewAccountIn() throws Exception {
		Users.User taken = account("abc123");
		String mail = "r" + System.nanoTime() + "@example.com";
		LoginActivity login = openLogin();
		login.findViewById(R.id.register).performClick();
		// The intent is peeked before follow consumes it, so the same request can be answered with
		// receiveResult later.
		Intent request = shadowOf(login).peekNextStartedActivity();
		RegisterActivity reg = follow(login, RegisterActivity.class);
		View button = reg.findViewById(R.id.register);
		reg.findViewById(R.id.rule).performClick(); // 注册协议
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		ShadowDialog.getLatestDialog().findViewById(R.id.back).performClick();
		type(reg, R.id.acc, taken.email);
		type(reg, R.id.firstpassword, "abc123");
		type(reg, R.id.secondpassword, "abc123");
		// The register button stays disabled until the agreement box is ticked, even with every
		// field filled.
		assertFalse(button.isEnabled());
		reg.findViewById(R.id.greerule).performClick();
		assertTrue(button.isEnabled());
		button.performClick();
		// A taken mail is refused by the server, so the toast is awaited.
		waitFor("the refusal", () -> str(R.string.mailregistered).equals(ShadowToast.getTextOfLatestToast()));
		type(reg, R.id.acc, mail);
		type(reg, R.id.secondpassword, "abc124");
		button.performClick();
		// The mismatch is caught locally, before any request, so the toast is already there.
		assertEquals(str(R.string.register_passwordsdiffer), ShadowToast.getTextOfLatestToast());

		type(reg, R.id.secondpassword, "abc123");
		button.performClick();
		waitFor("the new account", () -> reg.isFinishing());
		assertEquals(str(R.string.register_successful), ShadowToast.getTextOfLatestToast());
		// Registration finishes with result code 1 and a userId extra; handing these back makes
		// the login screen log the new account in and save it with logintype 3.
		assertEquals(1, shadowOf(reg).getResultCode());
		Intent result = shadowOf(reg).getResultIntent();
		shadowOf(login).receiveResult(request, 1, result);
		hall(login);
		assertEquals(Integer.parseInt(result.getStringExtra("userId")), Data.getUserId());
		assertEquals(Users.byEmail(mail).id, Data.getUserId());
		assertEquals(mail + "/3/abc123", saved(login).get(0));
	}

	@Test
	public void findPasswordRefusesUnknownMailAndSetsTheNewPassword() throws Exception {
		Users.User u = account("old111");
		LoginActivity login = openLogin();
		login.findViewById(R.id.forgetpassword).performClick();
		Intent request = shadowOf(login).peekNextStartedActivity();
		FindPasswordActivity find = follow(login, FindPasswordActivity.class);
		type(find, R.id.email, "nobody" + System.nanoTime() + "@example.com");
		type(find, R.id.pwd, "new222");
		find.findViewById(R.id.commit).performClick();
		waitFor("the refusal", () -> str(R.string.mail_not_exist).equals(dialogText(R.id.content)));

		type(find, R.id.email, u.email);
		find.findViewById(R.id.commit).performClick();
		waitFor("the new password", () -> find.isFinishing());
		assertEquals(str(R.string.mail_find_pw_success), ShadowToast.getTextOfLatestToast());
		// Result code 2 puts the mail into the login screen's account field, so only the new
		// password needs typing.
		assertEquals(2, shadowOf(find).getResultCode());
		shadowOf(login).receiveResult(request, 2, shadowOf(find).getResultIntent());
		assertEquals(u.email, text(login, R.id.account));
		type(login, R.id.pass, "new222");
		login.findViewById(R.id.login).performClick();
		hall(login);
		assertEquals(u.id, Data.getUserId());
	}

	/** The find-password screen from the login screen, with the mail and a new password typed. */
	private static FindPasswordActivity findPassword(String mail) throws Exception {
		LoginActivity login = openLogin();
		login.findViewById(R.id.forgetpassword).performClick();
		FindPasswordActivity find = follow(login, FindPasswordActivity.class);
		type(find, R.id.email, mail);
		type(find, R.id.pwd, "new222");
		return find;
	}

	@Test
	public void findPasswordStopsTheSpinnerWhenTheServerIsDown() throws Exception {
		FindPasswordActivity find = findPassword("p" + System.nanoTime() + "@example.com");
		// Binding port 0 on loopback and closing it at once yields a port with no listener, so the
		// commit cannot connect.
		ServerSocket down = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
		Config.Account_Server = new Object[] { "127.0.0.1", down.getLocalPort() };
		down.close();
		find.findViewById(R.id.commit).performClick();
		waitFor("the failure", () -> str(R.string.connect_server_fail).equals(dialogText(R.id.content)));
		// The spinner is checked after the failure dialog, so a progress indicator left running
		// fails the test.
		assertFalse(spinning());
	}

	/** The account connection's receive threads running now. */
	static Set<Thread> accountReceivers() {
		Set<Thread> running = new HashSet<Thread>();
		// Receive threads are found by their nested class name among every live thread in the
		// process.
		for (Thread t : Thread.getAllStackTraces().keySet()) {
			if (t.getClass().getName().equals("com.evlavio.net.Registration$TcpRecvThread")) {
				running.add(t);
			}
		}
		return running;
	}

	/** The account server resets the connection before its reply, then inside it: the receiver ends (it retried the failed read for ever). */
	@Test
	public void aResetAccountConnectionEndsTheReceiver() throws Exception {
		FindPasswordActivity find = findPassword("reset@example.com");
		// With sent 0 the server writes nothing before resetting. With 12 it writes the whole
		// array, a header and 2 of the 100 promised bytes, then resets mid-reply.
		for (int sent : new int[] { 0, 12 }) {
			CountDownLatch reset = new CountDownLatch(1);
			TcpServer server = new TcpServer(0) {
				protected void serve(Socket s) throws Exception {
					s.getInputStream().read(new byte[1024]);
					// a header that promises 100 bytes, then 2 of them
					s.getOutputStream().write(new byte[] { 'P', 'C', 'H', 'C', 0, 0, 0, 0, 0, 100, 1, 2 }, 0, sent);
					Thread.sleep(100);
					// Linger on with timeout 0 makes close send a TCP reset rather than an orderly
					// shutdown.
					s.setSoLinger(true, 0);
					s.close();
					reset.countDown();
				}
			};
			server.start();
			Config.Account_Server = new Object[] { "127.0.0.1", server.getPort() };
			// Receivers alive before the click are recorded, so only the one this commit starts
			// has to end.
			Set<Thread> before = accountReceivers();
			find.findViewById(R.id.commit).performClick();
			assertTrue(reset.await(15, TimeUnit.SECONDS));
			// The set difference must become empty: the receiver started for this commit is gone.
			waitStill("the receiver's end", () -> {
				Set<Thread> started = accountReceivers();
				started.removeAll(before);
				return started.isEmpty();
			});
		}
	}

	/** The login server hangs up inside its reply: the rest is not read as zeros ("wrong password" became 0, a success), the receiver reports the lost connection. */
	@Test
	public void aLoginReplyCutShortIsALostConnection() throws Exception {
		TcpServer cut = new TcpServer(0) {
			protected void serve(Socket s) throws Exception {
				new DzpkLink(s).read();
				// packAll builds a full reply with one item, code 1 and user id 0; writing all but
				// its last byte leaves the reply one byte short.
				byte[] reply = I366PickUtil.packAll(new Object[][] { { 60, 2, 0 } }, 1, 0);
				s.getOutputStream().write(reply, 0, reply.length - 1);
			}
		};
		cut.start();
		Config.Login_LoginServer = new Object[] { "127.0.0.1", cut.getPort() };
		List<Integer> got = new ArrayList<Integer>();
		// The replaced handler records every message posted to the main looper, so the test can
		// require exactly one 1001 and no login result.
		MainActivity.handler = new Handler(Looper.getMainLooper()) {
			public void handleMessage(Message msg) {
				got.add(msg.what);
			}
		};
		PokerReq.login(0, 2, "cut@example.com", "abc123", 0, "", "");
		waitFor("the receiver's report", () -> !got.isEmpty());
		assertEquals(Arrays.asList(1001), got);
	}
}
