/*
 * Plain holder for a QQ or email login request and its reply. Callers write the request fields
 * through setters before sending, and the reply fills the status and user id. No method checks or
 * changes its argument.
 */
package com.evlavio.net;

/**
 * Holds a QQ or email login (PCHC 140). Setters fill the request fields, which Protocol reads back
 * through the getters; iStatus and iUserid are set from the reply.
 */
public class ST_V_C_LoginByQQOrEmail {
	/**
	 * The login type starts as char 0 until setiType is called. Nothing here checks that it
	 * matches which of the QQ number or email field was filled.
	 */
	private char iType = 0;

	private String iQQNum;
	private String iEmailAddr;
	private String iArrPwd;

	private char iStatus = 0;// 返回状态
	private int iUserid = 0;

	/**
	 * The version, IMEI and MAC fields default to 0 and empty strings, so getters return non-null
	 * values even if the caller never sets them.
	 */
	private int iversion = 0;
	private String iImei = "";
	private String iMac = "";


	/**
	 * The three credential strings start empty rather than null, so their getters return "" until
	 * set. A setter passed null would store null as is.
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

	public void setiStatus(char iStatus) {
		this.iStatus = iStatus;
	}

	public void setiUserid(int iUserid) {
		this.iUserid = iUserid;
	}

	public char getiType() {
		return iType;
	}

	public String getiQQNum() {
		return iQQNum;
	}

	public String getiEmailAddr() {
		return iEmailAddr;
	}

	public String getiArrPwd() {
		return iArrPwd;
	}

	public int getIversion() {
		return iversion;
	}

	public String getiImei() {
		return iImei;
	}

	public String getiMac() {
		return iMac;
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
