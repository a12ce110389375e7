/*
 * Reply to a type-144 charge request: Parser.getObject creates it, and Parser's GetCharge handler
 * reads the status, trade id and URL. The strings start empty, so the handler's trim() calls work
 * before any set; setting null would make that trim throw.
 */
package com.evlavio.net;

public class ST_V_C_GetCharge {
	private int iUserid = 0;		//用户id
	private char iStatus = 0;		//处理结果
	private int iversionid = 0;
	private String iTradeId = "";	//订单号
	private String iUrl = "";		//跳转URL
	
	public void setiUserid(int iUserid) {
		this.iUserid = iUserid;
	}
	public void setIversionid(int iversionid) {
		this.iversionid = iversionid;
	}
	public int getIversionid() {
		return iversionid;
	}
	public char getiStatus() {
		return iStatus;
	}
	public String getiTradeId() {
		return iTradeId;
	}
	public String getiUrl() {
		return iUrl;
	}
	
	public void setiTradeId(String newstr){
		iTradeId = newstr;
	}
	public void setiUrl(String newstr){
		iUrl = newstr;
	}
	public void setiStatus(char newstatus){
		iStatus = newstatus;
	}

}
