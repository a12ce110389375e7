// Stands in for the whole server side: starts every stand-in server on 127.0.0.1 (tests: startAll on free ports; main: the Config default ports).
package standin;

import java.net.URL;

public class StandIns {
	public int loginPort, resourcePort, gamePort, accountPort, chargePort, httpPort, appCenterPort;
	/** 游戏服务器（测试调它的节奏字段） */
	public GameServer gameServer;
	/** 应用中心服务器（测试看它收到的下载上报） */
	public AppCenterServer appCenterServer;

	/** 全部启动在空闲端口上（测试用） */
	public static StandIns startAll() throws Exception {
		return start(0, 0, 0, 0, 0, 0, 0);
	}

	/** 各端口为 0 时取空闲端口 */
	private static StandIns start(int login, int resource, int game, int account, int charge, int http, int appCenter)
			throws Exception {
		StandIns s = new StandIns();
		GameServer gameServer = new GameServer(game);
		gameServer.start();
		s.gameServer = gameServer;
		s.gamePort = gameServer.getPort();

		AccountServer accountServer = new AccountServer(account);
		AccountServer chargeServer = new AccountServer(charge);
		HttpServer httpServer = new HttpServer(http);
		httpServer.payee = chargeServer;
		httpServer.start();
		s.httpPort = httpServer.getPort();
		accountServer.httpPort = s.httpPort;
		chargeServer.httpPort = s.httpPort;
		accountServer.start();
		chargeServer.start();
		s.accountPort = accountServer.getPort();
		s.chargePort = chargeServer.getPort();

		ResourceServer resourceServer = new ResourceServer(resource);
		resourceServer.gamePort = s.gamePort;
		resourceServer.httpPort = s.httpPort;
		resourceServer.start();
		s.resourcePort = resourceServer.getPort();

		LoginServer loginServer = new LoginServer(login);
		loginServer.resourcePort = s.resourcePort;
		loginServer.httpPort = s.httpPort;
		loginServer.start();
		s.loginPort = loginServer.getPort();

		AppCenterServer appCenterServer = new AppCenterServer(appCenter);
		appCenterServer.httpPort = s.httpPort;
		appCenterServer.start();
		s.appCenterServer = appCenterServer;
		s.appCenterPort = appCenterServer.getPort();
		return s;
	}

	/** 按 Config 的默认端口启动（资源、游戏服务器没有配置项，用 9002、9003），打印端口后一直运行 */
	public static void main(String[] args) throws Exception {
		StandIns s = start((Integer) com.zennebex.net.Config.Login_LoginServer[1], 9002, 9003,
				(Integer) com.zennebex.net.Config.Account_Server[1], (Integer) com.zennebex.net.Config.Charge_Server[1],
				new URL(com.zennebex.net.Config.AdsUrl).getPort(),
				(Integer) com.callatra.appcenterjni.Config.AppServerAddress[1]);
		System.out.println("stand-in servers on " + TcpServer.HOST + ":");
		System.out.println("  login     " + s.loginPort);
		System.out.println("  resource  " + s.resourcePort);
		System.out.println("  game      " + s.gamePort);
		System.out.println("  account   " + s.accountPort);
		System.out.println("  charge    " + s.chargePort);
		System.out.println("  http      " + s.httpPort);
		System.out.println("  appcenter " + s.appCenterPort);
		while (true) {
			Thread.sleep(60000);
		}
	}
}
