package com.callatra.appcenterjni;

/**
 * 文件传输包的字节转换，大端（高位在前）
 */
public class UnitData {

	/** int 转 4 字节 */
	public static byte[] intToByte(int v) {
		return new byte[] { (byte) (v >> 24), (byte) (v >> 16), (byte) (v >> 8), (byte) v };
	}

	/** short 转 2 字节 */
	public static byte[] shortToBytes(short v) {
		return new byte[] { (byte) (v >> 8), (byte) v };
	}

	/** 4 字节转 int */
	public static int byte2Int(byte[] b) {
		return ((b[0] & 0xff) << 24) | ((b[1] & 0xff) << 16) | ((b[2] & 0xff) << 8) | (b[3] & 0xff);
	}
}
