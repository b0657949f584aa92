/*
 * Request values for a user lookup: user id, token, product code and channel, all fixed at
 * construction.
 */
package com.torberio.game.proxy;

public class XMUserInfoParams {
	private String userId;
	private String token;
	private String productCode;
	private String channel;

	public XMUserInfoParams(String userId, String token, String productCode,
			String channel) {
		this.userId = userId;
		this.token = token;
		this.productCode = productCode;
		this.channel = channel;
	}

	public String getUserId() {
		return userId;
	}

	public String getToken() {
		return token;
	}

	public String getProductCode() {
		return productCode;
	}

	public String getChannel() {
		return channel;
	}
}
