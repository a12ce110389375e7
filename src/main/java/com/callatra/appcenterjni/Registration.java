/*
 * Keeps one TCP connection to the app server per "host:port" and runs a receiver thread on it.
 * getShortReg connects, stores the object in regMaps and starts TcpRecvThread, which reads framed
 * packets (32-byte header, content length at bytes 8..11, content rounded up to 8 bytes) and hands
 * each whole packet to AppClient.parserPackage. publishByte writes outgoing packets on the same
 * socket, and failures on connect, read or send are reported to AppClient as messages.
 */
package com.callatra.appcenterjni;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.UnknownHostException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * 短链接对象与应用进行交互数据
 */
public class Registration {

	// 与应用直接进行TCP短链接的对象
	private Socket socket;
	private DataOutputStream dataOutput;
	private DataInputStream dataInput;
	private TcpRecvThread tcpRecvThread;
	// 已注册的连接,以"地址:端口"为键
	public static Map<String, Registration> regMaps = new HashMap<String, Registration>();

	private AppClient appClient;

	/**
	 * 短链接对象与应用进行交互数据
	 * @param appClient
	 */
	public Registration(AppClient appClient) {
		this.appClient = appClient;
	}

	/**
	 * 是否已经注册
	 * @param addressAndPort ip和端口
	 * @return 已注册的对象,未注册时为null
	 */
	public static Registration getYetReg(Object[] addressAndPort) {
		// Builds the same key as getShortReg, so a lookup only finds connections registered there.
		String key = (String) addressAndPort[0] + ":" + (Integer) addressAndPort[1];
		return regMaps.get(key);
	}

	/**
	 * 短链接注册
	 * @param addressAndPort ip和端口
	 */
	public void getShortReg(Object[] addressAndPort) {
		try {
			socket = new Socket();
			// Connecting times out after 10000 ms; the object is put in regMaps only after both
			// streams are open, so a failed connect leaves no entry.
			socket.connect(new InetSocketAddress((String) addressAndPort[0], (Integer) addressAndPort[1]), 10000);
			dataOutput = new DataOutputStream(socket.getOutputStream());
			dataInput = new DataInputStream(socket.getInputStream());
			String key = (String) addressAndPort[0] + ":" + (Integer) addressAndPort[1];
			regMaps.put(key, this);
			tcpRecvThread = new TcpRecvThread();
			tcpRecvThread.start();
		} catch (UnknownHostException e) {
			appClient.sendMsg(AppClient.STATUS_GET_APPINFOR, AppClient.APP_FAILE_NO_APKINFOR, AppClient.ERROR_CONNECT_SERVER_FAILE, null);
			e.printStackTrace();

		} catch (IOException e) {
			appClient.sendMsg(AppClient.STATUS_GET_APPINFOR, AppClient.APP_FAILE_NO_APKINFOR, AppClient.ERROR_CONNECT_SERVER_FAILE, null);
			e.printStackTrace();
		}
	}

	/**
	 * 接收数据包的线程
	 * 
	 */
	class TcpRecvThread extends Thread {
		/**
		 * 线程运行正常
		 */
		private final int RecvThreadIsOk = 0;
		/**
		 * 数据包单元长度为负
		 */
		private final int PackageSizeIsNegative = -1;
		/**
		 * 读取错误
		 */
		private final int PackageReadError = -2;
		/**
		 * 数据包长度读取不完整
		 */
		private final int PackageReadLength = -3;
		/**
		 * 包头标志的长度
		 */
		private final int PackageFirstHeadTagLen = 32;

		/**
		 * 接收数据线程
		 */
		@Override
		public void run() {
			int retValue = 0;
			do {
				// Loops until a read returns anything but success. End of stream
				// (PackageReadLength) stops the thread without a message; bad lengths and read
				// errors are reported first.
				retValue = RecvByteArray();
				if (retValue != 0 && retValue != PackageReadLength) {
					appClient.sendMsg(AppClient.STATUS_GET_APPINFOR, AppClient.APP_FAILE_NO_APKINFOR, AppClient.ERROR_READ_DATA_ERROR, null);
				}
				// 小睡一会儿
				try {
					sleep(10);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			} while ( retValue == 0 );
		}

		/**
		 * 获取数据包的长度
		 * @param headBuffer 数据包
		 * @param offset 偏移量
		 * @return 数据包长度
		 */
		private int getPackageSize(byte[] headBuffer, int offset) {
			// Reads four bytes big-endian: 00 00 01 0C gives 268.
			int size =
				 ((headBuffer[offset] & 0xff) << 24)
					| ((headBuffer[offset + 1] & 0xff) << 16)
					| ((headBuffer[offset + 2] & 0xff) << 8)
					| (headBuffer[offset + 3] & 0xff);

			return size;
		}

		/**
		 * 接收数据
		 * @return 数据包结果数据
		 */
		private int RecvByteArray() {
			// ////////////////////////////////////////
			// 获取包头内容
			int retValue = PackageReadError;
			byte[] headBuffer = new byte[PackageFirstHeadTagLen];
			int hasRead = 0, size = PackageFirstHeadTagLen;
			do {
				int len = 0;
				try {
					// A closed or missing socket counts as end of stream.
					if (dataInput != null && headBuffer != null && socketIsConnect()) {
						// read may return fewer bytes than asked, so the loop goes on until all 32
						// header bytes are in.
						len = dataInput.read(headBuffer, hasRead, size - hasRead);
					} else {
						len = -1;
					}
				} catch (IOException e) {
					return retValue;
				}

				if (len == -1) {
					retValue = PackageReadLength;
					return retValue;
				}
				hasRead += len;
			} while (hasRead < size);

			// 获取数据包大小
			int pkgSize = getPackageSize(headBuffer, 8);
			// 8个字节的对齐
			pkgSize = ((pkgSize + (8 - 1)) / 8) * 8;

			// A zero length is rejected, as is one near Integer.MAX_VALUE whose rounding overflows
			// to negative; the upper limit keeps size plus the header within int range.
			if (pkgSize <= 0 || pkgSize > Integer.MAX_VALUE - PackageFirstHeadTagLen) {
				retValue = PackageSizeIsNegative; // 数据包单元长度为负
				return retValue;
			}

			// ////////////////////////////////////////
			// 获取包内容
			size = pkgSize + PackageFirstHeadTagLen;
			// 缓冲区随实际收到的数据增长
			byte[] temp = new byte[Math.min(size, PackageFirstHeadTagLen + 64 * 1024)];
			int loop = 0;
			for (loop = 0; loop < PackageFirstHeadTagLen; loop++) {
				temp[loop] = headBuffer[loop];
			}
			hasRead = PackageFirstHeadTagLen;
			do {
				int len = 0;
				try {
					if (dataInput != null && temp != null) {
						if (hasRead == temp.length) {
							// Doubles when full, up to size: for size 200000 the buffer goes
							// 65568, 131136, 200000.
							temp = Arrays.copyOf(temp, (int) Math.min((long) size, (long) temp.length * 2));
						}
						len = dataInput.read(temp, hasRead, temp.length - hasRead);
					} else {
						len = -1;
					}
				} catch (IOException e) {
					e.printStackTrace();
					return retValue;
				}

				if (len == -1) {
					retValue = PackageReadLength;
					return retValue;
				}
				hasRead += len;
			} while (hasRead < size);

			// ////////////////////////////////////////
			// 数据包处理
			action(temp, size);
			retValue = RecvThreadIsOk;

			return retValue;
		}

		/**
		 * 数据处理
		 * @param data 数据包
		 * @param size 大小
		 */
		private void action(byte[] data, int size) {
			appClient.parserPackage(data, size);
		}
	}

	/**
	 * 发送数据包
	 * @param buffer 数据包字节
	 */
	public synchronized void publishByte(byte[] buffer) {
		// synchronized so packets sent from different threads are written whole, not interleaved.
		try {
			dataOutput.write(buffer, 0, buffer.length);
			dataOutput.flush();
		} catch (IOException e) {
			appClient.sendMsg(AppClient.STATUS_GET_APPINFOR, AppClient.APP_FAILE_NO_APKINFOR, AppClient.ERROR_SEND_DATA_ERROR, null);
		}
	}

	/**
	 * 判断socket是否已连接
	 */
	public boolean socketIsConnect() {
		boolean flag = false;
		if (socket != null) {
			if (socket.isClosed()) {
				// Dropping a closed socket makes later checks return false at once.
				socket = null;
			} else {
				flag = true;
			}
		}
		return flag;
	}

	public void close() {
		// Closes both streams before the socket and clears the references so the checks above see
		// no connection.
		if (socket != null) {
			try {
				if (dataOutput != null) {
					dataOutput.close();
				}
				if (dataInput != null) {
					dataInput.close();
					dataInput = null;

				}
				socket.close();
				socket = null;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
