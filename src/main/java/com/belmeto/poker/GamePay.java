/*
 * Shows the amount being paid and lets the user choose a card category and sub-type with two
 * spinners before moving on to card entry. The incoming intent supplies the amount and is reused,
 * with the two chosen indices added, to start CardInfor for a result. An OK result is passed
 * straight back to this screen's caller and the screen finishes. The second spinner's list depends
 * on the first spinner's choice. While shown, this screen owns MainActivity.handler and reacts
 * only to drop and other-login messages.
 */
package com.belmeto.poker;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import com.pack.AddDialog;
import com.pack.Data;
import com.pack.ScreenManager;
import com.belmeto.listener.GamePayListener;

/**
 * 点卡充值界面，显示信息
 * 
 */
public class GamePay extends Activity
{
	/**
	 * Indices chosen in the two spinners; both start at 0 and are sent to CardInfor as cardtype
	 * and card.
	 */
	private int selectedItem1, selectedItem2;
	private Button next, back;
	private GamePayListener listener;
	private Intent cardIntent;// 跳转意图
	/**
	 * Request code passed to startActivityForResult; onActivityResult does not check it.
	 */
	private final int CARD_REQUEST = 300;
	private ArrayAdapter<String> spin1Adapter, spin2Adapter1, spin2Adapter2;
	private Spinner cardSpinner1, cardSpinner2;
	private TextView money;
	private Resources res;

	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.gamepay);
		initUI();
		addListener();
		initData();
		handleMsg();
	}

	// 初始化UI，获取控件
	private void initUI()
	{
		money = (TextView) findViewById(R.id.money);
		next = (Button) findViewById(R.id.next);
		back = (Button) findViewById(R.id.back);
		cardSpinner1 = (Spinner) findViewById(R.id.cardpayway_card1);
		cardSpinner2 = (Spinner) findViewById(R.id.cardpayway_card2);
		cardIntent = getIntent();
		res = getResources();
	}

	// 增加监听事件
	private void addListener()
	{
		// Registered with ScreenManager so that back() can remove it with popActivity.
		new ScreenManager().pushActivity(this);
		listener = new GamePayListener(this);
		next.setOnClickListener(listener);
		back.setOnClickListener(listener);
		cardSpinner1.setOnItemSelectedListener(listener);
		cardSpinner2.setOnItemSelectedListener(listener);
	}

	public void handleMsg()
	{
		MainActivity.handler = new Handler()
		{
			@Override
			public void handleMessage(Message msg)
			{
				super.handleMessage(msg);
				switch (msg.what)
				{
				case Data.SendPackageFail:// 掉线
					new AddDialog().startDialogOffLine(GamePay.this, R.string.offline);
					break;
				case Data.REQ_Offline:// 其他人登录
					new AddDialog().startDialogOffLine(GamePay.this, R.string.otherlogin);

					break;

				}
			}
		};
	}

	// 初始化相关显示数据
	private void initData()
	{
		cardIntent = getIntent();
		String price = cardIntent.getStringExtra("money");
		// Appends the R.string.rmb label in blue after the amount, so "30" shows as 30 followed by
		// the blue label; a missing extra makes the text start with "null".
		money.setText(Html.fromHtml(price + "<font color=\"blue\">" + res.getString(R.string.rmb) + "</font>"));
		spin1Adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, res.getStringArray(R.array.cardnames1));
		spin1Adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		// Two alternative lists for the second spinner, swapped in by selecteType: cardnames2 for
		// first-level index 0 and cardnames3 for every other index.
		spin2Adapter1 = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, res.getStringArray(R.array.cardnames2));
		spin2Adapter1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spin2Adapter2 = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, res.getStringArray(R.array.cardnames3));
		spin2Adapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		cardSpinner1.setAdapter(spin1Adapter);
		// Starts with the list that matches the first spinner's default index 0.
		cardSpinner2.setAdapter(spin2Adapter1);
	}

	// 选择一级卡类别
	public void selecteType(int type)
	{
		selectedItem1 = type;
		// Any index other than 0 picks cardnames3, so every category after the first shares that
		// list.
		if (type == 0)
		{
			cardSpinner2.setAdapter(spin2Adapter1);
		}
		else
			cardSpinner2.setAdapter(spin2Adapter2);
	}

	// 选择二级卡类别
	public void selecteSubcategory(int type)
	{
		selectedItem2 = type;
	}

	public void next()
	{
		// Reuses the incoming intent, so the money extra travels on to CardInfor alongside the two
		// indices.
		cardIntent.setClass(this, CardInfor.class);
		cardIntent.putExtra("cardtype", selectedItem1);
		cardIntent.putExtra("card", selectedItem2);
		startActivityForResult(cardIntent, CARD_REQUEST);//跳转到CardInfor输入卡密码，并拿到订单扣款的返回结果，返回后结束充值流程
		this.overridePendingTransition(R.anim.in, R.anim.out);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK ends the flow here; any other result leaves the user on this screen to
		// choose again.
		if (resultCode == RESULT_OK)
		{
			setResult(RESULT_OK, data);
			// 结束充值界面
			finish();
			this.overridePendingTransition(R.anim.in, R.anim.out);// 动画效果

		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		switch (keyCode)
		{
		case KeyEvent.KEYCODE_BACK:
			back();
			break;
		}
		return false;
	}

	// 点卡充值取消
	public void back()
	{
		final AddDialog da = new AddDialog();
		// Back asks for confirmation instead of leaving at once.
		da.startNormalDialog2(this, R.string.tip, R.string.cancelrecharge, R.string.yes, R.string.cancel);
		da.rBtn.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				da.normalDialog.cancel();
			}
		});
		// lBtn closes the dialog and pops this screen through ScreenManager, while rBtn above only
		// closes the dialog.
		da.lBtn.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				da.normalDialog.cancel();
				new ScreenManager().popActivity(GamePay.this);// 终止点卡充值流程
				GamePay.this.overridePendingTransition(R.anim.in, R.anim.out);
			}
		});

	}
}
