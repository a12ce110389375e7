package com.callatra.appcenterjni;

import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.CRC32;

/**
 * App Center API接口
 */
public class AppCenterAPI {

	/**
	 * @return return 申请空间大小为的字节数
	 */
	public int getBufflen() {
		return bufflen;
	}

	public static int bufflen = 20 * 1024;

	// 包：32 字节包头（0..3 "APPC"，4..7 包类型，8..11 内容长度，大端）加内容，内容补齐到 8 字节；
	// 内容中整数为 4 字节大端，字符串为 4 字节长度加 UTF-8 字节
	private static final int HEAD = 32, TAG = 0x41505043;
	private static final int HANDSHAKE = 1, HANDSHAKE_REPLY = 2, QUESTION = 3, ANSWER = 4, AUTHORIZED = 5,
			REQ_UPDATE_TIME = 7, UPDATE_TIME = 8, REQ_APP_INFO = 9, APP_INFO = 10, REPORT_DOWNLOAD = 11, REPORT_ACK = 12;
	private static final Charset UTF8 = Charset.forName("UTF-8");

	// 连接各步之间保留的数据（AppClient 每步新建本类）
	private static int userId, appId, lang;
	private static String question;
	private static String fileServerIP = "";
	private static int fileServerPort, updateTime, totalApp, receivedApp;
	/** 已收到的应用：id、更新时间、大小、显示顺序、版本号、语言，名称、版本、下载地址、图标名、描述、包名 */
	private static final List<Object[]> apps = new ArrayList<Object[]>();

	/**
	 * Initialize AppCenter API.
	 * 
	 * @return Success or otherwise failed.
	 */
	public boolean client_initLib(int user_id, int app_id, int language) {
		client_deInitLib();
		userId = user_id;
		appId = app_id;
		lang = language;
		return true;
	}

	/**
	 * Destory AppCenter API.
	 */
	public void client_deInitLib() {
		userId = appId = lang = 0;
		question = null;
		fileServerIP = "";
		fileServerPort = updateTime = totalApp = receivedApp = 0;
		apps.clear();
	}

	/**
	 * Analyze the AppCenter push handshake pkt.
	 * 
	 * @return Success or otherwise failed.
	 */
	public boolean client_analyzeHandshakePkt(byte[] buff, int bufflen) {
		return unpack(buff, bufflen, HANDSHAKE) != null;
	}

	/**
	 * Create the AppCenter push handshake pkt.
	 * 
	 * @return Success or otherwise failed.
	 */
	public boolean client_createHandshakePkt(byte[] buff) {
		return pack(buff, HANDSHAKE_REPLY, userId, appId, lang);
	}

	/**
	 * Analyze the AppCenter push question pkt.
	 * 
	 * @return Success or otherwise failed.
	 */
	public boolean client_analyzeQuestionPkt(byte[] buff, int bufflen) {
		ByteBuffer b = unpack(buff, bufflen, QUESTION);
		if (b == null) {
			return false;
		}
		question = str(b);
		return true;
	}

	/**
	 * Create the AppCenter push question answer pkt.
	 * 
	 * @return Success or otherwise failed.
	 */
	public boolean client_createQuestionAnswerPkt(byte[] buff) {
		return pack(buff, ANSWER, answer(question));
	}

	/**
	 * Analyze the AppCenter push authorized pkt.
	 * 
	 * @return Success or otherwise failed.
	 */
	public boolean client_analyzeAuthorizedPkt(byte[] buff, int bufflen) {
		ByteBuffer b = unpack(buff, bufflen, AUTHORIZED);
		if (b == null) {
			return false;
		}
		fileServerIP = str(b);
		fileServerPort = b.getInt();
		return true;
	}

	/**
	 * Create AppCenter update time request pkt.
	 * 
	 * @return Success or otherwise failed.
	 */
	public boolean client_createReqAppCenterUpdateTime(byte[] buff) {
		return pack(buff, REQ_UPDATE_TIME);
	}

	/**
	 * Analyze AppCenter update time request pkt.
	 * 
	 * @return Success or otherwise failed.
	 */
	public boolean client_analyzeAppCenterUpdateTime(byte[] buff, int bufflen) {
		ByteBuffer b = unpack(buff, bufflen, UPDATE_TIME);
		if (b == null) {
			return false;
		}
		updateTime = b.getInt();
		return true;

	}

	/**
	 * Create App info request pkt.
	 * 
	 * @return Success or otherwise failed.
	 */
	public boolean client_createReqAppInfo(byte[] buff) {
		return pack(buff, REQ_APP_INFO, receivedApp);
	}

	/**
	 * Analyze App info request pkt.
	 * 
	 * @return Success or otherwise failed.
	 */
	public boolean client_analyzeAppInfo(byte[] buff, int bufflen) {
		ByteBuffer b = unpack(buff, bufflen, APP_INFO);
		if (b == null) {
			return false;
		}
		totalApp = b.getInt();
		for (int n = b.getInt(); n > 0; n--) {
			Object[] app = new Object[12];
			for (int i = 0; i < app.length; i++) {
				app[i] = i < 6 ? (Object) b.getInt() : str(b);
			}
			apps.add(app);
		}
		receivedApp = apps.size();
		return true;
	}

	/**
	 * Create report download success pkt.
	 * 
	 * @return Success or otherwise failed.
	 */
	public boolean client_createReportDownloadSuccess(byte[] buff, int downloaded_app_id) {
		return pack(buff, REPORT_DOWNLOAD, downloaded_app_id);
	}

	/**
	 * Analyze report download success ack.
	 * 
	 * @return Success or otherwise failed.
	 */
	public boolean client_analyzeReportDownloadSuccessAck(byte[] buff, int bufflen) {
		return unpack(buff, bufflen, REPORT_ACK) != null;
	}

	/**
	 * App Center Update time.
	 * 
	 * @return Success or otherwise failed.
	 */

	public boolean client_getAppCenterUpdateTime(int[] data_arr) {
		data_arr[0] = updateTime;
		return true;
	}

	/**
	 * 获取APP总数
	 * 
	 * @return Success or otherwise failed.
	 */

	public boolean client_getAppTotalApp(int[] data_arr) {
		data_arr[0] = totalApp;
		return true;
	}

	/**
	 * 获取已接收APP数
	 * 
	 * @return Success or otherwise failed.
	 */

	public boolean client_getAppReceivedApp(int[] data_arr) {
		data_arr[0] = receivedApp;
		return true;
	}

	/**
	 * 获取APP ID
	 * 
	 * @param index
	 *            应用索引
	 * @return Success or otherwise failed.
	 */

	public boolean client_getAppId(int index, int[] data_arr) {
		return num(index, 0, data_arr);
	}

	/**
	 * 获取APP更新时间
	 * 
	 * @param index
	 *            应用索引
	 * @return Success or otherwise failed.
	 */

	public boolean client_getAppUpdateTime(int index, int[] data_arr) {
		return num(index, 1, data_arr);
	}

	/**
	 * 获取APP Size
	 * 
	 * @param index
	 *            应用索引
	 * @return Success or otherwise failed.
	 */

	public boolean client_getAppSize(int index, int[] data_arr) {
		return num(index, 2, data_arr);
	}

	/**
	 * 获取APP显示顺序
	 * 
	 * @param index
	 *            应用索引
	 * @return Success or otherwise failed.
	 */

	public boolean client_getAppDisplaySequence(int index, int[] data_arr) {
		return num(index, 3, data_arr);
	}

	/**
	 * 获取APP version num
	 * 
	 * @param index
	 *            应用索引
	 * @return Success or otherwise failed.
	 */

	public boolean client_getAppApkVerNum(int index, int[] data_arr) {
		return num(index, 4, data_arr);
	}

	/**
	 * 获取APP language
	 * 
	 * @param index
	 *            应用索引
	 * @return Success or otherwise failed.
	 */

	public boolean client_getAppLanguage(int index, int[] data_arr) {
		return num(index, 5, data_arr);
	}

	/**
	 * 获取APP名称
	 * 
	 * @param index
	 *            应用索引
	 * @return Success or otherwise failed.
	 */

	public boolean client_getAppName(int index, byte[] buff) {
		return text(index, 6, buff);
	}

	/**
	 * 获取APP version string
	 * 
	 * @param index
	 *            应用索引
	 * @param buff
	 *            应用版本字符串
	 * @return Success or otherwise failed.
	 */

	public boolean client_getAppVersionStr(int index, byte[] buff) {
		return text(index, 7, buff);
	}

	/**
	 * 获取APP URL
	 * 
	 * @param index
	 *            应用索引
	 * @return Success or otherwise failed.
	 */

	public boolean client_getAppURL(int index, byte[] buff) {
		return text(index, 8, buff);
	}

	/**
	 * 获取APP 图标名称
	 * 
	 * @param index
	 *            应用索引
	 * @return Success or otherwise failed.
	 */

	public boolean client_getAppPicName(int index, byte[] buff) {
		return text(index, 9, buff);
	}

	/**
	 * 获取APP description
	 * 
	 * @param index
	 *            应用索引
	 * @return Success or otherwise failed.
	 */

	public boolean client_getAppDesc(int index, byte[] buff) {
		return text(index, 10, buff);
	}

	/**
	 * 获取Apk Name
	 * 
	 * @param index
	 *            应用索引
	 * @return Success or otherwise failed.
	 */

	public boolean client_getApkName(int index, byte[] buff) {
		return text(index, 11, buff);
	}

	/**
	 * 获取文件服务器ip
	 */

	public String client_getFileServerIP() {
		return fileServerIP;
	}

	/**
	 * 获取文件服务器端口
	 */

	public int client_getFileServerPort() {
		return fileServerPort;

	}

	/** 写一个包，bufflen 为包长 */
	private static boolean pack(byte[] buff, int type, int... fields) {
		ByteBuffer b = ByteBuffer.wrap(buff);
		b.putInt(TAG).putInt(type).putInt(fields.length * 4);
		b.position(HEAD);
		for (int f : fields) {
			b.putInt(f);
		}
		bufflen = HEAD + (fields.length * 4 + 7) / 8 * 8;
		return true;
	}

	/** 包类型为 type 时返回位于内容开头的缓冲，否则 null */
	private static ByteBuffer unpack(byte[] buff, int len, int type) {
		ByteBuffer b = ByteBuffer.wrap(buff, 0, len);
		if (len < HEAD || b.getInt(0) != TAG || b.getInt(4) != type) {
			return null;
		}
		b.position(HEAD);
		return b;
	}

	private static String str(ByteBuffer b) {
		byte[] s = new byte[b.getInt()];
		b.get(s);
		return new String(s, UTF8);
	}

	/** 问题的答案：问题内容 UTF-8 字节的 CRC32 */
	private static int answer(String question) {
		CRC32 crc = new CRC32();
		crc.update(question.getBytes(UTF8));
		return (int) crc.getValue();
	}

	private static boolean num(int index, int field, int[] data_arr) {
		if (index < 0 || index >= apps.size()) {
			return false;
		}
		data_arr[0] = (Integer) apps.get(index)[field];
		return true;
	}

	private static boolean text(int index, int field, byte[] buff) {
		if (index < 0 || index >= apps.size()) {
			return false;
		}
		byte[] s = ((String) apps.get(index)[field]).getBytes(UTF8);
		System.arraycopy(s, 0, buff, 0, s.length);
		bufflen = s.length;
		return true;
	}
}
