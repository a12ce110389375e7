package com.evlavio.net;

// 易宝充值结构
public class ST_V_C_YeePayChargeResult {

	/**
	 * Card fields and productname are request inputs filled by setters, and every string starts
	 * empty.
	 */
	private String cardtype = "";
	private String cardnum = "";
	private String cardpwd = "";
	private String cardmoney = "";
	private String productname = "";
	// 服务器回复
	private String chargemoney = "";
	private String iorderid = "";
	/**
	 * iStatus, reason and imoney have only getters here, while chargemoney and iorderid have only
	 * setters.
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

	public int getImoney() {
		return imoney;
	}
}
