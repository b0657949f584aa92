/*
 * Stand-in for the Duoku channel SDK (a sign-in and billing service, not rebuilt here). Sign-in
 * answers 1021 for the account that signIn, a stand-in-only call, has signed in, and 1106
 * (cancelled) when none is. The pay-for-coin centre keeps what it was asked and answers unpaid;
 * only setPaidForTest makes it answer paid. The rest keeps what it was given.
 */
package com.duoku.platform;

import android.app.Activity;
import android.content.Context;

import java.util.UUID;

public class DkPlatform {
	public static final int LOGIN_SUCCESS = 1021;
	public static final int LOGIN_CANCELED = 1106;

	private static DkPlatform instance;

	private DkPlatformSettings settings;
	private int screenOrientation = -1;
	private DkProCallbackListener.OnUserLogoutLister logoutListener;
	private String uid;
	private String userName;
	private String sessionId;
	private boolean released;
	private boolean paid;
	private String payOrderId;
	private int payRatio;
	private String payMoneyName;
	private int payAmount;
	private String payDesc;

	public static synchronized DkPlatform getInstance() {
		if (instance == null) {
			instance = new DkPlatform();
		}
		return instance;
	}

	public void init(Context context, DkPlatformSettings settings) {
		this.settings = settings;
	}

	public void dkSetScreenOrientation(int orientation) {
		screenOrientation = orientation;
	}

	public void dkSetOnUserLogoutListener(DkProCallbackListener.OnUserLogoutLister listener) {
		logoutListener = listener;
	}

	/** Stand-in only: the account that the next sign-in gives. */
	public void signIn(String uid, String userName) {
		this.uid = uid;
		this.userName = userName;
	}

	public void dkLogin(Activity activity, DkProCallbackListener.OnLoginProcessListener listener) {
		if (uid == null) {
			System.out.println("Duoku: sign-in cancelled");
			listener.onLoginProcess(LOGIN_CANCELED);
			return;
		}
		sessionId = UUID.randomUUID().toString();
		System.out.println("Duoku: signed in " + uid);
		listener.onLoginProcess(LOGIN_SUCCESS);
	}

	public String dkGetLoginUid() {
		return uid;
	}

	public String dkGetLoginUserName() {
		return userName;
	}

	public String dkGetSessionId() {
		return sessionId;
	}

	public void dkWipeUserLoginInfo() {
		System.out.println("Duoku: login info wiped");
		uid = null;
		userName = null;
		sessionId = null;
	}

	public void dkUniPayForCoin(Activity activity, int ratio, String moneyName, String orderId,
			int amount, String desc, DkProCallbackListener.OnExitChargeCenterListener listener) {
		payRatio = ratio;
		payMoneyName = moneyName;
		payOrderId = orderId;
		payAmount = amount;
		payDesc = desc;
		System.out.println("Duoku pay centre: order " + orderId + ", ratio " + ratio + ", " + moneyName
				+ ", amount " + amount + ", " + desc + (paid ? ": paid" : ": unpaid"));
		listener.doOrderCheck(paid, orderId);
	}

	/** Test only: whether the pay-for-coin centre answers paid. */
	public void setPaidForTest(boolean paid) {
		this.paid = paid;
	}

	public void dkReleaseResource(Activity activity) {
		released = true;
	}

	public DkPlatformSettings getSettings() {
		return settings;
	}

	public int getScreenOrientation() {
		return screenOrientation;
	}

	public boolean isReleased() {
		return released;
	}

	public String getPayOrderId() {
		return payOrderId;
	}

	public int getPayRatio() {
		return payRatio;
	}

	public String getPayMoneyName() {
		return payMoneyName;
	}

	public int getPayAmount() {
		return payAmount;
	}

	public String getPayDesc() {
		return payDesc;
	}
}
