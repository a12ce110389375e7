// Stands in for the app-center server (com.callatra.appcenterjni.Config.AppServerAddress): only the packet framing AppClient's steps need.
package standin;

import java.io.DataInputStream;
import java.io.OutputStream;
import java.net.Socket;

public class AppCenterServer extends TcpServer {
	/** 客户端每次回复的长度（AppCenterAPI.bufflen） */
	static final int CLIENT_PACKET = 20 * 1024;

	public AppCenterServer(int port) {
		super(port);
	}

	/**
	 * 服务器先发握手包，之后客户端每回一个包就发下一个：提问、认证、更新时间（或下载上报的应答）、应用信息……
	 * 每包 32 字节包头，8..11 为内容长度 8，内容为包序号；内容由已提交的 AppCenterAPI 解析（不读内容）。
	 */
	protected void serve(Socket s) throws Exception {
		DataInputStream in = new DataInputStream(s.getInputStream());
		OutputStream out = s.getOutputStream();
		byte[] reply = new byte[CLIENT_PACKET];
		for (int step = 0;; step++) {
			byte[] pkt = new byte[32 + 8];
			pkt[11] = 8;
			pkt[32 + 3] = (byte) step;
			out.write(pkt);
			out.flush();
			try {
				in.readFully(reply);
			} catch (java.io.EOFException e) {
				return;
			}
		}
	}
}
