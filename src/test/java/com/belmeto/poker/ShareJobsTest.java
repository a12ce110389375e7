/*
 * Robolectric tests that drive the app's contact-invitation screen and its app-center
 * recommendation screen from the user's side. The invitation tests install fake contacts
 * providers, tap rows and answer each SMS sent-report by hand, so the send queue moves at the
 * test's pace. The app-center tests enter the hall as a visitor, request the app list through
 * AppClient with the hall's handler, and check rows, downloads, installs, launches and the cached
 * table. They rely on the inherited waitFor, follow and servers members, and on the main looper
 * being idled whenever posted work must run.
 */
package com.belmeto.poker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.ContactsContract;
import android.telephony.SmsManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.callatra.appcenterjni.AppClient;
import com.callatra.appcenterjni.AppSQLiteHelper;
import com.callatra.appcenterjni.UnitHead;
import com.pack.Data;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.Socket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import standin.AppCenterServer;
import standin.TcpServer;

/**
 * Every test except the two that start ShareBook directly first walks from the welcome screen into
 * the hall with guestInHall.
 */
public class ShareJobsTest extends AppTestCase {

	/** The host's phone book: two columns ShareBook reads, numbers as typed with "-". */
	public static class Contacts extends ContentProvider {
		public boolean onCreate() {
			return true;
		}

		/**
		 * Ignores the URI, projection, selection and sort, and builds a fresh three-row cursor on
		 * each call, so requerying on resume sees the same contacts.
		 */
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
			MatrixCursor c = new MatrixCursor(new String[] { "display_name", "data1" });
			c.addRow(new Object[] { "Alice", "138-0013-8000" });
			c.addRow(new Object[] { "Bob", "139 0000 1111" });
			c.addRow(new Object[] { "Carol", "150-1234-5678" });
			return c;
		}

		public String getType(Uri uri) {
			return null;
		}

		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	/** A phone book without a contact. */
	public static class NoContacts extends Contacts {
		/**
		 * Same two columns with no rows, so only the list's header remains.
		 */
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
			return new MatrixCursor(new String[] { "display_name", "data1" });
		}
	}

	/**
	 * Enters as a visitor and waits until the welcome screen has queued its next activity before
	 * handing over to follow.
	 */
	private static MainActivity guestInHall() throws Exception {
		WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		welcome.findViewById(R.id.visitor).performClick();
		waitFor("the hall", () -> shadowOf(welcome).peekNextStartedActivity() != null);
		return follow(welcome, MainActivity.class);
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/**
	 * Rows are header plus contacts; Alice's typed "138-0013-8000" must show with its separators
	 * stripped.
	 */
	@Test
	public void invitesCheckedContactsOneSmsAfterAnother() throws Exception {
		guestInHall();
		Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
		// Clears any earlier send so the first assertion below can only see an SMS this screen
		// sent.
		ShadowSmsManager sms = shadowOf(SmsManager.getDefault());
		sms.clearLastSentTextMessageParams();
		ShareBook book = Robolectric.buildActivity(ShareBook.class).setup().get();
		ListView list = (ListView) book.findViewById(R.id.sharelist);
		// Lets posted main-thread work run so the list is filled before its rows are counted.
		shadowOf(Looper.getMainLooper()).idle();
		// One header plus three contacts gives 4.
		assertEquals(4, list.getCount());
		assertEquals("Alice", text(list.getChildAt(1), R.id.phonename));
		assertEquals("13800138000", text(list.getChildAt(1), R.id.phonenumber));

		// With nothing checked, sharing only shows a toast and the button must stay clickable for
		// a later try.
		book.findViewById(R.id.share_shareText).performClick();
		assertEquals(book.getString(R.string.share_selectcontact), ShadowToast.getTextOfLatestToast());
		assertTrue(book.shareButton.isClickable());

		// select all, clear all, then tap two rows (row n is contact n-1)
		book.selectAll.performClick();
		// Checking all shows the count 3 and turns the button into its cancel label; a second
		// click unchecks everything and hides the count.
		assertEquals("3", book.checkedNum.getText().toString());
		assertEquals(book.getString(R.string.cancel), book.selectAll.getText().toString());
		book.selectAll.performClick();
		assertEquals(View.INVISIBLE, book.checkedNum.getVisibility());
		// Positions 1 and 3 are Alice and Carol; Bob at 2 stays unchecked.
		list.performItemClick(list.getChildAt(1), 1, 0);
		list.performItemClick(list.getChildAt(3), 3, 0);
		assertEquals("2", book.checkedNum.getText().toString());
		book.findViewById(R.id.share_shareText).performClick();
		assertTrue(book.shareMess.normalDialog.isShowing());
		// Confirming the dialog starts the queue with the first checked contact.
		book.shareMess.lBtn.performClick();
		waitFor("the first SMS", () -> sms.getLastSentTextMessageParams() != null);
		assertEquals("13800138000", sms.getLastSentTextMessageParams().getDestinationAddress());
		// The message carries the current user id in full-width parentheses.
		assertTrue(sms.getLastSentTextMessageParams().getText().contains("（ID " + Data.getUserId() + "）"));
		// a report advances the queue; a failed one resends to the same number
		report(book, sms, Activity.RESULT_OK);
		// After Alice's OK the next SMS goes to Carol and the progress reads one of two done.
		assertEquals("15012345678", sms.getLastSentTextMessageParams().getDestinationAddress());
		assertEquals("1/2", text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.progress));
		// A generic failure resends to Carol instead of moving on.
		report(book, sms, SmsManager.RESULT_ERROR_GENERIC_FAILURE);
		assertEquals("15012345678", sms.getLastSentTextMessageParams().getDestinationAddress());
		report(book, sms, Activity.RESULT_OK);
		// Carol's OK empties the queue, so no further SMS is sent and the dialog shows the
		// finished text.
		assertNull(sms.getLastSentTextMessageParams());
		assertEquals(book.getString(R.string.share_sendover), text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.content));
		// Only the two successful numbers, in normalized form, are kept in the invited
		// preferences.
		SharedPreferences invited = book.getSharedPreferences(ShareBook.sharedPhone, 0);
		assertEquals(2, invited.getAll().size());
		assertTrue(invited.contains("13800138000") && invited.contains("15012345678"));
		// Idles again so the list redraws with the invited tags: Carol marked, Bob left blank.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(book.getString(R.string.share_alreadyinvite), text(list.getChildAt(3), R.id.sharelistitem_sharetag));
		assertEquals("", text(list.getChildAt(2), R.id.sharelistitem_sharetag));
	}

	@Test
	public void anEmptyPhoneBookKeepsOneHeaderWhenTheScreenComesBack() throws Exception {
		Robolectric.setupContentProvider(NoContacts.class, ContactsContract.AUTHORITY);
		ActivityController<ShareBook> book = Robolectric.buildActivity(ShareBook.class).setup();
		book.pause().resume();
		ListView list = (ListView) book.get().findViewById(R.id.sharelist);
		assertEquals(1, list.getHeaderViewsCount());
		assertEquals(1, list.getCount());
	}

	/** reqAppList as the hall would call it, with the hall's handler, whose 100001 opens the screen. */
	private static Intent appList(MainActivity main, int userId) throws Exception {
		// The two trailing arguments stay as the hall passes them; the result arrives through
		// MainActivity.handler.
		new AppClient(main, MainActivity.handler).reqAppList(userId, 1, 0);
		waitFor("the app list", () -> shadowOf(main).peekNextStartedActivity() != null);
		// Takes the started intent off the queue, so a second call waits for a new one.
		return shadowOf(main).getNextStartedActivity();
	}

	@Test
	public void recommendedAppsComeFromTheAppCenterAndDownload() throws Exception {
		MainActivity main = guestInHall();
		// Old archives and cached icons are removed so the download and each icon fetch happen
		// again; listFiles gives null when the folder is absent, hence the guard.
		File apk = new File(AppClient.downPath + "Bridge_1.2.apk");
		apk.delete();
		new File(AppClient.downPath + "Mahjong_1.2.apk").delete();
		File[] cached = new File("/sdcard/yuyou/download/pic").listFiles();
		for (int i = 0; cached != null && i < cached.length; i++) {
			cached[i].delete();
		}

		// an empty table: the stand-in's apps come in two pages, shown in their order with its icons
		Intent open = appList(main, Data.getUserId());
		assertEquals(RecommendationActivity.class.getName(), open.getComponent().getClassName());
		ActivityController<RecommendationActivity> screen = Robolectric.buildActivity(RecommendationActivity.class, open).setup();
		RecommendationActivity rec = screen.get();
		ListView list = (ListView) rec.findViewById(R.id.listview);
		// Waits until each of the first three rows shows a decoded bitmap 16 pixels wide, so the
		// icons came from the server rather than a placeholder.
		waitFor("the icons", () -> {
			for (int i = 0; i < 3; i++) {
				View row = list.getChildAt(i);
				if (row == null || ((BitmapDrawable) ((ImageView) row.findViewById(R.id.icon)).getDrawable()).getBitmap().getWidth() != 16) {
					return false;
				}
			}
			return true;
		});
		assertEquals(3, list.getCount());
		View row = list.getChildAt(0);
		assertEquals("Bridge", text(row, R.id.title));
		assertEquals("大小：2.5M", text(row, R.id.size));
		assertEquals("版本：1.2", text(row, R.id.version));
		assertEquals("下载", text(row, R.id.down));
		assertEquals("大小：300K", text(list.getChildAt(1), R.id.size));
		assertEquals("Chess", text(list.getChildAt(2), R.id.title));

		// Reports external storage as mounted with registered StatFs block counts before the
		// download is confirmed.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100000, 100000);
		row.findViewById(R.id.down).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.yes).performClick();
		Dialog progress = ShadowDialog.getLatestDialog();
		assertNotNull(progress.findViewById(R.id.dialogview4_bar));
		progress.findViewById(R.id.dialogview4_hide).performClick(); // hidden, the download goes on
		assertFalse(progress.isShowing());
		// The button label changes once the file is complete; its content must match what the
		// server sent for Bridge.
		waitFor("the download", () -> "安装".equals(text(list.getChildAt(0), R.id.down)));
		assertEquals("stand-in update package Bridge_1.2.apk", new String(Files.readAllBytes(apk.toPath()), "UTF-8"));
		// The server must also record a download report for app id 7, the Bridge row.
		waitFor("the download report", () -> servers.appCenterServer.downloads.contains(7));

		// the host reads the archive: install hands it to the system's installer
		ShadowPackageManager pm = shadowOf(rec.getPackageManager());
		PackageInfo bridge = new PackageInfo();
		bridge.packageName = "com.example.bridge";
		bridge.versionCode = 3;
		bridge.versionName = "1.2";
		// Lets a read of the downloaded archive return Bridge's package info; with the label now
		// at its second state, a click hands the file to the package installer.
		pm.setPackageArchiveInfo(apk.getAbsolutePath(), bridge);
		list.getChildAt(0).findViewById(R.id.down).performClick();
		Intent install = shadowOf(rec).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertEquals(Uri.fromFile(apk), install.getData());
		// installed with a launcher entry: back on the screen the row opens it
		pm.installPackage(bridge);
		ComponentName launcher = new ComponentName("com.example.bridge", "com.example.bridge.Main");
		pm.addActivityIfNotPresent(launcher);
		IntentFilter launch = new IntentFilter(Intent.ACTION_MAIN);
		launch.addCategory(Intent.CATEGORY_LAUNCHER);
		pm.addIntentFilterForActivity(launcher, launch);
		screen.pause().stop().restart().start().resume();
		waitFor("the open button", () -> "打开".equals(text(list.getChildAt(0), R.id.down)));
		list.getChildAt(0).findViewById(R.id.down).performClick();
		assertEquals(launcher, shadowOf(rec).getNextStartedActivity().getComponent());

		// cancel stops a download before it runs (the task is held until then)
		List<Runnable> held = new ArrayList<>();
		// Started tasks are collected instead of run, so cancel can come before the download
		// begins.
		ShadowPausedAsyncTask.overrideExecutor(held::add);
		list.getChildAt(1).findViewById(R.id.down).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.yes).performClick();
		progress = ShadowDialog.getLatestDialog();
		progress.findViewById(R.id.dialogview4_cancel).performClick();
		assertFalse(progress.isShowing());
		// Running the held task after cancel must leave no Mahjong archive and restore the row's
		// download label.
		held.get(0).run();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(new File(AppClient.downPath + "Mahjong_1.2.apk").exists());
		assertEquals("下载", text(list.getChildAt(1), R.id.down));
		rec.findViewById(R.id.back).performClick();
		assertTrue(rec.isFinishing());
		// Deletes the archive so later tests start without it.
		apk.delete();
	}

	@Test
	public void anUnchangedAppCenterListComesFromTheTableTheFirstVisitWrote() throws Exception {
		MainActivity main = guestInHall();
		appList(main, Data.getUserId());
		SQLiteDatabase db = new AppSQLiteHelper(main, AppSQLiteHelper.DB_NAME, null, 1).getWritableDatabase();
		// The first visit writes the three apps to the appinfor table in the background, so the
		// test polls for the row count.
		waitFor("the kept table", () -> DatabaseUtils.queryNumEntries(db, "appinfor") == 3);
		ContentValues kept = new ContentValues();
		kept.put("title", "Bridge (kept)");
		// Changes only the stored title of app 7 and closes the database before the second
		// request.
		db.update("appinfor", kept, "appid=?", new String[] { "7" });
		db.close();
		appList(main, Data.getUserId());
		// The second visit shows the edited title, so the unchanged list was read from the table
		// rather than from the server.
		assertEquals("Bridge (kept)", Data.getAppList().get(0).get("title"));
	}

	@Test
	public void aRefusedAnswerShowsTheErrorAndOpensNoScreen() throws Exception {
		MainActivity main = guestInHall();
		// the stand-in refuses the answer of a user the servers never made
		new AppClient(main, MainActivity.handler).reqAppList(1, 1, 0);
		// The hall's handler shows this toast and must start no activity.
		waitFor("the error", () -> "Failed to get more games, try again later.".equals(ShadowToast.getTextOfLatestToast()));
		assertNull(shadowOf(main).getNextStartedActivity());
	}

	/** An icon whose bytes are no picture gives no icon: decoding it gave null and the save then crashed. */
	@Test
	public void anIconThatIsNoPictureGivesNone() throws Exception {
		// Port 0 gives a free port, read back with getPort for UnitHead.
		TcpServer icons = new TcpServer(0) { // the icon server's reply, with text where the PNG goes
			protected void serve(Socket s) throws Exception {
				AppCenterServer.sendFile(s, AppCenterServer.fileName(s), "not a picture".getBytes("UTF-8"));
			}
		};
		icons.start();
		ShadowBitmapFactory.setAllowInvalidImageData(false); // as on a device: no picture decodes to null
		UnitHead unit = new UnitHead("127.0.0.1", icons.getPort());
		// An icon that fails to decode yields the empty string instead of a saved file.
		assertEquals("", unit.downHead("/sdcard/yuyou/download/pic", "icon_broken.png.img", "icon_broken.png"));
		unit.CloseSocket();
	}

	/**
	 * Takes the sent intent, clears the last send so the next check sees only a new SMS or null,
	 * fires the intent with the given result code, and idles the main looper so the screen's
	 * receiver handles it.
	 */
	private static void report(Activity a, ShadowSmsManager sms, int result) throws Exception {
		PendingIntent sent = sms.getLastSentTextMessageParams().getSentIntent();
		sms.clearLastSentTextMessageParams();
		sent.send(a, result, null);
		shadowOf(Looper.getMainLooper()).idle();
	}
}
