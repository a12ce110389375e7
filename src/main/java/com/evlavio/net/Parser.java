/*
 * Turns received packet type codes into reply objects and routes filled replies to UI handlers.
 * getObject and handleObject switch on the same five codes, so a new reply type must be added to
 * both. An unknown code gets null from getObject and is ignored by handleObject. Each handler
 * wraps the status and any payload in an android Message and sends it to MainActivity.handler or
 * RechargeConvertActivity.ipayHandler.
 */
package com.evlavio.net;

import android.content.Context;
import android.os.Message;
import android.util.Log;

import com.pack.Data;
import com.belmeto.poker.MainActivity;
import com.belmeto.poker.RechargeConvertActivity;

public class Parser {

	private Context mContext;
	public static final int DTYPE_ST_V_C_REQ_LOGIN_BY_QQ_OR_EMAIL = 140;
	public static final int DTYPE_ST_V_C_REQ_GET_BACK_PWD = 377;
	public static final int DTYPE_ST_V_C_REQ_GET_CHARGE = 144;
	public static final int DTYPE_ST_V_C_REQ_READ_CHARGE_RESULT = 145;
	public static final int DTYPE_ST_V_C_REQ_CHARGE_FOR_ANDROID = 158;
	private static final String Tag = "Parser";
	/**
	 * Static, so calling setRetur on any Parser instance changes the value that getRetur returns
	 * on every instance.
	 */
	private static int retur;

	public int getRetur() {
		return retur;
	}

	public void setRetur(int retur) {
		this.retur = retur;
	}

	public Parser(Context context) {
		mContext = context;
	}

	private void popo_vimv2_on_recv_res_LoginQQEmail(
			ST_V_C_LoginByQQOrEmail obj, int flag, int EndFlag) {
		// The Message has what set to 140, arg1 set to the reply status and arg2 set to the user
		// id.
		Message msg = MainActivity.handler.obtainMessage(
				DTYPE_ST_V_C_REQ_LOGIN_BY_QQ_OR_EMAIL, obj.getiStatus(),
				obj.getiUserid());
		MainActivity.handler.sendMessage(msg);
	}

	// 处理改密码反馈
	private void popo_vimv2_on_recv_res_ResChangePwdByEmail(
			ST_V_C_ChangePwdByEmail obj, int flag, int EndFlag) {
		Message msg = MainActivity.handler.obtainMessage(
				DTYPE_ST_V_C_REQ_GET_BACK_PWD, obj.getiStatus(), 0);
		MainActivity.handler.sendMessage(msg);
	}

	private void popo_vimv2_on_recv_res_GetCharge(ST_V_C_GetCharge obj,
			int flag, int EndFlag) {
		// The receiver gets a String array with the trade id at index 0 and the URL at index 1,
		// both trimmed.
		String value[] = { obj.getiTradeId().trim(), obj.getiUrl().trim() };
		Message msg = new Message();
		msg.what = DTYPE_ST_V_C_REQ_GET_CHARGE;
		msg.arg1 = obj.getiStatus();
		msg.obj = value;
		MainActivity.handler.sendMessage(msg);
	}

	private void popo_vimv2_on_recv_res_ReadChargeResult(
			ST_V_C_GetChargeResult obj, int flag, int EndFlag) {
		// With no ipayHandler the reply is dropped entirely, including the amount that would be
		// stored under "idou".
		if (RechargeConvertActivity.ipayHandler != null) {
			Data.getMydata().put("idou", obj.getiMoney());
			Message msg = new Message();
			msg.what = DTYPE_ST_V_C_REQ_READ_CHARGE_RESULT;
			msg.arg1 = obj.getiStatus();
			RechargeConvertActivity.ipayHandler.sendMessage(msg);
		}
	}

	private void popo_vimv2_on_recv_res_ChargeResult(
			ST_V_C_YeePayChargeResult obj, int flag, int EndFlag) {
		if (RechargeConvertActivity.ipayHandler != null) {
			Message msg = new Message();
			// This type-158 reply is sent with what set to 145, the same code as the charge-result
			// reply, so the receiver cannot tell the two apart by what.
			msg.what = DTYPE_ST_V_C_REQ_READ_CHARGE_RESULT;
			msg.arg1 = obj.getiStatus();
			Log.e("tag", "reson" + obj.getReason().toString());
			RechargeConvertActivity.ipayHandler.sendMessage(msg);
		}
	}

	/**
	 * synchronized serializes dispatch across threads that share this Parser. data must be the
	 * class getObject returns for the same type, or the cast throws ClassCastException.
	 */
	public synchronized void handleObject(int type, Object data, int flag,
			int EndFlag) {
		switch (type) {
		case DTYPE_ST_V_C_REQ_LOGIN_BY_QQ_OR_EMAIL:
			this.popo_vimv2_on_recv_res_LoginQQEmail(
					(ST_V_C_LoginByQQOrEmail) data, flag, EndFlag);
			break;

		case DTYPE_ST_V_C_REQ_GET_BACK_PWD:
			this.popo_vimv2_on_recv_res_ResChangePwdByEmail(
					(ST_V_C_ChangePwdByEmail) data, flag, EndFlag);
			break;

		case DTYPE_ST_V_C_REQ_GET_CHARGE:
			this.popo_vimv2_on_recv_res_GetCharge((ST_V_C_GetCharge) data,
					flag, EndFlag);
			break;
		case DTYPE_ST_V_C_REQ_READ_CHARGE_RESULT:
			this.popo_vimv2_on_recv_res_ReadChargeResult(
					(ST_V_C_GetChargeResult) data, flag, EndFlag);
			break;
		case DTYPE_ST_V_C_REQ_CHARGE_FOR_ANDROID:
			this.popo_vimv2_on_recv_res_ChargeResult(
					(ST_V_C_YeePayChargeResult) data, flag, EndFlag);
			break;

		default:
			break;
		}
	}

	public void getSyncSignal(int sysId) {

	}

	public void printInt(int v) {
		Log.e(Tag, "---------value is " + v);
	}

	public Object getObject(int type) {
		Object data = null;
		switch (type) {
		case DTYPE_ST_V_C_REQ_LOGIN_BY_QQ_OR_EMAIL:
			data = new ST_V_C_LoginByQQOrEmail();
			break;
		case DTYPE_ST_V_C_REQ_GET_BACK_PWD:
			data = new ST_V_C_ChangePwdByEmail();
			break;

		case DTYPE_ST_V_C_REQ_GET_CHARGE:
			data = new ST_V_C_GetCharge();
			break;
		case DTYPE_ST_V_C_REQ_READ_CHARGE_RESULT:
			data = new ST_V_C_GetChargeResult();
			break;
		case DTYPE_ST_V_C_REQ_CHARGE_FOR_ANDROID:
			data = new ST_V_C_YeePayChargeResult();
			break;
		default:
			break;
		}
		return data;
	}
}
