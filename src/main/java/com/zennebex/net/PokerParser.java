/*
 * Decodes server reply packets into maps and hands the results to the user interface. The public
 * packIndex picks one private handler by the request code, and each handler runs
 * I366PickUtil.pickAll over the packet bytes with its own rule table. It then copies chosen fields
 * into shared static state in Data or Config and posts a Message to MainActivity.handler, whose
 * what is the reply code and whose arg1 is usually field 60. Every handler stores its data before
 * it sends the message, so the data is already set by the time the receiver reads it.
 */
package com.zennebex.net;

import android.os.Message;
import android.util.Log;

import com.pack.Data;
import com.pack.Function;
import com.belmeto.poker.MainActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * All members are static and the class keeps no instance state; results live only in Data, Config
 * and the posted messages.
 */
public class PokerParser {
	/**
	 * Log tag; every handler logs its whole decoded map at error level under this tag.
	 */
	private static final String Tag = "PokerParser";

	/**
	 * Refreshes the update time of the registration that Registration.getYetReg returns for the
	 * resource server. When that lookup returns null, nothing happens. packIndex calls it before
	 * some handlers only.
	 */
	private static void updatetime(){
		Registration yet;
		// The assignment inside the condition both fetches and tests the registration, so
		// setUpdatetime is called only on a non-null result.
		if ((yet = Registration.getYetReg(Data.getResourceServer())) != null)
			yet.setUpdatetime();
	}

	/*
	 * 游戏登陆
	 */
	private static void login(ClientRequest request) {

		// Each pair gives the key under which pickAll stores a field, plus a second code that is
		// passed along with it. Every handler reads the returned map back by those first numbers.
		int[][] rule = new int[][] { { 60, 0 }, { 61, 0 }, { 62, 0 }, { 134, 1 },
				{ 130, 2 }, { 131, 2 }, { 132, 1 }, { 133, 1 } };
		// The whole decoded map is stored, and the message below carries only its code, so the
		// receiver has to read the login result from Data.getLoginMap().
		Data.setLoginMap(I366PickUtil.pickAll(request.getBytes(), rule));
		Log.e(Tag, Data.getLoginMap().toString());
		// sendEmptyMessage leaves arg1, arg2 and obj at their defaults, so nothing about success
		// travels in the message itself.
		MainActivity.handler.sendEmptyMessage(Data.REQ_Login_LoginServer);
	}

	/*
	 * 资源登陆
	 */
	private static void loginResouce(ClientRequest request) {

		// Besides the profile fields, this rule table also holds the bonus array under 144 and the
		// file server address and port under 141 and 140.
		int[][] rule = new int[][] { { 60, 0 }, { 61, 0 }, { 62, 0 }, { 63, 0 }, { 64, 0 },
				{ 130, 2 }, { 131, 2 }, { 132, 6 },

				{ 133, 1 }, { 134, 1 }, { 135, 1 }, { 136, 1 }, { 137, 1 },

				{ 138, 1 }, { 139, 1 }, { 140, 1 }, { 141, 2 }, { 142, 1 },

				{ 143, 1 }, { 144, 6 } };

		Map<Integer, Object> map = I366PickUtil.pickAll(request.getBytes(),
				rule);
		Log.e(Tag, map.toString());
		// The field is turned into text and parsed, so any stored object works if its text is a
		// decimal integer. Other text throws NumberFormatException, and a missing key 60 throws
		// NullPointerException on toString.
		int state = Integer.valueOf(map.get(60).toString());
		// The profile map is built on every call but filled and stored only when the status is 0.
		// On failure, whatever Data held before stays in place.
		HashMap<String, Object> mydata = new HashMap<String, Object>();
		Message msg = new Message();
		msg.what = Data.REQ_Login_ResourceServer;

		// arg1 carries the status in both outcomes, so the receiver can branch on it even when
		// nothing was stored.
		msg.arg1 = state;
		if (state == 0) {

			// The raw decoded objects go in unconverted, so readers must turn them to text and
			// parse them, as newMsg does with msg_count.
			mydata.put("status", map.get(60));
			mydata.put("sex", map.get(61));
			mydata.put("msg_count", map.get(62));
			mydata.put("level_index", map.get(63));
			mydata.put("task", map.get(64));

			mydata.put("nick", map.get(130));
			mydata.put("head_pic_name", map.get(131));
			mydata.put("max_cards", map.get(132));
			mydata.put("max_win", map.get(133));

			mydata.put("chips", map.get(134));
			mydata.put("idou", map.get(135));

			mydata.put("lose_number", map.get(136));
			mydata.put("win_number", map.get(137));

			mydata.put("max_own", map.get(138));
			mydata.put("online_count", map.get(139));

			// Unlike recvPersonData, the two scores come from keys 142 and 143 here, because 140
			// and 141 carry the file server port and address in this reply.
			mydata.put("level_score", map.get(142));// 等级积分
			mydata.put("match_score", map.get(143));// 比赛积分

			// Field 144 must decode to an Integer[] of at least three entries. Entry 0 goes to
			// loginhonus, entry 1 to teachhonus and entry 2 to the free-chips time. A shorter
			// array throws ArrayIndexOutOfBoundsException before the profile is stored.
			Integer[] bonus = (Integer[]) map.get(144);
			Data.loginhonus = bonus[0];
			Data.teachhonus = bonus[1];
			Data.setGetFreeChipsTime(bonus[2]);

			// These assignments overwrite static Config fields, so the new values apply to any
			// code that reads them afterwards.
			Config.FileServerAddress = map.get(141).toString();
			Config.FileServerPort = Integer.valueOf(map.get(140).toString());
			// The online count is kept twice: inside the profile map as online_count, and through
			// setOnlineCount.
			Data.setOnlineCount(Integer.valueOf(map.get(139).toString()));
			// The map is stored only after every entry is added, so Data never holds a half-filled
			// profile from this call.
			Data.setMyData(mydata);
		}
		// The message is sent in both outcomes; on failure only the code and the status reach the
		// receiver.
		MainActivity.handler.sendMessage(msg);
	}

	/*
	 * 获取更换头像名
	 */
	private static void getPicName(ClientRequest request) {
		// On success msg.obj is the text of field 132. On failure obj stays null and arg1 holds
		// the nonzero status.
		int[][] rule = new int[][] { { 60, 0 }, { 132, 2 } };
		Map<Integer, Object> map = I366PickUtil.pickAll(request.getBytes(),
				rule);
		Log.e(Tag, map.toString());
		Message msg = new Message();
		int state = Integer.valueOf(map.get(60).toString());
		msg.what = Data.REQ_Pic_Name;
		msg.arg1 = state;
		if (state == 0) {
			msg.obj = map.get(132).toString();

		}
		MainActivity.handler.sendMessage(msg);
	}

	/*
	 * 修改个人资料
	 */
	private static void alterPersonData(ClientRequest request) {

		// Only the status comes back for this request; it travels in arg1 and nothing is stored.
		int[][] rule = new int[][] { { 60, 0 } };
		Map<Integer, Object> map = I366PickUtil.pickAll(request.getBytes(),
				rule);
		Log.e(Tag, map.toString());
		Message msg = new Message();
		msg.what = Data.REQ_Alter_Person_Data;
		msg.arg1 = Integer.valueOf(map.get(60).toString());
		MainActivity.handler.sendMessage(msg);
	}

	/*
	 * 在线通知资源
	 * 
	 * @param request 在线人数：130
	 */
	private static void signalResource(ClientRequest request) {
		// On success field 130 goes both to setOnlineCount and to arg2.
		int[][] rule = new int[][] { { 60, 0 }, { 130, 1 } };
		Map<Integer, Object> map = I366PickUtil.pickAll(request.getBytes(),
				rule);
		Log.e(Tag, map.toString());
		Message msg = new Message();
		msg.what = Data.REQ_Signal_Resource;
		// temp first holds the status, then is reused for the count. For example, status 0 and
		// count 345 give arg1 0 and arg2 345; status 1 gives arg1 1 and arg2 0.
		int temp = Integer.valueOf(map.get(60).toString());
		msg.arg1 = temp;
		if (temp == 0) {
			temp = Integer.valueOf(map.get(130).toString());
			Data.setOnlineCount(temp);
			msg.arg2 = temp;
		}
		MainActivity.handler.sendMessage(msg);
	}

	/*
	 * 在线通知游戏
	 */
	private static void signalGame() {
		// No packet is decoded. obj is a boxed Long: the wall-clock time in milliseconds at which
		// the reply was handled.
		Message msg = new Message();
		msg.what = Data.REQ_Signal_Game;
		msg.obj = System.currentTimeMillis();
		MainActivity.handler.sendMessage(msg);
	}

	/*
	 * 新消息通知
	 */
	private static void newMsg(ClientRequest request) {
		// Here field 60 is not a status. It is a count that is added to the stored msg_count, so
		// the profile map must already hold msg_count from an earlier login or profile reply.
		int[][] rule = new int[][] { { 60, 0 } };
		Map<Integer, Object> map = I366PickUtil.pickAll(request.getBytes(),
				rule);
		Log.e(Tag, map.toString());
		// Both values are parsed from text. For example, a stored "3" and a field 60 of 2 give 5.
		int count = Integer
				.valueOf(Data.getMydata().get("msg_count").toString())
				+ Integer.valueOf(map.get(60).toString());
		// The sum is stored back as text. Readers parse it through toString, so the text form and
		// the raw decoded object both work.
		Data.getMydata().put("msg_count", count + "");
		Message msg = new Message();
		msg.what = Data.REQ_New_Msg;
		// arg1 repeats the number just added, parsed from field 60 again.
		msg.arg1 = Integer.valueOf(map.get(60).toString());
		MainActivity.handler.sendMessage(msg);
	}

	/*
	 * 接收消息
	 * 
	 * @param request
	 */
	private static void recvMsg(ClientRequest request) {

		int[][] rule = new int[][] { { 60, 0 }, { 130, 6 }, { 131, 2 },
				{ 132, 2 }, { 133, 2 } };

		Map<Integer, Object> map = I366PickUtil.pickAll(request.getBytes(),
				rule);
		Log.e(Tag, map.toString());
		int state = Integer.valueOf(map.get(60).toString());
		Message msg = new Message();
		msg.what = Data.REQ_Get_Msg;

		msg.arg1 = state;
		if (state == 0) {
			// identifier, content and postTime are parallel: entry i of each belongs to message i.
			// content and postTime arrive as "@%"-joined text, while recvTime is one value shared
			// by every message. The loop length comes from identifier, so the two split arrays
			// need at least that many pieces.
			Integer[] identifier = (Integer[]) map.get(130);
			String[] content = map.get(131).toString().split("@%");
			String recvTime = map.get(132).toString();
			String[] postTime = map.get(133).toString().split("@%");
			int len = identifier.length;

			// msg_count drops by the number of messages received. For example, a stored "5" with
			// three messages gives "2", stored back as text.
			int count = Integer.valueOf(Data.getMydata().get("msg_count")
					.toString()) - len;
			Data.getMydata().put("msg_count", count + "");

			for (int i = 0; i < len; i++) {

				HashMap<String, Object> item = new HashMap<String, Object>();
				item.put("type", (int) identifier[i]);
				item.put("content", content[i]);
				item.put("recvTime", recvTime);
				// Only the part before the first space is kept; for example, "X Y" becomes "X".
				item.put("postTime", postTime[i].split(" ")[0]);
				// Items are appended to Data's message list, and nothing here clears it, so the
				// messages from successive replies accumulate.
				Data.addMsgList(item);
			}
		}
		MainActivity.handler.sendMessage(msg);
	}

	/*
	 * 排行榜
	 * 
	 * @param request
	 */
	private static void getRanking(ClientRequest request) {
		int[][] rule = new int[][] { { 60, 0 }, { 131, 2 }, { 132, 6 },
				{ 133, 6 }, { 134, 2 }, { 135, 2 }, { 136, 2 } };
		Map<Integer, Object> map = I366PickUtil.pickAll(request.getBytes(),
				rule);
		Log.e(Tag, map.toString());
		int state = Integer.valueOf(map.get(60).toString());
		Message msg = new Message();
		msg.what = Data.REQ_Get_Ranking;

		msg.arg1 = state;
		if (state == 0) {
			// Each name starts a section. row[i] and column[i] give that section's row count and
			// column count, and the three column texts hold the cells of all sections back to
			// back.
			String[] name = map.get(131).toString().split("@%");
			Integer[] row = (Integer[]) map.get(132);
			Integer[] column = (Integer[]) map.get(133);
			String[] firstColumn = map.get(134).toString().split("@%");
			String[] secondColumn = map.get(135).toString().split("@%");
			String conv = map.get(136).toString();
			String[] thirdColumn = null;
			if (conv != null) {
				thirdColumn = map.get(136).toString().split("@%");
			}
			ArrayList<HashMap<String, Object>> rankingList;
			HashMap<String, Object> title, item;
			// The section count comes from the names, so row and column must have at least that
			// many entries.
			int count = name.length;
			rankingList = new ArrayList<HashMap<String, Object>>();
			// The offsets a, b and c are declared with the loop index, so they carry over from one
			// section to the next instead of restarting at zero.
			for (int i = 0, a = 0, b = 0, c = 0; i < count; i++) {
				// Each section becomes one map holding its name, its row and column counts, and
				// under "data" its list of row maps.
				title = new HashMap<String, Object>();
				title.put("name", name[i]);
				title.put("row", row[i]);
				title.put("column", column[i]);
				ArrayList<HashMap<String, Object>> data = new ArrayList<HashMap<String, Object>>();
				// Every row gets a fresh item map, and the offsets a, b and c point at the
				// section's first entry in firstColumn, secondColumn and thirdColumn.
				for (int i2 = 0, columns = column[i], rows = row[i]; i2 < rows; i2++) {
					item = new HashMap<String, Object>();
					// 列数决定填入几列，依次向下贯穿
					switch (columns) {
					// The cases have no break, so column 3 also fills column2 and column1, and
					// column 2 also fills column1. thirdColumn is read only in this case, so a
					// null thirdColumn matters only when a section has three columns.
					case 3:
						item.put("column3", thirdColumn[i2 + c]);
					case 2:
						item.put("column2", secondColumn[i2 + b]);
					case 1:
						item.put("column1", firstColumn[i2 + a]);

					default:
						break;
					}
					data.add(item);
				}
				// Each section consumes row[i] entries from every column array it uses, so the
				// three arrays are read as concatenated runs. For example, with section 0 at
				// column 3, row 2 and section 1 at column 1, row 4, section 0 reads all three at
				// 0..1, and section 1 reads firstColumn at 2..5. A column value outside 1..3
				// advances no offset.
				switch (column[i]) {
				case 3:
					a += row[i];
					b += row[i];
					c += row[i];
					break;
				case 2:
					a += row[i];
					b += row[i];
					break;
				case 1:
					a += row[i];
					break;

				default:
					break;
				}
				title.put("data", data);
				rankingList.add(title);

			}
			// The finished list replaces Data's ranking list in one call, and only when the status
			// is 0.
			Data.setRankingList(rankingList);
		}

		MainActivity.handler.sendMessage(msg);
	}

	/*
	 * 用户反馈
	 * 
	 * @param request
	 */
	private static void reqFeedback(ClientRequest request) {

		int[][] rule = new int[][] { { 60, 0 } };
		Map<Integer, Object> map = I366PickUtil.pickAll(request.getBytes(),
				rule);
		Log.e(Tag, map.toString());
		Message msg = new Message();
		msg.what = Data.REQ_Feedback;
		msg.arg1 = Integer.valueOf(map.get(60).toString());
		MainActivity.handler.sendMessage(msg);
	}

	/*
	 * 获取分享的内容
	 * 
	 * @param request
	 */
	private static void getShareContent(ClientRequest request) {

		int[][] rule = new int[][] { { 60, 0 }, { 130, 2 } };
		Map<Integer, Object> map = I366PickUtil.pickAll(request.getBytes(),
				rule);
		Log.e(Tag, map.toString());
		Message msg = new Message();
		msg.what = Data.REQ_Share_Content;
		int state = Integer.valueOf(map.get(60).toString());
		msg.arg1 = state;
		if (state == 0) {
			Data.setSharecontent(map.get(130).toString());
		}
		MainActivity.handler.sendMessage(msg);
	}

	/*
	 * 获取比赛
	 * 
	 * @param request
	 */
	private static void getMatchRoomList(ClientRequest request) {
		int[][] rule = new int[][] { { 60, 0 }, { 135, 1 }, { 136, 1 },
				{ 130, 2 }, { 131, 5 }, { 132, 6 }, { 133, 6 }, { 134, 5 },
				{ 137, 5 }, { 138, 5 }, { 139, 5 }, { 140, 6 }, { 141, 5 },
				{ 142, 5 } };
		Map<Integer, Object> map = I366PickUtil.pickAll(request.getBytes(),
				rule);
		Log.e(Tag, map.toString());
		int state = Integer.valueOf(map.get(60).toString());
		Message msg = new Message();
		msg.what = Data.REQ_Room_List_Match;

		msg.arg1 = state;
		if (state == 0) {
			// The game server is stored as a two-element array: the text of field 130 and the
			// integer of field 135. Other handlers use the same shape with different keys.
			Data.setGameServer(new Object[] { map.get(130).toString(),
					Integer.valueOf(map.get(135).toString()) });
			// All these arrays are parallel by room index, and the loop length is taken from
			// roomID.
			Integer[] roomID = (Integer[]) map.get(131);
			Integer[] charge = (Integer[]) map.get(134);
			Integer[] progress = (Integer[]) map.get(132);
			Integer[] path = (Integer[]) map.get(137);
			Integer[] status = (Integer[]) map.get(133);
			Integer[] enterBig = (Integer[]) map.get(138);
			Integer[] enterSmall = (Integer[]) map.get(139);
			Integer[] type = (Integer[]) map.get(140);
			Integer[] bonus1 = (Integer[]) map.get(141);
			Integer[] bonus2 = (Integer[]) map.get(142);
			HashMap<String, Object> item;
			int count = roomID.length;
			Log.e(Tag, "the matchroomList  size is " + count);
			// Both lists are emptied before the refill, so a successful reply replaces them
			// entirely. A failed reply never reaches this point and leaves the old lists intact.
			Data.getReadyRoomList().clear();
			Data.getGoingRoomList().clear();
			for (int i = 0; i < count; i++) {

				item = new HashMap<String, Object>();
				item.put("roomID", roomID[i]);
				item.put("charge", charge[i]);

				item.put("progress", progress[i]);

				item.put("path", path[i]);
				int temp = status[i];
				item.put("status", temp);
				item.put("enterBig", enterBig[i]);
				item.put("enterSmall", enterSmall[i]);
				item.put("matchType", type[i]);
				item.put("bonus1", bonus1[i]);
				item.put("bonus2", bonus2[i]);
				// Status 0 puts the room in the ready list and status 1 in the going list. A room
				// with any other status is built but kept in neither list.
				if (temp == 0) {
					Data.getReadyRoomList().add(item);
				} else if (temp == 1) {
					Data.getGoingRoomList().add(item);
				}
			}

		}

		MainActivity.handler.sendMessage(msg);
	}

	/*
	 * 获取普通房间列表
	 * 
	 * @param request
	 */
	private static void getNormalRoomList(ClientRequest request) {
		int[][] rule = new int[][] { { 60, 0 }, { 61, 0 }, { 139, 1 }, { 138, 1 },
				{ 130, 2 }, { 131, 5 }, { 132, 6 }, { 133, 5 }, { 134, 5 },
				{ 135, 5 }, { 136, 5 }, { 137, 6 }, { 140, 5 }, { 141, 5 },
				{ 142, 5 }, { 143, 5 } };
		Map<Integer, Object> map = I366PickUtil.pickAll(request.getBytes(),
				rule);
		Log.e(Tag, map.toString());
		int state = Integer.valueOf(map.get(60).toString());
		Message msg = new Message();
		msg.what = Data.REQ_Room_List_Normal;

		msg.arg1 = state;
		if (state == 0) {
			// Same two-element game server array as the match list, but the integer comes from
			// field 139.
			Data.setGameServer(new Object[] { map.get(130).toString(),
					Integer.valueOf(map.get(139).toString()) });
			Integer[] roomID = (Integer[]) map.get(131);
			Integer[] speed = (Integer[]) map.get(132);
			Integer[] small = (Integer[]) map.get(133);
			Integer[] big = (Integer[]) map.get(134);
			Integer[] charge = (Integer[]) map.get(135);
			Integer[] carryBig = (Integer[]) map.get(136);
			Integer[] progress = (Integer[]) map.get(137);
			Integer[] path = (Integer[]) map.get(140);
			Integer[] carrySmall = (Integer[]) map.get(141);
			Integer[] enterBig = (Integer[]) map.get(142);
			Integer[] enterSmall = (Integer[]) map.get(143);

			HashMap<String, Object> item;
			int count = roomID.length;
			Log.e(Tag, "con=" + count);
			Data.getSlowRoomList().clear();
			Data.getQuickRoomList().clear();
			for (int i = 0; i < count; i++) {

				item = new HashMap<String, Object>();
				// intValue only unboxes; the map then stores the same number boxed again.
				item.put("roomID", roomID[i].intValue());
				// The blind entry is whatever Function.getBlind returns for this room's small and
				// big values.
				item.put("blind", Function.getBlind(small[i], big[i]));
				item.put("carryBig", carryBig[i].intValue());
				item.put("charge", charge[i].intValue());

				item.put("speed", speed[i]);
				item.put("progress", progress[i].intValue());
				item.put("path", path[i].intValue());
				item.put("carrySmall", carrySmall[i].intValue());
				item.put("enterBig", enterBig[i].intValue());
				item.put("enterSmall", enterSmall[i].intValue());
				// Speed 1 puts the room in the slow list and speed 2 in the quick list. Rooms with
				// any other speed appear in neither list, though the item still records their
				// speed.
				int temp = speed[i];
				if (temp == 1) {
					Data.getSlowRoomList().add(item);
				} else if (temp == 2) {
					Data.getQuickRoomList().add(item);
				}
			}

		}
		MainActivity.handler.sendMessage(msg);
	}

	/*
	 * 获取一个快速房间
	 * 
	 * @param request
	 */
	private static void getQuickServer(ClientRequest request) {
		int[][] rule = new int[][] { { 60, 0 }, { 134, 1 }, { 130, 2 },
				{ 131, 1 }, { 132, 1 }, { 133, 1 }, { 135, 1 }, { 136, 1 },
				{ 137, 1 }, { 138, 1 }, { 139, 1 } };
		Map<Integer, Object> map = I366PickUtil.pickAll(request.getBytes(),
				rule);
		Log.e(Tag, map.toString());
		int state = Integer.valueOf(map.get(60).toString());

		Message msg = new Message();
		msg.what = Data.REQ_Quick_Game_Server;

		msg.arg1 = state;
		// Each field is parsed from text into an Integer, so the single quick room map holds
		// numbers, unlike the raw objects in the search result.
		if (state == 0) {
			HashMap<String, Object> item = new HashMap<String, Object>();
			item.put("roomId", Integer.valueOf(map.get(133).toString()));
			item.put("roomPath", Integer.valueOf(map.get(132).toString()));

			item.put("charge", Integer.valueOf(map.get(135).toString()));
			item.put("carryBig", Integer.valueOf(map.get(136).toString()));
			item.put("carrySmall", Integer.valueOf(map.get(137).toString()));
			item.put("enterBig", Integer.valueOf(map.get(138).toString()));
			item.put("enterSmall", Integer.valueOf(map.get(139).toString()));

			// The server array is stored before the room data. Both are in place before the
			// message is sent.
			Data.setGameServer(new Object[] { map.get(130).toString(),
					Integer.valueOf(map.get(131).toString()) });
			Data.setQuickRoomData(item);
		}
		MainActivity.handler.sendMessage(msg);
	}

	/*
	 * 快速进入
	 * 
	 * @param request
	 */
	private static void enterRoom(ClientRequest request) {

		int[][] rule = new int[][] { { 60, 0 }, { 61, 0 }, { 62, 0 }, { 140, 1 },
				{ 141, 1 }, { 65, 0 }, { 66, 0 }, { 67, 0 }, { 68, 0 }, { 69, 0 }, { 70, 0 },
				{ 131, 6 }, { 132, 5 }, { 133, 5 }, { 134, 5 }, { 135, 2 },
				{ 136, 5 }, { 137, 2 }, { 138, 6 }, { 139, 6 }, { 142, 1 } };
		// The assignment shows that pickAll returns a HashMap. That is why some handlers keep that
		// type and others widen it to Map.
		HashMap<Integer, Object> map = I366PickUtil.pickAll(request.getBytes(),
				rule);
		Log.e(Tag, map.toString());
		int state = Integer.valueOf(map.get(60).toString());
		Message msg = new Message();
		msg.what = Data.REQ_Enter_Room;

		msg.arg1 = state;

		if (state == 0) {

			// The whole decoded map is stored only on success; the receiver must read it from
			// Data, because obj stays null.
			Data.setEnterRoomDataMap(map);

		}
		MainActivity.handler.sendMessage(msg);
	}

	/*
	 * 入座站起
	 * 
	 * @param request
	 */
	private static void seatAction(ClientRequest request) {
		int[][] rule = new int[][] { { 60, 0 }, { 61, 0 }, { 130, 1 }, { 131, 1 } };
		HashMap<Integer, Object> map = I366PickUtil.pickAll(request.getBytes(),
				rule);
		Log.e(Tag, map.toString());
		int state = Integer.valueOf(map.get(60).toString());
		Message msg = new Message();
		msg.what = Data.REQ_Seat_Action;

		msg.arg1 = state;
		// Unlike most handlers, the map is sent as obj whatever the status is.
		msg.obj = map;

		MainActivity.handler.sendMessage(msg);

	}

	/*
	 * 发送消息（可能下有所有人包括自己）
	 * 
	 * @param request
	 */
	private static void sendMsg(ClientRequest request) {
		// The reply carries only a status, which becomes arg1.
		int[][] rule = new int[][] { { 60, 0 } };
		Map<Integer, Object> map = I366PickUtil.pickAll(request.getBytes(),
				rule);
		Log.e(Tag, map.toString());
		int state = Integer.valueOf(map.get(60).toString());
		Message msg = new Message();
		msg.what = Data.REQ_Send_Player_Msg;

		msg.arg1 = state;
		MainActivity.handler.sendMessage(msg);

	}

	/*
	 * 操作
	 * 
	 * @param request
	 */
	private static void playerAction(ClientRequest request) {
		// The reply carries only a status, which becomes arg1.
		int[][] rule = new int[][] { { 60, 0 } };
		Map<Integer, Object> map = I366PickUtil.pickAll(request.getBytes(),
				rule);
		Log.e(Tag, map.toString());
		int state = Integer.valueOf(map.get(60).toString());
		Message msg = new Message();
		msg.what = Data.REQ_Send_Action;

		msg.arg1 = state;
		MainActivity.handler.sendMessage(msg);
	}

	/*
	 * 收到玩家操作
	 * 
	 * @param request
	 */
	private static void recvPlayerAction(ClientRequest request) {
		// This rule table has no field 60, so no status is read and arg1 stays 0; the decoded map
		// is the whole payload.
		int[][] rule = new int[][] { { 131, 1 }, { 61, 0 }, { 62, 0 }, { 130, 1 },
				{ 64, 0 } };
		Map<Integer, Object> map = I366PickUtil.pickAll(request.getBytes(),
				rule);
		Log.e(Tag, map.toString());
		Message msg = new Message();
		msg.what = Data.REQ_Recv_Action;
		msg.obj = map;
		MainActivity.handler.sendMessage(msg);
	}

	/*
	 * 有玩家退出房间
	 * 
	 * @param request
	 */
	private static void recvPlayerLeave(ClientRequest request) {
		// arg1 is field 60 and arg2 is field 130; both must parse as integers.
		int[][] rule = new int[][] { { 60, 0 }, { 130, 1 } };
		Map<Integer, Object> map = I366PickUtil.pickAll(request.getBytes(),
				rule);
		Log.e(Tag, map.toString());
		Message msg = new Message();
		msg.what = Data.REQ_Recv_Leave;
		msg.arg1 = Integer.valueOf(map.get(60).toString());
		msg.arg2 = Integer.valueOf(map.get(130).toString());
		MainActivity.handler.sendMessage(msg);
	}

	/*
	 * 有玩家入座
	 * 
	 * @param request
	 */
	private static void recvSitDown(ClientRequest request) {
		// No status field is decoded; the map goes out unchanged as obj.
		int[][] rule = new int[][] { { 132, 1 }, { 61, 0 }, { 133, 1 },
				{ 130, 2 }, { 131, 2 } };
		HashMap<Integer, Object> map = I366PickUtil.pickAll(request.getBytes(),
				rule);
		Log.e(Tag, map.toString());
		Message msg = new Message();
		msg.what = Data.REQ_Recv_Sit_Down;
		msg.obj = map;
		MainActivity.handler.sendMessage(msg);
	}

	/*
	 * 系统公牌
	 * 
	 * @param request
	 */
	private static void recvSystemCards(ClientRequest request) {
		// The map, including field 60, goes out as obj without being checked here.
		int[][] rule = new int[][] { { 60, 0 }, { 130, 6 } };
		Map<Integer, Object> map = I366PickUtil.pickAll(request.getBytes(),
				rule);
		Log.e(Tag, map.toString());
		Message msg = new Message();
		msg.what = Data.REQ_Recv_System_Cards;
		msg.obj = map;
		MainActivity.handler.sendMessage(msg);
	}

	/*
	 * 赢家
	 * 
	 * @param request
	 */
	private static void recvWinner(ClientRequest request) {
		// No status is read; all seven fields travel together in obj.
		int[][] rule = new int[][] { { 130, 6 }, { 131, 5 }, { 132, 5 },
				{ 133, 6 }, { 136, 6 }, { 137, 5 }, { 138, 5 } };
		HashMap<Integer, Object> map = I366PickUtil.pickAll(request.getBytes(),
				rule);
		Log.e(Tag, map.toString());
		Message msg = new Message();
		msg.what = Data.REQ_Recv_Winner;
		msg.obj = map;
		MainActivity.handler.sendMessage(msg);
	}

	/*
	 * 轮到某位用户操作
	 * 
	 * @param request
	 */
	private static void recvTimeoutBack(ClientRequest request) {
		// Both fields go out in obj; neither is checked here.
		int[][] rule = new int[][] { { 130, 1 }, { 60, 0 } };
		Map<Integer, Object> map = I366PickUtil.pickAll(request.getBytes(),
				rule);
		Log.e(Tag, map.toString());
		Message msg = new Message();
		msg.what = Data.REQ_Timeout_Back;
		msg.obj = map;
		MainActivity.handler.sendMessage(msg);
	}

	/*
	 * 准备时间
	 * 
	 * @param request
	 */
	private static void recvReadyTime(ClientRequest request) {
		// arg1 is simply field 60 parsed as an integer.
		int[][] rule = new int[][] { { 60, 0 } };
		Map<Integer, Object> map = I366PickUtil.pickAll(request.getBytes(),
				rule);
		Log.e(Tag, map.toString());
		Message msg = new Message();
		msg.what = Data.REQ_Recv_Readytime;
		msg.arg1 = Integer.valueOf(map.get(60).toString());
		MainActivity.handler.sendMessage(msg);
	}

	/*
	 * 开始信息 本房间最大注
	 */
	private static void recvStartInformation(ClientRequest request) {
		// Nothing is stored in Data; the receiver gets the whole map as obj.
		int[][] rule = new int[][] { { 60, 0 }, { 61, 0 }, { 62, 0 }, { 63, 0 },
				{ 130, 6 }, { 131, 6 }, { 132, 1 }, { 133, 1 }, { 134, 5 },
				{ 135, 5 } };
		HashMap<Integer, Object> map = I366PickUtil.pickAll(request.getBytes(),
				rule);
		Log.e(Tag, map.toString());
		Message msg = new Message();
		msg.what = Data.REQ_Recv_Start_Infor;
		msg.obj = map;
		MainActivity.handler.sendMessage(msg);
	}

	/*
	 * 补充筹码
	 * 
	 * @param request
	 */
	private static void recvAddChips(ClientRequest request) {
		// The success flag here is field 61, not 60. obj is set only when it is 0.
		int[][] rule = new int[][] { { 61, 0 }, { 62, 0 }, { 131, 1 }, { 130, 1 } };
		Map<Integer, Object> map = I366PickUtil.pickAll(request.getBytes(),
				rule);
		Log.e(Tag, map.toString());
		Message msg = new Message();
		msg.what = Data.REQ_Add_Chips;
		int temp = Integer.valueOf(map.get(61).toString());
		msg.arg1 = temp;
		if (temp == 0) {
			msg.obj = map;
		}
		MainActivity.handler.sendMessage(msg);
	}

	/*
	 * 服务器要求用户退出
	 * 
	 * @param request
	 */
	private static void recvOut(ClientRequest request) {
		// A message is sent only when field 60 equals 1; any other value produces no message at
		// all.
		int[][] rule = new int[][] { { 60, 0 } };
		Map<Integer, Object> map = I366PickUtil.pickAll(request.getBytes(),
				rule);
		Log.e(Tag, map.toString());
		int temp = Integer.valueOf(map.get(60).toString());
		if (temp == 1) {
			Message msg = new Message();
			msg.what = Data.REQ_Offline;
			msg.arg1 = temp;
			MainActivity.handler.sendMessage(msg);
		}
	}

	/*
	 * 某位成员信息改变
	 * 
	 * @param request
	 */
	private static void recvPlayerMsg(ClientRequest request) {
		// The decoded map is forwarded as obj without any check.
		int[][] rule = new int[][] { { 60, 0 }, { 131, 2 }, { 63, 0 }, { 130, 2 } };
		Map<Integer, Object> map = I366PickUtil.pickAll(request.getBytes(),
				rule);
		Log.e(Tag, map.toString());
		Message msg = new Message();
		msg.what = Data.REQ_Recv_Player_Msg;
		msg.obj = map;
		MainActivity.handler.sendMessage(msg);
	}

	/*
	 * 断线重连
	 * 
	 * @param request
	 */
	private static void recvConnectAgain(ClientRequest request) {
		// The rule table matches enterRoom's minus the pair for key 70.
		int[][] rule = new int[][] { { 60, 0 }, { 61, 0 }, { 62, 0 }, { 140, 1 },
				{ 141, 1 }, { 65, 0 }, { 66, 0 }, { 67, 0 }, { 68, 0 }, { 69, 0 }, { 131, 6 },
				{ 132, 5 }, { 133, 5 }, { 134, 5 }, { 135, 2 }, { 136, 5 },
				{ 137, 2 }, { 138, 6 }, { 139, 6 }, { 142, 1 } };
		Map<Integer, Object> map = I366PickUtil.pickAll(request.getBytes(),
				rule);
		Log.e(Tag, map.toString());
		int state = Integer.valueOf(map.get(60).toString());
		Message msg = new Message();
		msg.what = Data.REQ_Recv_Connect_Again;

		// arg1 is never set, so the receiver can tell success only by obj being non-null.
		if (state == 0) {

			msg.obj = map;
		}
		MainActivity.handler.sendMessage(msg);
	}

	/*
	 * 获取个人信息
	 * 
	 * @param request
	 */
	private static void recvPersonData(ClientRequest request) {
		// Same profile layout as loginResouce, without the bonus and server fields; here the two
		// scores sit under 140 and 141.
		int[][] rule = new int[][] { { 60, 0 }, { 61, 0 }, { 62, 0 }, { 63, 0 }, { 64, 0 },
				{ 130, 2 },

				{ 131, 2 }, { 132, 6 },

				{ 133, 1 }, { 134, 1 }, { 135, 1 }, { 136, 1 }, { 137, 1 },

				{ 138, 1 }, { 139, 1 }, { 140, 1 }, { 141, 1 }, };
		Map<Integer, Object> map = I366PickUtil.pickAll(request.getBytes(),
				rule);
		Log.e(Tag, map.toString());
		int state = Integer.valueOf(map.get(60).toString());
		HashMap<String, Object> mydata = new HashMap<String, Object>();
		Message msg = new Message();
		msg.what = Data.REQ_Person_Data;

		msg.arg1 = state;
		if (state == 0) {

			mydata.put("status", map.get(60));
			mydata.put("sex", map.get(61));
			mydata.put("msg_count", map.get(62));
			mydata.put("level_index", map.get(63));
			mydata.put("task", map.get(64));

			mydata.put("nick", map.get(130));
			mydata.put("head_pic_name", map.get(131));
			mydata.put("max_cards", map.get(132));
			// The cast requires field 132 to be an Integer[]; any other type throws
			// ClassCastException before setMyData runs.
			Integer[] maxCards = (Integer[]) map.get(132);
			Log.e(Tag, maxCards.length + "max cards length");
			mydata.put("max_win", map.get(133));

			mydata.put("chips", map.get(134));
			mydata.put("idou", map.get(135));

			mydata.put("lose_number", map.get(136));
			mydata.put("win_number", map.get(137));

			mydata.put("max_own", map.get(138));
			mydata.put("online_count", map.get(139));

			mydata.put("level_score", map.get(140));// 等级积分
			mydata.put("match_score", map.get(141));// 比赛积分
			// The new profile map replaces the stored one, so a previously adjusted msg_count is
			// overwritten by field 62.
			Data.setMyData(mydata);

		}
		MainActivity.handler.sendMessage(msg);
	}

	/*
	 * 兑换信息
	 * 
	 * @param request
	 */
	private static void recvConvert(ClientRequest request) {
		int[][] rule = new int[][] { { 60, 0 }, { 130, 1 }, { 131, 1 } };
		Map<Integer, Object> map = I366PickUtil.pickAll(request.getBytes(),
				rule);
		Log.e(Tag, map.toString());
		Message msg = new Message();
		msg.what = Data.REQ_Convert;
		int temp = Integer.valueOf(map.get(60).toString());
		msg.arg1 = temp;
		if (temp == 0) {
			// The stored profile map is changed in place rather than replaced. Field 131 becomes
			// chips and field 130 becomes idou.
			Data.getMydata().put("chips", map.get(131));
			Data.getMydata().put("idou", map.get(130));

		}
		MainActivity.handler.sendMessage(msg);
	}

	/*
	 * 搜索房间
	 * 
	 * @param request
	 */
	private static void recvSearchRoom(ClientRequest request) {
		int[][] rule = new int[][] { { 60, 0 }, { 130, 1 }, { 131, 2 },
				{ 132, 1 }, { 133, 1 }, { 134, 1 }, { 61, 0 }, { 135, 1 },
				{ 136, 1 }, { 137, 1 }, { 138, 1 }, { 63, 0 }, { 64, 0 }, { 62, 0 },
				{ 139, 1 }, { 140, 1 }, { 141, 1 }, { 65, 0 } };
		Map<Integer, Object> map = I366PickUtil.pickAll(request.getBytes(),
				rule);
		Log.e(Tag, map.toString());
		Message msg = new Message();
		msg.what = Data.REQ_Search_Room;
		int state = Integer.valueOf(map.get(60).toString());
		msg.arg1 = state;
		if (state == 0) {
			// On success the game server array is built from fields 131 and 132, before the type
			// is examined.
			Data.setGameServer(new Object[] { map.get(131).toString(),
					Integer.valueOf(map.get(132).toString()) });
			// The type picks the branch: below 5 the room goes into the normal lists, exactly 5
			// into the match lists. A higher type stores no room, and the message then carries no
			// arg2.
			int type = Integer.valueOf(map.get(61).toString());

			HashMap<String, Object> item = new HashMap<String, Object>();
			item.put("roomID", map.get(134));
			item.put("progress", map.get(63));
			item.put("path", map.get(133));
			item.put("enterBig", map.get(140));
			item.put("enterSmall", map.get(141));
			if (type < 5) {
				int temp = Integer.valueOf(map.get(62).toString());
				item.put("blind",
						Function.getBlind(
								Integer.valueOf(map.get(136).toString()),
								Integer.valueOf(map.get(135).toString())));
				item.put("carryBig", Integer.valueOf(map.get(138).toString()));
				item.put("carrySmall", Integer.valueOf(map.get(139).toString()));
				item.put("charge", Integer.valueOf(map.get(137).toString()));
				item.put("speed", temp);
				// Both normal lists are emptied so they hold only the found room. Speed 1 sends it
				// to the slow list and any other speed to the quick list.
				Data.getSlowRoomList().clear();
				Data.getQuickRoomList().clear();

				msg.arg2 = temp;
				if (temp == 1) {
					Data.getSlowRoomList().add(item);
				} else {
					Data.getQuickRoomList().add(item);
				}
			} else if (type == 5) {
				int temp = Integer.valueOf(map.get(64).toString());
				item.put("status", temp);
				item.put("charge", map.get(137));
				item.put("bonus1", map.get(138));
				item.put("bonus2", map.get(139));
				item.put("matchType", map.get(65));// 比赛名称注意拿字符串
				// The match lists are emptied first. Status 0 sends the room to the ready list,
				// status 1 to the going list, and any other status to neither.
				Data.getReadyRoomList().clear();
				Data.getGoingRoomList().clear();
				// arg2 repeats the status so the receiver knows which list, if any, got the room.
				msg.arg2 = temp;
				if (temp == 0) {
					Data.getReadyRoomList().add(item);
				} else if (temp == 1) {
					Data.getGoingRoomList().add(item);
				}
			}
		}
		MainActivity.handler.sendMessage(msg);
	}

	/*
	 * 免费筹码
	 * 
	 * @param request
	 */
	private static void recvFreeChips(ClientRequest request) {
		int[][] rule = new int[][] { { 60, 0 }, { 61, 0 }, { 130, 1 }, { 131, 1 } };
		Map<Integer, Object> map = I366PickUtil.pickAll(request.getBytes(),
				rule);
		Log.e(Tag, map.toString());
		Message msg = new Message();
		msg.what = Data.REQ_FreeChips;
		int state = Integer.valueOf(map.get(60).toString());
		msg.arg1 = state;
		// Status 0 puts field 130 in arg2 and stores field 61 as the free-chips time. Status 2
		// resets the time to 0, and any other status leaves it unchanged.
		if (state == 0) {
			msg.arg2 = Integer.valueOf(map.get(130).toString());
			int time = Integer.valueOf(map.get(61).toString());
			if (time == 0) {
				time = 0;
			}
			Data.setGetFreeChipsTime(time);

		} else if (state == 2) {
			Data.setGetFreeChipsTime(0);
		}
		MainActivity.handler.sendMessage(msg);
	}

	/*
	 * 比赛结果
	 * 
	 * @param request
	 */
	private static void recvMatchOut(ClientRequest request) {
		int[][] rule = new int[][] { { 60, 0 }, { 132, 6 }, { 133, 6 },
				{ 130, 5 }, { 131, 5 } };
		Map<Integer, Object> map = I366PickUtil.pickAll(request.getBytes(),
				rule);
		Log.e(Tag, map.toString());
		Message msg = new Message();
		msg.what = Data.REQ_Recv_Match_Out;
		// The result map goes out as obj without a status check.
		msg.obj = map;
		MainActivity.handler.sendMessage(msg);
	}

	/*
	 * 要求验证版本
	 * 
	 * @param request
	 */
	private static void recvCheckVersion(ClientRequest request) {
		int[][] rule = new int[][] { { 60, 0 }, { 61, 0 }, { 130, 2 }, { 131, 2 },
				{ 132, 2 }, { 133, 2 } };
		Map<Integer, Object> map = I366PickUtil.pickAll(request.getBytes(),
				rule);
		Log.e(Tag, map.toString());
		int state = Integer.valueOf(map.get(60).toString());

		Message msg = new Message();

		msg.arg1 = state;
		// Unlike most handlers, the map is attached only when the status is nonzero; a zero status
		// sends just arg1.
		if (state != 0) {
			msg.obj = map;
		}
		// what is set after arg1. The order does not matter, because the message is posted only
		// afterwards.
		msg.what = Data.REQ_Check_Version;

		MainActivity.handler.sendMessage(msg);

	}

	/*
	 * 其他玩家信息
	 * 
	 * @param request
	 */
	private static void recvPlayerData(ClientRequest request) {
		int[][] rule = new int[][] { { 60, 0 }, { 61, 0 }, { 62, 0 }, { 63, 0 },
				{ 130, 1 },

				{ 131, 2 }, { 132, 6 },

				{ 133, 1 }, { 134, 1 }, { 135, 1 }, { 136, 1 }, { 137, 1 },

				{ 138, 1 }, { 139, 2 } };
		HashMap<Integer, Object> map = I366PickUtil.pickAll(request.getBytes(),
				rule);
		Log.e(Tag, map.toString());
		int state = Integer.valueOf(map.get(60).toString());

		Message msg = new Message();

		msg.arg1 = state;
		if (state == 0) {
			// On success the decoded map is stored whole; the message carries only the status.
			Data.setPlayerDataMap(map);

		}
		msg.what = Data.REQ_Player_Data;
		MainActivity.handler.sendMessage(msg);

	}

	/*
	 * 获取任务列表
	 * 
	 * @param request
	 */
	private static void recvTaskList(ClientRequest request) {
		int[][] rule = new int[][] { { 60, 0 }, { 131, 6 }, { 132, 6 },
				{ 133, 6 }, { 134, 5 }, { 135, 5 }, { 136, 5 } };
		HashMap<Integer, Object> map = I366PickUtil.pickAll(request.getBytes(),
				rule);
		Log.e(Tag, map.toString());
		int state = Integer.valueOf(map.get(60).toString());

		Message msg = new Message();

		msg.arg1 = state;
		if (state == 0) {
			// These arrays are parallel by task index, and the loop length is taken from taskID.
			Integer[] taskID = (Integer[]) map.get(131);
			Integer[] status = (Integer[]) map.get(132);
			Integer[] type = (Integer[]) map.get(133);
			Integer[] total = (Integer[]) map.get(134);
			Integer[] progress = (Integer[]) map.get(135);
			Integer[] chips = (Integer[]) map.get(136);
			int length = taskID.length;
			HashMap<String, Object> item;
			ArrayList<HashMap<String, Object>> taskDataList = new ArrayList<HashMap<String, Object>>();
			for (int i = 0; i < length; i++) {
				item = new HashMap<String, Object>();
				item.put("id", taskID[i]);
				item.put("status", status[i]);
				item.put("type", type[i]);
				item.put("total", total[i]);
				item.put("status", status[i]);
				item.put("chips", chips[i]);
				// Progress is looked up only for tasks with status 0, and it is indexed by task
				// type, not by task position. Type 2 reads progress[0], type 3 reads progress[2]
				// and type 4 reads progress[1]. Any other type gets no progress entry.
				if (status[i] == 0) {
					switch (type[i]) {
					case 2:
						item.put("progress", progress[0]);
						break;
					case 3:
						item.put("progress", progress[2]);
						break;
					case 4:
						item.put("progress", progress[1]);
						break;
					}
				}
				// 按任务编号升序插入
				int size = taskDataList.size();
				boolean flag = true;
				// The scan runs from the end and inserts after the first entry with a smaller id;
				// with none found, the flag puts the item at the front. For example, ids [2,5,9]
				// and a new 6 give [2,5,6,9]. A duplicate 5 stops at 2, so it lands before the
				// existing 5.
				for (int i2 = size - 1; i2 > -1; i2--) {
					int temp = Integer.valueOf(taskDataList.get(i2).get("id")
							.toString());
					// The cast unboxes the Integer so the id is compared numerically.
					if ((int) taskID[i] > temp) {
						flag = false;
						taskDataList.add(i2 + 1, item);
						break;
					}
				}
				if (flag) {
					taskDataList.add(0, item);
				}
			}
			// The sorted list replaces Data's task data only on success.
			Data.setTaskData(taskDataList);

		}
		msg.what = Data.REQ_TaskList;
		MainActivity.handler.sendMessage(msg);

	}

	/*
	 * 领取任务奖励
	 * 
	 * @param request
	 */
	private static void recvGetTaskHonus(ClientRequest request) {
		int[][] rule = new int[][] { { 60, 0 }, { 61, 0 }, { 131, 1 } };
		HashMap<Integer, Object> map = I366PickUtil.pickAll(request.getBytes(),
				rule);
		Log.e(Tag, map.toString());
		int state = Integer.valueOf(map.get(60).toString());

		Message msg = new Message();

		msg.arg1 = state;
		if (state == 0) {
			// On success arg2 is field 61 and obj is the boxed integer of field 131.
			msg.arg2 = Integer.valueOf(map.get(61).toString());
			msg.obj = Integer.valueOf(map.get(131).toString());

		}
		msg.what = Data.REQ_Get_Task_Honus;
		MainActivity.handler.sendMessage(msg);
	}

	/*
	 * 教学实践（用户完成教学记录的方法）
	 * 
	 * @param request
	 */
	private static void recvTeachHonus(ClientRequest request) {
		int[][] rule = new int[][] { { 60, 0 }, { 131, 1 } };
		HashMap<Integer, Object> map = I366PickUtil.pickAll(request.getBytes(),
				rule);
		Log.e(Tag, map.toString());
		int state = Integer.valueOf(map.get(60).toString());

		Message msg = new Message();

		msg.arg1 = state;
		if (state == 0) {
			// On success arg1 is replaced by field 131, so the status is no longer in the message.
			msg.arg1 = Integer.valueOf(map.get(131).toString());
		}
		msg.what = Data.REQ_Get_Teach_Honus;
		MainActivity.handler.sendMessage(msg);

	}

	/**
	 * 根据编号来分发相应的接收包
	 * 
	 * @param request
	 */
	public static void packIndex(ClientRequest request) {
		// The code is logged before dispatch. A code with no matching case is logged but otherwise
		// ignored, because the switch has no default.
		Log.e(Tag, "package  type  is   " + request.getRequestCode());
		switch (request.getRequestCode()) {
		case Data.REQ_Login_LoginServer:
			login(request);
			break;
		case Data.REQ_Login_ResourceServer:
			loginResouce(request);
			break;
		case Data.REQ_Check_Version:
			recvCheckVersion(request);
			break;
		case Data.REQ_Alter_Person_Data:
			// updatetime runs before the handler, so the refresh happens even when decoding then
			// throws.
			updatetime();
			alterPersonData(request);
			break;
		case Data.REQ_Pic_Name:
			getPicName(request);
			break;
		case Data.REQ_Person_Data:
			recvPersonData(request);
			break;

		case Data.REQ_Quick_Game_Server:
			updatetime();
			getQuickServer(request);
			break;
		case Data.REQ_Room_List_Match:
			updatetime();
			getMatchRoomList(request);
			break;
		case Data.REQ_Room_List_Normal:
			updatetime();
			getNormalRoomList(request);
			break;
		case Data.REQ_Enter_Room:
			updatetime();
			enterRoom(request);
			break;
		case Data.REQ_Seat_Action:
			seatAction(request);
			break;
		case Data.REQ_Send_Player_Msg:
			sendMsg(request);
			break;
		case Data.REQ_Send_Action:
			playerAction(request);
			break;

		case Data.REQ_Recv_Action:
			recvPlayerAction(request);
			break;

		case Data.REQ_Recv_Leave:
			recvPlayerLeave(request);
			break;

		case Data.REQ_Recv_Sit_Down:
			recvSitDown(request);
			break;

		case Data.REQ_Recv_System_Cards:
			recvSystemCards(request);
			break;

		case Data.REQ_Recv_Winner:
			recvWinner(request);
			break;

		case Data.REQ_Timeout_Back:
			recvTimeoutBack(request);
			break;

		case Data.REQ_Recv_Readytime:
			recvReadyTime(request);
			break;

		case Data.REQ_Recv_Start_Infor:
			recvStartInformation(request);
			break;

		case Data.REQ_Add_Chips:
			recvAddChips(request);
			break;

		case Data.REQ_Recv_Player_Msg:
			recvPlayerMsg(request);
			break;

		case Data.REQ_Recv_Connect_Again:
			recvConnectAgain(request);
			break;

		case Data.REQ_Search_Room:
			recvSearchRoom(request);
			break;

		case Data.REQ_Recv_Match_Out:
			recvMatchOut(request);
			break;

		case Data.REQ_Player_Data:
			recvPlayerData(request);
			break;

		case Data.REQ_New_Msg:
			updatetime();
			newMsg(request);
			break;
		case Data.REQ_Get_Msg:
			updatetime();
			recvMsg(request);
			break;
		case Data.REQ_Get_Ranking:
			updatetime();
			getRanking(request);
			break;
		case Data.REQ_Feedback:
			updatetime();
			reqFeedback(request);
			break;
		case Data.REQ_Share_Content:
			updatetime();
			getShareContent(request);
			break;

		case Data.REQ_Signal_Resource:
			updatetime();
			signalResource(request);
			break;
		// This case never reads the packet body; only the arrival time goes to the receiver.
		case Data.REQ_Signal_Game:
			signalGame();
			break;
		case Data.REQ_Convert:
			recvConvert(request);
			break;
		case Data.REQ_Offline:
			recvOut(request);
			break;
		case Data.REQ_FreeChips:
			recvFreeChips(request);
			break;
		case Data.REQ_TaskList:
			recvTaskList(request);
			break;
		case Data.REQ_Get_Task_Honus:
			recvGetTaskHonus(request);
			break;
		case Data.REQ_Get_Teach_Honus:
			recvTeachHonus(request);
			break;

		}
	}

}
