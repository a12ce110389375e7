package com.callatra.appcenterjni;

/**
 * 系统配置文件
 *
 */
public class Config {
	/**
	 * APP连接的服务器ip和端口 AppServerAddress[0] 填写ip或者域名
	 * AppServerAddress[1] 填写端口值
	 */
	public static Object[] AppServerAddress = { "127.0.0.1", 57800 };

	/**
	 * 文件服务器ip和端口 FileServerAddress FileServerPort
	 */
	public static String FileServerAddress = "";
	public static int FileServerPort = 0;
}
