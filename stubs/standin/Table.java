// Stands in for one table of the game server: seats, whole hands, the built-in opponent and tournaments.
package standin;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Random;
import java.util.TreeSet;
import java.util.concurrent.TimeUnit;

import com.pack.CheckCardType;

class Table {
	/** 座位上的一个玩家; user 为 null 的是内置机器人 */
	static class Seat {
		Users.User user;
		GameServer.Conn conn;
		String nick, pic;
		int uid, stack, c1 = -1, c2 = -1, bet, total, last;
		long since;
		boolean in, folded, allin, acted;
	}

	private static final Users.User BOT = new Users.User();

	static {
		BOT.nick = "机器人";
	}

	private final GameServer srv;
	private final Rooms.Room room;
	private final boolean match;
	private final Seat[] seats = new Seat[8];
	private final List<GameServer.Conn> conns = new ArrayList<GameServer.Conn>();
	private final List<Integer> deck = new ArrayList<Integer>();
	private final int[] board = new int[5];
	/** -1 空闲, 0 倒计时, 1 牌局中, 2 结算后 */
	private int state = -1;
	/** gen 变化后, 之前安排的定时任务作废 */
	private int gen, banker = -1, turn = -1, boardN, hands, small, big, dead;
	private long countEnd;
	/** 比赛已开始 */
	private boolean started;

	Table(GameServer srv, Rooms.Room room) {
		this.srv = srv;
		this.room = room;
		match = room.type == 5;
		small = room.small;
		big = room.big;
	}

	/************************************** 请求 ***************************************/

	synchronized void enter(GameServer.Conn c, int type) {
		conns.add(c);
		c.table = this;
		int own = find(c.user.id);
		if (own >= 0) {
			seats[own].conn = c;
		} else if (!match && type == 1) { // 自动入座
			own = free(0);
			if (own >= 0 && !sit(c, own)) {
				own = -1;
			}
		}
		c.send(44, snapshot(match ? -1 : own));
		if (own >= 0) {
			afterSit();
		}
	}

	synchronized void seatAction(GameServer.Conn c, int action, int seat) {
		int s = find(c.user.id);
		if (action == 1) {
			boolean ok = s < 0 && sit(c, seat);
			c.send(45, new Object[][] { { 60, ok ? 0 : 1, 0 }, { 61, 1, 0 }, { 130, ok ? seats[seat].stack : 0, 1 },
					{ 131, c.user.chips, 1 } });
			if (ok) {
				afterSit();
			}
			return;
		}
		if (action == 2 && (s < 0 || match && started)) { // 比赛开始后不能退赛
			c.send(45, new Object[][] { { 60, 1, 0 }, { 61, 2, 0 }, { 130, 0, 1 }, { 131, c.user.chips, 1 } });
			return;
		}
		if (s >= 0) {
			unseat(s);
		}
		if (action == 3) { // 离开房间, 客户端收到后自己断开
			conns.remove(c);
			c.table = null;
		}
		c.send(45, new Object[][] { { 60, 0, 0 }, { 61, action, 0 }, { 130, 0, 1 }, { 131, c.user.chips, 1 } });
		afterUnseat();
	}

	synchronized void action(GameServer.Conn c, int a, int chips) {
		int s = find(c.user.id);
		if (state != 1 || s < 0 || s != turn || !act(s, a, chips, c)) {
			c.send(47, new Object[][] { { 60, 1, 0 } });
		}
	}

	synchronized void addChips(GameServer.Conn c, int amount) {
		int s = find(c.user.id);
		Seat p = s >= 0 ? seats[s] : null;
		if (match || p == null || amount <= 0 || amount > c.user.chips || p.stack + amount > room.carryBig) {
			c.send(57, new Object[][] { { 61, 1, 0 }, { 62, s, 0 }, { 131, c.user.id, 1 },
					{ 130, p == null ? 0 : p.stack, 1 } });
			return;
		}
		c.user.chips -= amount;
		p.stack += amount;
		all(null, 57, new Object[][] { { 61, 0, 0 }, { 62, s, 0 }, { 131, p.uid, 1 }, { 130, p.stack, 1 } });
	}

	synchronized void chat(GameServer.Conn c, int type, String text) {
		all(c, 58, new Object[][] { { 60, find(c.user.id), 0 }, { 131, c.user.nick, 2 }, { 63, type, 0 },
				{ 130, text, 2 } });
	}

	synchronized void playerData(GameServer.Conn c, int seat, int uid) {
		Seat p = seat >= 0 && seat < 8 ? seats[seat] : null;
		if (p == null || p.uid != uid) {
			c.send(62, new Object[][] { { 60, 1, 0 } });
			return;
		}
		Users.User u = p.user == null ? BOT : p.user;
		c.send(62, new Object[][] { { 60, 0, 0 }, { 61, u.sex, 0 }, { 62, 0, 0 }, { 63, u.levelIndex, 0 },
				{ 130, p.uid, 1 }, { 131, p.nick, 2 }, { 132, u.maxCards, 6 }, { 133, u.maxWin, 1 },
				{ 134, u.chips + (match ? 0 : p.stack), 1 }, { 135, u.idou, 1 }, { 136, u.losses, 1 },
				{ 137, u.wins, 1 }, { 138, u.maxOwn, 1 }, { 139, p.pic, 2 } });
	}

	/** 连接断开: 与离开房间相同, 只是不回复 */
	synchronized void gone(GameServer.Conn c) {
		if (!conns.remove(c)) {
			return;
		}
		c.table = null;
		int s = find(c.user.id);
		if (s >= 0 && seats[s].conn == c) {
			unseat(s);
			afterUnseat();
		}
	}

	/************************************** 座位 ***************************************/

	/** 入座(比赛为报名): 检查筹码, 把筹码从账户移到桌上, 通知其他人 */
	private boolean sit(GameServer.Conn c, int s) {
		Users.User u = c.user;
		if (s < 0 || s > 7 || seats[s] != null || find(u.id) >= 0) {
			return false;
		}
		Seat p = new Seat();
		if (match) {
			if (started || u.chips < room.charge) {
				return false;
			}
			u.chips -= room.charge;
			p.stack = room.carrySmall;
		} else {
			if (u.chips < Math.max(room.carrySmall, room.charge + room.big)) {
				return false;
			}
			p.stack = Math.min(u.chips, room.carryBig);
			u.chips -= p.stack;
		}
		p.user = u;
		p.conn = c;
		p.uid = u.id;
		p.nick = u.nick;
		p.pic = u.headPic;
		place(s, p);
		return true;
	}

	private void place(int s, Seat p) {
		p.since = System.currentTimeMillis();
		seats[s] = p;
		room.players = seated();
		all(p.conn, 51, new Object[][] { { 61, s, 0 }, { 132, p.uid, 1 }, { 131, p.nick, 2 }, { 133, p.stack, 1 },
				{ 130, p.pic, 2 } });
	}

	/** 一个真人独自坐下时机器人入座; 人够了开始倒计时 */
	private void afterSit() {
		if (find(0) < 0 && seated() == 1 && !started) {
			Seat b = new Seat();
			b.nick = BOT.nick;
			b.pic = "-1";
			b.stack = match ? room.carrySmall : room.carryBig;
			place(free(find(-2) + 4), b);
		}
		if (state == -1 && !started && seated() >= (match ? srv.matchMin : 2)) {
			startCount();
		}
	}

	/** 离座: 牌局中先弃牌; 环桌筹码回到账户, 比赛开始前退还报名费 */
	private void unseat(int s) {
		Seat p = seats[s];
		if (state == 1 && p.in && !p.folded) {
			act(s, 6, 0, null);
		}
		if (state == 1 && p.in) {
			dead += p.total;
		}
		seats[s] = null;
		if (p.user != null && !match) {
			p.user.chips += p.stack;
		} else if (p.user != null && !started) {
			p.user.chips += room.charge;
		}
		room.players = seated(); // 筹码到账后才算离座
		all(p.conn, 50, new Object[][] { { 60, s, 0 }, { 130, p.uid, 1 } });
	}

	private void afterUnseat() {
		int b = find(0);
		if (b >= 0 && !started && state != 1 && seated() == 1) {
			unseat(b);
		}
		if (state == 0 && seated() < (match ? srv.matchMin : 2)) {
			gen++;
			state = -1;
		}
	}

	/************************************** 牌局 ***************************************/

	private void startCount() {
		state = 0;
		countEnd = System.currentTimeMillis() + srv.countdown * 1000L;
		all(null, 55, new Object[][] { { 60, srv.countdown, 0 } });
		later(srv.countdown * 1000L, () -> {
			if (match) {
				if (seated() < srv.matchMin) {
					state = -1;
					return;
				}
				started = true;
				room.status = 1;
			}
			startHand();
		});
	}

	private void startHand() {
		for (int s = 0; s < 8 && !match; s++) { // 环桌输光的: 机器人重新买入, 玩家站起
			Seat p = seats[s];
			if (p != null && p.stack == 0) {
				if (p.user == null) {
					p.stack = room.carryBig;
					all(null, 57, new Object[][] { { 61, 0, 0 }, { 62, s, 0 }, { 131, p.uid, 1 }, { 130, p.stack, 1 } });
				} else {
					unseat(s);
					p.conn.send(45, new Object[][] { { 60, 0, 0 }, { 61, 2, 0 }, { 130, 0, 1 }, { 131, p.user.chips, 1 } });
				}
			}
		}
		if (seated() < 2) {
			state = -1;
			afterUnseat();
			return;
		}
		hands++;
		if (match) { // 比赛盲注逐局上涨
			int shift = Math.min(16, (hands - 1) / Math.max(1, srv.riseEvery));
			small = room.small << shift;
			big = room.big << shift;
		}
		state = 1;
		dead = 0;
		boardN = 0;
		Arrays.fill(board, -1);
		deck.clear();
		for (int i = 0; i < 52; i++) {
			deck.add(i);
		}
		Collections.shuffle(deck, srv.seed == 0 ? new Random() : new Random(srv.seed + hands));
		Integer[] h1 = new Integer[8], h2 = new Integer[8], stacks = new Integer[8], times = new Integer[8];
		for (Seat p : seats) {
			if (p != null) {
				p.in = true;
				p.folded = p.allin = p.acted = false;
				p.bet = p.total = 0;
				p.last = 1;
				p.c1 = deck.remove(0);
				p.c2 = deck.remove(0);
			}
		}
		banker = next(banker);
		int sb = seated() == 2 ? banker : next(banker), bb = next(sb);
		blind(sb, small);
		blind(bb, big);
		long now = System.currentTimeMillis();
		for (int s = 0; s < 8; s++) {
			Seat p = seats[s];
			h1[s] = p == null ? -1 : p.c1;
			h2[s] = p == null ? -1 : p.c2;
			stacks[s] = p == null ? -1 : p.stack;
			times[s] = p == null ? 0 : (int) ((now - p.since) / 1000);
		}
		int first = nextToAct(bb);
		all(null, 56, new Object[][] { { 60, banker, 0 }, { 61, bb, 0 }, { 62, sb, 0 }, { 63, first < 0 ? bb : first, 0 },
				{ 130, h1, 6 }, { 131, h2, 6 }, { 132, small, 1 }, { 133, big, 1 }, { 134, stacks, 5 }, { 135, times, 5 } });
		if (first >= 0) {
			askTurn(first);
		} else { // 盲注后无人可操作: 以大盲过牌结束这一轮
			all(null, 49, new Object[][] { { 61, bb, 0 }, { 62, 5, 0 }, { 130, 0, 1 }, { 64, -1, 0 }, { 131, seats[bb].uid, 1 } });
			roundOver();
		}
	}

	private void blind(int s, int amount) {
		Seat p = seats[s];
		p.bet = p.total = Math.min(amount, p.stack);
		p.stack -= p.bet;
		p.allin = p.stack == 0;
	}

	private void askTurn(int s) {
		turn = s;
		Seat p = seats[s];
		if (p.user == null) { // 机器人: 过牌或跟注
			later(srv.botDelay, () -> act(s, maxBet() > p.bet ? 2 : 5, 0, null));
		} else { // 超时: 能过牌就过牌, 否则弃牌
			later(srv.turnTime * 1000L + 1000, () -> act(s, maxBet() > p.bet ? 6 : 5, 0, null));
		}
	}

	/**
	 * 执行一个操作(2跟注 3加注 4全下 5过牌 6弃牌), x 为加注时本次投入的筹码。reply 不为 null 时先回复 47。
	 * 广播 49, 其中 64 为下一个操作的座位, -1 表示这一轮结束。
	 */
	private boolean act(int s, int a, int x, GameServer.Conn reply) {
		Seat p = seats[s];
		int max = maxBet(), owe = max - p.bet;
		if (a == 2 && owe == 0) {
			a = 5;
		}
		if (a == 5 && owe > 0) {
			return false;
		} else if (a == 5 || a == 6) {
			x = 0;
		} else if (a == 2) {
			x = Math.min(owe, p.stack);
		} else if (a == 4) {
			x = p.stack;
		} else if (a != 3 || x <= owe || x > p.stack) {
			return false;
		}
		if (x > 0 && x == p.stack) {
			a = 4;
		}
		if (reply != null) {
			reply.send(47, new Object[][] { { 60, 0, 0 } });
		}
		p.stack -= x;
		p.bet += x;
		p.total += x;
		p.acted = true;
		p.last = a;
		p.folded = a == 6;
		p.allin = a == 4;
		for (Seat o : seats) {
			if (o != null && o != p && p.bet > max) {
				o.acted = false;
			}
		}
		if (turn < 0) { // 全下后等待结算时的弃牌(离座)
			return true;
		}
		int next = live() < 2 ? -1 : nextToAct(s == turn ? s : (turn + 7) % 8);
		all(null, 49, new Object[][] { { 61, s, 0 }, { 62, a, 0 }, { 130, x, 1 }, { 64, next, 0 }, { 131, p.uid, 1 } });
		if (next < 0) {
			roundOver();
		} else if (s == turn || next != turn) {
			askTurn(next);
		}
		return true;
	}

	/** 一轮下注结束: 发下一条街的公牌, 无人可再下注时一次发完, 河牌后或只剩一人时结算 */
	private void roundOver() {
		turn = -1;
		gen++;
		if (live() < 2 || boardN == 5) {
			settle();
			return;
		}
		for (Seat p : seats) {
			if (p != null) {
				p.bet = 0;
				p.acted = false;
				if (p.in && !p.folded && !p.allin) {
					p.last = 1;
				}
			}
		}
		boolean runOut = able() < 2;
		Integer[] cards = new Integer[runOut ? 5 - boardN : boardN == 0 ? 3 : 1];
		for (int i = 0; i < cards.length; i++) {
			cards[i] = board[boardN++] = deck.remove(0);
		}
		int first = runOut ? -1 : nextToAct(banker);
		all(null, 52, new Object[][] { { 60, first, 0 }, { 130, cards, 6 } });
		if (runOut) {
			later(srv.botDelay, this::settle);
		} else {
			askTurn(first);
		}
	}

	/** 结算: 按边池分配, 摊牌时用 CheckCardType 定牌型, 同牌型比点数 */
	private void settle() {
		state = 2;
		turn = -1;
		int[] won = new int[8], type = new int[8];
		int[][] key = new int[8][];
		TreeSet<Integer> levels = new TreeSet<Integer>();
		List<Integer> live = new ArrayList<Integer>();
		int pot = dead, paid = 0;
		for (int s = 0; s < 8; s++) {
			Seat p = seats[s];
			if (p != null && p.in) {
				pot += p.total;
				if (!p.folded) {
					live.add(s);
					levels.add(p.total);
				}
			}
		}
		boolean show = live.size() > 1;
		for (int s : live) {
			int[] c7 = { board[0], board[1], board[2], board[3], board[4], seats[s].c1, seats[s].c2 };
			type[s] = show ? CheckCardType.checkCardsType(c7) : 10;
			key[s] = show ? kick(type[s], c7) : new int[0];
		}
		int prev = 0;
		List<Integer> w = new ArrayList<Integer>();
		for (int lv : levels) { // 每一层(边池)由投入够这一层的未弃牌玩家争夺
			int part = prev == 0 ? dead : 0;
			for (Seat p : seats) {
				if (p != null && p.in) {
					part += Math.min(p.total, lv) - Math.min(p.total, prev);
				}
			}
			w.clear();
			for (int s : live) {
				if (seats[s].total >= lv) {
					int d = w.isEmpty() ? -1 : cmp(type, key, s, w.get(0));
					if (d < 0) {
						w.clear();
					}
					if (d <= 0) {
						w.add(s);
					}
				}
			}
			for (int k = 0; k < w.size(); k++) {
				won[w.get(k)] += part / w.size() + (k == 0 ? part % w.size() : 0);
			}
			paid += part;
			prev = lv;
		}
		if (!w.isEmpty()) {
			won[w.get(0)] += pot - paid; // 弃牌者多投入的部分
		}
		List<Integer> ws = new ArrayList<Integer>();
		Integer[] stacks = new Integer[8], ids = new Integer[8];
		for (int s = 0; s < 8; s++) {
			Seat p = seats[s];
			if (won[s] > 0) {
				ws.add(s);
			}
			if (p != null) {
				p.stack += won[s];
				if (p.in && p.user != null) { // 战绩
					Users.User u = p.user;
					if (won[s] > p.total) {
						u.wins++;
						u.maxWin = Math.max(u.maxWin, won[s] - p.total);
					} else {
						u.losses++;
					}
					u.maxOwn = Math.max(u.maxOwn, u.chips + p.stack);
				}
				p.in = false;
			}
			stacks[s] = p == null ? 0 : p.stack;
			ids[s] = p == null ? -1 : p.uid;
		}
		int n = ws.size();
		Integer[] wSeat = new Integer[n], wId = new Integer[n], wChips = new Integer[n], wType = new Integer[n],
				wCards = new Integer[n * 5];
		for (int k = 0; k < n; k++) {
			int s = ws.get(k);
			wSeat[k] = s;
			wId[k] = seats[s].uid;
			wChips[k] = won[s];
			wType[k] = type[s];
			int[] sl = show ? slots(type[s], key[s], s) : new int[] { 5, 6, 0, 1, 2 };
			for (int j = 0; j < 5; j++) {
				wCards[k * 5 + j] = sl[j];
			}
		}
		all(null, 53, new Object[][] { { 130, wSeat, 6 }, { 131, wId, 5 }, { 132, wChips, 5 }, { 133, wType, 6 },
				{ 136, wCards, 6 }, { 137, stacks, 5 }, { 138, ids, 5 } });
		later(srv.afterHand, this::nextHand);
	}

	private void nextHand() {
		if (match) {
			if (eliminate()) {
				startHand();
			}
			return;
		}
		state = -1;
		afterUnseat();
		if (seated() >= 2) {
			startCount();
		}
	}

	/** 比赛: 输光的淘汰并发 61, 只剩一人时发名次并重置房间; 返回比赛是否继续 */
	private boolean eliminate() {
		List<Integer> out = new ArrayList<Integer>();
		int winner = -1;
		for (int s = 0; s < 8; s++) {
			if (seats[s] != null && seats[s].stack == 0) {
				out.add(s);
			} else if (seats[s] != null) {
				winner = s;
			}
		}
		int left = seated() - out.size();
		if (out.isEmpty() && left > 1) {
			return true;
		}
		if (left == 1) {
			out.add(winner); // 第一名放最后
		}
		int n = out.size();
		Integer[] ss = new Integer[n], rank = new Integer[n], prize = new Integer[n], ids = new Integer[n];
		for (int k = 0; k < n; k++) {
			int s = out.get(k), place = s == winner && left == 1 ? 1 : left + 1;
			Seat p = seats[s];
			ss[k] = s;
			ids[k] = p.uid;
			rank[k] = place <= 2 ? place : -1;
			prize[k] = place == 1 ? room.bonus1 : place == 2 ? room.bonus2 : 0;
			if (p.user != null && place <= 2) {
				p.user.chips += prize[k];
				p.user.matchScore += place == 1 ? 3 : 2;
			}
			seats[s] = null;
		}
		room.players = seated();
		all(null, 61, new Object[][] { { 60, n - (left == 1 ? 1 : 0) > 1 ? 0 : 1, 0 }, { 130, ids, 5 }, { 131, prize, 5 },
				{ 132, rank, 6 }, { 133, ss, 6 } });
		if (left > 1) {
			return true;
		}
		started = false; // 比赛结束, 房间回到报名状态
		room.status = 0;
		state = -1;
		hands = 0;
		banker = -1;
		small = room.small;
		big = room.big;
		return false;
	}

	/************************************** 工具 ***************************************/

	/** 同牌型比大小: a 比 b 好时为负 */
	private static int cmp(int[] type, int[][] key, int a, int b) {
		if (type[a] != type[b]) {
			return type[a] - type[b];
		}
		for (int i = 0; i < key[a].length; i++) {
			if (key[a][i] != key[b][i]) {
				return key[b][i] - key[a][i];
			}
		}
		return 0;
	}

	/** CheckCardType 给出的牌型之内决定大小的点数(2..14, 顺子只取最高张), 7 张牌 */
	private static int[] kick(int type, int[] cards) {
		int[] cnt = new int[15], suits = new int[4];
		boolean flush = type <= 2 || type == 5;
		for (int c : cards) {
			suits[c / 13]++;
		}
		for (int c : cards) {
			if (!flush || suits[c / 13] >= 5) {
				cnt[c % 13 + 2]++;
			}
		}
		if (type <= 2 || type == 6) {
			for (int r = 14; r >= 5; r--) {
				int k = 0;
				while (k < 5 && cnt[r - k == 1 ? 14 : r - k] > 0) {
					k++;
				}
				if (k == 5) {
					return new int[] { r };
				}
			}
			return new int[] { 0 };
		}
		int[] need = type == 3 ? new int[] { 4 } : type == 4 ? new int[] { 3, 2 } : type == 7 ? new int[] { 3 }
				: type == 8 ? new int[] { 2, 2 } : type == 9 ? new int[] { 2 } : new int[0];
		int[] key = new int[5];
		int n = 0;
		for (int g : need) {
			for (int r = 14; r >= 2; r--) {
				if (cnt[r] >= g) {
					for (int j = 0; j < g; j++) {
						key[n++] = r;
					}
					cnt[r] -= g;
					break;
				}
			}
		}
		for (int r = 14; r >= 2 && n < 5; r--) {
			for (; cnt[r] > 0 && n < 5; cnt[r]--) {
				key[n++] = r;
			}
		}
		return key;
	}

	/** 赢家的 5 张牌的位置: 0..4 公牌, 5..6 手牌 */
	private int[] slots(int type, int[] key, int s) {
		int[] c7 = { board[0], board[1], board[2], board[3], board[4], seats[s].c1, seats[s].c2 };
		int[] suits = new int[4], r5 = key;
		for (int c : c7) {
			suits[c / 13]++;
		}
		if (key.length == 1) { // 顺子
			r5 = new int[5];
			for (int k = 0; k < 5; k++) {
				r5[k] = key[0] - k == 1 ? 14 : key[0] - k;
			}
		}
		boolean flush = type <= 2 || type == 5;
		int[] res = new int[5];
		boolean[] used = new boolean[7];
		int n = 0;
		for (int r : r5) {
			for (int i = 0; i < 7; i++) {
				if (!used[i] && c7[i] % 13 + 2 == r && (!flush || suits[c7[i] / 13] >= 5)) {
					used[i] = true;
					res[n++] = i;
					break;
				}
			}
		}
		for (int i = 0; i < 7 && n < 5; i++) {
			if (!used[i]) {
				used[i] = true;
				res[n++] = i;
			}
		}
		return res;
	}

	/** 进入房间的回复: 座位、公牌、盲注、当前牌局 */
	private Object[][] snapshot(int own) {
		Integer[] ids = new Integer[8], status = new Integer[8], bets = new Integer[8], stacks = new Integer[8],
				h1 = new Integer[8], h2 = new Integer[8], cards = new Integer[5];
		StringBuilder nicks = new StringBuilder(), pics = new StringBuilder();
		int pot = dead;
		for (int s = 0; s < 8; s++) {
			Seat p = seats[s];
			boolean in = p != null && p.in && state == 1;
			ids[s] = p == null ? -1 : p.uid;
			status[s] = p == null ? 0 : !in ? (match ? 1 : 8) : p.folded ? 6 : p.allin ? 4 : p.last;
			bets[s] = in ? p.bet : 0;
			stacks[s] = p == null ? 0 : p.stack;
			h1[s] = in ? p.c1 : -1;
			h2[s] = in ? p.c2 : -1;
			pot += in ? p.total - p.bet : 0;
			nicks.append(s > 0 ? "@%" : "").append(p == null || p.nick.isEmpty() ? "-1" : p.nick);
			pics.append(s > 0 ? "@%" : "").append(p == null || p.pic.isEmpty() ? "-1" : p.pic);
		}
		for (int i = 0; i < 5; i++) {
			cards[i] = state == 1 ? board[i] : -1;
		}
		int rs = match ? (started ? 3 : 2) : state == 2 ? -1 : state;
		long left = (countEnd - System.currentTimeMillis() + 999) / 1000;
		int cd = state == 0 ? (int) Math.max(0, Math.min(9, left)) : 0;
		return new Object[][] { { 60, 0, 0 }, { 61, rs, 0 }, { 62, cd, 0 }, { 65, 0, 0 }, { 66, 0, 0 }, { 67, banker, 0 },
				{ 68, turn, 0 }, { 69, srv.turnTime, 0 }, { 70, own, 0 }, { 131, cards, 6 }, { 132, ids, 5 },
				{ 133, status, 5 }, { 134, bets, 5 }, { 135, nicks.toString(), 2 }, { 136, stacks, 5 },
				{ 137, pics.toString(), 2 }, { 138, h1, 6 }, { 139, h2, 6 }, { 140, big, 1 }, { 141, small, 1 },
				{ 142, pot, 1 } };
	}

	/** 从 from 之后找下一个需要操作的座位, 没有则 -1 */
	private int nextToAct(int from) {
		int max = maxBet(), able = able();
		for (int i = 1; i <= 8; i++) {
			Seat p = seats[(from + i) % 8];
			if (p != null && p.in && !p.folded && !p.allin && (!p.acted || p.bet < max) && !(able == 1 && p.bet >= max)) {
				return (from + i) % 8;
			}
		}
		return -1;
	}

	/** from 之后下一个有人的座位 */
	private int next(int from) {
		for (int i = 1; i <= 8; i++) {
			if (seats[(from + i + 8) % 8] != null) {
				return (from + i + 8) % 8;
			}
		}
		return -1;
	}

	/** 从 pref 起第一个空座位 */
	private int free(int pref) {
		for (int i = 0; i < 8; i++) {
			if (seats[(pref + i) % 8] == null) {
				return (pref + i) % 8;
			}
		}
		return -1;
	}

	/** uid 坐的座位(机器人为 0); -2 找任一真人 */
	private int find(int uid) {
		for (int s = 0; s < 8; s++) {
			if (seats[s] != null && (uid == -2 ? seats[s].user != null : seats[s].uid == uid)) {
				return s;
			}
		}
		return -1;
	}

	private int seated() {
		return count(0);
	}

	/** 牌局中未弃牌的人数 */
	private int live() {
		return count(1);
	}

	/** 还能下注的人数 */
	private int able() {
		return count(2);
	}

	private int count(int level) {
		int n = 0;
		for (Seat p : seats) {
			n += p != null && (level == 0 || p.in && !p.folded && (level == 1 || !p.allin)) ? 1 : 0;
		}
		return n;
	}

	private int maxBet() {
		int m = 0;
		for (Seat p : seats) {
			m = p != null && p.in ? Math.max(m, p.bet) : m;
		}
		return m;
	}

	/** 发给房间里的所有连接, except 除外 */
	private void all(GameServer.Conn except, int code, Object[][] items) {
		for (GameServer.Conn c : conns) {
			if (c != except) {
				c.send(code, items);
			}
		}
	}

	/** 稍后在本桌锁内执行; 之后又安排了别的任务则作废 */
	private void later(long ms, Runnable r) {
		int g = ++gen;
		srv.timer.schedule(() -> {
			synchronized (Table.this) {
				if (gen == g) {
					try {
						r.run();
					} catch (RuntimeException e) {
						e.printStackTrace();
					}
				}
			}
		}, ms, TimeUnit.MILLISECONDS);
	}
}
