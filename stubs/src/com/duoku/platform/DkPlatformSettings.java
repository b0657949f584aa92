/*
 * Stand-in for the Duoku channel SDK's settings (the real SDK is a sign-in and billing service that
 * can't be had here): it keeps what the game sets.
 */
package com.duoku.platform;

public class DkPlatformSettings {
	public static final int SCREEN_ORIENTATION_PORTRAIT = 0;
	public static final int SCREEN_ORIENTATION_LANDSCAPE = 1;

	public enum GameCategory {
		ONLINE_Game
	}

	private String mAppid;
	private String mAppkey;
	private GameCategory gameCategory;

	public void setmAppid(String appid) {
		mAppid = appid;
	}

	public void setmAppkey(String appkey) {
		mAppkey = appkey;
	}

	public void setGameCategory(GameCategory category) {
		gameCategory = category;
	}

	public String getmAppid() {
		return mAppid;
	}

	public String getmAppkey() {
		return mAppkey;
	}
}
