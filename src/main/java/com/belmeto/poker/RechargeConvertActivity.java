/*
 * Shows the player's play-coin (idou) and chip balances and lets them buy packs or convert one
 * currency into the other. Taps reach operation, add, reduce, agree and the dialog builders
 * through a RechargeConvertListener. A purchase first asks the charge server for an order on a
 * background thread (rechargeMode); the handler installed by handleMsg then gets message 144 with
 * the order id and calls goRecharge to launch the chosen payment path. Payment outcomes arrive on
 * the static ipayHandler as 145, 155 or 9000, and fields such as index, amount, chargeType,
 * orderId and chageResult carry state between these steps.
 */
package com.belmeto.poker;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zennebex.net.Config;
import com.zennebex.net.PokerReq;
import com.pack.AddDialog;
import com.pack.Data;
import com.pack.Function;
import com.pack.Protocol;
import com.pack.ScreenManager;
import com.pack.ShowMyprogressDialog;
import com.dralatec.store.BusProvider;
import com.dralatec.store.StoreController;
import com.dralatec.store.StoreInventory;
import com.dralatec.store.billing.IabPurchase;
import com.dralatec.store.events.MarketPurchaseEvent;
import com.dralatec.store.exceptions.InsufficientFundsException;
import com.dralatec.store.exceptions.VirtualItemNotFoundException;
import com.dralatec.store.purchaseTypes.PurchaseWithMarket;
import com.squareup.otto.Subscribe;
import com.belmeto.listener.RechargeConvertListener;
import com.evlavio.alix.I366pay;
import com.evlavio.alix.YeepayUtils;
import com.evlavio.net.APP_INFO_PACKAGE;
import com.evlavio.net.OUT_REQUEST_DATA;
import com.evlavio.net.Registration;
import com.yeepay.android.plugin.YeepayPlugin;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DecimalFormat;

/**
 * 玩币、筹码兑换界面
 */
public class RechargeConvertActivity extends Activity {
	private LinearLayout rechargeLL, convertLL;
	private Button back, explain;
	private TextView convert, recharge;
	private Button[] convertArray;
	private TextView chip, idou;
	/**
	 * Also used as the arg1 of a 9000 message to mark a payment that did not succeed, so the 9000
	 * handler falls into its failure branch.
	 */
	private final int YEE_REQUEST = 200; // 易宝支付的requestCode
	private final int CARD_REQUEST = 300; // 游戏充值卡
	private RechargeConvertListener listener;
	/**
	 * index is the last tapped item (0-17) and picks the branch in add, reduce, cancelDialog,
	 * agree and the 144 handler; serverProductGroup is the group passed to get_charge.
	 */
	private int index, serverProductGroup;
	/**
	 * convertRecharge remembers the tab last opened by rechargeConvert; chargeType 0-3 chooses the
	 * payment path in both rechargeMode and goRecharge.
	 */
	private int convertRecharge, chargeType;
	private Dialog confirmDialog;
	private TextView amount_itoc, totalidous;
	private TextView amount_ctoi, totalchips;
	private Dialog dialog_itoc, dialog_ctoi, paymodeDialog;
	private int[] resIdArray;
	/**
	 * Price tables read by add, reduce, agree and the dialog builders; chipsArray is indexed by
	 * index for coin-to-chip items and by index - 5 for chip-to-coin items.
	 */
	private int[] chipsArray = {};
	private int[] rechargeArray = {};
	/**
	 * myidou is kept in hundredths, so displays divide by 100. and agree multiplies the price by
	 * 100 before comparing; amount is the dialog quantity, reset to 1 by operation and kept at 1
	 * or more by reduce.
	 */
	private int mychip, myidou, amount = 1;
	private Resources res;
	private Registration googlePurchaseRegistration;
	/**
	 * Text of the last payment result, kept so onResume or a later 9000 message can show it when
	 * the result arrived while the window had no focus.
	 */
	private String chageResult;
	/**
	 * The coin and chip amounts of the last conversion request, used to word the success message
	 * when reply 98 arrives.
	 */
	private int cIdou, cChips;
	public int money, ipeaPos;
	public String orderId, serverUrl;
	/**
	 * Static, so it can be reached as RechargeConvertActivity.ipayHandler; set to null once a
	 * final result has been shown and in onDestroy.
	 */
	public static Handler ipayHandler;
	private Resources resources;
	/**
	 * receivedPay notes that a 145 or 155 result has come in; the 9000 success branch reads it to
	 * decide between showing the result now and waiting.
	 */
	boolean receivedPay;
	/**
	 * outDialog follows window focus and is cleared on screen off; isIpay tells the 145 branch
	 * that 9000 came first, so 145 must close the progress dialog and show the result itself.
	 */
	public boolean outDialog, isIpay;
	public ShowMyprogressDialog sDialog;// 进度条对话框

	/**
	 * Set by buyChipsItem or buyGoldsItem, passed to StoreInventory.buy in goRecharge case 3, and
	 * searched for "chips" when the 155 result is worded.
	 */
	private String googlePlayItem2BuyId;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.recharge);
		StoreController.getInstance().startIabServiceInBg();
		BusProvider.getInstance().register(this);
		initUI();
		addListener();
		handleMsg();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reinstalls both handlers on each resume, so replies reach this instance even if the
		// static MainActivity.handler was reassigned in the meantime.
		handleMsg();
		// A result stored while the window had no focus is shown once it regains focus; a null,
		// empty or whitespace-only text shows nothing.
		if (outDialog) {
			if (chageResult != null && chageResult.trim().length() != 0) {
				AddDialog finisDialog = new AddDialog();
				finisDialog.startDialogOneBtn2(RechargeConvertActivity.this,
						chageResult, R.string.yes);
			}
		}
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// The 9000 handler reads this to hold back a 6000 result until the window is in front.
		outDialog = hasFocus;
	}

	private void initUI() {
		// Balances come from the shared Data map as text; a missing key or a non-numeric value
		// throws here.
		myidou = Integer.valueOf(Data.getMydata().get("idou").toString());
		mychip = Integer.valueOf(Data.getMydata().get("chips").toString());

		res = this.getResources();
		sDialog = new ShowMyprogressDialog(this, R.string.loadingdialog, 1); // 初始化一个进度条
		resources = getResources();
		rechargeLL = (LinearLayout) this.findViewById(R.id.rechargeLL);
		convertLL = (LinearLayout) this.findViewById(R.id.convertLL);
		
		back = (Button) this.findViewById(R.id.back);
		explain = (Button) this.findViewById(R.id.rechargeExplain);

		// Ids are listed as itoc1-6, ctoi1-6, recharge1-6, so a button's array position matches
		// the 0-17 ranges that operation and add switch on.
		convertArray = new Button[18];
		resIdArray = new int[] { R.id.itoc1, R.id.itoc2, R.id.itoc3, R.id.itoc4, R.id.itoc5, R.id.itoc6,
				R.id.ctoi1, R.id.ctoi2, R.id.ctoi3, R.id.ctoi4, R.id.ctoi5, R.id.ctoi6, R.id.recharge1,
				R.id.recharge2, R.id.recharge3, R.id.recharge4, R.id.recharge5, R.id.recharge6 };
		for (int i = 0; i < 18; i++) {
			convertArray[i] = (Button) this.findViewById(resIdArray[i]);
		}

		recharge = (TextView) this.findViewById(R.id.recharge);
		convert = (TextView) this.findViewById(R.id.convert);
		chip = (TextView) this.findViewById(R.id.chips);
		chip.setText(mychip + "");
		idou = (TextView) this.findViewById(R.id.idou);
		// Coins are stored in hundredths, so a stored 1234 is shown as 12.34.
		idou.setText(myidou / 100. + "");

		// A screen-off broadcast clears outDialog, treating the window as no longer in front.
		IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_SCREEN_OFF);
		this.registerReceiver(receiver, filter);

		((TextView) findViewById(R.id.id1)).setText("10");
		((TextView) findViewById(R.id.id2)).setText("25");
		((TextView) findViewById(R.id.id3)).setText("50");
		((TextView) findViewById(R.id.id4)).setText("130");
		((TextView) findViewById(R.id.id5)).setText("330");
		((TextView) findViewById(R.id.id6)).setText("830");

	}

	private void addListener() {

		// Pushed onto the ScreenManager stack here and popped in onKeyDown when back is pressed.
		new ScreenManager().pushActivity(RechargeConvertActivity.this);
		listener = new RechargeConvertListener(this);
		back.setOnClickListener(listener);
		explain.setOnClickListener(listener);
		recharge.setOnClickListener(listener);
		convert.setOnClickListener(listener);
		for (int i = 0; i < 18; i++) {
			convertArray[i].setOnClickListener(listener);
		}
	}

	/**
	 * Tapping the tab already recorded in convertRecharge does nothing; since the field starts at
	 * 0, an initial call with 0 changes nothing. With 0 the convert panel is shown and the
	 * recharge tab gets the highlighted look; any other value does the reverse.
	 */
	public void rechargeConvert(int in) {
		if (convertRecharge == in) { // 点击的对象正好就是当前打开的
		}
		else {
			if (in == 0) {
				recharge.setBackgroundResource(R.drawable.login_tag2);
				recharge.setTextColor(resources.getColor(R.color.bule));
				convert.setBackgroundResource(R.drawable.login_tag);
				convert.setTextColor(resources.getColor(R.color.white));
				rechargeLL.setVisibility(LinearLayout.INVISIBLE);
				convertLL.setVisibility(LinearLayout.VISIBLE);
				convertRecharge = in;
			}
			else {
				convert.setBackgroundResource(R.drawable.login_tag2);
				convert.setTextColor(resources.getColor(R.color.bule));
				recharge.setBackgroundResource(R.drawable.login_tag);
				recharge.setTextColor(resources.getColor(R.color.white));
				convertLL.setVisibility(LinearLayout.INVISIBLE);
				rechargeLL.setVisibility(LinearLayout.VISIBLE);
				convertRecharge = in;
			}

		}
	}

	/**
	 * Turns items 0-5 into packs 1-6 and ignores anything higher. It requests a Google order
	 * (chargeType 3) for that product group, then records the store item, e.g. item 2 becomes
	 * "chips_pack_3".
	 */
	public void buyChipsItem(int itemindex){
		int productIndex = itemindex + 1;
		if(productIndex > 6){
			return;
		}
		rechargeMode(3, productIndex);
		googlePlayItem2BuyId = "chips_pack_" + productIndex;
	}
	/**
	 * Same flow as buyChipsItem but always sends product group 0; e.g. itemindex 5 records
	 * "golds_pack_6".
	 */
	public void buyGoldsItem(int itemindex){
		int productIndex = itemindex + 1;
		if(productIndex > 6){
			return;
		}
		rechargeMode(3, 0);
		googlePlayItem2BuyId = "golds_pack_" + productIndex;
	}
	
	/**
	 * Errors from the store are only printed; no message is shown to the user.
	 */
	public void startGooglePurchaseItem(String itemid) {
		try {
			StoreInventory.buy(itemid);
		}
		catch (InsufficientFundsException e) {
			e.printStackTrace();
		}
		catch (VirtualItemNotFoundException e) {
			e.printStackTrace();
		}
	}

	@Subscribe
	public void onMarketPurchase(MarketPurchaseEvent marketPurchaseEvent) {

		OUT_REQUEST_DATA rd = new OUT_REQUEST_DATA();
		PurchaseWithMarket pwm = (PurchaseWithMarket) marketPurchaseEvent.getPurchasableVirtualItem().getPurchaseType();
		String productidString = pwm.getMarketItem().getProductId();

		IabPurchase iabp = marketPurchaseEvent.getPurchase();
		
		String signData = iabp.getSignature();
		String md5 = "invalid";
		try {
			md5 = RechargeConvertActivity.getMD5("".getBytes("UTF-8"));
		}
		catch (UnsupportedEncodingException e1) {}
		
		// 将购买结果发给服务器验证
		Object[][] params = { { 130, orderId, 2 },
				{ 131, iabp.getOrderId(), 2 },
				{ 132, productidString, 2 },
				{ 133, 1, 1 },
				{ 134, iabp.getOriginalJson(), 2 },
				{ 135, signData, 2 }, 
				{ 136, md5, 2 }  };
		// Each row is field id, value and a type code (2 with the string values, 1 with the
		// integer); 155 is the message type and the user id is packed in.
		byte[] data = Protocol.packAll(params, 155, Data.getUserId());
		// The buffer is sized to the packed bytes before they are copied in.
		rd.InitByteBuffer(data.length);
		rd.PutByteToByteBuffer(data);
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				sDialog.startDialog();
			}
		});
		googlePurchaseRegistration.sendPackage(rd);
	}

	// 点击充值项
	public void operation(int in) {
		// Each tap resets the quantity to 1. Items 0-5 map to chip packs, while 6-11 and 12-17
		// both map to golds packs 1-6; e.g. index 14 calls buyGoldsItem(2), giving "golds_pack_3".
		amount = 1;
		index = in;
		switch (index) {
			case 0:
			case 1:
			case 2:
			case 3:
			case 4:
			case 5:
				buyChipsItem(index);
				break;
			case 6:
			case 7:
			case 8:
			case 9:
			case 10:
			case 11:
				buyGoldsItem(index - 6);
				break;
			case 12:
			case 13:
			case 14:
			case 15:
			case 16:
			case 17:
				buyGoldsItem(index - 12);
				break;
		}
	}

	// 添加时
	public void add() {
		// Quantity has no upper limit. Coin-to-chip totals use chipsArray[index]; chip-to-coin
		// totals use chipsArray[index - 5], so index 6 reads position 1. Items 12-17 change
		// nothing.
		switch (index) {
			case 0:
			case 1:
			case 2:
			case 3:
			case 4:
			case 5:
				amount++;
				amount_itoc.setText(amount + "");
				totalidous
						.setText(amount * chipsArray[index] + "");
				break;
			case 6:
			case 7:
			case 8:
			case 9:
			case 10:
			case 11:
				amount++;
				amount_ctoi.setText(amount + "");
				totalchips
						.setText((amount * chipsArray[index - 5] + ""));
				break;
		}
	}

	// 减时
	public void reduce() {
		switch (index) {
			case 0:
			case 1:
			case 2:
			case 3:
			case 4:
			case 5:
				amount--;
				// Quantity never drops below 1: from 1 it goes to 0 and is set back to 1.
				if (amount == 0) {
					amount = 1;
				}
				amount_itoc.setText(amount + "");
				totalidous
						.setText(amount * chipsArray[index] + "");
				break;
			case 6:
			case 7:
			case 8:
			case 9:
			case 10:
			case 11:
				amount--;
				if (amount == 0) {
					amount = 1;
				}
				amount_ctoi.setText(amount + "");
				totalchips
						.setText((amount * chipsArray[index - 5]) + "");
				break;
		}
	}

	// 取消
	public void cancelDialog() {
		// Picks the open dialog by index range: below 6 coin-to-chip, 6-11 chip-to-coin, anything
		// else the recharge confirm dialog.
		if (index < 6) {
			dialog_itoc.cancel();
		}
		else if (index < 12) {
			dialog_ctoi.cancel();
		}
		else
			confirmDialog.cancel();
	}

	// 玩币兑筹码
	public void convert(final int type, final int idou, final int chips) {
		// The progress dialog opened here is closed by the 98 reply.
		sDialog.startDialog();
		new Thread() {
			@Override
			public void run() {
				// Amounts are kept for the success message; coins are sent times 100 to match the
				// hundredths storage.
				cIdou = idou;
				cChips = chips;
				PokerReq.reqConvert(type, idou * 100, chips);
			}
		}.start();
	}

	// 确定兑换
	public void agree() {
		// Example: price 10 and amount 3 need myidou of at least 3000 hundredths and call
		// convert(1, 30, 300000), i.e. 10000 chips per coin; both directions send type 1.
		if (index < 6) { // 玩币兑筹码
			dialog_itoc.cancel();
			if (myidou >= (amount * chipsArray[index]) * 100) {
				convert(1, amount * chipsArray[index], amount
						* chipsArray[index] * 10000); // 兑换
			}
			else {
				AddDialog dialog = new AddDialog();
				dialog.startDialogOk(RechargeConvertActivity.this,
						R.string.convert_lessidou, R.string.confirm);
			}

		}
		else if (index < 12) { // 筹码兑玩币
			dialog_ctoi.cancel();
			// The chip-to-coin branch checks the chip balance against the same 10000 chips per
			// coin, using the price at index - 5.
			if (mychip >= amount * chipsArray[index - 5] * 10000) {
				convert(1, amount * chipsArray[index - 5], amount
						* chipsArray[index - 5] * 10000);
			}
			else {
				AddDialog dialog = new AddDialog();
				dialog.startDialogOk(RechargeConvertActivity.this,
						R.string.convert_lesschips, R.string.confirm);
			}
		}
	}
	
	/**
	 * Type and group are saved to fields before the thread starts because the thread and the later
	 * 144 reply read them. Cases 0 to 2 use a new Registration each time, with case 1 falling
	 * through to case 2; case 3 keeps its Registration in googlePurchaseRegistration so
	 * onMarketPurchase can send the purchase over it.
	 */
	public void rechargeMode(final int ct, final int productGroup) {
		chargeType = ct;
		serverProductGroup = productGroup;
		sDialog.startDialog();
		new Thread() {
			@Override
			public void run() {
				super.run();
				OUT_REQUEST_DATA initq = new APP_INFO_PACKAGE().get_charge(serverProductGroup);
				switch (chargeType) {
					case 0: // 爱贝支付
						new Registration(RechargeConvertActivity.this).toPackage(initq, (String) Config.Charge_Server[0], (Integer) Config.Charge_Server[1]);
						break;
					case 1:
						// 易宝支付
					case 2: // 游戏充值卡
						new Registration(RechargeConvertActivity.this).toPackage(initq, (String) Config.Charge_Server[0], (Integer) Config.Charge_Server[1]);
						break;
					case 3: // 谷歌
						googlePurchaseRegistration = new Registration(RechargeConvertActivity.this);
						googlePurchaseRegistration.toPackage(initq, (String) Config.Charge_Server[0], (Integer) Config.Charge_Server[1]);
						break;
					default:
						break;
				}
			}
		}.start();
	}

	/**
	 * Installs two handlers: MainActivity.handler for game-server replies and ipayHandler for
	 * payment results.
	 */
	private void handleMsg() {
		MainActivity.handler = new Handler() {
			@SuppressWarnings("static-access")
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
					// 32 reloads both balances from Data and redraws them.
					case 32:
						
							myidou = Integer.valueOf(Data.getMydata().get("idou").toString());
							mychip = Integer.valueOf(Data.getMydata().get("chips").toString());
							// 更新玩币和筹码的显示
							idou.setText(myidou / 100. + "");
							chip.setText(mychip + "");
						
						break;
					// 98 is the conversion reply: arg1 0 reloads balances, shows success and
					// stores a message naming cIdou and cChips; any other arg1 shows the failure
					// dialog.
					case 98:
						
							sDialog.stopDialog();
							if (msg.arg1 == 0) {
								myidou = Integer.valueOf(Data.getMydata().get("idou").toString());
								mychip = Integer.valueOf(Data.getMydata().get("chips").toString());
								// 更新玩币和筹码的显示
								idou.setText(myidou / 100. + "");
								chip.setText(mychip + "");
								
								AddDialog dialog = new AddDialog();
								dialog.startDialogOk(RechargeConvertActivity.this, R.string.convert_success, R.string.yes);
								String psmg = String.format(res.getString(R.string.msg_tip4), cIdou, cChips);
								Function.insertMsgData(
										RechargeConvertActivity.this,
										psmg);
							}else{
								AddDialog dialog = new AddDialog();
								dialog.startDialogOk(RechargeConvertActivity.this, R.string.convert_fail, R.string.yes);
							}
						break;

					// On success obj is a String[] holding the order id then the server url. For
					// chargeType below 3 an open payment-mode dialog is closed and money is read
					// from rechargeArray[index - 10]; goRecharge then starts the payment. A
					// nonzero arg1 only shows a toast.
					case 144:
						sDialog.stopDialog();
						if (msg.arg1 == 0) {
							if (chargeType < 3) {
								if (paymodeDialog != null) {
									paymodeDialog.cancel();
									money = rechargeArray[index - 10];
								}
							}
							String[] trades = (String[]) msg.obj;
							orderId = trades[0]; // 对应的orderId
							serverUrl = trades[1]; // 对应的serverurl
							goRecharge(chargeType);
						}
						else {
							Toast.makeText(RechargeConvertActivity.this, R.string.getorderfaile, Toast.LENGTH_SHORT)
									.show();
						}
						break;
					case 0: // 连不上充值服务器
						// The progress dialog is closed so the screen is not left waiting.
						sDialog.stopDialog();
						Toast.makeText(RechargeConvertActivity.this, R.string.getorderfaile, Toast.LENGTH_SHORT)
								.show();
						break;
					case 99: // 账号在别地方登录了
						new AddDialog().startDialogOffLine(RechargeConvertActivity.this, R.string.otherlogin);
						break;
					// Unlike 99, 1000 also closes the progress dialog before the offline dialog.
					case 1000:
						sDialog.stopDialog();
						new AddDialog().startDialogOffLine(RechargeConvertActivity.this, R.string.offline);
						break;
				}
			}
		};
		ipayHandler = new Handler() {
			@SuppressWarnings("unused")
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
					// 145 success words the result with money and requests fresh personal data on
					// a background thread. If 9000 already arrived (isIpay), the result is shown
					// here and the handler cleared; otherwise the later 9000 message shows it.
					case 145:
						receivedPay = true;
						
						if (msg.arg1 == 0) {
							// 刷新个人数据
							chageResult = String.format(res.getString(R.string.buysuccessful), money);
							new Thread() {
								@Override
								public void run() {
									PokerReq.reqPersonData();
								}
							}.start();

						}
						else {
							Log.v("Ipayway", "failed1");
							chageResult = res.getString(R.string.buyipeafailed);
						}
						if (isIpay) {
							sDialog.stopDialog();
							ipayHandler = null;
							AddDialog finisDialog = new AddDialog();
							finisDialog.startDialogOneBtn2(RechargeConvertActivity.this, chageResult, R.string.yes);
						}
						break;
					case 155: // google 支付结果
						receivedPay = true;

						if (msg.arg1 == 0) { // 支付成功
							sDialog.stopDialog();
							// obj is an Integer[] of the new gold total and the chip difference.
							// For chips the shown count is chipsDiff * 100; for golds it is the
							// change from the local idou divided by 100, e.g. 5000 against 2000
							// shows 30.
							Integer[] values = (Integer[]) msg.obj;
							int gold = values[0]; // 金币
							int chipsDiff = values[1];
							if(googlePlayItem2BuyId != null && googlePlayItem2BuyId.indexOf("chips") != -1){ // 充值的是筹码
								chageResult = String.format(res.getString(R.string.buychipsuccessful), chipsDiff * 100);	
							}
							else{
								int curgold = Integer.valueOf(Data.getMydata().get("idou").toString());
								int golddiff = (gold - curgold) / 100;
								chageResult = String.format(res.getString(R.string.buygoldsuccessful), golddiff);	
							}
							// 先算出差额再刷新个人数据，刷新回包会改写 idou
							new Thread() {
								@Override
								public void run() {
									PokerReq.reqPersonData();
								}
							}.start();
						}
						else {
							sDialog.stopDialog();
							Log.v("GooglePlay", "Google play IAP failed");
							chageResult = res.getString(R.string.buyipeafailed);
						}
						AddDialog payDialog = new AddDialog();
						payDialog.startDialogOneBtn2(RechargeConvertActivity.this, chageResult, R.string.yes);
						
						// Cleared after showing so onResume does not show the same text again.
						chageResult = null;
						break;
					// 9000 carries the payment screen's outcome in arg1: 9000 is success, shown
					// now if 145 or 155 already set receivedPay, else isIpay is set and the
					// progress dialog waits. 6000 stores a repay message and, when unfocused,
					// leaves it for onResume; 6002 asks to check the system time; other codes such
					// as YEE_REQUEST show failure.
					case 9000:
						if (msg.arg1 == 9000) {
							if (receivedPay) {
								ipayHandler = null;
								AddDialog finisDialog = new AddDialog();
								finisDialog.startDialogOneBtn2(RechargeConvertActivity.this, chageResult, R.string.yes);
							}
							else {
								isIpay = true;
								sDialog.startDialog();
							}
						}
						else {
							if (msg.arg1 == 6000) {
								sDialog.stopDialog();
								chageResult = res.getString(R.string.repayselect);
								if (!outDialog) { // 不在前台
									outDialog = true;
									return;
								}
							}
							else if (msg.arg1 == 6002) {
								sDialog.stopDialog();
								chageResult = res.getString(R.string.check_sys_time);
							}
							else {
								sDialog.stopDialog();
								Log.v("Ipayway", "failed2");
								chageResult = res.getString(R.string.buyipeafailed);
							}
							AddDialog finisDialog = new AddDialog();
							finisDialog.startDialogOneBtn2(RechargeConvertActivity.this, chageResult, R.string.yes);
						}
						break;
				}
			}
		};
	}
	public void closePaymodeDialog() {
		paymodeDialog.cancel();
	}

	/**
	 * Screen-off broadcasts mark the window as not in front so results are held for onResume.
	 */
	BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			outDialog = false;
		}
	};

	// 玩币兑换筹码
	private void idouConvertChips(int in, int idou) {
		// Quantity and total views are kept in fields so add and reduce can update them while the
		// dialog is open.
		View view = LayoutInflater.from(RechargeConvertActivity.this).inflate(R.layout.idou_to_chips,
				null);
		TextView chip = (TextView) view.findViewById(R.id.chips);
		chip.setText(chipsArray[in] + "");
		TextView price = (TextView) view.findViewById(R.id.price);
		price.setText(chipsArray[in] + "");
		amount_itoc = (TextView) view.findViewById(R.id.amout);
		amount_itoc.setText(amount + "");
		totalidous = (TextView) view.findViewById(R.id.totalidou);
		totalidous.setText(chipsArray[in] + "");
		TextView myidous = (TextView) view.findViewById(R.id.myidou);
		myidous.setText(idou / 100. + "");
		Button add = (Button) view.findViewById(R.id.add);
		Button reduce = (Button) view.findViewById(R.id.red);
		Button cancel = (Button) view.findViewById(R.id.cancel);
		Button confirm = (Button) view.findViewById(R.id.confirm);
		add.setOnClickListener(listener);
		reduce.setOnClickListener(listener);
		confirm.setOnClickListener(listener);
		cancel.setOnClickListener(listener);

		dialog_itoc = new Dialog(RechargeConvertActivity.this, R.style.MYdialog);
		dialog_itoc.setContentView(view);
		dialog_itoc.show();
	}

	// 筹码兑换玩币
	private void chipsConvertIdou(int in, int chips) {
		// Mirrors idouConvertChips for the chip-to-coin layout, keeping amount_ctoi and totalchips
		// for add and reduce.
		View view = LayoutInflater.from(RechargeConvertActivity.this).inflate(R.layout.chips_to_idou,
				null);
		TextView idou = (TextView) view.findViewById(R.id.idou);
		idou.setText(chipsArray[in] + "");
		TextView price_chips = (TextView) view.findViewById(R.id.price);
		price_chips.setText(chipsArray[in] + "");
		amount_ctoi = (TextView) view.findViewById(R.id.amout);
		amount_ctoi.setText(amount + "");
		totalchips = (TextView) view.findViewById(R.id.totalchips);
		totalchips.setText(chipsArray[in] + "");
		TextView mychips = (TextView) view.findViewById(R.id.mychips);
		mychips.setText(chips + "");
		Button add = (Button) view.findViewById(R.id.add);
		Button reduce = (Button) view.findViewById(R.id.red);
		Button cancel = (Button) view.findViewById(R.id.cancel);
		Button confirm = (Button) view.findViewById(R.id.confirm);
		add.setOnClickListener(listener);
		reduce.setOnClickListener(listener);
		confirm.setOnClickListener(listener);
		cancel.setOnClickListener(listener);

		dialog_ctoi = new Dialog(RechargeConvertActivity.this, R.style.MYdialog);
		dialog_ctoi.setContentView(view);
		dialog_ctoi.show();
	}

	// 确定充值对话框
	private void confirmDialog(int in) {
		// The content shows rechargeArray[in] in yellow twice, once as the price and once as the
		// coin count.
		View view = LayoutInflater.from(RechargeConvertActivity.this).inflate(R.layout.dialog_normal,
				null);
		((TextView) view.findViewById(R.id.title)).setText(R.string.tip);
		TextView content = (TextView) view.findViewById(R.id.content);
		content.setText(Html.fromHtml(resources.getString(R.string.isbuy)
				+ "<font color=\"yellow\">" + 
				 "" + rechargeArray[in] + "</font>" + resources.getString(R.string.buy) + "<font color=\"yellow\">" + rechargeArray[in]
				+ resources.getString(R.string.recharge_idou) + "</font>" + "?"));
		Button cancel = (Button) view.findViewById(R.id.cancel);
		Button confirm = (Button) view.findViewById(R.id.confirm);
		confirm.setOnClickListener(listener);
		cancel.setOnClickListener(listener);
		confirmDialog = new Dialog(RechargeConvertActivity.this, R.style.MYdialog);
		confirmDialog.setContentView(view);
		confirmDialog.show();
	}

	private void selectPayMode(int in) {
		// The three payment buttons and close go to the shared listener; the dialog is closed by
		// the 144 reply or closePaymodeDialog.
		View view = LayoutInflater.from(RechargeConvertActivity.this).inflate(R.layout.pay_mode, null);
		TextView title = (TextView) view.findViewById(R.id.title);
		title.setText(Html.fromHtml(resources.getString(R.string.selectpay)
				+ "<font color=\"yellow\">" + rechargeArray[in]
				+ resources.getString(R.string.recharge_idou) + "</font>" + resources.getString(R.string.needpay)
				+ "<font color=\"yellow\">" + 
				 rechargeArray[in] + "</font>"));
		TextView mode = (TextView) view.findViewById(R.id.mode);
		mode.setText(R.string.paymode);
		Button alipay = (Button) view.findViewById(R.id.alipay);
		Button yeepay = (Button) view.findViewById(R.id.yeepay);
		Button gamepay = (Button) view.findViewById(R.id.gamepay);
		alipay.setOnClickListener(listener);
		yeepay.setOnClickListener(listener);
		gamepay.setOnClickListener(listener);
		Button close = (Button) view.findViewById(R.id.colse);
		close.setOnClickListener(listener);
		paymodeDialog = new Dialog(RechargeConvertActivity.this, R.style.MYdialog);
		paymodeDialog.setContentView(view);
		paymodeDialog.show();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back pops this activity with a custom transition; false is returned for every key, so no
		// key event is marked as handled.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			new ScreenManager().popActivity(this);
			overridePendingTransition(R.anim.in, R.anim.out);
		}
		return false;
	}

	public void goRecharge(int type) {
		// money fills the product name; prices are sent as money plus ".00", e.g. 30 becomes
		// "30.00".
		String productName = String.format(getResources().getString(R.string.ibeans), money);
		String productDesc = getResources().getString(R.string.productdesc);
		switch (type) {
			case 0:
				// 爱贝支付
				Log.e("TAG", "orderId=" + orderId + "serverUrl+" + serverUrl);
				I366pay IPay = new I366pay(RechargeConvertActivity.this,
						"",
						"",
						"",
						productName, productDesc, money + ".00", orderId, serverUrl);
				IPay.preparePay(); // 唤起爱贝支付
				break;
			case 1:
				// 易宝支付
				yeePay(orderId, money + ".00", productName, productDesc);
				break;
			case 2:
				// Card payment opens GamePay and its result returns to onActivityResult as
				// CARD_REQUEST; the price is formatted with "##.00".
				Intent intent = new Intent(RechargeConvertActivity.this, GamePay.class);
				intent.putExtra("order", orderId);
				intent.putExtra("intmoney", rechargeArray[index - 10]);
				intent.putExtra("money", new DecimalFormat("##.00")
						.format(rechargeArray[index - 10]));
				startActivityForResult(intent, CARD_REQUEST);
				overridePendingTransition(R.anim.in, R.anim.out);
				break;
			case 3: // Google play内购
				// Buys the item recorded by buyChipsItem or buyGoldsItem; the outcome comes back
				// through onMarketPurchase.
				String itemid2buy = googlePlayItem2BuyId;
				if(orderId.startsWith("xxxxx")){
					itemid2buy = googlePlayItem2BuyId;
				}
				
				startGooglePurchaseItem(itemid2buy);
				break;

		}
	}

	/**
	 * @category 易宝支付方法
	 * @param productId
	 *            商品id
	 * @param price
	 *            商品价格
	 * @param productName
	 *            商品名称和类型
	 * @param describle
	 *            商品的描述
	 */
	public void yeePay(final String productId, final String price, final String productName,
			final String describle) {
		// The same time string is sent as an extra and signed, so the plugin can check the hmac
		// against the fields it receives.
		Intent intent = new Intent(this, YeepayPlugin.class);
		intent.putExtra("customerNumber", "");
		String time = System.currentTimeMillis()+"";
		intent.putExtra("requestId", productId);
		intent.putExtra("amount", price);
		intent.putExtra("productName", productName);
		intent.putExtra("productDesc", describle == null ? "" : describle);
		intent.putExtra("time", time);
		intent.putExtra("support", "CH_BANK");
		intent.putExtra("environment", "ENV_LIVE");//测试时使用"ENV_TEST",正式为ENV_LIVE
		StringBuilder builder = new StringBuilder();

		// Signed fields are joined with "$" in a fixed order: customer number, request id, price,
		// product name, time.
		builder.append("").append("$");
		builder.append(productId).append("$");
		builder.append(price).append("$");
		builder.append(productName).append("$");
		builder.append(time);
		String hmac = YeepayUtils.hmacSign(builder.toString(), "");
		intent.putExtra("hmac", hmac);
		startActivityForResult(intent, YEE_REQUEST);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Handlers are reinstalled first because the result is forwarded to ipayHandler, which may
		// have been cleared or replaced while the payment screen was open.
		handleMsg();
		if (requestCode == YEE_REQUEST) { // 易宝支付结果
			Log.e("YeepayExampleActivity", "requestCode=" + requestCode
					+ "  resultCode=" + resultCode + " data == null is" + (data == null));
			if (data == null) {
				Message msg3 = ipayHandler.obtainMessage(9000, YEE_REQUEST, 0);
				ipayHandler.sendMessage(msg3);
				return;
			}
			Bundle bundle = data.getExtras();
			if (bundle != null) {
				if (bundle.getString("requestId") == null) {

				}
				bundle.getString("amount");
				String returnCode = bundle.getString("returnCode");
				String customerNumber = bundle.getString("customerNumber");
				String requestId = bundle.getString("requestId");
				String amt = bundle.getString("amount");
				String appId = bundle.getString("appId");
				String errMsg = bundle.getString("errMsg");
				if (errMsg == null) {
					errMsg = "";
				}
				String time = bundle.getString("time");
				String hmac = bundle.getString("hmac");
				// The hmac is recomputed over the returned fields in this fixed order; only a
				// match posts a 9000 success, and any missing data or mismatch posts a YEE_REQUEST
				// failure.
				StringBuilder builder = new StringBuilder();
				builder.append(returnCode).append("$");
				builder.append(customerNumber).append("$");
				builder.append(requestId).append("$");
				builder.append(amt).append("$");
				builder.append(appId).append("$");
				builder.append(errMsg).append("$");
				builder.append(time);
				String mac = YeepayUtils.hmacSign(builder.toString(), "");
				if (hmac != null && hmac.equals(mac)) {
					Message msg2 = ipayHandler.obtainMessage(9000, 9000, 0);
					ipayHandler.sendMessage(msg2);
				}
				else {
					Message msg3 = ipayHandler.obtainMessage(9000, YEE_REQUEST, 0);
					ipayHandler.sendMessage(msg3);
				}
			}
			else {
				Message msg3 = ipayHandler.obtainMessage(9000, YEE_REQUEST, 0);
				ipayHandler.sendMessage(msg3);
			}
		}
		else if (requestCode == CARD_REQUEST) { // 游戏充值卡
			Log.v("Ipayway", "card result");
			// Card results map RESULT_OK to a 9000 success and anything else to a YEE_REQUEST
			// failure.
			if (resultCode == RESULT_OK) { // 成功
				Log.v("Ipayway", "card result_ok");
				Message msg2 = ipayHandler.obtainMessage(9000, 9000, 0);
				ipayHandler.sendMessage(msg2);
			}
			else {
				Log.v("Ipayway", "card result_cancel");
				Message msg2 = ipayHandler.obtainMessage(9000, YEE_REQUEST, 0);
				ipayHandler.sendMessage(msg2);
			}

		}
	}

	@Override
	protected void onDestroy() {
		// Undoes what onCreate set up: payment results are no longer routed here, and the
		// receiver, billing service and bus registration are released.
		ipayHandler = null;
		this.unregisterReceiver(receiver);
		StoreController.getInstance().stopIabServiceInBg();
		
		BusProvider.getInstance().unregister(this);
		super.onDestroy();
	}

	/**
	 * Returns the digest as 32 lowercase hex characters, two per byte, or null when MD5 is
	 * unavailable.
	 */
	public static String getMD5(byte[] source) {
		String s = null;

		char hexDigits[] = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a',
				'b', 'c', 'd', 'e', 'f' };
		// 用来将字节转换成 16 进制表示的字符
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			md.update(source);
			byte tmp[] = md.digest(); // MD5 的计算结果是一个 128 位的长整数，
			// 用字节表示就是 16 个字节
			char str[] = new char[16 * 2]; // 每个字节用 16 进制表示的话，使用两个字符，
			// 所以表示成 16 进制需要 32 个字符
			int k = 0; // 表示转换结果中对应的字符位置
			for (int i = 0; i < 16; i++) { // 从第一个字节开始，对 MD5 的每一个字节
				// 转换成 16 进制字符的转换
				byte byte0 = tmp[i]; // 取第 i 个字节
				// The byte is sign-extended before the shift, so the mask keeps only the high
				// nibble: byte -1 (0xFF) gives 0x0FFFFFFF & 0xf = 15, i.e. 'f'.
				str[k++] = hexDigits[byte0 >>> 4 & 0xf]; // 取字节中高 4 位的数字转换
				str[k++] = hexDigits[byte0 & 0xf]; // 取字节中低 4 位的数字转换
			}
			s = new String(str); // 换后的结果转换为字符串

		}
		catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		return s;
	}
}
