// Stands in for the DZPK login server (Config.Login_LoginServer): code 1 logins and code 3 version check, one reply per connection.
package standin;

import java.net.Socket;
import java.util.HashMap;

import com.zennebex.net.I366PickUtil;

public class LoginServer extends TcpServer {
	/** 客户端随包的版本号（AndroidManifest versionCode，Data.getVersionCode 的默认值） */
	public static final int SHIPPED_VERSION = 13;
	/** 资源服务器、HTTP 服务器的端口，启动前设置 */
	public int resourcePort, httpPort;
	/** 服务器上的最新版本；大于 SHIPPED_VERSION 时 3 号包提示更新，force 时登录回 4 并强制更新 */
	public static volatile int version = SHIPPED_VERSION;
	public static volatile boolean force;

	public LoginServer(int port) {
		super(port);
	}

	protected void serve(Socket s) throws Exception {
		DzpkLink link = new DzpkLink(s);
		byte[] frame = link.read();
		if (frame == null) {
			return;
		}
		int code = DzpkLink.code(frame);
		if (code == 1) {
			link.send(1, login(frame));
		} else if (code == 3) {
			link.send(3, checkVersion());
		}
	}

	private Object[][] login(byte[] frame) {
		HashMap<Integer, Object> req = I366PickUtil.pickAll(frame,
				new int[][] { { 60, 0 }, { 61, 0 }, { 130, 2 }, { 131, 2 } });
		if (force && version > SHIPPED_VERSION) {
			return new Object[][] { { 60, 4, 0 } };
		}
		int userType = req.get(60) == null ? 0 : (Integer) req.get(60);
		String account = req.get(131) == null ? "" : req.get(131).toString().trim();
		Users.User u;
		if (userType == 0) {
			// 自有账号：61 为 0 数字账号（包头也带账号），2 邮箱
			int loginType = req.get(61) == null ? 0 : (Integer) req.get(61);
			if (loginType == 2) {
				u = Users.byEmail(account);
			} else {
				u = account.matches("\\d{1,9}") ? Users.byId(Integer.parseInt(account)) : Users.byId(DzpkLink.userId(frame));
			}
			if (u == null || u.userType != 0) {
				return new Object[][] { { 60, 1, 0 } };
			}
			String pwd = req.get(130) == null ? "" : req.get(130).toString();
			if (u.password == null || !u.password.equals(pwd)) {
				return new Object[][] { { 60, 2, 0 } };
			}
		} else {
			// 第三方/游客：131 为平台用户id或保存的游客id，空则新建
			synchronized (Users.class) {
				u = account.length() == 0 ? null : Users.byPlatform(userType, account);
				if (u == null) {
					if (userType == Users.TYPE_VISITOR && account.length() > 0) {
						return new Object[][] { { 60, 1, 0 } };
					}
					u = Users.create(userType, null, null, account.length() == 0 ? null : account);
				}
			}
		}
		u.token = Users.newToken();
		return new Object[][] { { 60, 0, 0 }, { 61, u.userType, 0 }, { 130, HOST, 2 },
				{ 131, u.token, 2 }, { 132, u.id, 1 }, { 133, resourcePort, 1 } };
	}

	private Object[][] checkVersion() {
		int status = version <= SHIPPED_VERSION ? 0 : (force ? 2 : 1);
		String name = version / 10 + "." + version % 10;
		String apk = "poker_" + version + ".apk";
		return new Object[][] { { 60, status, 0 }, { 61, version, 0 },
				{ 130, name, 2 },
				{ 131, "新版本 " + name + "|修正已知问题|优化游戏体验", 2 },
				{ 132, apk, 2 },
				{ 133, "http://" + HOST + ":" + httpPort + HttpServer.DOWNLOAD + apk, 2 } };
	}
}
