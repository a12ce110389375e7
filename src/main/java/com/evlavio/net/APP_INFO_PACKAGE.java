/*
 * Builds outgoing request packets, one OUT_REQUEST_DATA per method, for Registration to write to a
 * socket. app_info, register and back_pwd hand typed request objects to the shared mProtocol
 * field. get_charge packs tagged rows itself with the static Protocol.packAll. reqOrderSuccess and
 * chargeforandroid each build with a new local Protocol. app_info is the only method here that
 * calls VideoClientProtocolInit and sets app info, and it does both on mProtocol before building
 * the login request.
 */
package com.evlavio.net;

import android.util.Log;

import com.pack.Data;
import com.pack.Protocol;
import com.zennebex.net.Config;

public class APP_INFO_PACKAGE {
	private Protocol mProtocol = new Protocol();

	public OUT_REQUEST_DATA app_info() {
		/*
		 * 协议初始化
		 */
		OUT_REQUEST_DATA outData = new OUT_REQUEST_DATA();
		mProtocol.VideoClientProtocolInit(0x28000);
		
		ST_V_C_APP_INFO app_info = new ST_V_C_APP_INFO();
		// Each value is cast to char, so only 0 to 65535 fits; 1001 passes through unchanged.
		app_info.setClientBuildNumber((char) 5);
		app_info.setClientPlatformType((char) 4);
		app_info.setCustomId((char) 23);
		app_info.setLanguageID((char) 1);
		app_info.setPackageType((char) 0);
		app_info.setProductId((char) 1001);
		mProtocol.VideoClientSetProtocolAppInfo(app_info);

		/*
		 * 登录：
		 */
		ST_V_C_LOG_IN pInData = new ST_V_C_LOG_IN();
		pInData.setIMSI_NUM(Config.Login_IMSI);
		pInData.setPassword(Config.Login_Password); // 登录密码
		pInData.setProjectID((char) 11); // 项目ID
		pInData.setSc_NUM("010101");
		// The int result only reaches the log; callers get just outData, which VideoClient_Login
		// fills.
		int i = mProtocol.VideoClient_Login(pInData, outData);
		Log.e("tag", "i===" + i);
		return outData;
	}

	public OUT_REQUEST_DATA register(int iType, String iEmailAddr,
			String iQQNum, String iArrPwd, String iImei, int iversion) {
		OUT_REQUEST_DATA outData = new OUT_REQUEST_DATA();
		
		ST_V_C_LoginByQQOrEmail pInData = new ST_V_C_LoginByQQOrEmail();
		pInData.setiEmailAddr(iEmailAddr);
		// The cast to char keeps the low 16 bits, so a negative iType such as -1 becomes 65535.
		pInData.setiType((char) iType);
		pInData.setiImei(iImei);
		pInData.setIversion(iversion);
		pInData.setiQQNum(iQQNum);
		pInData.setiArrPwd(iArrPwd);
		mProtocol.VideoClient_Create_ReqLoginByQQOrEmail(pInData, outData);
		return outData;
	}

	/**
	 * 找回密码
	 * 
	 * @param pwd
	 *            密码
	 */
	public OUT_REQUEST_DATA back_pwd(int iType, String iBaseStr, String pwd) {
		OUT_REQUEST_DATA outData = new OUT_REQUEST_DATA();
		ST_V_C_ChangePwdByEmail pInData = new ST_V_C_ChangePwdByEmail();

		pInData.setiType((char) iType);
		pInData.setiBaseStr(iBaseStr);
		pInData.setiChangePwd(pwd);
		mProtocol.VideoClient_Create_ReqGetChangePwdByEmail(pInData, outData);
		return outData;
	}
	
	public OUT_REQUEST_DATA get_charge(int serverProductGroupCode) {
		OUT_REQUEST_DATA outData = new OUT_REQUEST_DATA();
		// The %03d pattern pads to at least three digits: 7 gives "dz007" and 1234 gives "dz1234".
		String serverProductCode = String.format("dz%03d", serverProductGroupCode);
		Object[][] objs;
		// Group code 0 leaves out the 0x84 row, so the packet carries only the user id and version
		// code rows.
		boolean isForiDou = serverProductGroupCode == 0 ? true:false;
		if (isForiDou) {
			objs = new Object[][] {
				{ 0x82, Data.getUserId(), 1 }, 
				{ 0x83, Data.getVersionCode(), 1 },
					};
		} else {
			objs = new Object[][] {
				{ 0x82, Data.getUserId(), 1 }, 
				{ 0x83, Data.getVersionCode(), 1 },
				{ 0x84, serverProductCode, 2 }, };
		}
		byte[] buffer = Protocol.packAll(objs, Parser.DTYPE_ST_V_C_REQ_GET_CHARGE, Data.getUserId());
		// The buffer is sized to exactly the packed length, so GetByteBufferLength matches the
		// bytes written.
		outData.InitByteBuffer(buffer.length);
		outData.PutByteToByteBuffer(buffer);
		return outData;
	}
	
	/**
	 * 请求订单成功
	 */
	public OUT_REQUEST_DATA reqOrderSuccess() {
		OUT_REQUEST_DATA outData = new OUT_REQUEST_DATA();
		ST_V_C_OrderSucs byPhone = new ST_V_C_OrderSucs();
		// This local Protocol is a separate instance from the mProtocol field.
		Protocol mProtocol = new Protocol();
		mProtocol.VideoClient_Create_ReqOrderSuccess(byPhone, outData);
		return outData;
	}

	public OUT_REQUEST_DATA chargeforandroid(String cardmoney,
			String cardnum, String cardpwd, String cardtype, String chargemoney,
			String iorderid, String productname) {
		
		OUT_REQUEST_DATA outData = new OUT_REQUEST_DATA();
		ST_V_C_YeePayChargeResult pInData = new ST_V_C_YeePayChargeResult();
		pInData.setCardmoney(cardmoney);
		pInData.setCardnum(cardnum);
		pInData.setCardpwd(cardpwd);
		pInData.setCardtype(cardtype);
		pInData.setChargemoney(chargemoney);
		pInData.setIorderid(iorderid);
		pInData.setProductname(productname);
		Protocol mProtocol = new Protocol();
		mProtocol.VideoClient_Create_ReqYeePayChargeResult(pInData, outData);
		return outData;
	
	}
}
