/*
 * Maps each button on the recharge and convert screen to a call on the RechargeConvertActivity it
 * holds, mostly as integer codes that the activity interprets. The quantity, dialog and
 * payment-mode buttons call methods directly. The eighteen amount buttons all go through
 * operation, each with a distinct code.
 */
package com.belmeto.listener;

import android.content.Intent;
import android.view.View;

import com.pack.ScreenManager;
import com.belmeto.poker.R;
import com.belmeto.poker.RechargeConvertActivity;
import com.belmeto.poker.RechargeRuleActivity;

public class RechargeConvertListener implements View.OnClickListener {
	private RechargeConvertActivity activity;
	private Intent intent;

	public RechargeConvertListener(RechargeConvertActivity a) {
		activity = a;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back://返回键
			new ScreenManager().popActivity(activity);
			activity.overridePendingTransition(R.anim.in, R.anim.out);
			break;
		case R.id.red://充值界面减少币的数量
			activity.reduce();
			break;
		case R.id.add://充值界面增加币的数量
			activity.add();
			break;
		case R.id.convert://充值界面转账按钮
			// Convert and recharge share one method, with 0 for convert and 1 for recharge.
			activity.rechargeConvert(0);
			break;
		case R.id.recharge://充值界面充值按钮
			activity.rechargeConvert(1);
			break;
		// Operation codes follow one pattern: itocN gives N-1 (0 to 5), ctoiN gives N+5 (6 to 11)
		// and rechargeN gives N+11 (12 to 17); for example, ctoi3 gives 8.
		case R.id.ctoi1:
			activity.operation(6);
			break;
		case R.id.itoc1:
			activity.operation(0);
			break;	
		case R.id.ctoi2:
			activity.operation(7);
			break;
		case R.id.itoc2:
			activity.operation(1);
			break;
		case R.id.ctoi3:
			activity.operation(8);
			break;
		case R.id.itoc3:
			activity.operation(2);
			break;
		case R.id.ctoi4:
			activity.operation(9);
			break;
		case R.id.itoc4:
			activity.operation(3);
			break;
		case R.id.ctoi5:
			activity.operation(10);
			break;
		case R.id.itoc5:
			activity.operation(4);
			break;
		case R.id.ctoi6:
			activity.operation(11);
			break;
		case R.id.itoc6:
			activity.operation(5);
			break;
		case R.id.recharge1:
			activity.operation(12);
			break;
		case R.id.recharge2:
			activity.operation(13);
			break;
		case R.id.recharge3:
			activity.operation(14);
			break;
		case R.id.recharge4:
			activity.operation(15);
			break;
		case R.id.recharge5:
			activity.operation(16);
			break;
		case R.id.recharge6:
			activity.operation(17);
			break;
			/* 充值说明 */
		case R.id.rechargeExplain:
			// The explanation screen opens through the shared intent field, which is reassigned
			// for each launch.
			intent = new Intent(activity, RechargeRuleActivity.class);
			activity.startActivity(intent);
			activity.overridePendingTransition(R.anim.in, R.anim.out);
			break;
			/* 充值说明结束 */
		case R.id.cancel:
			activity.cancelDialog();
			break;
		case R.id.confirm:
			activity.agree();
			break;
		case R.id.colse:
			activity.closePaymodeDialog();
			break;
		case R.id.alipay:
			// The first argument picks the payment mode, 0, 1 or 2 in button order, and the second
			// is 0 for all three.
			activity.rechargeMode(0, 0);
			;
			break;
		case R.id.yeepay:
			activity.rechargeMode(1, 0);
			break;
		case R.id.gamepay:
			activity.rechargeMode(2, 0);
			break;
		}
	}
}
