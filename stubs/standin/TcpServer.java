// Stands in for the socket front end shared by the stand-in servers: listens on loopback, one daemon thread per connection.
package standin;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

public abstract class TcpServer {
	/** 回包里给客户端的主机地址：本机回环 */
	public static final String HOST = InetAddress.getLoopbackAddress().getHostAddress();
	private final int wantPort;
	private ServerSocket server;

	protected TcpServer(int port) {
		wantPort = port;
	}

	/** 在 127.0.0.1 上监听，端口为 0 时取空闲端口 */
	public void start() throws IOException {
		server = new ServerSocket(wantPort, 50, InetAddress.getLoopbackAddress());
		daemon(new Runnable() {
			public void run() {
				while (!server.isClosed()) {
					try {
						final Socket s = server.accept();
						daemon(new Runnable() {
							public void run() {
								try {
									serve(s);
								} catch (Exception e) {
									// 连接出错只结束这条连接
								} finally {
									try {
										s.close();
									} catch (IOException e) {
									}
								}
							}
						});
					} catch (IOException e) {
						return;
					}
				}
			}
		});
	}

	public int getPort() {
		return server == null ? wantPort : server.getLocalPort();
	}

	/** 处理一条连接，返回后连接被关闭 */
	protected abstract void serve(Socket s) throws Exception;

	static void daemon(Runnable r) {
		Thread t = new Thread(r);
		t.setDaemon(true);
		t.start();
	}
}
