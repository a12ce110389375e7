/*
 * Carries a prepaid card charge. The card type, number, password, amount and product name are
 * request strings. The charged amount, order id, status and reason come back in the reply. Every
 * string starts as "" rather than null.
 */
package com.evlavio.net;

// 易宝充值结构
public class ST_V_C_YeePayChargeResult {

	/**
	 * All card fields, the amount included, are kept as plain strings, so no number parsing or
	 * range check happens in this class.
	 */
	private String cardtype = "";
	private String cardnum = "";
	private String cardpwd = "";
	private String cardmoney = "";
	private String productname = "";
	// 服务器回复
	private String chargemoney = "";
	/**
	 * The charged amount and order id also have setters, so the code that fills the reply can
	 * write them alongside the status and reason.
	 */
	private String iorderid = "";
	/**
	 * iStatus and reason are set from the 158 reply; imoney has only a getter.
	 */
	private char iStatus = 0;
	private String reason = "";
	private int imoney = 0;

	public ST_V_C_YeePayChargeResult() {
	}

	public char getiStatus() {
		return iStatus;
	}

	public String getReason() {
		return reason;
	}

	public void setiStatus(char iStatus) {
		this.iStatus = iStatus;
	}

	public void setReason(String reason) {
		this.reason = reason;
	}

	public String getCardtype() {
		return cardtype;
	}

	public String getCardnum() {
		return cardnum;
	}

	public String getCardpwd() {
		return cardpwd;
	}

	public String getCardmoney() {
		return cardmoney;
	}

	public String getProductname() {
		return productname;
	}

	public String getChargemoney() {
		return chargemoney;
	}

	public String getIorderid() {
		return iorderid;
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

	/**
	 * Returns 0 for every instance, since nothing in this class ever assigns imoney.
	 */
	public int getImoney() {
		return imoney;
	}
}
