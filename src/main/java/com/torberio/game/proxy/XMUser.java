/*
 * A logged-in user: the XM user id, channel id, token and username are fixed at construction, and
 * the channel's own user id is set separately.
 */
package com.torberio.game.proxy;

public class XMUser {
	private String userId;
	private String channelId;
	private String token;
	private String username;
	/**
	 * Null until setChannelUserId runs.
	 */
	private String channelUserId;

	public XMUser(String userId, String channelId, String token,
			String username, String productCode) {
		this.userId = userId;
		this.channelId = channelId;
		this.token = token;
		this.username = username;
	}

	public String getUserID() {
		return userId;
	}

	public String getChannelID() {
		return channelId;
	}

	public String getToken() {
		return token;
	}

	public String getUsername() {
		return username;
	}

	public String getChannelUserId() {
		return channelUserId;
	}

	public void setChannelUserId(String channelUserId) {
		this.channelUserId = channelUserId;
	}
}
