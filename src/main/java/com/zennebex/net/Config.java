/*
 * Holds static, writable endpoints and login values for the network code; each server address is a
 * two-element Object array of host String and Integer port, and the test base class replaces these
 * with local ports.
 */
package com.zennebex.net;

/**
 * 服务器配置。地址为 {String 主机, Integer 端口}，默认全部指向本机。
 * 模拟器上访问宿主机请改为 "10.0.2.2"。
 */
public class Config {
	/** 登录服务器（短连接） */
	public static Object[] Login_LoginServer = { "127.0.0.1", 9001 };

	/** 头像文件服务器（HTTP），由资源服务器登录回包（2 号包）填入 */
	public static String FileServerAddress = "";
	public static int FileServerPort = 0;

	/** 帐号服务器：注册、找回密码 */
	public static Object[] Account_Server = { "127.0.0.1", 2000 };

	/** 帐号协议登录包（APP_INFO_PACKAGE.app_info）的用户识别码与登录密码 */
	public static String Login_IMSI = "466441123456789";
	public static String Login_Password = "01230123";

	/** 充值服务器：下订单、充值卡、谷歌支付回执 */
	public static Object[] Charge_Server = { "127.0.0.1", 2001 };

	/** 广告查询地址 */
	public static String AdsUrl = "http://127.0.0.1:8080/ads/androidads.php";
}
