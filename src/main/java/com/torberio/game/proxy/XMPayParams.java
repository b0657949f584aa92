/*
 * Holds one direct payment: the unit price, unit name and count, the callback info and URL, the
 * channel and the PayCallBack. The total is computed on each call and never stored.
 */
package com.torberio.game.proxy;

import java.math.BigDecimal;

public class XMPayParams {
	private XMMoney unitPrice;
	private String unitName;
	private int unitNum;
	private String callbackInfo;
	private String callbackUrl;
	private String channel;
	private PayCallBack payCallBack;

	public XMPayParams(XMMoney unitPrice, String unitName, int unitNum,
			String callbackInfo, String callbackUrl, PayCallBack payCallBack,
			String channel) {
		this.unitPrice = unitPrice;
		this.unitName = unitName;
		this.unitNum = unitNum;
		this.callbackInfo = callbackInfo;
		this.callbackUrl = callbackUrl;
		this.channel = channel;
		this.payCallBack = payCallBack;
	}

	/** What is paid: the unit price times the number. */
	public XMMoney getAmount() {
		// A unit price of 50 fen with unitNum 3 gives 150 fen; unitNum 0 gives 0, and a negative
		// count gives a negative amount.
		return unitPrice.multiply(new BigDecimal(unitNum));
	}

	public String getUnitName() {
		return unitName;
	}

	public String getCallbackInfo() {
		return callbackInfo;
	}

	public String getCallbackUrl() {
		return callbackUrl;
	}

	public String getChannel() {
		return channel;
	}

	public PayCallBack getPayCallBack() {
		return payCallBack;
	}
}
