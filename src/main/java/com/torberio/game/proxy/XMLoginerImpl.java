/*
 * Logs in through the DkPlatform SDK, turning its success code into an XMUser, and restarts the
 * app when the SDK reports a logout. register keeps the activity, callback and channel in static
 * fields so doWhenLogout can repeat the login with no arguments. doWhenLogout therefore needs an
 * earlier doLogin or doRelogin to have set loginerImpl.
 */
package com.torberio.game.proxy;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.duoku.platform.DkPlatform;
import com.duoku.platform.DkProCallbackListener;

public class XMLoginerImpl extends AbstractUpdaterXMLoginer {

	private static XMLoginCallBack callBack;
	private static String channel;
	private static Activity context;

	private static XMLoginerImpl loginerImpl;

	public static void doWhenLogout() {
		loginerImpl.login(context, callBack, channel);
	}

	/**
	 * Saves the latest arguments and this instance for doWhenLogout.
	 */
	void register(Activity c, XMLoginCallBack cb, String ch) {
		context = c;
		callBack = cb;
		channel = ch;
		loginerImpl = this;
	}

	@Override
	void doLogin(final Activity context, final XMLoginCallBack loginCallBack,
			final String channel) {
		
		register(context, loginCallBack, channel);
		// On logout, schedules a PendingIntent that relaunches the current activity's intent
		// through AlarmManager, finishes the activity and exits the process with status 2.
		DkPlatform.getInstance().dkSetOnUserLogoutListener(
				new DkProCallbackListener.OnUserLogoutLister() {
					@Override
					public void onUserLogout() {
						Log.i("XMSDK", "logout");
						AlarmManager mgr = (AlarmManager) context
								.getSystemService(Context.ALARM_SERVICE);
						PendingIntent intent = PendingIntent.getActivity(context
								.getBaseContext(), 0, new Intent(context
								.getIntent()), 0);
						context.finish();
						mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 1000,
								intent); // 1秒钟后重启应用
						System.exit(2); 
					}
				});
		DkPlatform.getInstance().dkLogin(context,

				new DkProCallbackListener.OnLoginProcessListener() {
					public void onLoginProcess(int paramInt) {
						// Only code 1021 is handled; any other code produces no callback.
						switch (paramInt) {
						case 1021:// 登录成功
							String userId = DkPlatform.getInstance()
									.dkGetLoginUid();
							String sessionId = DkPlatform.getInstance()
									.dkGetSessionId();
							String userName = DkPlatform.getInstance()
									.dkGetLoginUserName();
							System.out.println(userId+"====");
							// The id is the channel plus the SDK uid, e.g. "dk" and "123" give
							// "dk_123"; the session id serves as the token.
							XMUser user = new XMUser(channel + "_" + userId, channel,
									sessionId, userName, XMUtils
											.getProductCode(context));
							loginCallBack.onSuccess(user);
							break;

						}
					}

				});
	}

	@Override
	void doRelogin(Activity context, XMLoginCallBack loginCallBack, String channel) {
		// Clears the SDK's stored login before logging in again.
		register(context, loginCallBack, channel);
		DkPlatform.getInstance().dkWipeUserLoginInfo();
		login(context, loginCallBack, channel);
	}

}
