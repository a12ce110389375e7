/*
 * Reads framed reply packets from one connection's input stream and hands each one to PokerParser.
 * A frame starts with a 10-byte header: its first four bytes must match PackageFirstHeadTag, and
 * bytes 7 and 8 hold the total frame length, header included, big-endian. The loop runs while each
 * read returns RecvThreadIsOk and pauses 10 ms between packets. The first error code posts
 * ReadPackageFail and ends the thread. For a short connection, action closes it after the first
 * packet and clears readflag so the loop stops.
 */
package com.zennebex.net;

import com.belmeto.poker.MainActivity;
import com.pack.Data;

import java.io.DataInputStream;
import java.io.IOException;

public class TcpRecvThread extends Thread {
	private final static int RecvThreadIsOk = 0;
	private final static int PackageSizeIsNegative = -1;
	private final static int PackageHeadTagIsError = -2;
	private final static int PackageReadTimeOut = -3;
	private static final int PackageReadError = -4;
	/**
	 * Compared byte by byte against the first four header bytes of every frame.
	 */
	final byte[] PackageFirstHeadTag = { 0x44, 0x5a, 0x50, 0x4b };  //DZPK
	private final static int PackageFirstHeadTagLen = 10;
	private int sleepTime =10;
	/**
	 * Cleared by action after a short connection's reply, which breaks the run loop on the next
	 * pass.
	 */
	private boolean readflag =true;
	private Registration registration;

	private DataInputStream dataInput;
	protected TcpRecvThread(DataInputStream dataInput,Registration registration){
		this.dataInput = dataInput;
		this.registration = registration;
	}
	@Override
	public void run() {		
		int ret = RecvThreadIsOk;
		while (ret == RecvThreadIsOk) {
			if(readflag){
				ret = RecvByteArray();
			}else{
				break;
			}
			
			if (ret != RecvThreadIsOk) {
				MainActivity.handler.sendEmptyMessage(Data.ReadPackageFail);
			}
			try {
				sleep(sleepTime);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}
	private boolean checkFirstPackageHeadTag(final byte[] temp) {
		if ((temp[0] == PackageFirstHeadTag[0])
				&& (temp[1] == PackageFirstHeadTag[1])
				&& (temp[2] == PackageFirstHeadTag[2])
				&& (temp[3] == PackageFirstHeadTag[3])) {
			return true;
		}
		return false;
	}

	/**
	 * Masking each byte with 0xFF avoids sign extension, giving 0 to 65535. Example: byte 7 = 0x01
	 * and byte 8 = 0x2C give 256 + 44 = 300.
	 */
	private int getPackageSize(final byte[] temp) {
		return ((temp[7] & 0x000000FF) << 8)|(temp[8] & 0x000000FF);
	}
	/**
	 * Returns one of the status constants. Only a complete, well-formed frame reaches action.
	 */
	private int RecvByteArray() {
		final byte[] smallBuffer = new byte[PackageFirstHeadTagLen];
		
		int readlen;
		int bufferoffset = 0;
		int buffersize = PackageFirstHeadTagLen;
		while (bufferoffset < buffersize) {
			try {
				// When the stream is gone or the connection is closed, this acts as end of stream;
				// the loop then breaks and the header is checked with whatever bytes arrived.
				if(dataInput!=null&& smallBuffer!=null&& registration.socketIsConnect()){
					readlen = dataInput.read(smallBuffer, bufferoffset,buffersize - bufferoffset);
				}else{
					readlen = -1;
				}
				
				if (readlen != -1) {
					bufferoffset += readlen;
				} else {
					break;
				}
			} catch (IOException e) {
				return PackageReadError;
			}
		}

		boolean isOk = checkFirstPackageHeadTag(smallBuffer);
		if (!isOk) {
			return PackageHeadTagIsError;
		}
		final int packageSize = getPackageSize(smallBuffer);
		// getPackageSize cannot be negative, so only a length of 0 takes this branch.
		if (packageSize <= 0) {
			return PackageSizeIsNegative;
		}
		// Lengths 1 to 9 are shorter than the header itself and are rejected.
		if (packageSize < PackageFirstHeadTagLen) {
			return PackageHeadTagIsError;
		}
		
		// The buffer holds the whole frame. For a length of 300, 10 header bytes are copied and
		// 290 body bytes are read into offsets 10 to 299.
		final byte[] temp = new byte[packageSize];
		// 复制包头
		for (int i = 0; i < PackageFirstHeadTagLen; i++) {
			temp[i] = smallBuffer[i];
		}

		bufferoffset = PackageFirstHeadTagLen;
		buffersize = packageSize;
		// 读取包体，超时8000毫秒。
		final long currenttime = System.currentTimeMillis();
		while (bufferoffset < buffersize) {
			// The 8000 ms limit is checked only between read calls.
			if ((System.currentTimeMillis() - currenttime) >= 8000) {
				// 防止一直卡在读取数据直到服务器断线
				return PackageReadTimeOut;
			}
			try {
				if(dataInput!=null&& temp!=null){
					readlen = dataInput.read(temp, bufferoffset, buffersize- bufferoffset);
				}else{
					readlen = -1;
				}
				if (readlen != -1) {
					bufferoffset += readlen;
				} else {
					// 包未读完连接已断开
					return PackageReadError;
				}
			} catch (IOException e) {
				e.printStackTrace();
				return PackageReadError;
			}
		}
		action(temp);
		return RecvThreadIsOk;
	}
	/**
	 * The full frame, header included, is given to ClientRequest. A short connection is closed
	 * before PokerParser.packIndex runs, so parsing happens after the socket is released.
	 */
	private void action(byte[] temp){
		ClientRequest request =new ClientRequest();
		request.init(temp);
		request.setRegistration(registration);
		if(registration.getSocketType()==0){
			registration.close();
			readflag =false;
		}
		PokerParser.packIndex(request);
	}
}
