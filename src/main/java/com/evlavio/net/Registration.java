/*
 * Sends request packets over TCP and reads framed replies on a background thread. toPackage opens
 * a new socket, starts a TcpRecvThread on its input, then writes the request. sendPackage writes
 * further requests to the output stream of the latest toPackage connection and does nothing before
 * one exists. Each received packet starts with a 10-byte header: the tag PCHC in bytes 0 to 3 and
 * the total size in bytes 8 and 9. The whole packet is passed with the Parser to
 * Protocol.popo_vim_on_recv_on_package. Connect and write failures send Data.Connect_Server_Fail
 * to MainActivity.handler when it is set.
 */
package com.evlavio.net;

import android.content.Context;

import com.pack.Data;
import com.pack.Protocol;
import com.belmeto.poker.MainActivity;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.UnknownHostException;

public class Registration {
	Protocol mProtocol = new Protocol();
	private Parser parser;
	DataOutputStream dataOutput;

	public Registration(Context context) {
		parser = new Parser(context);
	}

	public void toPackage(OUT_REQUEST_DATA data, String serverIp, int port) {

		try {
			Socket socket = new Socket();
			// The connect timeout is 20000 ms. Each call replaces dataOutput, and the earlier
			// socket is not closed here.
			socket.connect(new InetSocketAddress(serverIp, port), 20000);
			
			// 创建向服务器发送请求的流对象
			dataOutput = new DataOutputStream(socket.getOutputStream());
			// 创建从服务器获取数据的流对象
			DataInputStream dataInput = new DataInputStream(socket.getInputStream());
			// 启动接收数据线程
			TcpRecvThread recvThread = new TcpRecvThread(dataInput);
			recvThread.start();
			// 发送数据
			dataOutput.write(data.GetByteBufferBytes(), 0,
					data.GetByteBufferLength());

		} catch (UnknownHostException e) {
			if (MainActivity.handler != null) {
				MainActivity.handler.sendEmptyMessage(Data.Connect_Server_Fail);
			}
		} catch (IOException e) {
			if (MainActivity.handler != null) {
				MainActivity.handler.sendEmptyMessage(Data.Connect_Server_Fail);
			}
		}
	}
	public void sendPackage(OUT_REQUEST_DATA data){
		if(dataOutput!=null){
			try {
				dataOutput.write(data.GetByteBufferBytes(), 0,
						data.GetByteBufferLength());
			} catch (IOException e) {
				if (MainActivity.handler != null) {
					MainActivity.handler.sendEmptyMessage(Data.Connect_Server_Fail);
				}
			}
		}
	}

	/**
	 * Reads framed packets in a loop until the stream ends or fails, or a header has a bad tag or
	 * too small a size, then closes the input.
	 */
	class TcpRecvThread extends Thread {
		/**
		 * Never assigned, so it stays 0 and the pause between packets is sleep(0).
		 */
		private int sleepTime;
		private DataInputStream dataInput;

		public TcpRecvThread(DataInputStream dataInput) {
			this.dataInput = dataInput;
		}
		/**
		 * 包头长度
		 */
		private static final int PackageFirstHeadTagLen = 10;
		/**
		 * 包头标签
		 */
		final byte[] PackageFirstHeadTag = { (byte) 'P', (byte) 'C',
				(byte) 'H', (byte) 'C' };
		/**
		 * Any result other than RecvThreadIsOk stops the run loop.
		 */
		private static final int PackageHeadTagIsError = -2;
		private static final int PackageSizeIsNegative = -1;
		private static final int RecvThreadIsOk = 0;
		private static final int PackageSmallBufferSize = 10;
		
		private Protocol mProtocol = new Protocol();

		public void run() {
			int rs = RecvThreadIsOk; // 表示此线程状态为"正常"

			while (rs == RecvThreadIsOk) { // 线程状态正常时循环
				// 接收包
				rs = this.RecvByteArray();

				try {
					// An interrupt during the sleep is only printed; the loop keeps going.
					this.sleep(sleepTime);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}

			// 清除工作
			try {
				if (this.dataInput != null) {
					this.dataInput.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
			this.dataInput = null;
		}

		public boolean checkFirstPackageHeadTag(byte[] temp) {
			if (temp[0] == PackageFirstHeadTag[0]
					&& temp[1] == PackageFirstHeadTag[1]
					&& temp[2] == PackageFirstHeadTag[2]
					&& temp[3] == PackageFirstHeadTag[3])
				return true;
			else
				return false;
		}

		/**
		 * Reads bytes 8 and 9 as a big-endian unsigned 16-bit size; the & 0xff masks stop sign
		 * extension. Example: 0x01 and 0x2C give 256 + 44 = 300.
		 */
		public int GetPackageSizeInfo(byte[] temp) {
			int high = temp[8] & 0xff;
			int size = high << 8 | temp[9] & 0xff;
			return size;

		}

		public int RecvByteArray() {
			int rs = PackageSizeIsNegative;
			int readCount;

			// 读入包头
			byte[] headBuffer = new byte[PackageSmallBufferSize];

			int offset = 0;
			int readLen = PackageSmallBufferSize;
			do {
				try {
					readCount = (this.dataInput != null && headBuffer != null) ? this.dataInput
							.read(headBuffer, offset, readLen - offset) : -1;
				} catch (IOException e) {
					// A failed read ends the stream as end of stream does.
					readCount = -1;
					e.printStackTrace();
				}

				if (-1 == readCount) {// 说明已被关闭
					// A header cut short by end of stream still stops the thread. Unread bytes
					// stay zero, so the tag check fails, the size reads below 10, or the body read
					// hits end of stream.
					break;
				}

				offset += readCount;
			} while (offset < readLen);

			// 检查包头标志
			if (!checkFirstPackageHeadTag(headBuffer)) {
				rs = PackageHeadTagIsError;
			} else {
				int packageSize = 0;

				packageSize = GetPackageSizeInfo(headBuffer);

				// The size counts the header. A size of 300 gives a 300-byte array, with the
				// header copied into 0 to 9 and 290 more bytes read into 10 to 299. A size under
				// 10 cannot hold its own header.
				if (packageSize < PackageFirstHeadTagLen) {
					rs = PackageSizeIsNegative;
				} else {
					byte[] temp = null;
					temp = new byte[packageSize];

					// 装入包头到完整包的头
					for (int i = 0; i < PackageFirstHeadTagLen; ++i) {
						temp[i] = headBuffer[i];
					}

					// 读剩下的包
					offset = PackageFirstHeadTagLen;
					readLen = packageSize;

					do {
						try {
							readCount = (this.dataInput != null && temp != null) ? this.dataInput
									.read(temp, offset, readLen - offset) : -1;
						} catch (IOException e) {
							readCount = -1;
							e.printStackTrace();
						}

						// On end of stream the partly read packet is dropped and the thread ends.
						if (-1 == readCount) {// 说明已被关闭
							return PackageSizeIsNegative;
						}
						offset += readCount;

					} while (offset < readLen);

					{
						// 正式处理包
						mProtocol.popo_vim_on_recv_on_package(parser, temp,
								temp.length);
					}

					// Only a packet that was fully read and handed off keeps the loop running.
					rs = RecvThreadIsOk;
				}
			}

			return rs;
		}
	}
}
