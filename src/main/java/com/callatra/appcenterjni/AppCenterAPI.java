package com.callatra.appcenterjni;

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

	/**
	 * Initialize AppCenter API.
	 * 
	 * @return Success or otherwise failed.
	 */
	public boolean client_initLib(int user_id, int app_id, int language) {
		return true;
	}

	/**
	 * Destory AppCenter API.
	 */
	public void client_deInitLib() {
	}

	/**
	 * Analyze the AppCenter push handshake pkt.
	 * 
	 * @return Success or otherwise failed.
	 */
	public boolean client_analyzeHandshakePkt(byte[] buff, int bufflen) {
		return true;
	}

	/**
	 * Create the AppCenter push handshake pkt.
	 * 
	 * @return Success or otherwise failed.
	 */
	public boolean client_createHandshakePkt(byte[] buff) {
		return true;
	}

	/**
	 * Analyze the AppCenter push question pkt.
	 * 
	 * @return Success or otherwise failed.
	 */
	public boolean client_analyzeQuestionPkt(byte[] buff, int bufflen) {
		return true;
	}

	/**
	 * Create the AppCenter push question answer pkt.
	 * 
	 * @return Success or otherwise failed.
	 */
	public boolean client_createQuestionAnswerPkt(byte[] buff) {
		return true;
	}

	/**
	 * Analyze the AppCenter push authorized pkt.
	 * 
	 * @return Success or otherwise failed.
	 */
	public boolean client_analyzeAuthorizedPkt(byte[] buff, int bufflen) {
		return true;
	}

	/**
	 * Create AppCenter update time request pkt.
	 * 
	 * @return Success or otherwise failed.
	 */
	public boolean client_createReqAppCenterUpdateTime(byte[] buff) {
		return true;
	}

	/**
	 * Analyze AppCenter update time request pkt.
	 * 
	 * @return Success or otherwise failed.
	 */
	public boolean client_analyzeAppCenterUpdateTime(byte[] buff, int bufflen) {
		return true;

	}

	/**
	 * Create App info request pkt.
	 * 
	 * @return Success or otherwise failed.
	 */
	public boolean client_createReqAppInfo(byte[] buff) {
		return true;
	}

	/**
	 * Analyze App info request pkt.
	 * 
	 * @return Success or otherwise failed.
	 */
	public boolean client_analyzeAppInfo(byte[] buff, int bufflen) {
		return true;
	}

	/**
	 * Create report download success pkt.
	 * 
	 * @return Success or otherwise failed.
	 */
	public boolean client_createReportDownloadSuccess(byte[] buff, int downloaded_app_id) {
		return true;
	}

	/**
	 * Analyze report download success ack.
	 * 
	 * @return Success or otherwise failed.
	 */
	public boolean client_analyzeReportDownloadSuccessAck(byte[] buff, int bufflen) {
		return true;
	}

	/**
	 * App Center Update time.
	 * 
	 * @return Success or otherwise failed.
	 */

	public boolean client_getAppCenterUpdateTime(int[] data_arr) {
		return true;
	}

	/**
	 * 获取APP总数
	 * 
	 * @return Success or otherwise failed.
	 */

	public boolean client_getAppTotalApp(int[] data_arr) {
		return true;
	}

	/**
	 * 获取已接收APP数
	 * 
	 * @return Success or otherwise failed.
	 */

	public boolean client_getAppReceivedApp(int[] data_arr) {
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
		return true;
	}

	/**
	 * 获取APP更新时间
	 * 
	 * @param index
	 *            应用索引
	 * @return Success or otherwise failed.
	 */

	public boolean client_getAppUpdateTime(int index, int[] data_arr) {
		return true;
	}

	/**
	 * 获取APP Size
	 * 
	 * @param index
	 *            应用索引
	 * @return Success or otherwise failed.
	 */

	public boolean client_getAppSize(int index, int[] data_arr) {
		return true;
	}

	/**
	 * 获取APP显示顺序
	 * 
	 * @param index
	 *            应用索引
	 * @return Success or otherwise failed.
	 */

	public boolean client_getAppDisplaySequence(int index, int[] data_arr) {
		return true;
	}

	/**
	 * 获取APP version num
	 * 
	 * @param index
	 *            应用索引
	 * @return Success or otherwise failed.
	 */

	public boolean client_getAppApkVerNum(int index, int[] data_arr) {
		return true;
	}

	/**
	 * 获取APP language
	 * 
	 * @param index
	 *            应用索引
	 * @return Success or otherwise failed.
	 */

	public boolean client_getAppLanguage(int index, int[] data_arr) {
		return true;
	}

	/**
	 * 获取APP名称
	 * 
	 * @param index
	 *            应用索引
	 * @return Success or otherwise failed.
	 */

	public boolean client_getAppName(int index, byte[] buff) {
		return true;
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
		return true;
	}

	/**
	 * 获取APP URL
	 * 
	 * @param index
	 *            应用索引
	 * @return Success or otherwise failed.
	 */

	public boolean client_getAppURL(int index, byte[] buff) {
		return true;
	}

	/**
	 * 获取APP 图标名称
	 * 
	 * @param index
	 *            应用索引
	 * @return Success or otherwise failed.
	 */

	public boolean client_getAppPicName(int index, byte[] buff) {
		return true;
	}

	/**
	 * 获取APP description
	 * 
	 * @param index
	 *            应用索引
	 * @return Success or otherwise failed.
	 */

	public boolean client_getAppDesc(int index, byte[] buff) {
		return true;
	}

	/**
	 * 获取Apk Name
	 * 
	 * @param index
	 *            应用索引
	 * @return Success or otherwise failed.
	 */

	public boolean client_getApkName(int index, byte[] buff) {
		return true;
	}

	/**
	 * 获取文件服务器ip
	 */

	public String client_getFileServerIP() {
		return "www.baidu.com";
	}

	/**
	 * 获取文件服务器端口
	 */

	public int client_getFileServerPort() {
		return 80;

	}
}
