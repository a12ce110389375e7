package com.evlavio.net;

/**
 * Charge result (PCHC 145). Parser stores iMoney under "idou" and forwards iStatus.
 */
public class ST_V_C_GetChargeResult {
	private char iStatus = 0;		//处理结果
	private String iTradeId = "";	//订单号
	private int iMoney = 0; 		//充值数额
	
	public char getiStatus() {
		return iStatus;
	}
	public String getiTradeId() {
		return iTradeId;
	}
	public int getiMoney() {
		return iMoney;
	}
	public void setiStatus(char iStatus) {
		this.iStatus = iStatus;
	}
	public void setiMoney(int iMoney) {
		this.iMoney = iMoney;
	}

}
