package com.evlavio.net;

/**
 * Result with getters only. Parser stores iMoney under "idou" and forwards iStatus.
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

}
