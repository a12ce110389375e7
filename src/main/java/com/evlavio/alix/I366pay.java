// Stand-in for the outside payment plug-in (爱贝支付), which cannot be had: it always answers "cancelled".
package com.evlavio.alix;

import android.app.Activity;
import android.os.Message;
import android.util.Log;

import com.belmeto.poker.RechargeConvertActivity;

/**
 * 爱贝支付。结果以 what=9000 发给 RechargeConvertActivity.ipayHandler，arg1 为结果码：
 * 9000 支付成功，6000 重新选择，6002 系统时间有误，其他为失败。
 */
public class I366pay {
	/** 用户取消、未支付 */
	private static final int PAY_CANCEL = 6001;
	private String orderId;

	public I366pay(Activity activity, String appId, String appKey, String extra, String productName,
			String productDesc, String price, String orderId, String notifyUrl) {
		this.orderId = orderId;
	}

	/** 唤起支付；插件不可用，直接回复取消 */
	public void preparePay() {
		Log.e("I366pay", "payment plug-in unavailable, order " + orderId + " cancelled");
		if (RechargeConvertActivity.ipayHandler != null) {
			Message msg = RechargeConvertActivity.ipayHandler.obtainMessage(9000, PAY_CANCEL, 0);
			RechargeConvertActivity.ipayHandler.sendMessage(msg);
		}
	}
}
