// Stands in for the app-center server (com.callatra.appcenterjni.Config.AppServerAddress) and its icon file server (callatra UnitHead's "FILE" requests): AppCenterAPI's packets, its few apps in memory.
package standin;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Random;
import java.util.zip.CRC32;

import javax.imageio.ImageIO;

public class AppCenterServer extends TcpServer {
	// 包：32 字节包头（0..3 "APPC"，4..7 包类型，8..11 内容长度），内容补齐到 8 字节；整数 4 字节大端，字符串为长度加 UTF-8
	static final int TAG = 0x41505043, HANDSHAKE = 1, HANDSHAKE_REPLY = 2, QUESTION = 3, ANSWER = 4, AUTHORIZED = 5,
			REFUSED = 6, REQ_UPDATE_TIME = 7, UPDATE_TIME = 8, REQ_APP_INFO = 9, APP_INFO = 10, REPORT_DOWNLOAD = 11,
			REPORT_ACK = 12;
	/** 每页的应用数 */
	static final int PAGE = 2, ICON_SIZE = 16;
	/** 安装包所在的 HTTP 替身，启动前设置 */
	public int httpPort;
	/** 收到下载成功上报的应用id */
	public final List<Integer> downloads = Collections.synchronizedList(new ArrayList<Integer>());
	/** 应用列表的更新时间（秒） */
	private final int updateTime = (int) (System.currentTimeMillis() / 1000);
	/** 应用：id、更新时间、大小（KB）、显示顺序、版本号、语言，名称、版本、安装包文件、图标名（UnitHead 要求不短于 11 字节）、描述、包名 */
	private final Object[][] apps = {
			{ 8, updateTime, 300, 2, 3, 0, "Mahjong", "1.2", "mahjong-1.2.apk", "icon_mahjong.png", "四人麻将，好友约局", "com.example.mahjong" },
			{ 9, updateTime, 1024, 3, 5, 0, "Chess", "2.0", "chess-2.0.apk", "icon_chess.png", "中国象棋，残局闯关", "com.example.chess" },
			{ 7, updateTime, 2560, 1, 3, 0, "Bridge", "1.2", "Bridge_1.2.apk", "icon_bridge.png", "桥牌，定约与打牌", "com.example.bridge" } };
	/** 图标服务器：UnitHead 连这里取图标 */
	private final TcpServer icons = new TcpServer(0) {
		protected void serve(Socket s) throws Exception {
			icon(s);
		}
	};

	public AppCenterServer(int port) {
		super(port);
	}

	public void start() throws IOException {
		icons.start();
		super.start();
	}

	/** 握手、提问（答错或用户不存在则拒绝），认证后答更新时间、分页的应用信息和下载上报 */
	protected void serve(Socket s) throws Exception {
		DataInputStream in = new DataInputStream(s.getInputStream());
		OutputStream out = s.getOutputStream();
		send(out, HANDSHAKE, 1);
		ByteBuffer p = read(in);
		if (p.getInt(4) != HANDSHAKE_REPLY) {
			return;
		}
		int user = p.getInt();
		// The question is a random base-36 number; authorisation needs the CRC32 of its UTF-8
		// bytes as the answer and a user id from the handshake reply that Users knows.
		String question = Long.toString(new Random().nextLong() & Long.MAX_VALUE, 36);
		send(out, QUESTION, question);
		p = read(in);
		CRC32 crc = new CRC32();
		crc.update(question.getBytes("UTF-8"));
		if (p.getInt(4) != ANSWER || p.getInt() != (int) crc.getValue() || Users.byId(user) == null) {
			send(out, REFUSED, 0);
			return;
		}
		send(out, AUTHORIZED, HOST, icons.getPort());
		while (true) {
			p = read(in);
			int type = p.getInt(4);
			if (type == REQ_UPDATE_TIME) {
				send(out, UPDATE_TIME, updateTime);
			} else if (type == REQ_APP_INFO) {
				int start = p.getInt(), end = Math.min(start + PAGE, apps.length);
				List<Object> page = new ArrayList<Object>(Arrays.asList(apps.length, end - start));
				for (int i = start; i < end; i++) {
					Object[] app = apps[i].clone();
					app[8] = "http://" + HOST + ":" + httpPort + HttpServer.DOWNLOAD + app[8];
					page.addAll(Arrays.asList(app));
				}
				send(out, APP_INFO, page.toArray());
			} else if (type == REPORT_DOWNLOAD) {
				int id = p.getInt();
				downloads.add(id);
				send(out, REPORT_ACK, id);
			} else {
				return;
			}
		}
	}

	/** 读一个包，位置在内容开头 */
	private static ByteBuffer read(DataInputStream in) throws IOException {
		byte[] p = new byte[32];
		in.readFully(p);
		p = Arrays.copyOf(p, 32 + (ByteBuffer.wrap(p).getInt(8) + 7) / 8 * 8);
		in.readFully(p, 32, p.length - 32);
		ByteBuffer b = ByteBuffer.wrap(p);
		if (b.getInt(0) != TAG) {
			throw new IOException("not an app-center packet");
		}
		b.position(32);
		return b;
	}

	private static void send(OutputStream out, int type, Object... fields) throws IOException {
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		DataOutputStream d = new DataOutputStream(body);
		for (Object f : fields) {
			if (f instanceof Integer) {
				d.writeInt((Integer) f);
			} else {
				byte[] s = ((String) f).getBytes("UTF-8");
				d.writeInt(s.length);
				d.write(s);
			}
		}
		ByteBuffer p = ByteBuffer.allocate(32 + (body.size() + 7) / 8 * 8);
		p.putInt(TAG).putInt(type).putInt(body.size());
		p.position(32);
		p.put(body.toByteArray());
		out.write(p.array());
		out.flush();
	}

	/**
	 * UnitHead 的请求：14 字节包头（"FILE"、总长、包头长、类型）、名字长度和名字。每个图标一种纯色的 PNG 图片，没有这个图标时不给图片。
	 */
	private void icon(Socket s) throws Exception {
		byte[] name = fileName(s);
		byte[] picture = null;
		for (Object[] app : apps) {
			if (app[9].equals(new String(name, "UTF-8"))) {
				int[] pixels = new int[ICON_SIZE * ICON_SIZE];
				// Icons are generated rather than loaded: a 16 by 16 picture of a single colour
				// taken from the app id.
				Arrays.fill(pixels, (Integer) app[0] * 0x2f4b6d);
				BufferedImage img = new BufferedImage(ICON_SIZE, ICON_SIZE, BufferedImage.TYPE_INT_RGB);
				img.setRGB(0, 0, ICON_SIZE, ICON_SIZE, pixels, 0, ICON_SIZE);
				ByteArrayOutputStream png = new ByteArrayOutputStream();
				ImageIO.write(img, "png", png);
				picture = png.toByteArray();
			}
		}
		sendFile(s, name, picture);
	}

	/** 读 UnitHead 的请求，返回所要的名字 */
	public static byte[] fileName(Socket s) throws IOException {
		DataInputStream in = new DataInputStream(s.getInputStream());
		in.readFully(new byte[14]);
		byte[] name = new byte[in.readInt()];
		in.readFully(name);
		return name;
	}

	/**
	 * 回 14 字节包头（4..7 总长，8..11 内容偏移），内容为 1、名字长度、名字、图片长度和图片；picture 为 null 时内容为 0。
	 */
	public static void sendFile(Socket s, byte[] name, byte[] picture) throws IOException {
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		DataOutputStream d = new DataOutputStream(body);
		if (picture == null) {
			d.writeByte(0);
		} else {
			d.writeByte(1);
			d.writeInt(name.length);
			d.write(name);
			d.writeInt(picture.length);
			d.write(picture);
		}
		DataOutputStream out = new DataOutputStream(s.getOutputStream());
		out.writeBytes("FILE");
		out.writeInt(14 + body.size());
		out.writeInt(14);
		out.writeShort(0x2f);
		body.writeTo(out);
		out.flush();
	}
}
