/*
 * Package name, channel and version code for an update check, set once in the constructor and only
 * read afterwards.
 */
package com.torberio.game.proxy;

public class XMUpdateParams {
	private String packageName;
	private String channel;
	private String versionCode;

	public XMUpdateParams(String packageName, String channel,
			String versionName, String versionCode) {
		this.packageName = packageName;
		this.channel = channel;
		this.versionCode = versionCode;
	}

	public String getPackageName() {
		return packageName;
	}

	public String getChannel() {
		return channel;
	}

	public String getVersionCode() {
		return versionCode;
	}
}
