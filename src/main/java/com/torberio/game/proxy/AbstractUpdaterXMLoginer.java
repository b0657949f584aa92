/*
 * Puts an APK update check in front of login: doLogin runs only from the updater's
 * onNoUpdateAvailable callback, while relogin calls doRelogin with no check.
 */
package com.torberio.game.proxy;

import android.app.Activity;

/**
 * Checks for an APK update before the channel login runs.
 */
public abstract class AbstractUpdaterXMLoginer implements XMLoginer {

	@Override
	public void login(final Activity context, final XMLoginCallBack loginCallBack,
			final String channel) {
		new XMApkUpdater().updateApkIfNeeded(context,
				new XMApkUpdater.XMApkUpdateCallback() {
					@Override
					public void onNoUpdateAvailable() {
						// Runs later, on the updater's callback, with the arguments captured from
						// login.
						doLogin(context, loginCallBack, channel);
					}
				});
	}

	@Override
	public void relogin(Activity context, XMLoginCallBack loginCallBack, String channel) {
		doRelogin(context, loginCallBack, channel);
	}

	abstract void doLogin(Activity context, XMLoginCallBack loginCallBack, String channel);

	abstract void doRelogin(Activity context, XMLoginCallBack loginCallBack, String channel);
}
