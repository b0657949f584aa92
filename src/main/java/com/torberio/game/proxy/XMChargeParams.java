/*
 * Carries one charge request for a channel: the unit price, the item, the channel, the callback
 * data, the PayCallBack and the currency that prices are shown in. The amount is not a constructor
 * argument; it stays 0 until setAmmount is called.
 */
package com.torberio.game.proxy;

import java.math.BigDecimal;
import java.math.MathContext;

public class XMChargeParams {
	private String callbackInfo;
	private XMMoney unitPriceMoney;
	private String itemName;
	private String channelId;
	private String callbackUrl;
	private PayCallBack payCallBack;
	private XMCurrency chargeFromCurrency;
	private int ammount;

	public XMChargeParams(String callbackInfo, XMMoney unitPriceMoney,
			int chargeId, String chargeName, String chargeDesc,
			String itemName, String channelId, String gameName,
			String callbackUrl, PayCallBack payCallBack,
			XMCurrency chargeFromCurrency) {
		this.callbackInfo = callbackInfo;
		this.unitPriceMoney = unitPriceMoney;
		this.itemName = itemName;
		this.channelId = channelId;
		this.callbackUrl = callbackUrl;
		this.payCallBack = payCallBack;
		this.chargeFromCurrency = chargeFromCurrency;
	}

	public String getCallbackInfo() {
		return callbackInfo;
	}

	public XMMoney getUnitPriceMoney() {
		return unitPriceMoney;
	}

	public String getItemName() {
		return itemName;
	}

	public String getChannelId() {
		return channelId;
	}

	public String getCallbackUrl() {
		return callbackUrl;
	}

	public PayCallBack getPayCallBack() {
		return payCallBack;
	}

	public XMCurrency getChargeFromCurrency() {
		return chargeFromCurrency;
	}

	/** The unit price counted in the currency the item is charged from. */
	public BigDecimal getUnitPriceInChargeFromCurrency() {
		// Divides the fen by the fen of one currency unit, to 16 significant digits: 100 fen over
		// a unit worth 100 fen gives 1, and 100 over 300 gives 0.3333333333333333. A unit worth
		// zero throws ArithmeticException.
		return unitPriceMoney.valueOfRMBFen().divide(
				chargeFromCurrency.getValueOfOneUnit().valueOfRMBFen(),
				MathContext.DECIMAL64);
	}

	public int getAmmount() {
		return ammount;
	}

	public void setAmmount(int ammount) {
		this.ammount = ammount;
	}
}
