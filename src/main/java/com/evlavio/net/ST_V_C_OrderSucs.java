/*
 * Holds a server success reply: usid can only be set and iStatus only read, staying 0 here.
 */
package com.evlavio.net;

//	服务器回复成功
public class ST_V_C_OrderSucs {
	private int usid = 0;
	private char iStatus = 0;

	public ST_V_C_OrderSucs() {
	}

	public void setUsid(int usid) {
		this.usid = usid;
	}

	public char getiStatus() {
		return iStatus;
	}
}
