package com.evlavio.net;

/**
 * Holds a QQ or email login. Setters fill the request fields, while iStatus and iUserid start at 0
 * and have no setter in this class.
 */
public class ST_V_C_LoginByQQOrEmail {
	private char iType = 0;

	private String iQQNum;
	private String iEmailAddr;
	private String iArrPwd;

	private char iStatus = 0;// 返回状态
	private int iUserid = 0;

	private int iversion = 0;
	private String iImei = "";
	private String iMac = "";


	/**
	 * Strings start empty, not null.
	 */
	public ST_V_C_LoginByQQOrEmail() {

		iQQNum = "";
		iEmailAddr = "";

		this.iArrPwd = "";
	}

	public char getiStatus() {
		return iStatus;
	}

	public int getiUserid() {
		return iUserid;
	}

	public void setiType(char iType) {
		this.iType = iType;
	}

	public void setiQQNum(String iQQNum) {
		this.iQQNum = iQQNum;
	}

	public void setiEmailAddr(String iEmailAddr) {
		this.iEmailAddr = iEmailAddr;
	}

	public void setiArrPwd(String iArrPwd) {
		this.iArrPwd = iArrPwd;
	}

	public void setIversion(int iversion) {
		this.iversion = iversion;
	}

	public void setiImei(String iImei) {
		this.iImei = iImei;
	}

	public void setiMac(String iMac) {
		this.iMac = iMac;
	}
}
