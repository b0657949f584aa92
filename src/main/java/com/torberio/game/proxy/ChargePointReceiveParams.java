/*
 * Holds the category, channel and product code for a charge-point request, each set once in the
 * constructor and only read afterwards.
 */
package com.torberio.game.proxy;

public class ChargePointReceiveParams {
	private String category;
	private String channel;
	private String productCode;

	public ChargePointReceiveParams(String category, String channel,
			String productCode) {
		this.category = category;
		this.channel = channel;
		this.productCode = productCode;
	}

	public String getCategory() {
		return category;
	}

	public String getChannel() {
		return channel;
	}

	public String getProductCode() {
		return productCode;
	}
}
