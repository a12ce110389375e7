/*
 * Checks I366PickUtil's packet format against PokerParser: each test builds a reply of {tag,
 * value, type} items with packAll, wraps it in a ClientRequest and dispatches it through
 * PokerParser.packIndex, then reads what the parser stored in Data, Config and the table map.
 * setUp has to run first, because receive asserts that MainActivity.handler now holds a message
 * whose what is the packet code. requestFrame goes the other way, reading the header fields and
 * pickAll's tag lookup on a large request.
 */
package com.zennebex.net;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Handler;
import android.os.Looper;

import com.belmeto.poker.MainActivity;
import com.pack.Data;
import com.pack.Function;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;

/**
 * Server replies are built with packAll as the stand-in servers do, then parsed by PokerParser's
 * own rules the way TcpRecvThread hands them over.
 */
@RunWith(RobolectricTestRunner.class)
public class I366PickUtilTest {

	@Before
	public void setUp() {
		// The parser posts to this handler, and receive checks it, so it must exist before any
		// packet is dispatched.
		MainActivity.handler = new Handler(Looper.getMainLooper());
		Data.setResourceServer(new Object[] { "127.0.0.1", 9002 });
	}

	/** As TcpRecvThread.action: wrap the whole packet and dispatch it. */
	private static void receive(Object[][] items, int code) {
		ClientRequest request = new ClientRequest();
		request.init(I366PickUtil.packAll(items, code, 0));
		// Shows that packAll writes the code where ClientRequest reads it back.
		assertEquals(code, request.getRequestCode());
		PokerParser.packIndex(request);
		assertTrue(MainActivity.handler.hasMessages(code));
	}

	@Test
	public void profileThenMessages() {
		// Code 2 mixes tags the parser reads with tags 10, 65, 150 and 151 that it ignores, so
		// each value read after them depends on skipping those by their type's size.
		receive(new Object[][] { { 60, 0, 0 }, { 61, 1, 0 }, { 62, 2, 0 }, { 63, 5, 0 }, { 64, -1, 0 },
				{ 130, "玩家A", 2 }, { 131, "", 2 }, { 132, new Integer[] { -1, 12, 25, 38, 51 }, 6 },
				// unrequested items in the middle: no payload, one byte, length-prefixed
				{ 10, null, 4 }, { 65, 7, 0 }, { 150, "skip", 2 }, { 151, new Integer[] { 1, 2 }, 5 },
				{ 133, 5000, 1 }, { 134, -20000, 1 }, { 135, 1234, 1 }, { 136, 3, 1 }, { 137, 4, 1 },
				{ 138, 9000, 1 }, { 139, 77, 1 }, { 140, 8080, 1 }, { 141, "127.0.0.1", 2 },
				{ 142, 60, 1 }, { 143, 0, 1 }, { 144, new Integer[] { 1, -2, 3 }, 6 } }, 2);
		HashMap<String, Object> my = Data.getMydata();
		assertEquals(1, my.get("sex"));
		// Tag 64's byte -1 comes back as -1, so one-byte values keep their sign.
		assertEquals(-1, my.get("task"));
		assertEquals("玩家A", my.get("nick"));
		assertEquals("", my.get("head_pic_name"));
		assertArrayEquals(new Integer[] { -1, 12, 25, 38, 51 }, (Integer[]) my.get("max_cards"));
		// Tag 134 shows the same for a four-byte int: -20000.
		assertEquals(-20000, my.get("chips"));
		assertEquals(60, my.get("level_score"));
		assertEquals("127.0.0.1", Config.FileServerAddress);
		assertEquals(8080, Config.FileServerPort);
		assertEquals(77, Data.getOnlineCount());
		// Taken from the middle of tag 144's array {1, -2, 3}.
		assertEquals(-2, Data.teachhonus);
		assertEquals(3, Data.getGetFreeChipsTime());

		// Cleared so the size check below counts only this packet's messages.
		Data.getMsgList().clear();
		receive(new Object[][] { { 60, 0, 0 }, { 130, new Integer[] { 0, 1 }, 6 },
				{ 131, "你好@%系统通知", 2 }, { 132, "2014-01-02", 2 },
				{ 133, "2014-01-01 10:00@%2014-01-02 11:00", 2 } }, 91);
		// Tag 131 splits on "@%" into two contents, giving two entries, and the second is checked.
		assertEquals(2, Data.getMsgList().size());
		assertEquals("系统通知", Data.getMsgList().get(1).get("content"));
		assertEquals("2014-01-02", Data.getMsgList().get(1).get("postTime"));
		// After this packet the count is held as the string "0", not an Integer.
		assertEquals("0", my.get("msg_count"));
	}

	@Test
	public void roomListAndTable() {
		receive(new Object[][] { { 60, 0, 0 }, { 61, 0, 0 }, { 130, "127.0.0.1", 2 }, { 139, 9003, 1 },
				{ 138, 0, 1 }, { 131, new Integer[] { 101, 102, 103 }, 5 }, { 132, new Integer[] { 1, 2, 3 }, 6 },
				{ 133, new Integer[] { 10, 20, 30 }, 5 }, { 134, new Integer[] { 20, 40, 60 }, 5 },
				{ 135, new Integer[] { 0, 1, 2 }, 5 }, { 136, new Integer[] { 2000, 4000, 6000 }, 5 },
				{ 137, new Integer[] { 0, 8, 4 }, 6 }, { 140, new Integer[] { 1, 1, 2 }, 5 },
				{ 141, new Integer[] { 200, 400, 600 }, 5 }, { 142, new Integer[] { -1, 100000, -1 }, 5 },
				{ 143, new Integer[] { 0, 500, 0 }, 5 } }, 43);
		assertArrayEquals(new Object[] { "127.0.0.1", 9003 }, Data.getGameServer());
		// Only one of the three rooms sent lands in the slow list, and it is room 101, the first.
		assertEquals(1, Data.getSlowRoomList().size());
		HashMap<String, Object> slow = Data.getSlowRoomList().get(0);
		assertEquals(101, slow.get("roomID"));
		assertEquals(-1, slow.get("enterBig"));
		// The blind is derived from the first room's tag 133 and 134 values, 10 and 20.
		assertEquals(Function.getBlind(10, 20), slow.get("blind"));
		// Progress 8 is the second entry of tag 137 {0, 8, 4}, so the quick list starts with the
		// second room.
		assertEquals(8, Data.getQuickRoomList().get(0).get("progress"));

		Integer[] seats = { -1, 7, -1, -1, -1, -1, -1, -1 };
		receive(new Object[][] { { 60, 0, 0 }, { 61, -1, 0 }, { 62, 5, 0 }, { 69, 15, 0 }, { 70, -1, 0 },
				{ 140, 20, 1 }, { 141, 10, 1 }, { 131, new Integer[] { 12, 40, -1, -1, -1 }, 6 },
				{ 132, seats, 5 }, { 135, "@%bob@%@%@%@%@%@%", 2 }, { 136, seats, 5 },
				{ 137, "-1@%-1@%-1@%-1@%-1@%-1@%-1@%-1", 2 } }, 44);
		HashMap<Integer, Object> table = Data.getEnterRoomDataMap();
		// Table values are stored raw under their tag, so -1 stays -1.
		assertEquals(-1, table.get(61));
		assertEquals(-1, table.get(70));
		assertArrayEquals(new Integer[] { 12, 40, -1, -1, -1 }, (Integer[]) table.get(131));
		assertArrayEquals(seats, (Integer[]) table.get(132));
		// String.split drops trailing empty strings, so "@%bob@%..." splits to {"", "bob"}, and
		// index 1 is the name for seat 1, where seats has 7.
		assertEquals("bob", table.get(135).toString().split("@%")[1]);
		// Eight "-1" fields, one per seat, matching the eight entries of seats.
		assertEquals(8, table.get(137).toString().split("@%").length);
	}

	@Test
	public void requestFrame() {
		StringBuilder text = new StringBuilder();
		for (int i = 0; i < 5000; i++) {
			text.append('字');
		}
		byte[] req = I366PickUtil.packAll(new Object[][] { { 61, 3, 1 }, { 130, text.toString(), 2 } }, 94, 1001);
		// header 15 + t61 (1+2+4) + t130 (1+2+10000): larger than a fixed 8 KB buffer
		assertEquals(10025, req.length);
		// The frame's total length is read as a short at offset 7, and the code at offset 4.
		assertEquals(10025, Functions.byteArrayToShortInt(req, 7));
		assertEquals(94, Functions.byteArrayToShortInt(req, 4));
		// The third packAll argument, 1001, lands as an int at offset 10.
		assertEquals(1001, Functions.byteArrayToInt(req, 10));
		// Tags are asked for in another order than they were packed (130 before 61), so pickAll
		// finds items by tag, not by position.
		HashMap<Integer, Object> map = I366PickUtil.pickAll(req, new int[][] { { 130, 2 }, { 61, 1 } });
		assertEquals(3, map.get(61));
		assertEquals(text.toString(), map.get(130));
	}
}
