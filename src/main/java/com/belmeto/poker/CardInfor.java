/*
 * Collects up to three prepaid-card entries (amount, number, password) and submits them together
 * as one charge request. onCreate reads the displayed amount, order id and two selection indexes
 * from the launching Intent, then chooses the card-type list. The add-card link reveals the second
 * entry group and then the third. On pay, checkCardInfor validates the groups and appends each
 * complete one to three comma-prefixed builders. onClick then strips the leading commas, builds
 * the request with APP_INFO_PACKAGE.chargeforandroid, sends it through Registration to the address
 * in Config.Charge_Server, sets RESULT_OK and finishes.
 */
package com.belmeto.poker;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evlavio.net.APP_INFO_PACKAGE;
import com.evlavio.net.OUT_REQUEST_DATA;
import com.evlavio.net.Registration;
import com.zennebex.net.Config;

public class CardInfor extends Activity implements View.OnClickListener{
	private TextView title,moneyText,cardTypeText,addcardText;
	private Button payButton,backButton;
	private EditText card_edit1,card_edit2,card_edit3,card_edit4,card_edit5,
		card_edit6,card_edit7,card_edit8,card_edit9;
	private LinearLayout cardLayout2,cardLayout3;
	/**
	 * Amount text from the "money" extra; it is shown with the currency suffix and sent with the
	 * request. moneyInt comes from "intmoney" and is formatted into the ibeans string.
	 */
	private String money;
	private int moneyInt;
	/**
	 * select1 picks the card family: it indexes cards1 for the title, and 0 selects
	 * cards2/cardtypes2 while any other value selects cards3/cardtypes3. select2 indexes within
	 * that family. Both default to 0.
	 */
	private int select1,select2;
	private Toast toast;
	private String orderId;
	/**
	 * Each accepted group adds ",value" to each builder. For example, groups with amounts 50 and
	 * 100 give ",50,100", which is sent as "50,100".
	 */
	private StringBuilder valueBuilder,numBuilder,codeBuilder;
	String[] cards1,cards2,cards3;
	/**
	 * cardtypes is pointed at cardtypes2 or cardtypes3 in cardTypeText, and cardtypes[select2] is
	 * sent as the card type.
	 */
	String[] cardtypes,cardtypes2,cardtypes3;
	
	private Resources res;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, 
												WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		
		setContentView(R.layout.cardinfor);
		
		title = (TextView)findViewById(R.id.title);
		moneyText = (TextView)findViewById(R.id.cardinfor_price);
		cardTypeText = (TextView)findViewById(R.id.cardinfor_cardtype);
		payButton = (Button)findViewById(R.id.cardinfor_pay);
		backButton = (Button)findViewById(R.id.back);
		addcardText = (TextView)findViewById(R.id.cardinfor_addcard);
		
		card_edit1 = (EditText)findViewById(R.id.cardinfor_cardprice1);
		card_edit2 = (EditText)findViewById(R.id.cardinfor_card1);
		card_edit3 = (EditText)findViewById(R.id.cardinfor_code1);
		
		cardLayout2 = (LinearLayout)findViewById(R.id.cardinfor_cardlayout2);
		// The second and third entry groups stay hidden until the add-card link is tapped.
		cardLayout2.setVisibility(View.GONE);
		card_edit4 = (EditText)findViewById(R.id.cardinfor_cardprice2);
		card_edit5 = (EditText)findViewById(R.id.cardinfor_card2);
		card_edit6 = (EditText)findViewById(R.id.cardinfor_code2);
		
		cardLayout3 = (LinearLayout)findViewById(R.id.cardinfor_cardlayout3);
		cardLayout3.setVisibility(View.GONE);
		card_edit7 = (EditText)findViewById(R.id.cardinfor_cardprice3);
		card_edit8 = (EditText)findViewById(R.id.cardinfor_card3);
		card_edit9 = (EditText)findViewById(R.id.cardinfor_code3);
		
		// One Toast is reused: cancel and then setText replace the visible message instead of
		// queueing a new one.
		toast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
		
		payButton.setOnClickListener(this);
		backButton.setOnClickListener(this);
		addcardText.setOnClickListener(this);
		
		res = getResources();
		//下划线
		addcardText.setText(Html.fromHtml("<u>" + getResources().getString(R.string.add_other_card) + "</u>"));
		
		cards1 = res.getStringArray(R.array.cardnames1);
		cards2 = res.getStringArray(R.array.cardnames2);
		cards3 = res.getStringArray(R.array.cardnames3);
		cardtypes2 = res.getStringArray(R.array.cardtypes2);
		cardtypes3 = res.getStringArray(R.array.cardtypes3);
		
		valueBuilder = new StringBuilder();
		numBuilder = new StringBuilder();
		codeBuilder = new StringBuilder();
		
		Intent cardIntent = getIntent();
		money = cardIntent.getStringExtra("money");
		moneyInt = cardIntent.getIntExtra("intmoney", 0);
		orderId = cardIntent.getStringExtra("order");
		select1 = cardIntent.getIntExtra("cardtype", 0);
		select2 = cardIntent.getIntExtra("card", 0);
		
		moneyText.setText(money + res.getString(R.string.rmb));
		cardTypeText(select1,select2);
	}
	
	/**
	 * 判断是否规范的填写了一组卡的信息
	 */
	private boolean fillAllEdit(String cardMoney, String cardNumber, String cardPassword) {
		// A group is complete only when all three fields are non-null and non-blank after
		// trimming; an amount of "  ", for example, fails.
		boolean ret = true;
		boolean moneySuc = (cardMoney != null) && (cardMoney.trim().length() != 0); 
		boolean numberSuc = (cardNumber != null) && (cardNumber.trim().length() != 0);
		boolean passwordSuc = (cardPassword != null) && (cardPassword.trim().length() != 0);
		ret = moneySuc && numberSuc && passwordSuc; 
		return ret;
	}
	/**
	 * 检查用户填写的卡信息是否符合
	 * @return true 符合 else 不符合
	 */
	private boolean checkCardInfor() {
		boolean ret = false;
		//获得所有的组充值信息
		String money1String = card_edit1.getText().toString();
		String number1String = card_edit2.getText().toString();
		String password1String = card_edit3.getText().toString();
		
		String money2String = card_edit4.getText().toString();
		String number2String = card_edit5.getText().toString();
		String password2String = card_edit6.getText().toString();
		
		String money3String = card_edit7.getText().toString();
		String number3String = card_edit8.getText().toString();
		String password3String = card_edit9.getText().toString();
		
		String filted1 = null;
		String filted2 = null;
		
		//判断是否有填写规范的充值信息
		boolean status1 = fillAllEdit(money1String, number1String, password1String);
		boolean status2 = fillAllEdit(money2String, number2String, password2String);
		boolean status3 = fillAllEdit(money3String, number3String, password3String);
		// One complete group is enough for success; incomplete groups are skipped without a
		// message.
		if (status1 || status2 || status3) {
			ret = true;
			if (status1) {
				valueBuilder.append(",");
				valueBuilder.append(money1String);
				numBuilder.append(",");
				numBuilder.append(number1String);
				codeBuilder.append(",");
				codeBuilder.append(password1String);
				filted1 = money1String;
			}
			
			if (status2) {
				// Group 2 is dropped when its amount equals group 1's accepted amount. If group 1
				// was incomplete, filted1 is still null, equals(null) is false, and group 2 is
				// kept.
				if (!money2String.equals(filted1)) {
					valueBuilder.append(",");
					valueBuilder.append(money2String);
					numBuilder.append(",");
					numBuilder.append(number2String);
					codeBuilder.append(",");
					codeBuilder.append(password2String);
					filted2 = money2String;
				}
			}
			
			if (status3) {
				// Group 3 is kept only if its amount differs from both accepted amounts. With
				// complete amounts 50, 50 and 100, groups 1 and 3 are sent.
				if (!money3String.equals(filted2)) {
					if (!money3String.equals(filted1)) {
						valueBuilder.append(",");
						valueBuilder.append(money3String);
						numBuilder.append(",");
						numBuilder.append(number3String);
						codeBuilder.append(",");
						codeBuilder.append(password3String);
					}
				}
			}
		} else {
			//没有一组完整的充值信息，按第一组提示缺少的项
			if ((money1String == null) || (money1String.trim().length() == 0)) {
				//充值金额为空
				toast.cancel();
				// With no complete group, only group 1 is checked, and its first empty field
				// (amount, then number, then password) chooses the message.
				toast.setText(R.string.input_cardmoney);
				toast.show();
			} else if ((number1String == null) || (number1String.trim().length() == 0)) {
				//充值的卡号为空
				toast.cancel();
				toast.setText(R.string.input_cardnumber);
				toast.show();
			} else {
				//充值卡的密码为空
				toast.cancel();
				toast.setText(R.string.input_cardpwd);
				toast.show();
			}
		}
		return ret;
	}
	
	
	
	/**
	 * 充值的卡种类
	 */
	private void cardTypeText(int select1,int select2) {
		// Title is cards1[select1] plus the recharge suffix. Both indexes must lie within the
		// resource arrays, or the array access throws.
		title.setText(cards1[select1] + res.getString(R.string.recharge));
		if (select1 == 0) {
			cardTypeText.setText(cards2[select2]);
			cardtypes = cardtypes2;
		} else {
			cardTypeText.setText(cards3[select2]);
			cardtypes = cardtypes3;
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.back:
				finish();
				overridePendingTransition(R.anim.in, R.anim.out);
				break;
			case R.id.cardinfor_pay:
				if (checkCardInfor()) {
					// Pay is disabled once validation passes, so the request goes out only once.
					payButton.setClickable(false);
					
					String cardValue = valueBuilder.toString().trim();
					// substring(1) drops the leading comma; after a successful check each builder
					// holds at least one ",value".
					cardValue = cardValue.substring(1, cardValue.length());
					String cardNumber = numBuilder.toString().trim();
					cardNumber = cardNumber.substring(1, cardNumber.length());
					String cardCode = codeBuilder.toString().trim();
					cardCode = cardCode.substring(1, cardCode.length());
					
					valueBuilder.delete(0, valueBuilder.length() - 1);
					numBuilder.delete(0, numBuilder.length() - 1);
					codeBuilder.delete(0, codeBuilder.length() - 1);
					
					// The integer amount is substituted into the R.string.ibeans format.
					String ibeans = String.format(res.getString(R.string.ibeans), moneyInt);
					APP_INFO_PACKAGE inf = new APP_INFO_PACKAGE();
					OUT_REQUEST_DATA outData = inf.chargeforandroid(cardValue, cardNumber, cardCode, 
							cardtypes[select2], money, orderId, ibeans);
					Registration registration = new Registration( CardInfor.this);
					// Charge_Server holds the host as a String at index 0 and the port as an
					// Integer at index 1, which these casts rely on.
					registration.toPackage(outData, (String) Config.Charge_Server[0], (Integer) Config.Charge_Server[1]);
					// RESULT_OK is set as soon as toPackage returns; no charge reply is awaited
					// here.
					setResult(RESULT_OK);
					finish();
					overridePendingTransition(R.anim.in, R.anim.out);
				}
				break;
			case R.id.cardinfor_addcard:
				// Counts add-card taps: the first shows group 2, the second shows group 3 and
				// hides the link, so no further taps arrive.
				add_time += 1;
				if (add_time == 1) {
					cardLayout2.setVisibility(View.VISIBLE);
				} else if (add_time == 2) {
					cardLayout3.setVisibility(View.VISIBLE);
					addcardText.setVisibility(View.GONE);
				}
				break;
		}
	}
	
	private int add_time;
	
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
