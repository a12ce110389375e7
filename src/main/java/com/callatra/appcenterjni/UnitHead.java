/*
 * Fetches one image file from the file server over a socket opened in the constructor. downHead
 * sends a request carrying the file name, saves the raw reply to a cache file, then parses that
 * file, decodes the embedded image and writes it as PNG to savefile/savefile_name. It returns that
 * path, or an empty string when the socket is missing, the reply is malformed or the bytes are not
 * an image. CloseSocket releases the connection afterwards.
 */
package com.callatra.appcenterjni;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.Socket;
import java.net.UnknownHostException;

/**
 * 下载图标类
 */
public class UnitHead {

	private Socket socket;

	/**
	 * On an unknown host or I/O error the socket stays null and downHead returns "" at once.
	 */
	public UnitHead(String fileServerIP, int fileServerPort) {
		try {
			socket = new Socket(InetAddress
					.getByName(fileServerIP), fileServerPort);
		} catch (UnknownHostException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public void CloseSocket() {
		try {
			if (socket != null)
				socket.close();
		} catch (IOException e) {
		}
	}

	public synchronized String downHead(String savefile, String savefile_name, String headfilename) {
		String sFile = "";
		if (socket == null) {
			return "";
		}
		String cacheFile = "/sdcard/yuyou/download/" + savefile_name;
		FileOutputStream fos = null;
		try {
			try {
				byte[] temp = headfilename.getBytes();
				int nTempLen = temp.length;
				// Total request length: 14-byte header, 4-byte name length and the name; a 5-byte
				// name gives 23.
				int nTotalLen = 4 + nTempLen + 14;
				// Header layout: "FILE" at 0..3, total length at 4..7, header length 14 at 8..11,
				// packet type at 12..13.
				byte[] buffer = new byte[14];
				String sTag = "FILE";
				byte tagBuff[] = sTag.getBytes();
				for (int i = 0; i < tagBuff.length; i++) {
					buffer[i] = tagBuff[i];
				}
				byte lenBuf[] = UnitData.intToByte(nTotalLen);
				for (int i = 0; i < lenBuf.length; i++) {
					buffer[i + 4] = lenBuf[i];
				}
				// 包头长度
				byte tBuf[] = UnitData.intToByte(14);
				for (int i = 0; i < tBuf.length; i++) {
					buffer[i + 8] = tBuf[i];
				}
				// 包类型
				short nType = 0x002f;
				byte cBuf[] = UnitData.shortToBytes(nType);
				for (int i = 0; i < cBuf.length; i++) {
					buffer[i + 12] = cBuf[i];
				}

				OutputStream out = socket.getOutputStream();
				out.write(buffer);
				out.write(UnitData.intToByte(nTempLen));
				out.write(temp);
				out.flush();
				// 新建目录
				File filepath = new File("/sdcard/yuyou/download/");
				if (!filepath.exists()) {
					try {
						filepath.mkdirs();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				File f = new File(cacheFile);
				if (!f.exists()) {
					try {
						f.createNewFile();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				// 读取返回值
				int hasRead = 0, size = 14;
				BufferedInputStream bis = new BufferedInputStream(socket
						.getInputStream());
				DataInputStream dis = new DataInputStream(bis);
				fos = new FileOutputStream(f);
				// 获取包头内容
				byte bt[] = new byte[14];
				// read can return fewer bytes, so this repeats until all 14 header bytes are in.
				do {
					int len = dis.read(bt, hasRead, size - hasRead);
					hasRead += len;
				} while (hasRead < size);
				// The header is kept in the cache file because the parser below reads offsets from
				// it.
				fos.write(bt, 0, 14);
				// Bytes 4..7 of the reply give its total length, header included, big-endian.
				size = ((bt[4] & 0xff) << 24) + ((bt[5] & 0xff) << 16)
						+ ((bt[6] & 0xff) << 8) + (bt[7] & 0xff);
				byte[] bufferBt = new byte[1024];
				// From here each read blocks at most 10 s before throwing.
				socket.setSoTimeout(10000);
				while (true) {
					int len = dis.read(bufferBt);
					if (len == -1) {
						break;
					}
					fos.write(bufferBt, 0, len);
					size -= len;
					// The header is already counted, so the loop stops once only its 14 bytes
					// remain: a total of 1014 stops after 1000 body bytes.
					if (size <= 14) {
						break;
					}
				}
			} catch (IndexOutOfBoundsException e) {
			}
		} catch (UnknownHostException e1) {
			e1.printStackTrace();
		} catch (IOException e1) {
		}
		try {
			if (fos != null)
				fos.close();
		} catch (IOException e) {
		}

		try {
			File cFile = new File(cacheFile);
			if (cFile.length() == 0) {
				return "";
			}
			FileInputStream fis = new FileInputStream(cFile);
			int flen = (int) cFile.length();
			// 获取包头内容
			byte[] fbt = new byte[flen];
			fis.read(fbt);
			fis.close();
			byte[] lzbt = new byte[4];
			System.arraycopy(fbt, 4, lzbt, 0, lzbt.length);
			// Bytes 8..11 give the header length, which is where the body starts.
			int bodyOffset = ((fbt[8] & 0xff) << 24) + ((fbt[9] & 0xff) << 16)
					+ ((fbt[10] & 0xff) << 8) + (fbt[11] & 0xff);
			if (fbt.length > bodyOffset) {
				int cmd = 0;
				try {
					cmd = fbt[bodyOffset];
				} catch (ArrayIndexOutOfBoundsException e) {

				}
				// The body's first byte must be 0x01; any other value, or a missing byte, yields
				// "".
				if (cmd != 0x01) {
					return "";
				}
				byte[] nameLenBytes = new byte[4];
				System.arraycopy(fbt, bodyOffset + 1, nameLenBytes, 0, nameLenBytes.length);
				int namelen = UnitData.byte2Int(nameLenBytes);
				// Bounds are checked in long so a huge length cannot wrap around and pass.
				if (namelen < 0 || (long) bodyOffset + 1 + 4 + namelen + 4 > flen) {
					return "";
				}
				byte[] fileLenBytes = new byte[4];
				System.arraycopy(fbt, bodyOffset + 1 + 4 + namelen, fileLenBytes, 0, fileLenBytes.length);
				int fileLen = UnitData.byte2Int(fileLenBytes);
				if (fileLen < 0 || flen < (long) fileLen + 34
						|| (long) bodyOffset + 1 + 4 + namelen + 4 + fileLen > flen) {
					return "";
				}
				// Body layout after the 0x01 byte: 4-byte name length, the name, 4-byte file
				// length, then the file bytes copied here.
				byte[] filebt = new byte[fileLen];
				System.arraycopy(fbt, bodyOffset + 1 + 4 + namelen + 4, filebt,
						0, filebt.length);
				File dir = new File(savefile);
				if (!dir.exists()) {
					try {
						dir.mkdirs();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				sFile = savefile + "/" + savefile_name;
				File picFile = new File(sFile);
				if (!picFile.exists()) {
					try {
						picFile.createNewFile();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				FileOutputStream picOut = new FileOutputStream(picFile);
				// decodeByteArray returns null when the bytes are not an image.
				final Bitmap bit = BitmapFactory.decodeByteArray(filebt, 0,
						filebt.length);
				// 不是图片
				if (bit == null) {
					picOut.close();
					return "";
				}
				// Re-encoded as PNG whatever the source format; PNG is lossless, so the quality
				// value 100 has no effect.
				bit.compress(Bitmap.CompressFormat.PNG, 100, picOut);
				bit.recycle();
				picOut.flush();
				picOut.close();
				picFile.exists();
				// The cache file is deleted only on this success path.
				if (cFile.exists())
					cFile.delete();
				return sFile;
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return "";
	}
}
