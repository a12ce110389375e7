// Stands in for the DZPK game server (long connection): rooms, seats, whole hands and tournaments on 127.0.0.1.
package standin;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

import com.zennebex.net.I366PickUtil;

public class GameServer {
	/** 开局倒计时(秒, 0..9) */
	public int countdown = 3;
	/** 每次操作的限时(秒), 超时则过牌或弃牌 */
	public int turnTime = 15;
	/** 机器人操作前、全下后发完公牌到结算的等待(毫秒) */
	public int botDelay = 1200;
	/** 结算到下一局的等待(毫秒); 客户端 5.2 秒后清桌 */
	public int afterHand = 6500;
	/** 比赛开赛所需报名人数(含机器人) */
	public int matchMin = 2;
	/** 比赛每几局盲注翻倍 */
	public int riseEvery = 2;
	/** 洗牌种子: 0 为随机; 否则每桌第 n 局按 seed + n 洗牌(测试用, 牌局可重现) */
	public long seed;

	final ScheduledExecutorService timer = Executors.newSingleThreadScheduledExecutor(r -> daemon(r, "game timer"));
	private final Map<Integer, Table> tables = new HashMap<Integer, Table>();
	private final Set<Conn> live = ConcurrentHashMap.newKeySet();
	private final int port;
	private ServerSocket server;

	public GameServer(int port) {
		this.port = port;
	}

	public void start() {
		try {
			// Listens only on the loopback address, so only clients on the same machine can
			// connect.
			server = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		daemon(() -> {
			while (true) {
				try {
					Socket s = server.accept();
					daemon(() -> serve(s), "game conn").start();
				} catch (IOException e) {
					return;
				}
			}
		}, "game accept").start();
	}

	public int getPort() {
		return server.getLocalPort();
	}

	private static Thread daemon(Runnable r, String name) {
		Thread t = new Thread(r, name);
		t.setDaemon(true);
		return t;
	}

	/** 一个客户端连接 */
	static class Conn {
		final DzpkLink link;
		Users.User user;
		Table table;

		Conn(DzpkLink link) {
			this.link = link;
		}

		void send(int code, Object[][] items) {
			try {
				link.send(code, items);
			} catch (IOException e) {
				// 断开由读线程处理
			}
		}
	}

	private void serve(Socket s) {
		Conn c = new Conn(new DzpkLink(s));
		live.add(c);
		try {
			byte[] f;
			while ((f = c.link.read()) != null) {
				try {
					handle(c, f);
				} catch (RuntimeException e) {
					e.printStackTrace();
				}
			}
		} catch (IOException e) {
			// 连接断开
		} finally {
			Table t = c.table;
			if (t != null) {
				t.gone(c);
			}
			c.link.close();
			live.remove(c);
		}
	}

	/** 服务器"掉线": 断开现有的所有连接(测试用); 新连接照常服务 */
	public void dropAll() {
		for (Conn c : live) {
			c.link.close();
		}
	}

	private void handle(Conn c, byte[] f) {
		int code = DzpkLink.code(f);
		// Heartbeat 97 is answered with an empty packet even before the connection has entered a
		// room.
		if (code == 97) { // 心跳
			c.send(97, new Object[0][]);
			return;
		}
		HashMap<Integer, Object> m = I366PickUtil.pickAll(f, new int[][] { { 60, 0 }, { 61, 0 }, { 130, 1 },
				{ 131, 1 }, { 132, 1 }, { 133, 1 } });
		if (code == 44) { // 进入房间: 131 path, 132 roomId, 60 入座方式
			Rooms.Room r = Rooms.byId(num(m, 132));
			Users.User u = Users.byId(DzpkLink.userId(f));
			if (r == null || u == null) {
				c.send(44, new Object[][] { { 60, 1, 0 } });
				return;
			}
			if (c.table != null) {
				c.table.gone(c);
			}
			c.user = u;
			table(r).enter(c, num(m, 60));
			return;
		}
		Table t = c.table;
		if (t == null) {
			if (code == 45) {
				c.send(45, new Object[][] { { 60, 1, 0 }, { 61, num(m, 60), 0 }, { 130, 0, 1 }, { 131, 0, 1 } });
			}
			return;
		}
		switch (code) {
		case 45: // 60 动作(1坐下 2站起 3离开), 61 座位
			t.seatAction(c, num(m, 60), num(m, 61));
			break;
		case 46: // 聊天: 60 类型, 130 内容
			m = I366PickUtil.pickAll(f, new int[][] { { 60, 0 }, { 130, 2 } });
			t.chat(c, num(m, 60), m.containsKey(130) ? m.get(130).toString() : "");
			break;
		case 47: // 操作: 60 动作, 133 本次下注
			t.action(c, num(m, 60), num(m, 133));
			break;
		case 57: // 补充筹码: 60 座位, 130 数量
			t.addChips(c, num(m, 130));
			break;
		case 62: // 玩家信息: 60 座位, 130 用户id
			t.playerData(c, num(m, 60), num(m, 130));
			break;
		default:
			break;
		}
	}

	private static int num(HashMap<Integer, Object> m, int tag) {
		Object v = m.get(tag);
		return v == null ? -1 : (Integer) v;
	}

	private synchronized Table table(Rooms.Room r) {
		Table t = tables.get(r.id);
		if (t == null) {
			t = new Table(this, r);
			tables.put(r.id, t);
		}
		return t;
	}
}
