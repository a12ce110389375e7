// Stands in for the PCHC account/charge server (Config.Account_Server, Config.Charge_Server): register, new password, charge orders, receipts, game cards.
package standin;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.Socket;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import com.pack.Protocol;

public class AccountServer extends TcpServer {
	/** HTTP 服务器端口（支付页地址），启动前设置 */
	public int httpPort;
	/** 谷歌内购商品 chipsN / goldsN 的数量，与 PokerStoreAssets 一致 */
	static final int[] CHIPS_PACKS = { 64000, 200000, 690000, 1500000, 4400000, 9800000 };
	static final int[] GOLDS_PACKS = { 10, 25, 50, 130, 330, 830 };

	/** 订单：下单用户与下单连接（145 在这条连接上推送），用过即删 */
	private static class Order {
		int userId;
		Link link;
	}

	/**
	 * Orders live only in this map, so they last only while this process runs; take removes each
	 * one on first use, so a second receipt, card or payment for the same trade id finds no order
	 * and fails.
	 */
	private final Map<String, Order> orders = new HashMap<String, Order>();
	private int orderSeq;

	public AccountServer(int port) {
		super(port);
	}

	/** 一条 PCHC 连接：读客户端包（30 字节包头，总长在 15..16），回服务器包（20 字节包头） */
	private static class Link {
		private final DataInputStream in;
		private final OutputStream out;

		Link(Socket s) throws IOException {
			in = new DataInputStream(s.getInputStream());
			out = s.getOutputStream();
		}

		byte[] read() throws IOException {
			byte[] head = new byte[17];
			try {
				in.readFully(head);
			} catch (java.io.EOFException e) {
				return null;
			}
			int len = ((head[15] & 0xFF) << 8) | (head[16] & 0xFF);
			if (head[0] != 'P' || head[1] != 'C' || head[2] != 'H' || head[3] != 'C' || len < 31) {
				throw new IOException("bad PCHC head");
			}
			byte[] frame = Arrays.copyOf(head, len);
			in.readFully(frame, 17, len - 17);
			return frame;
		}

		synchronized void send(int code, Object[][] items) throws IOException {
			// 借用 Protocol.packAll 打包各项，换成服务器包头：请求码在 5..6，总长在 8..9，项数在 20
			byte[] client = Protocol.packAll(items, code, 0);
			byte[] reply = new byte[client.length - 10];
			reply[0] = 'P';
			reply[1] = 'C';
			reply[2] = 'H';
			reply[3] = 'C';
			reply[5] = (byte) (code >> 8);
			reply[6] = (byte) code;
			reply[8] = (byte) (reply.length >> 8);
			reply[9] = (byte) reply.length;
			System.arraycopy(client, 30, reply, 20, client.length - 30);
			out.write(reply);
			out.flush();
		}
	}

	protected void serve(Socket s) throws Exception {
		Link link = new Link(s);
		byte[] frame;
		while ((frame = link.read()) != null) {
			int code = ((frame[13] & 0xFF) << 8) | (frame[14] & 0xFF);
			// Protocol.pickAll 从 20 起读：去掉前 10 字节，项数落在 20，第一项在 21
			Map<Integer, Object> req = Protocol.pickAll(Arrays.copyOfRange(frame, 10, frame.length), new int[][] {
					{ 60, 0 }, { 130, code == 140 || code == 377 || code == 155 || code == 158 ? 2 : 1 }, { 131, 2 },
					{ 132, 2 }, { 133, code == 158 ? 2 : 1 }, { 134, 2 }, { 135, 2 }, { 136, 2 }, { 0x82, 1 },
					{ 0x83, 1 }, { 0x84, 2 } });
			switch (code) {
			case 140:
				link.send(140, register(req));
				break;
			case 377:
				link.send(377, new Object[][] { { 60, newPassword(req), 0 } });
				break;
			case 144:
				link.send(144, order(link, req));
				break;
			case 155:
				link.send(155, receipt(req));
				break;
			case 158:
				link.send(158, card(req));
				break;
			default:
				break;
			}
		}
	}

	private static String str(Map<Integer, Object> req, int tag) {
		Object o = req.get(tag);
		return o == null ? "" : o.toString().trim();
	}

	/** 140 注册邮箱账号：0 成功（130 新用户id），1 资料不全，3 邮箱已注册 */
	private Object[][] register(Map<Integer, Object> req) {
		String email = str(req, 131), pwd = str(req, 132);
		synchronized (Users.class) {
			if (email.length() == 0 || pwd.length() == 0) {
				return new Object[][] { { 60, 1, 0 } };
			}
			if (Users.byEmail(email) != null) {
				return new Object[][] { { 60, 3, 0 } };
			}
			return new Object[][] { { 60, 0, 0 }, { 130, Users.create(0, email, pwd, null).id, 1 } };
		}
	}

	/** 377 按邮箱设新密码：0 成功，1 密码为空，3 无此账号 */
	private int newPassword(Map<Integer, Object> req) {
		Users.User u = Users.byEmail(str(req, 130));
		if (u == null) {
			return 3;
		}
		String pwd = str(req, 131);
		if (pwd.length() == 0) {
			return 1;
		}
		u.password = pwd;
		return 0;
	}

	/** 144 下单：130 订单号，131 支付页地址（两者都不能为空，Parser 要 trim） */
	private Object[][] order(Link link, Map<Integer, Object> req) {
		Object uid = req.get(0x82);
		Users.User u = uid == null ? null : Users.byId((Integer) uid);
		if (u == null) {
			return new Object[][] { { 60, 1, 0 }, { 130, "-", 2 }, { 131, "-", 2 } };
		}
		String tradeId;
		synchronized (this) {
			tradeId = "T" + u.id + "_" + (++orderSeq);
			Order o = new Order();
			o.userId = u.id;
			o.link = link;
			orders.put(tradeId, o);
		}
		return new Object[][] { { 60, 0, 0 }, { 130, tradeId, 2 },
				{ 131, "http://" + HOST + ":" + httpPort + HttpServer.PAY + tradeId, 2 } };
	}

	private synchronized Order take(String tradeId) {
		return orders.remove(tradeId);
	}

	/** 商品号末尾的 chipsN / goldsN，返回 {筹码, 玩币}，不认识时为 null */
	private static int[] pack(String productId) {
		// Pack sizes are fixed here: a product id ending in chipsN or goldsN, N from 1 to 6, picks
		// entry N-1, so an id ending in chips3 gives 690000 chips.
		for (int n = 1; n <= 6; n++) {
			if (productId.endsWith("chips" + n)) {
				return new int[] { CHIPS_PACKS[n - 1], 0 };
			}
			if (productId.endsWith("golds" + n)) {
				return new int[] { 0, GOLDS_PACKS[n - 1] };
			}
		}
		return null;
	}

	/** 155 谷歌回执（136 为 32 位 md5）：131 新的玩币总数（1/100），132 所加筹码/100（客户端显示时乘 100） */
	private Object[][] receipt(Map<Integer, Object> req) {
		String productId = str(req, 132);
		int[] pack = pack(productId);
		// A receipt is accepted on its form alone: the product must be known and appear in the 134
		// text, and 136 must be 32 lowercase hex digits; no payment service is asked.
		if (pack == null || !str(req, 134).contains(productId) || !str(req, 136).matches("[0-9a-f]{32}")) {
			return new Object[][] { { 60, 1, 0 } };
		}
		Order o = take(str(req, 130));
		Users.User u = o == null ? null : Users.byId(o.userId);
		if (u == null) {
			return new Object[][] { { 60, 1, 0 } };
		}
		synchronized (Users.class) {
			u.chips += pack[0];
			u.idou += pack[1] * 100;
			return new Object[][] { { 60, 0, 0 }, { 131, u.idou, 1 }, { 132, pack[0] / 100, 1 } };
		}
	}

	/** 158 充值卡：卡面额（多张时以逗号分隔）之和不少于充值金额才到账，130 原因，131 新的玩币总数 */
	private Object[][] card(Map<Integer, Object> req) {
		String reason;
		int money = 0;
		try {
			// No card service is asked; only the listed face values are summed, e.g. 133 "50,20"
			// with 135 "60.9" gives face 70 and money 60, which is enough, so 6000 idou are added.
			money = (int) Double.parseDouble(str(req, 135));
			int face = 0;
			for (String v : str(req, 133).split(",")) {
				face += Integer.parseInt(v.trim());
			}
			reason = str(req, 131).length() == 0 || str(req, 132).length() == 0 ? "卡号或密码为空"
					: face < money || money <= 0 ? "卡面额不足" : null;
		} catch (NumberFormatException e) {
			reason = "金额格式错误";
		}
		Order o = reason == null ? take(str(req, 136)) : null;
		Users.User u = o == null ? null : Users.byId(o.userId);
		if (u == null) {
			return new Object[][] { { 60, 1, 0 }, { 130, reason == null ? "订单无效" : reason, 2 }, { 131, 0, 1 } };
		}
		synchronized (Users.class) {
			u.idou += money * 100;
			return new Object[][] { { 60, 0, 0 }, { 130, "充值成功", 2 }, { 131, u.idou, 1 } };
		}
	}

	/**
	 * 支付页回调（HttpServer 调用）：给订单用户加 amount 元的玩币，并在下单连接上推送 145。
	 * 145：60 状态，130 订单号，131 新的玩币总数（Parser 存为 idou）。
	 */
	public boolean paid(String tradeId, int amount) {
		if (amount <= 0) {
			return false;
		}
		Order o = take(tradeId);
		Users.User u = o == null ? null : Users.byId(o.userId);
		if (u == null) {
			return false;
		}
		int idou;
		synchronized (Users.class) {
			u.idou += amount * 100;
			idou = u.idou;
		}
		try {
			o.link.send(145, new Object[][] { { 60, 0, 0 }, { 130, tradeId, 2 }, { 131, idou, 1 } });
		} catch (IOException e) {
			// 下单连接已断开，钱已到账
		}
		return true;
	}
}
