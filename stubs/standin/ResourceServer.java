// Stands in for the DZPK resource server (address from the code 1 login reply): profile, rooms, messages, rankings, tasks, free chips.
package standin;

import java.net.Socket;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import com.zennebex.net.I366PickUtil;

public class ResourceServer extends TcpServer {
	/** 游戏服务器、HTTP 文件服务器的端口，启动前设置 */
	public int gamePort, httpPort;
	/** 免费筹码：余额低于 FREE_LIMIT 时每次送 FREE_CHIPS */
	public static final int FREE_LIMIT = 200, FREE_CHIPS = 500;
	/** 教学奖励（任务id -2） */
	public static final int TEACH_BONUS = 1000;
	/** 任务 {id, 类型, 目标, 奖励}：1 每日登录，2 在线分钟，3 牌局数，4 赢牌局数（TaskActivity 的图标和文字） */
	static final int[][] TASKS = { { 1, 1, 1, 200 }, { 2, 2, 10, 300 }, { 3, 3, 20, 300 }, { 4, 4, 5, 500 } };
	/** 等级积分下限，与 LevelRuleActivity 的 20 档一致 */
	static final int[] LEVELS = { 0, 20, 50, 100, 150, 250, 500, 800, 1000, 1500, 3000, 5000, 10000, 18000, 30000,
			50000, 80000, 150000, 220000, 500000 };

	private final Map<Integer, DzpkLink> online = new HashMap<Integer, DzpkLink>();
	private final Map<Integer, Long> loginTime = new HashMap<Integer, Long>();
	/** 未读消息 {类型, 内容, 发送时间} */
	private final Map<Integer, List<String[]>> msgs = new HashMap<Integer, List<String[]>>();
	private final Map<Integer, Set<Integer>> claimed = new HashMap<Integer, Set<Integer>>();
	/** 31 号包分配给各用户的头像名 */
	private final Map<Integer, Set<String>> picNames = new HashMap<Integer, Set<String>>();
	private final List<String> feedback = new ArrayList<String>();
	private int picSeq;

	public ResourceServer(int port) {
		super(port);
	}

	protected void serve(Socket s) throws Exception {
		DzpkLink link = new DzpkLink(s);
		Users.User u = null;
		try {
			byte[] frame;
			while ((frame = link.read()) != null) {
				int code = DzpkLink.code(frame);
				if (code == 2) {
					u = login(link, frame);
				} else if (u != null && code == 99) {
					return;
				} else if (u != null) {
					handle(link, u, code, frame);
				}
			}
		} finally {
			if (u != null) {
				synchronized (this) {
					if (online.get(u.id) == link) {
						online.remove(u.id);
					}
				}
			}
		}
	}

	private Users.User login(DzpkLink link, byte[] frame) throws Exception {
		Object token = I366PickUtil.pickAll(frame, new int[][] { { 130, 2 } }).get(130);
		Users.User u = token == null ? null : Users.byToken(token.toString());
		if (u == null) {
			link.send(2, new Object[][] { { 60, 3, 0 } });
			return null;
		}
		DzpkLink old;
		int loginHonus = 0;
		synchronized (this) {
			old = online.put(u.id, link);
			loginTime.put(u.id, System.currentTimeMillis());
			if (!msgs.containsKey(u.id)) {
				// 本次运行中第一次登录：欢迎消息
				loginHonus = 1;
				msgs.put(u.id, new ArrayList<String[]>());
				addMsg(u.id, 1, "欢迎来到德州扑克，祝您牌运亨通！");
				addMsg(u.id, 0, u.nick + "，您的账号ID是" + u.id + "，当前筹码" + u.chips);
			}
		}
		if (old != null && old != link) {
			// 同一账号再次登录：通知旧连接
			try {
				old.send(99, new Object[][] { { 60, 1, 0 } });
			} catch (Exception e) {
			}
		}
		Object[][] items = profile(u, 142);
		Object[][] all = new Object[items.length + 3][];
		System.arraycopy(items, 0, all, 0, items.length);
		all[items.length] = new Object[] { 140, httpPort, 1 };
		all[items.length + 1] = new Object[] { 141, HOST, 2 };
		all[items.length + 2] = new Object[] { 144, new Integer[] { loginHonus, u.teachBonusTaken ? 2 : 0, u.freeChipsLeft }, 6 };
		link.send(2, all);
		return u;
	}

	/** 2/32 号包共有的个人资料；scoreTag 为等级积分的编号（2 号包 142，32 号包 140），比赛积分紧随其后 */
	private synchronized Object[][] profile(Users.User u, int scoreTag) {
		int level = 0;
		while (level < LEVELS.length && u.levelScore >= LEVELS[level]) {
			level++;
		}
		u.levelIndex = Math.max(1, level);
		u.msgCount = msgs.get(u.id) == null ? 0 : msgs.get(u.id).size();
		return new Object[][] { { 60, 0, 0 }, { 61, u.sex, 0 }, { 62, Math.min(u.msgCount, 127), 0 },
				{ 63, u.levelIndex, 0 }, { 64, claimable(u) ? 1 : 0, 0 }, { 130, u.nick, 2 }, { 131, u.headPic, 2 },
				{ 132, u.maxCards, 6 }, { 133, u.maxWin, 1 }, { 134, u.chips, 1 }, { 135, u.idou, 1 },
				{ 136, u.losses, 1 }, { 137, u.wins, 1 }, { 138, u.maxOwn, 1 }, { 139, online.size(), 1 },
				{ scoreTag, u.levelScore, 1 }, { scoreTag + 1, u.matchScore, 1 } };
	}

	private void handle(DzpkLink link, Users.User u, int code, byte[] frame) throws Exception {
		HashMap<Integer, Object> req = I366PickUtil.pickAll(frame,
				new int[][] { { 60, 0 }, { 130, code == 30 || code == 94 ? 2 : 1 }, { 131, code == 30 ? 2 : 1 } });
		switch (code) {
		case 30:
			link.send(30, new Object[][] { { 60, alterData(u, req), 0 } });
			break;
		case 31:
			String name;
			synchronized (this) {
				name = u.id + "_" + (++picSeq) + ".jpg";
				if (!picNames.containsKey(u.id)) {
					picNames.put(u.id, new HashSet<String>());
				}
				picNames.get(u.id).add(name);
			}
			link.send(31, new Object[][] { { 60, 0, 0 }, { 132, name, 2 } });
			break;
		case 32:
			link.send(32, profile(u, 140));
			break;
		case 40:
			link.send(40, quickRoom(u));
			break;
		case 42:
			link.send(42, matchList());
			break;
		case 43:
			link.send(43, normalList(num(req, 60)));
			break;
		case 60:
			link.send(60, search(num(req, 60), num(req, 130)));
			break;
		case 91:
			link.send(91, takeMsgs(u));
			break;
		case 92:
			link.send(92, ranking());
			break;
		case 94:
			String text = req.get(130) == null ? "" : req.get(130).toString().trim();
			link.send(94, new Object[][] { { 60, text.length() == 0 ? 1 : 0, 0 } });
			if (text.length() > 0) {
				synchronized (this) {
					feedback.add(u.id + ":" + text);
					addMsg(u.id, 1, "已收到您的反馈：" + text.replace("@%", " "));
				}
				link.send(90, new Object[][] { { 60, 1, 0 } });
			}
			break;
		case 95:
			link.send(95, new Object[][] { { 60, 0, 0 }, { 130, "我是" + u.nick + "（ID " + u.id + "），在德州扑克已赢下"
					+ u.wins + "局，手握" + u.chips + "筹码，快来和我一较高下！", 2 } });
			break;
		case 96:
			link.send(96, new Object[][] { { 60, 0, 0 }, { 130, onlineCount(), 1 } });
			break;
		case 98:
			link.send(98, convert(u, num(req, 60), num(req, 130)));
			break;
		case 100:
			Object[][] free = freeChips(u);
			link.send(100, free);
			if (Integer.valueOf(0).equals(free[0][1])) {
				// 赠送记入系统消息并推送新消息通知
				synchronized (this) {
					addMsg(u.id, 1, "系统赠送您" + FREE_CHIPS + "筹码");
				}
				link.send(90, new Object[][] { { 60, 1, 0 } });
			}
			break;
		case 101:
			link.send(101, taskList(u));
			break;
		case 102:
			link.send(102, taskBonus(u, num(req, 130)));
			break;
		default:
			break;
		}
	}

	private static int num(HashMap<Integer, Object> req, int tag) {
		Object o = req.get(tag);
		return o instanceof Integer ? (Integer) o : 0;
	}

	private synchronized int onlineCount() {
		return online.size();
	}

	/** 调用时须持有本对象锁 */
	private void addMsg(int userId, int type, String text) {
		msgs.get(userId).add(new String[] { String.valueOf(type), text,
				new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()) });
	}

	private synchronized int alterData(Users.User u, HashMap<Integer, Object> req) {
		String nick = req.get(130) == null ? "" : req.get(130).toString().trim();
		String pic = req.get(131) == null ? "-1" : req.get(131).toString().trim();
		if (nick.length() == 0 || nick.length() > 16 || nick.contains("@%")) {
			return 2;
		}
		if (!pic.equals("-1") && !pic.equals(u.headPic)
				&& (picNames.get(u.id) == null || !picNames.get(u.id).contains(pic))) {
			return 1;
		}
		u.nick = nick;
		u.sex = num(req, 60) == 0 ? 0 : 1;
		u.headPic = pic;
		return 0;
	}

	private Object[][] quickRoom(Users.User u) {
		Rooms.Room best = null;
		for (Rooms.Room r : Rooms.ALL) {
			boolean fits = r.type < 5 && r.players < 8 && u.chips >= r.enterSmall
					&& (r.enterBig == -1 || u.chips <= r.enterBig);
			if (fits && (best == null || r.players > best.players)) {
				best = r;
			}
		}
		if (best == null) {
			return new Object[][] { { 60, 1, 0 } };
		}
		return new Object[][] { { 60, 0, 0 }, { 130, HOST, 2 }, { 131, gamePort, 1 }, { 132, best.path, 1 },
				{ 133, best.id, 1 }, { 135, best.charge, 1 }, { 136, best.carryBig, 1 }, { 137, best.carrySmall, 1 },
				{ 138, best.enterBig, 1 }, { 139, best.enterSmall, 1 } };
	}

	private Object[][] matchList() {
		List<Rooms.Room> l = new ArrayList<Rooms.Room>();
		for (Rooms.Room r : Rooms.ALL) {
			if (r.type == 5) {
				l.add(r);
			}
		}
		int n = l.size();
		Integer[] id = new Integer[n], players = new Integer[n], status = new Integer[n], charge = new Integer[n],
				path = new Integer[n], enterBig = new Integer[n], enterSmall = new Integer[n], type = new Integer[n],
				bonus1 = new Integer[n], bonus2 = new Integer[n];
		for (int i = 0; i < n; i++) {
			Rooms.Room r = l.get(i);
			id[i] = r.id;
			players[i] = Math.min(r.players, 8);
			status[i] = r.status;
			charge[i] = r.charge;
			path[i] = r.path;
			enterBig[i] = r.enterBig;
			enterSmall[i] = r.enterSmall;
			type[i] = r.matchType;
			bonus1[i] = r.bonus1;
			bonus2[i] = r.bonus2;
		}
		return new Object[][] { { 60, 0, 0 }, { 130, HOST, 2 }, { 135, gamePort, 1 }, { 131, id, 5 },
				{ 132, players, 6 }, { 133, status, 6 }, { 134, charge, 5 }, { 137, path, 5 }, { 138, enterBig, 5 },
				{ 139, enterSmall, 5 }, { 140, type, 6 }, { 141, bonus1, 5 }, { 142, bonus2, 5 } };
	}

	private Object[][] normalList(int tab) {
		List<Rooms.Room> l = new ArrayList<Rooms.Room>();
		for (Rooms.Room r : Rooms.ALL) {
			if (r.type == tab) {
				l.add(r);
			}
		}
		int n = l.size();
		Integer[] id = new Integer[n], speed = new Integer[n], small = new Integer[n], big = new Integer[n],
				charge = new Integer[n], carryBig = new Integer[n], players = new Integer[n], path = new Integer[n],
				carrySmall = new Integer[n], enterBig = new Integer[n], enterSmall = new Integer[n];
		for (int i = 0; i < n; i++) {
			Rooms.Room r = l.get(i);
			id[i] = r.id;
			speed[i] = r.speed;
			small[i] = r.small;
			big[i] = r.big;
			charge[i] = r.charge;
			carryBig[i] = r.carryBig;
			players[i] = Math.min(r.players, 8);
			path[i] = r.path;
			carrySmall[i] = r.carrySmall;
			enterBig[i] = r.enterBig;
			enterSmall[i] = r.enterSmall;
		}
		return new Object[][] { { 60, 0, 0 }, { 61, tab, 0 }, { 130, HOST, 2 }, { 139, gamePort, 1 },
				{ 131, id, 5 }, { 132, speed, 6 }, { 133, small, 5 }, { 134, big, 5 }, { 135, charge, 5 },
				{ 136, carryBig, 5 }, { 137, players, 6 }, { 140, path, 5 }, { 141, carrySmall, 5 },
				{ 142, enterBig, 5 }, { 143, enterSmall, 5 } };
	}

	/** 搜索房间：type 0 普通场，5 比赛 */
	private Object[][] search(int type, int roomId) {
		Rooms.Room r = Rooms.byId(roomId);
		if (r == null || (type == 5) != (r.type == 5)) {
			return new Object[][] { { 60, 1, 0 } };
		}
		Object[][] common = { { 60, 0, 0 }, { 61, r.type, 0 }, { 131, HOST, 2 }, { 132, gamePort, 1 },
				{ 133, r.path, 1 }, { 134, r.id, 1 }, { 63, Math.min(r.players, 8), 0 }, { 140, r.enterBig, 1 },
				{ 141, r.enterSmall, 1 }, { 137, r.charge, 1 } };
		Object[][] own = r.type == 5
				? new Object[][] { { 64, r.status, 0 }, { 138, r.bonus1, 1 }, { 139, r.bonus2, 1 }, { 65, r.matchType, 0 } }
				: new Object[][] { { 62, r.speed, 0 }, { 136, r.small, 1 }, { 135, r.big, 1 }, { 138, r.carryBig, 1 },
						{ 139, r.carrySmall, 1 } };
		Object[][] all = new Object[common.length + own.length][];
		System.arraycopy(common, 0, all, 0, common.length);
		System.arraycopy(own, 0, all, common.length, own.length);
		return all;
	}

	/** 取出未读消息，一次最多 127 条（与 2 号包 62 的上限一致） */
	private synchronized Object[][] takeMsgs(Users.User u) {
		List<String[]> l = msgs.get(u.id);
		int n = Math.min(l.size(), 127);
		Integer[] types = new Integer[n];
		StringBuilder content = new StringBuilder(), time = new StringBuilder();
		for (int i = 0; i < n; i++) {
			String[] m = l.remove(0);
			types[i] = Integer.valueOf(m[0]);
			content.append(i == 0 ? "" : "@%").append(m[1]);
			time.append(i == 0 ? "" : "@%").append(m[2]);
		}
		u.msgCount = l.size();
		return new Object[][] { { 60, 0, 0 }, { 130, types, 6 }, { 131, content.toString(), 2 },
				{ 132, new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()), 2 }, { 133, time.toString(), 2 } };
	}

	/** 排行榜：筹码榜、胜局榜、等级积分榜（RankActivity 至少要三个榜），各前 100 名，三列 名次/昵称/数值 */
	private Object[][] ranking() {
		List<Users.User> all = Users.all();
		String[] names = { "筹码排行", "胜局排行", "积分排行" };
		StringBuilder c1 = new StringBuilder(), c2 = new StringBuilder(), c3 = new StringBuilder();
		Integer[] rows = new Integer[3], cols = { 3, 3, 3 };
		for (int k = 0; k < 3; k++) {
			final int by = k;
			Collections.sort(all, new Comparator<Users.User>() {
				public int compare(Users.User a, Users.User b) {
					return by == 0 ? b.chips - a.chips : by == 1 ? b.wins - a.wins : b.levelScore - a.levelScore;
				}
			});
			rows[k] = Math.min(all.size(), 100);
			for (int i = 0; i < rows[k]; i++) {
				Users.User u = all.get(i);
				String sep = c1.length() == 0 ? "" : "@%";
				c1.append(sep).append(i + 1);
				c2.append(sep).append(u.nick);
				c3.append(sep).append(by == 0 ? u.chips : by == 1 ? u.wins : u.levelScore);
			}
		}
		return new Object[][] { { 60, 0, 0 }, { 131, names[0] + "@%" + names[1] + "@%" + names[2], 2 }, { 132, rows, 6 },
				{ 133, cols, 6 }, { 134, c1.toString(), 2 }, { 135, c2.toString(), 2 }, { 136, c3.toString(), 2 } };
	}

	/** 兑换：类型 1 为玩币兑筹码，idou 以 1/100 计，1 玩币 = 10000 筹码 */
	private Object[][] convert(Users.User u, int type, int idou) {
		synchronized (Users.class) {
			if (type != 1 || idou <= 0 || u.idou < idou) {
				return new Object[][] { { 60, 1, 0 } };
			}
			u.idou -= idou;
			u.chips += idou * 100;
			return new Object[][] { { 60, 0, 0 }, { 130, u.idou, 1 }, { 131, u.chips, 1 } };
		}
	}

	private Object[][] freeChips(Users.User u) {
		synchronized (Users.class) {
			if (u.freeChipsLeft <= 0) {
				return new Object[][] { { 60, 2, 0 }, { 61, 0, 0 }, { 130, 0, 1 }, { 131, u.chips, 1 } };
			}
			if (u.chips >= FREE_LIMIT) {
				return new Object[][] { { 60, 1, 0 }, { 61, u.freeChipsLeft, 0 }, { 130, 0, 1 }, { 131, u.chips, 1 } };
			}
			u.freeChipsLeft--;
			u.chips += FREE_CHIPS;
			return new Object[][] { { 60, 0, 0 }, { 61, u.freeChipsLeft, 0 }, { 130, FREE_CHIPS, 1 }, { 131, u.chips, 1 } };
		}
	}

	/** 任务进度 {在线分钟, 赢牌局数, 牌局数}，即 101 号包 135 的顺序（客户端：类型 2 取 [0]，4 取 [1]，3 取 [2]） */
	private synchronized int[] progress(Users.User u) {
		Long t = loginTime.get(u.id);
		int minutes = t == null ? 0 : (int) ((System.currentTimeMillis() - t) / 60000);
		return new int[] { minutes, u.wins, u.wins + u.losses };
	}

	private synchronized int taskStatus(Users.User u, int[] task, int[] pro) {
		if (claimed.get(u.id) != null && claimed.get(u.id).contains(task[0])) {
			return 2;
		}
		int done = task[1] == 1 ? 1 : task[1] == 2 ? pro[0] : task[1] == 4 ? pro[1] : pro[2];
		return done >= task[2] ? 1 : 0;
	}

	private boolean claimable(Users.User u) {
		int[] pro = progress(u);
		for (int[] task : TASKS) {
			if (taskStatus(u, task, pro) == 1) {
				return true;
			}
		}
		return false;
	}

	private Object[][] taskList(Users.User u) {
		int n = TASKS.length;
		int[] pro = progress(u);
		Integer[] id = new Integer[n], status = new Integer[n], type = new Integer[n], total = new Integer[n],
				chips = new Integer[n];
		for (int i = 0; i < n; i++) {
			id[i] = TASKS[i][0];
			type[i] = TASKS[i][1];
			total[i] = TASKS[i][2];
			chips[i] = TASKS[i][3];
			status[i] = taskStatus(u, TASKS[i], pro);
		}
		Integer[] progress = { Math.min(pro[0], TASKS[1][2]), Math.min(pro[1], TASKS[3][2]), Math.min(pro[2], TASKS[2][2]) };
		return new Object[][] { { 60, 0, 0 }, { 131, id, 6 }, { 132, status, 6 }, { 133, type, 6 }, { 134, total, 5 },
				{ 135, progress, 5 }, { 136, chips, 5 } };
	}

	private Object[][] taskBonus(Users.User u, int taskId) {
		int reward = 0;
		synchronized (Users.class) {
			if (taskId == -2) {
				if (!u.teachBonusTaken) {
					u.teachBonusTaken = true;
					reward = TEACH_BONUS;
				}
			} else {
				for (int[] task : TASKS) {
					if (task[0] == taskId && taskStatus(u, task, progress(u)) == 1) {
						synchronized (this) {
							if (!claimed.containsKey(u.id)) {
								claimed.put(u.id, new HashSet<Integer>());
							}
							claimed.get(u.id).add(taskId);
						}
						reward = task[3];
					}
				}
			}
			if (reward == 0) {
				return new Object[][] { { 60, 1, 0 }, { 61, taskId, 0 } };
			}
			u.chips += reward;
		}
		return new Object[][] { { 60, 0, 0 }, { 61, taskId, 0 }, { 131, reward, 1 } };
	}
}
