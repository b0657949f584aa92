/*
 * Holds the fields needed to create an order (callback info, channel, total, callback url), filled
 * from charge params, from pay params or from raw values; it has no setters.
 */
package com.torberio.game.proxy;

import java.math.BigDecimal;

public class XMOrderCreateParmas {

	private String callbackInfo;

	private String channel;

	private XMMoney total;

	private String callbackUrl;

	public String getCallbackUrl() {
		return callbackUrl;
	}

	public String getCallbackInfo() {
		return callbackInfo;
	}

	public String getChannel() {
		return channel;
	}

	public XMMoney getTotal() {
		return total;
	}

	/**
	 * The total is the unit price times num, e.g. unit price 6 and num 3 give 18.
	 */
	public XMOrderCreateParmas(XMChargeParams chargeParams, int num) {
		callbackInfo = chargeParams.getCallbackInfo();
		channel = chargeParams.getChannelId();
		total = chargeParams.getUnitPriceMoney().multiply(new BigDecimal(num));
		callbackUrl = chargeParams.getCallbackUrl();
	}

	/**
	 * The pay amount becomes the total as given.
	 */
	public XMOrderCreateParmas(XMPayParams params) {
		this.callbackInfo = params.getCallbackInfo();
		this.total = params.getAmount();
		this.channel = params.getChannel();
		this.callbackUrl = params.getCallbackUrl();
	}

	public XMOrderCreateParmas(String callbackInfo, String channel,
			XMMoney total, String callbackUrl) {
		this.callbackInfo = callbackInfo;
		this.channel = channel;
		this.total = total;
		this.callbackUrl = callbackUrl;
	}

}
