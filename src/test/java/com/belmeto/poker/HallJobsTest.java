/*
 * Drives the hall and the screens it opens under Robolectric after a real guest, email or Facebook
 * login against local servers, checking both the UI and the server-side Users records and the
 * local SQLite tables. The helpers click a button, run the main looper until a start is recorded,
 * then build the next activity from that exact intent. The static hall controller keeps the latest
 * hall so a test can pause and resume it to repeat its onResume work. Static state in
 * MainActivity, Data and PokerReq outlives a test, so the teardown resets it.
 */
package com.belmeto.poker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.evlavio.net.UnitHead;
import com.facebook.Session;
import com.pack.Data;
import com.pack.MyProgessDialog;
import com.pack.MySQLiteHelper;
import com.pack.MySharedPreferences;
import com.zennebex.net.Config;
import com.zennebex.net.PokerReq;
import com.zennebex.net.Registration;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.Socket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.DzpkLink;
import standin.Users;

/** The hall and the screens it opens, reached by a real login, against the stand-in servers. */
public class HallJobsTest extends AppTestCase {

	@After
	public void leaveServer() {
		// freeChipsOnlyBelow200 sets this to 1 so the next resume reloads the profile; left at 1,
		// a later test's resume would reload as well.
		MainActivity.DataChage = 0;
		PokerReq.reqOffline(); // the old connection's online check would otherwise fire in later tests
	}

	/**
	 * Set by each enterHall, so after a second login it controls the newer hall only.
	 */
	private static ActivityController<MainActivity> hall;

	private static MainActivity guestInHall() throws Exception {
		return enterHall(Robolectric.buildActivity(WelcomeActivity.class).setup().get(), R.id.visitor);
	}

	/**
	 * The intent is taken from the welcome or login screen rather than built fresh, so whatever
	 * that screen put in it reaches MainActivity; setup() then runs it through resume, where the
	 * hall sends its first requests.
	 */
	private static MainActivity enterHall(Activity from, int button) throws Exception {
		from.findViewById(button).performClick();
		waitFor("the hall", () -> shadowOf(from).peekNextStartedActivity() != null);
		hall = Robolectric.buildActivity(MainActivity.class, shadowOf(from).getNextStartedActivity()).setup();
		return hall.get();
	}

	/**
	 * follow also fails when the started component is not the expected class, so a wrong screen is
	 * reported rather than built.
	 */
	private static <T extends Activity> T open(Activity from, int button, Class<T> screen) throws Exception {
		from.findViewById(button).performClick();
		waitFor(screen.getSimpleName(), () -> shadowOf(from).peekNextStartedActivity() != null);
		return follow(from, screen);
	}

	/**
	 * Going through the decor view lets one lookup serve activities, dialogs and row views; polls
	 * like str(...).equals(text(...)) stay false instead of throwing while the latest dialog has
	 * no such view.
	 */
	private static String text(Object v, int id) {
		View root = v instanceof Activity ? ((Activity) v).getWindow().getDecorView() : v instanceof Dialog
				? ((Dialog) v).getWindow().getDecorView() : (View) v;
		TextView t = (TextView) root.findViewById(id); // null while a dialog without it (a spinner) is the latest
		return t == null ? null : t.getText().toString();
	}

	private static String str(int id) {
		return RuntimeEnvironment.getApplication().getString(id);
	}

	/**
	 * Whichever dialog was created last in the process, not tied to one screen; a spinner shown
	 * after a message dialog hides that message from this lookup.
	 */
	private static Dialog dialog() {
		return ShadowDialog.getLatestDialog();
	}

	/**
	 * Builds a fresh row from the adapter, so rows can be read without the ListView ever laying
	 * out its children.
	 */
	private static View row(ListView list, int i) {
		return list.getAdapter().getView(i, null, list);
	}

	@Test
	public void hallShowsTheProfileAndTheHeartbeatOnlineCount() throws Exception {
		MainActivity main = guestInHall();
		int id = Data.getUserId();
		assertEquals("玩家" + id, text(main, R.id.nick));
		assertEquals(str(R.string.main_id) + id, text(main, R.id.id));
		assertEquals("1000", text(main, R.id.goldnumber));
		assertEquals(main.getResources().getStringArray(R.array.levelname)[0], text(main, R.id.levelname));
		assertEquals("0/20", text(main, R.id.levelpro));
		assertEquals("0胜/0负", text(main, R.id.winlosenumber));
		assertEquals("", text(main, R.id.rate));
		assertEquals("0", text(main, R.id.maxwinnumber));
		assertEquals(View.GONE, main.findViewById(R.id.maxCards).getVisibility());
		assertEquals("2", text(main, R.id.msghint)); // the server's welcome notices
		// A fresh guest sees main_menu_task2; tasksClaimOnceAndTellThePersonalMessages expects
		// main_menu_task1 after a claim.
		assertEquals(R.drawable.main_menu_task2, shadowOf(main.findViewById(R.id.task).getBackground()).getCreatedFromResId());
		// the resource connection's heartbeat (96) brings the online count
		((TextView) main.findViewById(R.id.onlinenumber)).setText("");
		Registration.getYetReg(Data.getResourceServer()).SyncSignal();
		waitFor("online count", () -> text(main, R.id.onlinenumber).length() > 0);
		// The pattern needs a positive count without a leading zero: prefix + "37" matches, prefix
		// + "0" does not.
		assertTrue(text(main, R.id.onlinenumber).matches(str(R.string.main_onlinenumber) + "[1-9]\\d*"));
	}

	@Test
	public void freeChipsOnlyBelow200() throws Exception {
		MainActivity main = guestInHall();
		Registration.getYetReg(Data.getResourceServer()).SyncSignal(); // a round trip after onResume's requests
		waitFor("heartbeat", () -> ShadowLog.getLogsForTag("PokerParser").stream().anyMatch(l -> l.msg.endsWith(" 96")));
		// The heartbeat's answer comes after anything onResume sent, so no " 100" entry by then
		// means no grant was asked for at 1000 chips.
		assertFalse(ShadowLog.getLogsForTag("PokerParser").stream().anyMatch(l -> l.msg.endsWith(" 100")));
		assertEquals(3, Data.getGetFreeChipsTime());
		// lost at a table: back in the hall the profile is reloaded and the grant asked for
		Users.byId(Data.getUserId()).chips = 150;
		MainActivity.DataChage = 1;
		hall.pause().resume();
		// 150 + 500 = 650: the grant is 500 chips, and the dialog's second part gives the 2 grants
		// left, down from 3.
		waitFor("the grant", () -> "650".equals(text(main, R.id.goldnumber)));
		assertEquals(String.format(str(R.string.get_freechips1), 500) + String.format(str(R.string.get_freechips2), 2),
				text(dialog(), R.id.content));
		assertEquals(2, Data.getGetFreeChipsTime());
		assertEquals(650, Users.byId(Data.getUserId()).chips);
		// the grant's notice is pushed (90) and raises the badge
		waitFor("new message", () -> "3".equals(text(main, R.id.msghint)));
		assertEquals(str(R.string.newmsg), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void personalDataChangesNickSexAndHeadPicture() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// External storage is reported mounted with 100000 free blocks for the picture save below.
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100000, 100000);
		// nanoTime keeps the address unique among accounts other tests created in the same server
		// process.
		String email = "hall" + System.nanoTime() + "@example.com";
		Users.User user = Users.create(0, email, "secret1", null);
		LoginActivity login = open(Robolectric.buildActivity(WelcomeActivity.class).setup().get(), R.id.login,
				LoginActivity.class);
		login.findViewById(R.id.email).performClick();
		((EditText) login.findViewById(R.id.account)).setText(email);
		((EditText) login.findViewById(R.id.pass)).setText("secret1");
		MainActivity main = enterHall(login, R.id.login);
		PersonalDataActivity pd = open(main, R.id.avatar, PersonalDataActivity.class);
		assertEquals("1000", text(pd, R.id.chips));
		assertEquals(str(R.string.nowin), text(pd, R.id.winrate));
		assertFalse(pd.findViewById(R.id.save).isEnabled());

		pd.findViewById(R.id.alterbtn).performClick();
		EditText nick = (EditText) pd.findViewById(R.id.nickedit);
		nick.setText("一二三四五六七"); // weighs 14 of 12
		// The over-long nick is refused, so the field shows the account's current nick again and
		// the toast explains why.
		assertEquals(user.nick, nick.getText().toString());
		assertEquals(str(R.string.Wordonline), ShadowToast.getTextOfLatestToast());
		nick.setText("新名字");
		pd.findViewById(R.id.genderedit).performClick();
		dialog().findViewById(R.id.sexdialog_female).performClick();
		// head picture: gallery, then crop, as the host returns them
		pd.findViewById(R.id.avatar).performClick();
		dialog().findViewById(R.id.addavaterdialog_photo).performClick();
		Intent gallery = shadowOf(pd).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_GET_CONTENT, gallery.getAction());
		// receiveResult hands the gallery's answer to the screen's onActivityResult, which must
		// then ask for a crop; the crop's answer carries the bitmap in the data extra.
		shadowOf(pd).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
		Intent crop = shadowOf(pd).getNextStartedActivityForResult().intent;
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		shadowOf(pd).receiveResult(crop, Activity.RESULT_OK,
				new Intent().putExtra("data", Bitmap.createBitmap(160, 160, Bitmap.Config.ARGB_8888)));
		// Save turns on only once something was changed; it was off when the screen opened.
		assertTrue(pd.findViewById(R.id.save).isEnabled());

		pd.findViewById(R.id.save).performClick(); // 31 name, upload, 30
		// head_pic_name stays "-1" until the save's replies store the uploaded name, so this wait
		// ends after the whole save sequence.
		waitFor("saved", () -> !"-1".equals(Data.getMydata().get("head_pic_name")));
		String pic = Data.getMydata().get("head_pic_name").toString();
		assertEquals(str(R.string.alter_success), text(dialog(), R.id.content));
		assertEquals("新名字", text(pd, R.id.nicktv));
		assertEquals(str(R.string.sex2), text(pd, R.id.gendertv));
		assertEquals(1, Data.getMydata().get("sex"));
		assertEquals("新名字", user.nick);
		assertEquals(pic, user.headPic);
		// The saved picture is kept under DataPath with the same name the server records for the
		// user.
		File local = new File(Data.DataPath, pic);
		assertTrue(local.exists());

		// unsaved edit: leaving asks, cancel leaves without saving
		pd.findViewById(R.id.alterbtn).performClick();
		nick.setText("又一个");
		pd.onKeyDown(KeyEvent.KEYCODE_BACK, null);
		assertEquals(str(R.string.leave_tip), text(dialog(), R.id.content));
		dialog().findViewById(R.id.cancel).performClick();
		assertTrue(pd.isFinishing());
		assertEquals("新名字", Data.getMydata().get("nick"));

		// next time in the hall the picture comes from the file server
		assertTrue(local.delete());
		// Built without an intent, the hall relies on the login data still held in Data.
		MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertEquals("新名字", text(again, R.id.nick));
		waitFor("downloaded head", () -> local.exists() && Data.getMydata().get("pic") != null);
		// The landinfo row for this account must record the new head picture name after the
		// download.
		SQLiteDatabase db = new MySQLiteHelper(again, "PokerSQL.db", null, 1).getReadableDatabase();
		Cursor c = db.rawQuery("SELECT headpicname FROM landinfo WHERE accNumber=?", new String[] { "" + user.id });
		assertTrue(c.moveToFirst());
		assertEquals(pic, c.getString(0));
		c.close();
		db.close();
		// leaving without a change keeps the picture the hall shares in the user data; the screen opens again
		PersonalDataActivity look = open(again, R.id.avatar, PersonalDataActivity.class);
		look.findViewById(R.id.back).performClick();
		assertTrue(look.isFinishing());
		// A recycled bitmap here would mean the screen's exit had freed the picture the hall still
		// shows; the reopening below then exercises the same shared bitmap.
		assertFalse(((Bitmap) Data.getMydata().get("pic")).isRecycled());
		open(again, R.id.avatar, PersonalDataActivity.class);
		local.delete();
	}

	/** A head picture on the file server whose bytes are no picture downloads as nothing: decoding it gave null and the save then crashed. */
	@Test
	public void aHeadPictureThatIsNoPictureDownloadsAsNothing() throws Exception {
		ShadowBitmapFactory.setAllowInvalidImageData(false); // as on a device: no picture decodes to null
		File notPicture = new File(Data.DataPath, "np" + System.nanoTime() + ".png");
		notPicture.getParentFile().mkdirs();
		Files.write(notPicture.toPath(), "not a picture".getBytes("UTF-8"));
		UnitHead unit = new UnitHead("127.0.0.1", servers.httpPort);
		assertTrue(unit.upHead(notPicture.getPath()));
		// downHead is expected to return an empty name instead of throwing when the fetched bytes
		// do not decode.
		assertEquals("", unit.downHead(Data.DataPath, notPicture.getName(), notPicture.getName()));
		notPicture.delete();
	}

	@Test
	public void messagesAreStoredAndListedByTab() throws Exception {
		MainActivity main = guestInHall();
		MessageActivity msg = open(main, R.id.message, MessageActivity.class); // 91 first
		SQLiteDatabase db = new MySQLiteHelper(msg, "PokerSQL.db", null, 1).getReadableDatabase();
		Cursor c = db.rawQuery("SELECT msgType FROM msginfo WHERE userID=?", new String[] { "" + Data.getUserId() });
		// The guest has two stored messages, one personal and one system, the same two the hall's
		// badge counted.
		assertEquals(2, c.getCount());
		c.close();
		db.close();
		ListView person = (ListView) msg.findViewById(R.id.msg_person), system = (ListView) msg.findViewById(R.id.msg_system);
		assertEquals(1, person.getAdapter().getCount());
		assertTrue(text(row(person, 0), R.id.message).contains("您的账号ID是" + Data.getUserId()));
		// The personal tab shows first; each tab button shows its own list and hides the others,
		// and the activity tab shows only the msgTip hint.
		msg.findViewById(R.id.system).performClick();
		assertEquals(View.VISIBLE, system.getVisibility());
		assertEquals(View.GONE, person.getVisibility());
		assertTrue(text(row(system, 0), R.id.message).startsWith("欢迎来到德州扑克"));
		msg.findViewById(R.id.activity).performClick();
		assertEquals(View.VISIBLE, msg.findViewById(R.id.msgTip).getVisibility());
		assertEquals(View.GONE, system.getVisibility());
		msg.findViewById(R.id.back).performClick();
		assertTrue(msg.isFinishing());
		hall.pause().resume();
		// Reading the messages clears the count, so the resumed hall hides the badge.
		assertEquals(View.GONE, main.findViewById(R.id.msghint).getVisibility());
	}

	@Test
	public void rankingSectionsWrapAround() throws Exception {
		RankActivity rank = open(guestInHall(), R.id.rank, RankActivity.class);
		assertEquals("筹码排行", text(rank, R.id.tv_left));
		assertEquals("胜局排行", text(rank, R.id.tv_center));
		assertEquals("积分排行", text(rank, R.id.tv_right));
		ListView list = (ListView) rank.findViewById(R.id.listview);
		// The list is capped at 100 rows however many users the server holds.
		assertEquals(Math.min(Users.all().size(), 100), list.getAdapter().getCount());
		assertEquals("1", text(row(list, 0), R.id.coulme2));
		// Trace: start left/centre/right = chips/wins/points; the right arrow rotates to
		// wins/points/chips; tapping the right label brings chips to the centre; the left arrow
		// and a tap on the left label bring wins to the centre with chips on the left.
		rank.findViewById(R.id.right).performClick();
		assertEquals("积分排行", text(rank, R.id.tv_center));
		assertEquals("筹码排行", text(rank, R.id.tv_right));
		rank.findViewById(R.id.tv_right).performClick();
		assertEquals("筹码排行", text(rank, R.id.tv_center));
		rank.findViewById(R.id.left).performClick();
		rank.findViewById(R.id.tv_left).performClick();
		assertEquals("胜局排行", text(rank, R.id.tv_center));
		assertEquals("筹码排行", text(rank, R.id.tv_left));
	}

	@Test
	public void rankingOfAHundredShowsTheHundredthWithoutDigits() throws Exception {
		MainActivity main = guestInHall();
		// Creates visitors until the server has at least 100 users, so the ranking is full.
		while (Users.all().size() < 100) {
			Users.create(Users.TYPE_VISITOR, null, null, null);
		}
		RankActivity rank = open(main, R.id.rank, RankActivity.class);
		ListView list = (ListView) rank.findViewById(R.id.listview);
		assertEquals(100, list.getAdapter().getCount());
		// Row index 98 is rank 99; its second digit icon is rank_b9, while rank 100 in the last
		// row shows as text with an empty first icon.
		assertEquals(R.drawable.rank_b9, shadowOf(((ImageView) row(list, 98).findViewById(R.id.icon2)).getDrawable())
				.getCreatedFromResId());
		assertEquals("100", text(row(list, 99), R.id.coulme2));
		assertNull(((BitmapDrawable) ((ImageView) row(list, 99).findViewById(R.id.icon1)).getDrawable()).getBitmap());
	}

	@Test
	public void tasksClaimOnceAndTellThePersonalMessages() throws Exception {
		MainActivity main = guestInHall();
		TaskActivity task = open(main, R.id.task, TaskActivity.class);
		ListView list = (ListView) task.findViewById(R.id.listview);
		// A fresh guest sees four tasks; row 0 can be claimed, and row 2 (type 3, games played)
		// needs 20.
		assertEquals(4, list.getAdapter().getCount());
		assertEquals(str(R.string.gethonus), text(row(list, 0), R.id.get));
		assertEquals("0/10", text(row(list, 1), R.id.progress));
		assertEquals(str(R.string.task_title4), text(row(list, 2), R.id.title)); // type 3: games played
		assertEquals("0/20", text(row(list, 2), R.id.progress));
		assertEquals(str(R.string.task_title3), text(row(list, 3), R.id.title));
		// a double tap claims twice: the server pays once and refuses the second
		View get = row(list, 0).findViewById(R.id.get);
		// Two taps before any reply send two claims; the wait requires both the refusal dialog and
		// status 2 for task 0, so it ends only after both replies.
		get.performClick();
		get.performClick();
		waitFor("refusal", () -> dialog() != null && dialog().isShowing()
				&& str(R.string.get_honus_faile).equals(text(dialog(), R.id.content))
				&& Integer.valueOf(2).equals(Data.getTaskData().get(0).get("status")));
		assertEquals(String.format(str(R.string.taskgetchips), 200), text(task, R.id.getHonus));
		// Only one payment of 200 is made: 1000 + 200 = 1200 locally and on the server.
		assertEquals("1200", Data.getMydata().get("chips").toString());
		assertEquals(1200, Users.byId(Data.getUserId()).chips);
		assertEquals(str(R.string.hasget), text(row(list, 0), R.id.get));
		// The claim adds one personal message; the resumed hall shows 3 in the badge and the task
		// button loses its highlight.
		assertEquals(1, Data.PersonMsgCount);
		task.findViewById(R.id.back).performClick();
		hall.pause().resume();
		assertEquals(R.drawable.main_menu_task1, shadowOf(main.findViewById(R.id.task).getBackground()).getCreatedFromResId());
		assertEquals("3", text(main, R.id.msghint));
		// the personal list shows the newest stored first: the server's notice fetched now, then the claim's
		MessageActivity msg = open(main, R.id.message, MessageActivity.class);
		ListView person = (ListView) msg.findViewById(R.id.msg_person);
		assertEquals(2, person.getAdapter().getCount());
		assertTrue(text(row(person, 0), R.id.message).contains("您的账号ID是"));
		assertEquals(String.format(str(R.string.msg_tip1), 200), text(row(person, 1), R.id.message));
		// Opening the message screen resets the personal count.
		assertEquals(0, Data.PersonMsgCount);
	}

	@Test
	public void levelRulesListTwentyLevels() throws Exception {
		LevelRuleActivity rules = open(guestInHall(), R.id.levelexplain, LevelRuleActivity.class);
		ListView list = (ListView) rules.findViewById(R.id.listview);
		String[] names = rules.getResources().getStringArray(R.array.levelname);
		String[] tiers = rules.getResources().getStringArray(R.array.bigtype);
		// 22 rows: the explanation, a second heading row, then the 20 levels, so row i shows level
		// i - 2 and row 21 names[19].
		assertEquals(22, list.getAdapter().getCount());
		assertEquals(str(R.string.levelexplain), text(row(list, 0), R.id.rule_content));
		assertEquals(tiers[0], text(row(list, 2), R.id.column1));
		assertEquals(names[0], text(row(list, 2), R.id.column2));
		assertEquals("<20", text(row(list, 2), R.id.column3));
		TextView tier = (TextView) row(list, 4).findViewById(R.id.column1);
		assertEquals(tiers[1], tier.getText().toString());
		// The tier cell of level 2 carries a left drawable as well as the tier name.
		assertNotNull(tier.getCompoundDrawables()[0]);
		assertEquals(names[19], text(row(list, 21), R.id.column2));
		rules.findViewById(R.id.back).performClick();
		assertTrue(rules.isFinishing());
	}

	@Test
	public void settingsAreSavedAndReadBack() throws Exception {
		// These statics survive the test and are read by later ones, so they are saved here and
		// put back in the finally block.
		float volume = Data.soundVolume;
		int sit = Data.sitdownflag, check = Data.checkVersionflag;
		try {
			SetActivity set = open(guestInHall(), R.id.set, SetActivity.class);
			assertEquals(50, ((SeekBar) set.findViewById(R.id.progress1)).getProgress());
			set.findViewById(R.id.soundbig).performClick();
			set.findViewById(R.id.sitswitch).performClick();
			set.findViewById(R.id.versionswtich).performClick();
			set.findViewById(R.id.back).performClick();
			assertTrue(set.isFinishing());
			AudioManager am = (AudioManager) set.getSystemService(Context.AUDIO_SERVICE);
			// soundbig sets the music stream to 15, saved as volume 1 and later shown as progress
			// 100; the two switches flip sitdown to 1 and version check to 0.
			assertEquals(15, am.getStreamVolume(AudioManager.STREAM_MUSIC));
			assertEquals(1f, Data.soundVolume, 0f);
			assertEquals(1, Data.sitdownflag);
			assertEquals(0, Data.checkVersionflag);
			// the next start reads them back
			Data.soundVolume = 0;
			Data.sitdownflag = 0;
			// A new welcome screen rereads the saved settings into the zeroed fields.
			Robolectric.buildActivity(WelcomeActivity.class).setup();
			assertEquals(1f, Data.soundVolume, 0f);
			assertEquals(1, Data.sitdownflag);
			SetActivity again = Robolectric.buildActivity(SetActivity.class).setup().get();
			assertEquals(100, ((SeekBar) again.findViewById(R.id.progress1)).getProgress());
			assertEquals(R.drawable.switch_off, shadowOf(((android.widget.ImageView) again.findViewById(R.id.sitswitch))
					.getDrawable()).getCreatedFromResId());
			again.findViewById(R.id.soundsmall).performClick();
			again.onKeyDown(KeyEvent.KEYCODE_BACK, null);
			// soundsmall sets the stream to 0 and saves it, so the stored volume read through
			// getGameSet is 0 as well.
			assertEquals(0, am.getStreamVolume(AudioManager.STREAM_MUSIC));
			assertEquals(0, MySharedPreferences.getGameSet(again)[0]);
		} finally {
			Data.soundVolume = volume;
			Data.sitdownflag = sit;
			Data.checkVersionflag = check;
		}
	}

	@Test
	public void helpOpensRulesFaqAboutAndFeedback() throws Exception {
		HelpActivity help = open(guestInHall(), R.id.help, HelpActivity.class);
		for (Object[] page : new Object[][] { { R.id.rule, GameRuleActivity.class }, { R.id.faq, FaqActivity.class },
				{ R.id.about, AboutActivity.class } }) {
			Activity a = open(help, (Integer) page[0], (Class<? extends Activity>) page[1]);
			if (a instanceof GameRuleActivity) { // the rules are six pictures under the heading, in order
				ViewGroup sll = (ViewGroup) a.findViewById(R.id.sll);
				List<Integer> pictures = new ArrayList<Integer>();
				// Index 0 is the heading, so the pictures are children 1 to 6.
				for (int i = 1; i < sll.getChildCount(); i++) {
					pictures.add(shadowOf(((ImageView) sll.getChildAt(i)).getDrawable()).getCreatedFromResId());
				}
				assertEquals(Arrays.asList(R.drawable.help1, R.drawable.help2, R.drawable.help3, R.drawable.help4,
						R.drawable.help5, R.drawable.help6), pictures);
			}
			a.findViewById(R.id.back).performClick();
			assertTrue(a.isFinishing());
		}
		FeedBackActivity fb = open(help, R.id.feedback, FeedBackActivity.class);
		EditText edit = (EditText) fb.findViewById(R.id.fdEdit);
		fb.findViewById(R.id.send).performClick();
		// Sending an empty text gives a dialog locally; the blank text below reaches the server
		// and is refused there.
		assertEquals(str(R.string.feedback_null), text(dialog(), R.id.content));
		edit.setText("好");
		// 281 characters are refused, so the field keeps its earlier text and toasts the length
		// notice.
		edit.setText(new String(new char[281]).replace('\0', 'a'));
		assertEquals("好", edit.getText().toString());
		assertEquals(str(R.string.Wordonline), ShadowToast.getTextOfLatestToast());
		edit.setText("   "); // refused by the server
		fb.findViewById(R.id.send).performClick();
		waitFor("refusal", () -> str(R.string.feedback_fail).equals(text(dialog(), R.id.content)));
		edit.setText("牌桌很好玩");
		fb.findViewById(R.id.send).performClick();
		waitFor("sent", () -> str(R.string.feedback_success).equals(text(dialog(), R.id.content)));
		// A successful send clears the field, and the server's notice raises msg_count to 3.
		assertEquals("", edit.getText().toString());
		waitFor("the server's notice", () -> "3".equals(Data.getMydata().get("msg_count").toString()));

		// from the launcher feedback needs a login
		WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		// This help screen is reached from the launcher without a login, so feedback shows
		// not_login and starts nothing.
		HelpActivity guestHelp = open(welcome, R.id.help, HelpActivity.class);
		guestHelp.findViewById(R.id.feedback).performClick();
		assertEquals(str(R.string.not_login), text(dialog(), R.id.content));
		assertNull(shadowOf(guestHelp).getNextStartedActivity());
	}

	@Test
	public void shareReportsTheFacebookResult() throws Exception {
		// Clearing any session left by an earlier test makes the first share fail with the
		// library's "Error posting story" toast.
		if (Session.getActiveSession() != null) {
			Session.getActiveSession().closeAndClearTokenInformation();
		}
		guestInHall().findViewById(R.id.share).performClick();
		waitFor("failure", () -> "Error posting story".equals(ShadowToast.getTextOfLatestToast()));
		// The guest connection is taken offline before logging in again through the Facebook
		// button, which gives user type 7.
		PokerReq.reqOffline();
		try {
			MainActivity fb = enterHall(Robolectric.buildActivity(WelcomeActivity.class).setup().get(), R.id.xina);
			assertEquals(7, Data.getUserType());
			waitFor("profile sync", () -> "Facebook User".equals(text(fb, R.id.nick)));
			fb.findViewById(R.id.share).performClick();
			waitFor("posted", () -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("Posted story, id: "));
		} finally {
			// The session is cleared even on failure so later tests start without a Facebook
			// login.
			Session.getActiveSession().closeAndClearTokenInformation();
		}
	}

	@Test
	public void adsCheckShowsThePromotionOnceAndClosesTheSpinner() throws Exception {
		MainActivity main = guestInHall();
		main.findViewById(R.id.recommendation).performClick();
		// The spinner shows at once, before the ads reply arrives.
		assertTrue(spinning());
		waitFor("promotion", () -> !spinning() && ShadowDialog.getShownDialogs().stream()
				.anyMatch(d -> d instanceof AlertDialog && !(d instanceof MyProgessDialog) && d.isShowing()));
		AlertDialog ad = (AlertDialog) ShadowDialog.getShownDialogs().stream()
				.filter(d -> d instanceof AlertDialog && !(d instanceof MyProgessDialog)).findFirst().get();
		assertEquals("推荐", shadowOf(ad).getTitle().toString());
		// The negative button carries the YES label and opens this package's market page.
		ad.getButton(DialogInterface.BUTTON_NEGATIVE).performClick(); // "YES"
		shadowOf(android.os.Looper.getMainLooper()).idle();
		Intent visit = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, visit.getAction());
		assertEquals("market://details?id=" + main.getPackageName(), visit.getDataString());
		// shown once per device; a failed request also closes the spinner
		int shown = ShadowDialog.getShownDialogs().size();
		main.findViewById(R.id.recommendation).performClick();
		waitFor("no promotion", () -> !spinning());
		// The base class resets AdsUrl before each test, so this unknown page affects only this
		// test.
		Config.AdsUrl = "http://127.0.0.1:" + servers.httpPort + "/ads/missing.php";
		main.findViewById(R.id.recommendation).performClick();
		waitFor("failure", () -> !spinning());
		// After the first promotion, two more taps add only their spinners: no second promotion
		// and no dialog for the failed request.
		assertEquals(shown + 2, ShadowDialog.getShownDialogs().size()); // the two spinners only
	}

	@Test
	public void logoutAsksThenReturnsToTheLauncherAndBackAsksToExit() throws Exception {
		MainActivity main = guestInHall();
		// A guest login is stored as type 3; confirming the logout stores -1 and drops the
		// resource connection.
		assertEquals(3, MySharedPreferences.getLastLoginType(main));
		main.findViewById(R.id.logout).performClick();
		assertEquals(str(R.string.logout), text(dialog(), R.id.content));
		dialog().findViewById(R.id.cancel).performClick();
		assertFalse(main.isFinishing());
		main.findViewById(R.id.logout).performClick();
		dialog().findViewById(R.id.yes).performClick();
		assertTrue(main.isFinishing());
		assertEquals(WelcomeActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		assertEquals(-1, MySharedPreferences.getLastLoginType(main));
		waitFor("offline", () -> Registration.getYetReg(Data.getResourceServer()) == null);

		// A second guest login makes a new hall, whose back key asks to exit; confirming ends the
		// process, and the kill record is cleared for later tests.
		MainActivity other = guestInHall();
		other.onKeyDown(KeyEvent.KEYCODE_BACK, null);
		assertEquals(str(R.string.exit), text(dialog(), R.id.content));
		dialog().findViewById(R.id.cancel).performClick();
		assertFalse(other.isFinishing());
		other.onKeyDown(KeyEvent.KEYCODE_BACK, null);
		dialog().findViewById(R.id.yes).performClick();
		assertTrue(other.isFinishing());
		waitFor("process end", () -> ShadowProcess.wasKilled(android.os.Process.myPid()));
		ShadowProcess.clearKilledProcesses();
	}

	@Test
	public void loginElsewhereShowsTheOfflineDialog() throws Exception {
		MainActivity main = guestInHall();
		// Item 131 of the login reply holds the token of this session.
		String token = Data.getLoginMap().get(131).toString();
		Socket other = new Socket("127.0.0.1", servers.resourcePort);
		try {
			// Package 2 with item 130 as a type-2 string, in the {id, value, type} rows packAll
			// reads, logs the same token in on a second connection, and the server then drops the
			// hall's session.
			new DzpkLink(other).send(2, new Object[][] { { 130, token, 2 } });
			waitFor("offline dialog", () -> dialog() != null && dialog().isShowing()
					&& str(R.string.otherlogin).equals(text(dialog(), R.id.content)));
		} finally {
			other.close();
		}
		Dialog d = dialog();
		assertEquals(str(R.string.backlogin), text(d, R.id.ok));
		// The dialog's only button returns to the welcome screen and finishes the hall.
		d.findViewById(R.id.ok).performClick();
		assertTrue(main.isFinishing());
		assertEquals(WelcomeActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}
}
