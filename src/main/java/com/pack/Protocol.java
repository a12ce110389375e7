/*
 * Builds and parses the binary packets exchanged with the server. On the way out, a request method
 * lists items as {item id, value, type}, packAll lays them out after the header from packHead and
 * records the total length, and toRequest copies the bytes into the caller's OUT_REQUEST_DATA. On
 * the way in, popo_vim_on_recv_on_package reads the request code with getRequestCode, asks pickAll
 * for the items that code expects, and passes the result to the Parser or to the recharge screen's
 * Handler. pickAll steps over unrequested items by their id range, and fits bounds every read to
 * the array.
 */
package com.pack;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.zennebex.net.Functions;
import com.belmeto.poker.RechargeConvertActivity;
import com.evlavio.net.OUT_REQUEST_DATA;
import com.evlavio.net.Parser;
import com.evlavio.net.ST_V_C_APP_INFO;
import com.evlavio.net.ST_V_C_ChangePwdByEmail;
import com.evlavio.net.ST_V_C_ChargeResultForAndroid;
import com.evlavio.net.ST_V_C_GetCharge;
import com.evlavio.net.ST_V_C_GetChargeResult;
import com.evlavio.net.ST_V_C_LOG_IN;
import com.evlavio.net.ST_V_C_LoginByQQOrEmail;
import com.evlavio.net.ST_V_C_OrderSucs;
import com.evlavio.net.ST_V_C_YeePayChargeResult;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

public class Protocol {
	/**
	 * Equals FEE_DATA_BT_LENGTH, the offset where packAll writes the item count, so outgoing items
	 * start at byte 31.
	 */
	public static final int CLIENT_UPLOAD_HEADERSIZE = 30; 
	/**
	 * getRequestCode rejects shorter packets; pickAll starts its cursor here and reads the first
	 * item id from byte 21, so byte 20 of an incoming packet is never read there.
	 */
	public static final int SERVER_DOWNLOAD_HEADERSIZE = 20; 
	/**
	 * Has two roles: pickAll reads at most this many items per packet, and an unrequested item
	 * whose id is from this value up to 127 is skipped as one value byte.
	 */
	public static final int MAX_FOR = 50;
	/**
	 * Size of the scratch buffer that packHead allocates; a packet built by packAll must fit in
	 * it, or a write past the end throws ArrayIndexOutOfBoundsException.
	 */
	public static final int MAX_CP_SIZE = 1024 * 8;
	
	private static final String Tag = "Protocol";
	/**
	 * Zero-length array used only as a monitor for the charge-result request builder below.
	 */
	private static final byte[] _writeLock = new byte[0];
	private static final int FEE_DATA_BT_LENGTH = 30;
	

	public synchronized int VideoClientProtocolInit(int MaxPackageSize){
		return 0;
	}
	public synchronized int VideoClientSetProtocolAppInfo(ST_V_C_APP_INFO pInData) {
		return 0;
	}
	
	public synchronized int VideoClient_Login(ST_V_C_LOG_IN pInData,
			OUT_REQUEST_DATA outRequestData) {
		return 0;
	}

	
	public int VideoClient_Create_ReqLoginByQQOrEmail(ST_V_C_LoginByQQOrEmail pInData, OUT_REQUEST_DATA outRequestData){
		// Type codes are shared with packAll and pickAll: 0 is one byte, 1 is four bytes, 2 is a
		// length-prefixed UTF-16 string; item 133 is at least 128, so its four bytes get a 0, 4
		// length prefix.
		Object[][] items = { { 60, (int) pInData.getiType(), 0 }, { 130, pInData.getiQQNum(), 2 },
				{ 131, pInData.getiEmailAddr(), 2 }, { 132, pInData.getiArrPwd(), 2 }, { 133, pInData.getIversion(), 1 },
				{ 134, pInData.getiImei(), 2 }, { 135, pInData.getiMac(), 2 } };
		return toRequest(items, Parser.DTYPE_ST_V_C_REQ_LOGIN_BY_QQ_OR_EMAIL, outRequestData);
	}
	
	public int VideoClient_Create_ReqGetChangePwdByEmail(ST_V_C_ChangePwdByEmail pInData, OUT_REQUEST_DATA outRequestData){
		// Item 60 is a one-byte type and items 130 and 131 are length-prefixed strings; only item
		// 60 is decoded from the matching reply.
		Object[][] items = { { 60, (int) pInData.getiType(), 0 }, { 130, pInData.getiBaseStr(), 2 },
				{ 131, pInData.getiChangePwd(), 2 } };
		return toRequest(items, Parser.DTYPE_ST_V_C_REQ_GET_BACK_PWD, outRequestData);
	}
	
	public int VideoClient_Create_ReqGetCharge(ST_V_C_GetCharge pInData, OUT_REQUEST_DATA outRequestData){
		return 0;
		
	}
	
	public int VideoClient_Create_ReqOrderSuccess(ST_V_C_OrderSucs pInData, OUT_REQUEST_DATA outRequestData){
		return 0;
		
	}
	
	public int VideoClient_Create_ReqYeePayChargeResult(ST_V_C_YeePayChargeResult pInData, OUT_REQUEST_DATA outRequestData){
		// The static lock serializes callers of this builder across all Protocol instances; every
		// field, including amounts and the order id, is sent as a UTF-16 string.
		synchronized(_writeLock){
			Object[][] items = { { 130, pInData.getCardtype(), 2 }, { 131, pInData.getCardnum(), 2 },
					{ 132, pInData.getCardpwd(), 2 }, { 133, pInData.getCardmoney(), 2 },
					{ 134, pInData.getProductname(), 2 }, { 135, pInData.getChargemoney(), 2 },
					{ 136, pInData.getIorderid(), 2 } };
			return toRequest(items, Parser.DTYPE_ST_V_C_REQ_CHARGE_FOR_ANDROID, outRequestData);
		}
	}

	/** 打包请求并放入 outRequestData */
	private static int toRequest(Object[][] items, int requestCode, OUT_REQUEST_DATA outRequestData) {
		// packAll returns an array trimmed to the exact packet length, so the output buffer is
		// sized to that length before the bytes go in; a failure inside packAll comes out as an
		// exception, not a code.
		byte[] buffer = packAll(items, requestCode, 0);
		outRequestData.InitByteBuffer(buffer.length);
		outRequestData.PutByteToByteBuffer(buffer);
		return 0;
	}

	public int VideoClient_Create_ReqChargeForAndroid(ST_V_C_ChargeResultForAndroid pInData, OUT_REQUEST_DATA outRequestData){
		return 0;
		
	}
	
	/************************************** 接收服务器返回协议包 ***************************************/

	/** 查找并分析包的包头 */
	protected static int getRequestCode(byte[] data) {
		// A null packet or one shorter than the 20-byte download header gives -1, which matches
		// none of the receive branches.
		if (data != null && data.length >= Protocol.SERVER_DOWNLOAD_HEADERSIZE) {
			if (((data[0] == 'P') && (data[1] == 'C') && (data[2] == 'H') && (data[3] == 'C'))) { // 锁定包头标识。
				// Incoming packets carry the request code at offsets 5 and 6, while packHead
				// writes outgoing codes at 13 and 14.
				return Functions.byteArrayToShortInt(data, 5);
			}
		}
		return -1;
	}

	/** 按 spec（{项编号, 类型}）解析包体中的各项，beforeSite 始终指向最后读取的字节 */
	public static Map<Integer, Object> pickAll(final byte[] data, final int spec[][]) {
		int len = MAX_FOR;
		Map<Integer, Object> resMap = new HashMap<Integer, Object>();
		// Starting at 20 means the first read at beforeSite + 1 takes byte 21 as the first item
		// id.
		int beforeSite = Protocol.SERVER_DOWNLOAD_HEADERSIZE;
		for (int i = 0; i < len && beforeSite + 1 < data.length; i++) {
			boolean unrequested = true;
			int type_int_1;
			int inputSize;
			beforeSite++;
			int itemId = data[beforeSite] & 0xff;
			// Only the first spec row whose id matches is used; the break after the switch leaves
			// this loop, and unrequested stays true when no row matches.
			for (int[] s : spec) {
				if (s[0] == itemId) {
					unrequested = false;
					switch (s[1]) {
					case 0: // TYPE_INT_1
						// A one-byte value is read unsigned, so 0xFF becomes 255; if the byte is
						// missing, the items decoded so far are returned.
						if (!fits(data, beforeSite + 1, 1)) {
							return resMap;
						}
						beforeSite++;
						type_int_1 = data[beforeSite] & 0xff;
						resMap.put(s[0], type_int_1);
						break;
					case 1: // TYPE_INT_4
						try {
							// The length is read only as a probe and then discarded; if Functions
							// throws, the item is left out of the map and the cursor does not move
							// past its payload.
							Functions.byteArrayToShortInt(data, beforeSite + 1);
						} catch (Exception ex) {
							// 解包失败或者失败 resMap中没有此项
							Log.e("Protocol", "包长度出错！"+ex.toString());
							break;
						}
						// A four-byte item arrives as a two-byte length plus four value bytes, so
						// six bytes must follow the id.
						if (!fits(data, beforeSite + 1, 6)) {
							return resMap;
						}
						beforeSite = beforeSite + 2;
						int type_int_4 = Functions.byteArrayToInt(data,
								beforeSite + 1);
						beforeSite = beforeSite + 4;
						resMap.put(s[0], type_int_4);
						break;
					case 2: // TYPE_STRING_UTF16
						try {
							// The length counts payload bytes, not characters, and is passed
							// straight to the String constructor as a byte count.
							inputSize = Functions.byteArrayToShortInt(data,
									beforeSite + 1);
						} catch (Exception ex) {
							// 解包失败或者失败 resMap中没有此项
							Log.e("Protocol", "包长度出错！"+ex.toString());
							break;
						}
						// The payload starts after the id and two length bytes, hence beforeSite +
						// 3; a length that runs past the array ends the walk.
						if (!fits(data, beforeSite + 3, inputSize)) {
							return resMap;
						}
						beforeSite = beforeSite + 2;
						String type_string_untf16 = null;
						// A zero length stores null, so the caller sees null both for an empty
						// string and for an item that never arrived.
						if (inputSize != 0) {
							try {
								// Java's UTF-16 decoder honours a leading byte-order mark and
								// reads big-endian when there is none.
								type_string_untf16 = new String(data,
										beforeSite + 1, inputSize, "UTF-16");
							} catch (UnsupportedEncodingException e) {
								Log.e("Protocol", "解析UTF_16类型出错"+e);
								Log.e("Protocol", "/////////////////////////////////////////////////////////////////");					
								Log.e("Protocol", "inputSize  :"+inputSize);
								Log.e("Protocol", "beforeSite :"+beforeSite);
								Log.e("Protocol", "/////////////////////////////////////////////////////////////////");
								e.printStackTrace();
							}
						}
						resMap.put(s[0], type_string_untf16);
						// The cursor moves by the full byte count even when decoding failed, so
						// the next item id is still read from the right place.
						beforeSite = beforeSite + inputSize;
						break;
					case 3: // TYPE_STRING_UNICODE
						// Same layout as type 2; only the charset name passed to the decoder
						// differs.
						try {
							inputSize = Functions.byteArrayToShortInt(data,
									beforeSite + 1);
						} catch (Exception ex) {
							// 解包失败或者失败 resMap中没有此项
							Log.e("Protocol", "包长度出错！"+ex.toString());
							break;
						}
						if (!fits(data, beforeSite + 3, inputSize)) {
							return resMap;
						}
						beforeSite = beforeSite + 2;
						String type_string_unicode = null;
						if (inputSize != 0) {
							try {
								type_string_unicode = new String(data,
										beforeSite + 1, inputSize, "UNICODE");
							} catch (UnsupportedEncodingException e) {
								Log.e("Protocol", "解析UNICODE类型出错" + e);
								e.printStackTrace();
								Log.e("Protocol", "/////////////////////////////////////////////////////////////////");	
								Log.e("Protocol", "inputSize :"+inputSize);
								Log.e("Protocol", "beforeSite :"+beforeSite);
								Log.e("Protocol", "/////////////////////////////////////////////////////////////////");	
							}
						}
						resMap.put(s[0], type_string_unicode);
						beforeSite = beforeSite + inputSize;
						break;
					case 4: // TYPE_INDICATE_ITEM
						// Indicator items have no payload: the id itself becomes the value and
						// only the id byte is consumed.
						resMap.put(s[0], itemId);
						break;
					case 5: // TYPE_INT_4_ARRAY
						try {
							inputSize = Functions.byteArrayToShortInt(data,
									beforeSite + 1);
						} catch (Exception ex) {
							// 解包失败或者失败 resMap中没有此项
							break;
						}
						if (!fits(data, beforeSite + 3, inputSize)) {
							return resMap;
						}
						beforeSite = beforeSite + 2;
						// The entry count is the byte length divided by four, and any leftover
						// bytes are still skipped; for example, a length of 10 gives two ints and
						// moves the cursor 10 bytes.
						Integer[] tmp_int_4_s = new Integer[inputSize / 4];
						if (inputSize != 0) {
							try {
								for (int f = 0; f < tmp_int_4_s.length; f++) {
									int inx = f * 4;
									tmp_int_4_s[f] = Functions
											.byteArrayToInt(data, inx
													+ beforeSite + 1);
								}
							} catch (Exception e) {
								Log.e("Protocol", "解析TYPE_INT_4_ARRAY类型出错"+e);
								e.printStackTrace();
								Log.e("Protocol", "/////////////////////////////////////////////////////////////////");	
								Log.e("Protocol", "inputSize :"+inputSize);
								Log.e("Protocol", "beforeSite :"+beforeSite);
								Log.e("Protocol", "/////////////////////////////////////////////////////////////////");	
							}
						}
						resMap.put(s[0], tmp_int_4_s);
						beforeSite = beforeSite + inputSize;
						break;
					case 6: // TYPE_INT_1_ARRAY
						try {
							inputSize = Functions.byteArrayToShortInt(data,
									beforeSite + 1);
						} catch (Exception ex) {
							// 解包失败或者失败 resMap中没有此项
							break;
						}
						if (!fits(data, beforeSite + 3, inputSize)) {
							return resMap;
						}
						beforeSite = beforeSite + 2;
						Integer tmp_int_1_s[] = new Integer[inputSize];
						if (inputSize != 0) {

							try {
								for (int f = 0; f < tmp_int_1_s.length; f++) {
									// Each byte is stored unsigned, so entries range from 0 to
									// 255.
									tmp_int_1_s[f] = data[f + beforeSite
											+ 1] & 0xff;
								}
							} catch (Exception e) {
								Log.e("Protocol", "解析TYPE_INT_1_ARRAY类型出错"+e.toString());
								e.printStackTrace();
								Log.e("Protocol", "/////////////////////////////////////////////////////////////////");					
								Log.e("Protocol", "inputSize :"+inputSize);
								Log.e("Protocol", "beforeSite :"+beforeSite);
								Log.e("Protocol", "/////////////////////////////////////////////////////////////////");
							}

						}
						resMap.put(s[0], tmp_int_1_s);
						beforeSite = beforeSite + inputSize;
						break;
					default:
						break;
					}
					break;
				}
			}
			// 跳过未请求的项：编号 50~127 占 1 字节，128 及以上带 2 字节长度
			if (unrequested) {
				// Ids below 50 are treated as having no payload, so only the id byte is consumed;
				// for example, id 130 with length 4 moves the cursor 6 bytes past the id.
				if (itemId >= MAX_FOR) {
					if (MAX_FOR <= itemId && itemId < 128) {
						beforeSite++;
					} else if (itemId >= 128) {
						if (!fits(data, beforeSite + 1, 2)) {
							return resMap;
						}
						inputSize = Functions.byteArrayToShortInt(data,
								beforeSite + 1);
						if (!fits(data, beforeSite + 3, inputSize)) {
							return resMap;
						}
						beforeSite += 2;
						beforeSite += inputSize;
					}
				}
			}
		}
		return resMap;
	}

	/** 判断从 offset 开始的 size 个字节是否都在 data 之内 */
	private static boolean fits(final byte[] data, final int offset, final int size) {
		// Written as offset <= length - size rather than offset + size <= length, so a large size
		// cannot overflow int; for example, length 30, offset 27, size 4 gives 27 <= 26, which is
		// false.
		return size >= 0 && offset >= 0 && offset <= data.length - size;
	}

	/**
	 * Request codes 140, 377, 144, 145, 155 and 158 are handled. Every other code is ignored, and
	 * the result is always 0.
	 */
	public synchronized int popo_vim_on_recv_on_package(final Parser mParser,
			byte[] pInPackageData, final int PackageSize) {
		// The branches cover 144, 155, 145 and 158 plus the Parser login and password codes; each
		// builds its own spec and decodes only the items listed in it.
		int requestCode = getRequestCode(pInPackageData);
		if(requestCode == 144){
			// {项编号, 类型}
			int index[][] = new int[3][];
			index[0] = new int[] { 60, 0 };
			index[1] = new int[]{130, 2};
			index[2] = new int[]{131, 2};
			Map<Integer, Object> varMap = pickAll(pInPackageData, index);
			// Item 60 is a single unsigned byte and must be present, since it is read without a
			// null check; the toString and valueOf round trip gives back the same int.
			int status = Integer.valueOf(varMap.get(60).toString());
			String orderid = (String) varMap.get(130);
			String url = (String) varMap.get(131);
			
			ST_V_C_GetCharge obj = new ST_V_C_GetCharge();
			// The char cast keeps the 0 to 255 status value unchanged.
			obj.setiStatus((char) status);
			obj.setiTradeId(orderid);
			obj.setiUrl(url);
			mParser.handleObject(requestCode, obj, 0, 0);
		}else if(requestCode == 155){
			int index[][] = new int[3][];
			index[0] = new int[] { 60, 0 };
			index[1] = new int[]{131, 1};
			index[2] = new int[]{132, 1};
			Map<Integer, Object> varMap = pickAll(pInPackageData, index);
			int status = Integer.valueOf(varMap.get(60).toString());
			// The status goes in arg1, and the value and gold pair is attached only when the
			// status is 0, so a receiver must check arg1 before reading obj.
			Message msg = new Message();
			msg.what = 155;
			msg.arg1 = status;
			if(status == 0){
				int value = Integer.valueOf(varMap.get(131).toString());
				int gold = Integer.valueOf(varMap.get(132).toString());
				Integer[] tmp = {value, gold};
				msg.obj = tmp;
			}
			// 充值界面已关闭时丢弃
			Handler ipayHandler = RechargeConvertActivity.ipayHandler;
			if(ipayHandler != null){
				ipayHandler.sendMessage(msg);
			}
		}else if(requestCode == Parser.DTYPE_ST_V_C_REQ_LOGIN_BY_QQ_OR_EMAIL){
			Map<Integer, Object> varMap = pickAll(pInPackageData, new int[][] { { 60, 0 }, { 130, 1 } });
			ST_V_C_LoginByQQOrEmail obj = new ST_V_C_LoginByQQOrEmail();
			// The user id arrives as a four-byte item and is set only when it was decoded.
			obj.setiStatus((char) Integer.parseInt(varMap.get(60).toString()));
			if(varMap.get(130) != null){
				obj.setiUserid((Integer) varMap.get(130));
			}
			mParser.handleObject(requestCode, obj, 0, 0);
		}else if(requestCode == Parser.DTYPE_ST_V_C_REQ_GET_BACK_PWD){
			Map<Integer, Object> varMap = pickAll(pInPackageData, new int[][] { { 60, 0 } });
			ST_V_C_ChangePwdByEmail obj = new ST_V_C_ChangePwdByEmail();
			obj.setiStatus((char) Integer.parseInt(varMap.get(60).toString()));
			mParser.handleObject(requestCode, obj, 0, 0);
		}else if(requestCode == 145){
			// 145: 60 status; 131 the new idou total, which Parser stores
			Map<Integer, Object> varMap = pickAll(pInPackageData, new int[][] { { 60, 0 }, { 131, 1 } });
			ST_V_C_GetChargeResult obj = new ST_V_C_GetChargeResult();
			obj.setiStatus((char) Integer.parseInt(varMap.get(60).toString()));
			if(varMap.get(131) != null){
				obj.setiMoney((Integer) varMap.get(131));
			}
			mParser.handleObject(requestCode, obj, 0, 0);
		}else if(requestCode == 158){
			Map<Integer, Object> varMap = pickAll(pInPackageData, new int[][] { { 60, 0 }, { 130, 2 } });
			ST_V_C_YeePayChargeResult obj = new ST_V_C_YeePayChargeResult();
			obj.setiStatus((char) Integer.parseInt(varMap.get(60).toString()));
			if(varMap.get(130) != null){
				// The reason is a UTF-16 string item; a zero-length reason decodes to null and is
				// left unset.
				obj.setReason(varMap.get(130).toString());
			}
			mParser.handleObject(requestCode, obj, 0, 0);
		}
		return 0;
	}
	/************************************** 发送选择包 ***************************************/
	public static byte[] packAll(final Object[][] items, final int requestCode, final int userId) {
		// feeDataBtLength holds the index of the last byte written, starting at the item-count
		// byte 30.
		byte[] pFeeDataBt = packHead(requestCode);
		int feeDataBtLength = Protocol.FEE_DATA_BT_LENGTH;
		pFeeDataBt[feeDataBtLength] = (byte) items.length;
		for (Object[] item : items) {
			// 每项为 {项编号, 值, 类型}
			int itemId = (Integer) item[0];
			pFeeDataBt[++feeDataBtLength] = (byte) itemId;
			int type = (Integer) item[2];
			switch (type) {
			case 3: // TYPE_STRING_UNICODE
				byte[] unicodeBytes = Functions.StringToBytesUNICODE((String) item[1]);
				// Length prefixes count bytes and are written high byte first, keeping only the
				// low 16 bits; for example, 300 becomes 0x01, 0x2C.
				pFeeDataBt[++feeDataBtLength] = (byte) (unicodeBytes.length >> 8);
				pFeeDataBt[++feeDataBtLength] = (byte) unicodeBytes.length;
				System.arraycopy(unicodeBytes, 0, pFeeDataBt,
						feeDataBtLength + 1, unicodeBytes.length);
				feeDataBtLength += unicodeBytes.length;
				break;
			case 0: // TYPE_INT_1
				int value = (Integer) item[1];
				pFeeDataBt[++feeDataBtLength] = (byte) value;
				break;
			case 2: // TYPE_STRING_UTF16
				byte[] utf16Bytes = Functions.StringToBytesBigEndian((String) item[1]);
				pFeeDataBt[++feeDataBtLength] = (byte) (utf16Bytes.length >> 8);
				pFeeDataBt[++feeDataBtLength] = (byte) utf16Bytes.length;
				System.arraycopy(utf16Bytes, 0, pFeeDataBt,
						feeDataBtLength + 1, utf16Bytes.length);
				feeDataBtLength += utf16Bytes.length;
				break;
			case 1: // TYPE_INT_4
				// Ids from 128 get an explicit 0, 4 length before the value, while lower ids carry
				// the four value bytes alone.
				if (itemId >= 128) { // 编号 128 及以上需写入长度 4
					pFeeDataBt[++feeDataBtLength] = 0;
					pFeeDataBt[++feeDataBtLength] = 4;
				}
				byte[] intBytes = Functions.intToByteArray((Integer) item[1]);
				System.arraycopy(intBytes, 0, pFeeDataBt,
						feeDataBtLength + 1, intBytes.length);
				// The cursor moves by a fixed four, so intToByteArray must return exactly four
				// bytes for the next item to stay aligned.
				feeDataBtLength += 4;
				break;
			case 6: // TYPE_INT_1_ARRAY
				Integer[] tmp_int_1_s = (Integer[]) item[1];
				byte[] int1Bytes = new byte[tmp_int_1_s.length];
				for (int f = 0; f < tmp_int_1_s.length; f++) {
					Integer one = tmp_int_1_s[f];
					// A null entry stops the conversion, but the length still counts the whole
					// array, so the later positions go out as zeros; for example, {5, null, 7} is
					// sent as 05 00 00 with length 3.
					if (one == null) {
						break;
					}
					int1Bytes[f] = (byte) ((int) one);
				}
				pFeeDataBt[++feeDataBtLength] = (byte) (int1Bytes.length >> 8); // 是其大小
				pFeeDataBt[++feeDataBtLength] = (byte) int1Bytes.length;
				System.arraycopy(int1Bytes, 0, pFeeDataBt,
						feeDataBtLength + 1, int1Bytes.length);
				feeDataBtLength += int1Bytes.length;
				break;
			case 5: // TYPE_INT_4_ARRAY
				Integer[] tmp_int_4_s = (Integer[]) item[1];
				byte[] int4Bytes = new byte[tmp_int_4_s.length * 4];
				for (int f = 0; f < tmp_int_4_s.length; f++) {
					int index = f * 4;
					// Each int takes four consecutive bytes in the order intToByteArray gives
					// them; a null entry fails when it is unboxed.
					byte[] num = Functions.intToByteArray(tmp_int_4_s[f]);
					int4Bytes[index] = num[0];
					int4Bytes[index + 1] = num[1];
					int4Bytes[index + 2] = num[2];
					int4Bytes[index + 3] = num[3];
				}
				pFeeDataBt[++feeDataBtLength] = (byte) (int4Bytes.length >> 8); // 是其大小
				pFeeDataBt[++feeDataBtLength] = (byte) int4Bytes.length;
				System.arraycopy(int4Bytes, 0, pFeeDataBt,
						feeDataBtLength + 1, int4Bytes.length);
				feeDataBtLength += int4Bytes.length;
				break;
			// An unknown type writes only the item id byte.
			default:
				break;
			}
		}
		// 包总长度写入包头
		pFeeDataBt[15] = (byte) ((++feeDataBtLength) >> 8);
		pFeeDataBt[16] = (byte) feeDataBtLength;
		// Copying out trims the 8192-byte scratch buffer to the real packet size.
		byte[] bytes = new byte[feeDataBtLength];
		System.arraycopy(pFeeDataBt, 0, bytes, 0, feeDataBtLength);
		return bytes;
	}

	/** 填入包头 */
	public static byte[] packHead(final int requestCode) {
		// The buffer is zero-filled, so header bytes not set here, including the length at 15 and
		// 16 and everything up to the count at 30, stay 0 until packAll writes them.
		byte[] bytes = new byte[MAX_CP_SIZE];
		// These are the same four marker bytes that getRequestCode checks on incoming packets.
		bytes[0] = 'P';
		bytes[1] = 'C';
		bytes[2] = 'H';
		bytes[3] = 'C';
		bytes[4] = 16;
		bytes[5] = 0;
		bytes[6] = 1;
		bytes[7] = 4;
		bytes[8] = 5;
		// Bytes 9 to 12 hold two fixed short values and bytes 13 and 14 the request code, each
		// laid out by Functions.shortToByteArray.
		byte[] num = Functions.shortToByteArray((short) 23);
		bytes[9] = num[0];
		bytes[10] = num[1];
		num = Functions.shortToByteArray((short) 1001);
		bytes[11] = num[0];
		bytes[12] = num[1];
		num = Functions.shortToByteArray((short) requestCode);
		bytes[13] = num[0];
		bytes[14] = num[1];

		return bytes;
	}
}
