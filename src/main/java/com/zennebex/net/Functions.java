package com.zennebex.net;

import java.io.UnsupportedEncodingException;

/**
 * 字节转换工具，全部为大端（高位在前）
 */
public class Functions {

	/** 从 off 读 2 字节无符号整数（0~65535），越界时抛 ArrayIndexOutOfBoundsException */
	public static int byteArrayToShortInt(byte[] b, int off) {
		return ((b[off] & 0xff) << 8) | (b[off + 1] & 0xff);
	}

	/** 从 off 读 4 字节有符号整数 */
	public static int byteArrayToInt(byte[] b, int off) {
		return ((b[off] & 0xff) << 24) | ((b[off + 1] & 0xff) << 16)
				| ((b[off + 2] & 0xff) << 8) | (b[off + 3] & 0xff);
	}

	/** int 转 4 字节 */
	public static byte[] intToByteArray(int v) {
		return new byte[] { (byte) (v >> 24), (byte) (v >> 16), (byte) (v >> 8), (byte) v };
	}

	/** short 转 2 字节 */
	public static byte[] shortToByteArray(short v) {
		return new byte[] { (byte) (v >> 8), (byte) v };
	}

	/** UTF-16BE，不带 BOM；null 按空串处理 */
	public static byte[] StringToBytesBigEndian(String s) {
		return getBytes(s, "UTF-16BE");
	}

	/** UTF-16，带 BOM（FE FF）；null 按空串处理 */
	public static byte[] StringToBytesUNICODE(String s) {
		return getBytes(s, "UTF-16");
	}

	private static byte[] getBytes(String s, String charset) {
		if (s == null) {
			return new byte[0];
		}
		try {
			return s.getBytes(charset);
		} catch (UnsupportedEncodingException e) {
			// 标准字符集，不会发生
			throw new IllegalStateException(e);
		}
	}
}
