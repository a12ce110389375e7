/*
 * Encodes and decodes the DZPK frame. packAll turns {id, value, type} rows into one byte array,
 * and pickAll reads such an array back into a map from item id to Integer, String or Integer[]
 * using a {id, type} spec. Both directions use Functions for big-endian numbers and UTF-16 text,
 * with a 2-byte length before each block item. pickAll ignores the header's item count and total
 * length and reads items until the array ends.
 */
package com.zennebex.net;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;

/**
 * DZPK 包的打包与解包。收发两个方向使用同一帧：
 * 0..3 "DZPK" | 4..5 请求码 | 6 level=0 | 7..8 总长度(含包头) | 9 保留 | 10..13 userId | 14 项数 | 15.. 各项。
 * 每项为 [编号 1字节][内容]，内容按类型：
 * 0 一字节有符号整数；1 长度(2字节,=4)+int；2 长度+UTF-16BE 字符串；3 长度+带 BOM 的 UTF-16 字符串；
 * 4 无内容；5 长度+int 数组；6 长度+一字节有符号整数数组。长度均为 2 字节大端的字节数。
 */
public class I366PickUtil {
	private static final String Tag = "I366PickUtil";
	private static final byte[] HEAD_TAG = { 'D', 'Z', 'P', 'K' };
	/** 包头长度（含 userId 与项数），第一项编号所在位置 */
	private static final int HEADERSIZE = 15;

	/************************************** 解包 ***************************************/

	/**
	 * 按 spec（{项编号, 类型}）解析整包 data 中的各项。未请求的项按编号跳过：
	 * 50 以下无内容，50~127 占 1 字节，128 及以上带 2 字节长度。包被截断时返回已解析的部分。
	 */
	public static HashMap<Integer, Object> pickAll(final byte[] data, final int[][] spec) {
		HashMap<Integer, Object> resMap = new HashMap<Integer, Object>();
		// site 始终指向下一个未读字节；项数字节不读，解析到包尾为止
		int site = HEADERSIZE;
		// Each pass consumes one item id, then zero, one or 2+size bytes depending on the type; a
		// length type whose id is the last byte stops at the fits check.
		while (site < data.length) {
			int itemId = data[site++] & 0xff;
			int type = -1;
			for (int[] s : spec) {
				// 只用第一个编号匹配的 spec；包里重复的编号以后者为准
				if (s[0] == itemId) {
					type = s[1];
					break;
				}
			}
			if (type == 0) { // TYPE_INT_1，有符号
				if (!fits(data, site, 1)) {
					return resMap;
				}
				resMap.put(itemId, (int) data[site++]);
				continue;
			}
			if (type == 4) { // TYPE_INDICATE_ITEM，存编号表示出现过
				resMap.put(itemId, itemId);
				continue;
			}
			// Unrequested items are sized by their id alone; an id of 128 or more, or a requested
			// id with an unknown type, falls through to read a length, and the switch's default
			// skips that many bytes.
			if (type < 1 || type > 6) {
				// 未请求的项（或未知类型）
				if (itemId < 50) {
					continue;
				}
				if (itemId < 128) {
					site++;
					continue;
				}
			}
			// 以下各类型都带 2 字节长度
			if (!fits(data, site, 2)) {
				return resMap;
			}
			int size = Functions.byteArrayToShortInt(data, site);
			site += 2;
			// A type-1 item longer than 4 is read from its first four bytes and the rest skipped;
			// a shorter one ends the parse, e.g. length 2 returns the map as it stands.
			if (!fits(data, site, size) || (type == 1 && size < 4)) {
				return resMap;
			}
			switch (type) {
			case 1: // TYPE_INT_4
				resMap.put(itemId, Functions.byteArrayToInt(data, site));
				break;
			case 2: // TYPE_STRING_UTF16，长度为 0 时为空串
				resMap.put(itemId, decode(data, site, size, "UTF-16BE"));
				break;
			case 3: // TYPE_STRING_UNICODE
				resMap.put(itemId, decode(data, site, size, "UTF-16"));
				break;
			case 5: // TYPE_INT_4_ARRAY，多余的不足 4 字节部分跳过
				// Example: size 10 gives two ints from the first 8 bytes, and the trailing 2 bytes
				// are passed over by site += size below.
				Integer[] ints = new Integer[size / 4];
				for (int f = 0; f < ints.length; f++) {
					ints[f] = Functions.byteArrayToInt(data, site + f * 4);
				}
				resMap.put(itemId, ints);
				break;
			case 6: // TYPE_INT_1_ARRAY，有符号
				Integer[] bytes = new Integer[size];
				for (int f = 0; f < size; f++) {
					bytes[f] = (int) data[site + f];
				}
				resMap.put(itemId, bytes);
				break;
			default: // 未请求的项，跳过内容
				break;
			}
			site += size;
		}
		return resMap;
	}

	/** 判断从 offset 开始的 size 个字节是否都在 data 之内 */
	private static boolean fits(final byte[] data, final int offset, final int size) {
		// Comparing offset with length minus size keeps offset plus size from overflowing int;
		// e.g. length 20, offset 18: size 2 fits, size 3 does not.
		return size >= 0 && offset >= 0 && offset <= data.length - size;
	}

	private static String decode(final byte[] data, final int offset, final int size, final String charset) {
		if (size == 0) {
			return "";
		}
		try {
			return new String(data, offset, size, charset);
		} catch (UnsupportedEncodingException e) {
			Log.e(Tag, "解析字符串出错" + e);
			return "";
		}
	}

	/************************************** 打包 ***************************************/

	/**
	 * 每项为 {项编号, 值, 类型}。类型 0/1 的值为 Integer，2/3 为 String，5/6 为 Integer[]，4 无值。
	 * 缓冲区按需增长；总长度超过 65535 时长度字段会回绕。
	 */
	public static byte[] packAll(final Object[][] items, final int requestCode, final int userId) {
		ByteArrayOutputStream out = new ByteArrayOutputStream(256);
		out.write(HEAD_TAG, 0, HEAD_TAG.length);
		write(out, Functions.shortToByteArray((short) requestCode));
		out.write(0); // level
		out.write(0); // 总长度，最后填入
		out.write(0);
		out.write(0); // 保留
		write(out, Functions.intToByteArray(userId));
		out.write(items.length); // 项数，只写低 8 位
		for (Object[] item : items) {
			// write(int) keeps only the low 8 bits, so an id of 300 is written as 44, and type-0
			// values wrap the same way.
			out.write((Integer) item[0]);
			// Every row needs three slots, even type 4, whose value slot is ignored.
			switch ((Integer) item[2]) {
			case 0: // TYPE_INT_1
				out.write((Integer) item[1]);
				break;
			case 1: // TYPE_INT_4，任何编号都写长度 4
				writeBlock(out, Functions.intToByteArray((Integer) item[1]));
				break;
			case 2: // TYPE_STRING_UTF16
				writeBlock(out, Functions.StringToBytesBigEndian((String) item[1]));
				break;
			case 3: // TYPE_STRING_UNICODE
				writeBlock(out, Functions.StringToBytesUNICODE((String) item[1]));
				break;
			case 5: { // TYPE_INT_4_ARRAY
				Integer[] ints = (Integer[]) item[1];
				byte[] bt = new byte[ints.length * 4];
				for (int f = 0; f < ints.length; f++) {
					System.arraycopy(Functions.intToByteArray(ints[f]), 0, bt, f * 4, 4);
				}
				writeBlock(out, bt);
				break;
			}
			case 6: { // TYPE_INT_1_ARRAY
				Integer[] ints = (Integer[]) item[1];
				byte[] bt = new byte[ints.length];
				for (int f = 0; f < ints.length; f++) {
					bt[f] = (byte) (int) ints[f];
				}
				writeBlock(out, bt);
				break;
			}
			default: // TYPE_INDICATE_ITEM 等：只有编号
				break;
			}
		}
		byte[] bytes = out.toByteArray();
		if (bytes.length > 0xffff) {
			Log.e(Tag, "包过长：" + bytes.length);
		}
		// Example: one type-0 item gives 15 header bytes plus id and value, so 17, and bytes 7..8
		// become 0x00 0x11.
		bytes[7] = (byte) (bytes.length >> 8);
		bytes[8] = (byte) bytes.length;
		return bytes;
	}

	private static void write(ByteArrayOutputStream out, byte[] bt) {
		out.write(bt, 0, bt.length);
	}

	/** 写入 2 字节长度再写内容 */
	private static void writeBlock(ByteArrayOutputStream out, byte[] bt) {
		// The length counts bytes, not characters: "ab" is 4 bytes in UTF-16BE and 6 in UTF-16
		// with its BOM.
		write(out, Functions.shortToByteArray((short) bt.length));
		write(out, bt);
	}
}
