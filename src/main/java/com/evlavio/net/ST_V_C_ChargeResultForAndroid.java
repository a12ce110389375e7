/*
 * Holds seven card charge strings, all empty until set, plus a status char and a reason string
 * that can be read but have no setters. Within this class iStatus therefore stays 0 and reason
 * stays empty. The card fields can be written but not read.
 */
package com.evlavio.net;

public class ST_V_C_ChargeResultForAndroid {
	private String cardtype = "";
	private String cardnum = "";
	private String cardpwd  = "";
	private String cardmoney  = "";
	private String productname  = "";
	private String chargemoney = "";
	private String iorderid = "";
	private char iStatus = 0;
	private String reason = "";
	public char getiStatus() {
		return iStatus;
	}
	public String getReason() {
		return reason;
	}
	public void setCardtype(String cardtype) {
		this.cardtype = cardtype;
	}
	public void setCardnum(String cardnum) {
		this.cardnum = cardnum;
	}
	public void setCardpwd(String cardpwd) {
		this.cardpwd = cardpwd;
	}
	public void setCardmoney(String cardmoney) {
		this.cardmoney = cardmoney;
	}
	public void setProductname(String productname) {
		this.productname = productname;
	}
	public void setChargemoney(String chargemoney) {
		this.chargemoney = chargemoney;
	}
	public void setIorderid(String iorderid) {
		this.iorderid = iorderid;
	}


}
