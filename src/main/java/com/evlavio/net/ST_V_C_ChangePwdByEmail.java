package com.evlavio.net;

/**
 * Password change request (PCHC 377). iStatus is set from the reply and read back as the result
 * status.
 */
public class ST_V_C_ChangePwdByEmail {
	private char iType = 0;			//改密码的方式
	private String iBaseStr = "";	//通过TYPE区分的账号
	private String iChangePwd = "";	//修改的新密码
	private char iStatus = 0;				//处理结果
	public char getiStatus() {
		return iStatus;
	}
	public void setiStatus(char iStatus) {
		this.iStatus = iStatus;
	}
	public char getiType() {
		return iType;
	}
	public String getiBaseStr() {
		return iBaseStr;
	}
	public String getiChangePwd() {
		return iChangePwd;
	}
	
	public void setiType(char iType) {
		this.iType = iType;
	}
	public void setiBaseStr(String iBaseStr) {
		this.iBaseStr = iBaseStr;
	}
	public void setiChangePwd(String iChangePwd) {
		this.iChangePwd = iChangePwd;
	}

}
