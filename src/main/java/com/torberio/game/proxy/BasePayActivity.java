/*
 * Builds a dialog-styled purchase screen from charge parameters: it picks a landscape or portrait
 * layout, fills in the item name, unit price, total and support text, and wires a number selector
 * whose changes call back into onNumberChanged to refresh the total. The pay button checks that
 * the total is a whole number of yuan and at least one, then hands the params, count and money to
 * the subclass's onPay. The return button reports "user cancel" through the params' pay callback.
 * Subclasses supply onPay and doOnCreate, which the final onCreateWithChargeParams runs last,
 * after every view is wired.
 */
package com.torberio.game.proxy;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.torberio.R;

import java.math.BigDecimal;

public abstract class BasePayActivity extends ActivityWithChargeParams
		implements PayNumberSelecter.OnNumberChanged {
	/** 充值页面上用来选择充值数量的数字选择控件 */
	private PayNumberSelecter numberSelector;
	private TextView kfqq;
	private TextView totalPayTextView;

	/**
	 * Mutable static fallback count used when params carry an amount of zero; changing it affects
	 * every screen created afterwards.
	 */
	public static int DEFAULT_NUMS = 300;

	/**
	 * Latest count chosen on the screen; set in onCreate and again on each selector change.
	 */
	private int buyNum;
	private XMChargeParams chargeParams;
	private LinearLayout xm_choose_pay;

	@Override
	public final void onCreateWithChargeParams(Bundle savedInstanceState,
			final XMChargeParams params) {
		// requestWindowFeature has to run before setContentView, which both branches below call.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setTheme(R.style.DialogStyle);
		if (XMUtils.isLandscape) {
			Log.i("XM", "SCREEN_ORIENTATION_LANDSCAPE");
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);// 横屏
			setContentView(R.layout.xm_layout_base_pay_v3);
		} else {
			Log.i("XM", "SCREEN_ORIENTATION_PORTRAIT");
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);// 纵屏
			setContentView(R.layout.xm_layout_base_pay_v3_porait);
		}

		final XMCurrency currency = params.getChargeFromCurrency();

		// chargeParams is assigned here, before the selector below is built, because
		// onNumberChanged reads it.
		buyNum = getDefaultItemNumber(params);
		this.chargeParams = params;

		TextView kfqq = (TextView) findViewById(R.id.tv_kfqq);
		// A null or empty config value falls back to a fixed number, which then replaces the
		// "kfqq" placeholder in the support string.
		String qq = XMUtils.getXMConfig(this, "kfqq");
		if  (qq == null || "".endsWith(qq)) {
			qq = "800000000";
		}
		System.out.println("kfqq=" + kfqq + ",qq=" + qq);
		kfqq.setText(getString(R.string.xm_string_pay_support).replace("kfqq",
				qq));

		TextView goodsname = (TextView) findViewById(R.id.textView_itemName);
		goodsname.setText(getString(R.string.xm_string_pay_item_name,
				params.getItemName()));

		// 设置充值页面上的物品的购买单价
		TextView unitPriceTextView = (TextView) findViewById(R.id.textView_unitPrice);
		unitPriceTextView.setText(getUnitPriceText(params));

		// 设置充值页面上的购买总价
		TextView totalPayTitle = (TextView) findViewById(R.id.xm_id_you_should_poy);
		totalPayTitle
				.setText(getString(R.string.xm_string_pay_total_title) + currency.getCurrencyName());

		// 设置充值页面上的购买总价值
		totalPayTextView = (TextView) findViewById(R.id.textView_rmb);
		// The initial total is the unit price in the charge-from currency times the default count;
		// for example, 0.1 × 300 gives the BigDecimal 30.0, keeping the price's scale.
		totalPayTextView.setText(params.getUnitPriceInChargeFromCurrency()
				.multiply(new BigDecimal(getDefaultItemNumber(params)))
				.toString());

		//设置 充值页面上的货币名称
		TextView payCurrencyUnitTextView = (TextView) findViewById(R.id.xm_id_pay_unit_name);
		payCurrencyUnitTextView.setText(currency.getUnitname());

		//设置数字选择控件后面跟随的文字
		TextView numFollowTextView = (TextView) findViewById(R.id.xm_tx_num_follow_text);

		EditText editText_num = (EditText) findViewById(R.id.editText_num);
		// The edit text shows the default count passed through the conversion hook, while the
		// selector gets the raw default and the step from getItemNumberStep.
		editText_num.setText(Integer.toString(getEditTextNumberFromBuyNumber(
				params, getDefaultItemNumber(params))));
		numberSelector = new PayNumberSelecter(editText_num,
				numFollowTextView, getDefaultItemNumber(params),
				getItemNumberStep(params), this);

		Button btnPay = (Button) findViewById(R.id.btn_pay);
		btnPay.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// A null params or callback means the activity outlived its charge state, so it
				// just closes without paying.
				if (chargeParams == null || chargeParams.getPayCallBack() == null) {
					Log.d("XM",
							"params is null, this process has been killed, just finish self");
					finish();
					return;
				}
				int buyNumber = numberSelector.getNumber();
				// The check uses getUnitPriceMoney converted to yuan, not the display-currency
				// price. For example, 0.5 yuan × 3 = 1.5 fails the whole-yuan test and shows a
				// toast, while 0.5 × 4 = 2.0 reaches onPay.
				float paymoney = params.getUnitPriceMoney()
						.multiply(new BigDecimal(buyNumber)).valueOfRMBYuan()
						.floatValue();
				System.out.println("pay===" + paymoney);
				// 金额需不少于1元且为整数元
				if(paymoney < 1 ||  ( 0 != paymoney - (int)paymoney )){
					Toast.makeText(
							BasePayActivity.this,
							getString(R.string.xm_pay_notice_money),
							Toast.LENGTH_SHORT).show();
				}else{
					onPay(params,
							buyNumber,
							params.getUnitPriceMoney().multiply(
									new BigDecimal(buyNumber)));
				}
			}
		});

		Button btnReturn = (Button) findViewById(R.id.btn_return);
		btnReturn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (chargeParams == null || chargeParams.getPayCallBack() == null) {
					Log.d("XM",
							"params is null, this process has been killed, just finish self");
					finish();
					return;
				}
				Log.d("XM",
						"params:"
								+ params.getUnitPriceMoney().valueOfRMBFen());
				Log.d("XM", "callback:" + params.getPayCallBack());
				Log.d("XM", "callback static:" + payCallBack);
				// Cancelling reports a failure to the caller before the activity closes, so the
				// caller learns of the cancel.
				params.getPayCallBack().onFail("user cancel");
				finish();
			}
		});
		doOnCreate(savedInstanceState);
	}

	@Override
	public void onNumberChanged(int changedNumber) {
		// Recomputes the total with the display-currency price, the same way as the initial total.
		buyNum = changedNumber;
		BigDecimal total = chargeParams.getUnitPriceInChargeFromCurrency()
				.multiply(new BigDecimal(changedNumber));
		Log.d("XM", "total " + total);
		totalPayTextView.setText(total.toString());
	}

	/**
	 * A zero amount from params means unset; for example, 0 yields DEFAULT_NUMS (300), while 5
	 * yields 5.
	 */
	private int getDefaultItemNumber(XMChargeParams params) {
		int amount = getDefaultAmount(params);
		if (amount == 0) {
			amount = DEFAULT_NUMS;
		}
		return amount;
	}

	private int getDefaultAmount(XMChargeParams params) {
		return params.getAmmount();
	}

	public String getUnitPriceText(XMChargeParams params) {
		XMCurrency currency = params.getChargeFromCurrency();
		String price = currency.getCurrencyName()
				+ params.getUnitPriceInChargeFromCurrency()
				+ currency.getUnitname();
		return getString(R.string.xm_string_pay_item_price_in_rmb, price);
	}

	/**
	 * These two identity hooks map between the edit-text value and the purchase count; subclasses
	 * may override them.
	 */
	public int getBuyNumber(XMChargeParams params, int editTextNum) {
		return editTextNum;
	}

	public int getEditTextNumberFromBuyNumber(XMChargeParams params,
			int buyNumber) {
		return buyNumber;
	}

	/**
	 * Step passed to the PayNumberSelecter; the default is 1.
	 */
	protected int getItemNumberStep(XMChargeParams params) {
		return 1;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Called at the end of onCreateWithChargeParams, after all views and listeners are set.
	 */
	abstract void doOnCreate(Bundle savedInstanceState);

	/**
	 * Receives the params, the selected count and the unit money times that count; it is called
	 * only once the whole-yuan check passes.
	 */
	abstract void onPay(final XMChargeParams params, final int buyNumber,
			final XMMoney money);

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		System.out.println("onConfigurationChanged");
	}
}
