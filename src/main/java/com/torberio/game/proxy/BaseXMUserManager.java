/*
 * Puts login behind an APK update check and turns the other SDK's login result into a
 * server-verified XMUser before passing it on. login stores the activity, runs XMApkUpdater with
 * any custom messages, and calls the subclass's doLogin only when no update is available.
 * getUserListener returns this manager itself, so the other SDK's callbacks arrive here;
 * onLoginSuccess exchanges the user ID and token for server user info, records the logged-in user
 * in XMUtils and forwards it to the listener from setUserListener. That listener and the stored
 * activity must be set before any callback arrives, because the handlers use both without null
 * checks.
 */
package com.torberio.game.proxy;

import android.app.Activity;
import android.util.Log;

public abstract class BaseXMUserManager implements XMUserManager,XMUserListener{

	private String checkUpdateLoadingMessage;
	private String checkUpdateFailMessage;
	private Activity context;


	/**
	 * Messages left unset stay null and are passed to the updater unchanged.
	 */
	public void setCheckUpdateLoadingMessage(String loading){
		checkUpdateLoadingMessage = loading ;
	}

	public void setCheckUpdatefailMessage(String fail){
		checkUpdateFailMessage = fail ;
	}

	@Override
	public void login(final Activity context, final String channel,
			final Object customParams) {
		Log.d("XM", "baseXMUserManager login");		
		// Kept for onLoginSuccess, which builds the info getter and reads the product code and
		// channel from it.
		this.context = context;
		XMApkUpdater apkUpdater = new XMApkUpdater();
		//设置自定义的提示
		apkUpdater.setLoadingMessage(checkUpdateLoadingMessage);
		apkUpdater.setFailedMessage(checkUpdateFailMessage);
		
		apkUpdater.updateApkIfNeeded(context,
				new XMApkUpdater.XMApkUpdateCallback() {

					@Override
					public void onNoUpdateAvailable() {
						doLogin(context, channel, customParams);
					}

				});
	}

	protected abstract void doLogin(final Activity context,
			final String channel, final Object customParams);

	@Override
	public void setUserListener(Activity context, XMUserListener listener) {
		this.listener = listener;
	}

	/**
	 * Listener supplied by the game; setUserListener ignores its activity argument.
	 */
	private XMUserListener listener;

	public XMUserListener getUserListener() {
		return this;
	}

	@Override
	public void onLoginSuccess(final XMUser user, final Object customParams) {
		Log.i("XM", "Other SDK onLoginSuccess");
		XMUserInfoGetter getter = new XMUserInfoGetter(context);
		XMUserInfoParams params = new XMUserInfoParams(user.getUserID(),
				user.getToken(), XMUtils.getProductCode(context),
				XMUtils.getChannel(context));
		getter.fetchDataAndDo(params, new DoAfter<XMUserInfoResult>() {
			// 获得的数据正确
			@Override
			public void afterSuccess(XMUserInfoResult result) {

				Log.d("XM", "final uid: " + result.getUserId());
				Log.d("XM", "final token received");

				String userName = user.getUsername();
				// A null or empty name becomes "username"; the ID and token come from the server
				// result, not from the other SDK.
				if ("".equals(userName) || userName == null) {
					userName = "username";
				}
				XMUser xmUser = new XMUser(result.getUserId(),
						XMUtils.getChannel(context), result.getToken(),
						userName, XMUtils
								.getProductCode(BaseXMUserManager.this.context));
				xmUser.setChannelUserId(result.getChannelUserId());
				XMUtils.setLoginedUser(xmUser);
				Log.i("XM", "XM SDK onLoginSuccess");
				Log.i("XM", "UserID=" + result.getUserId());
				Log.i("XM", "Channel="
						+ XMUtils.getChannel(context));
				Log.i("XM", "Token received");
				Log.i("XM", "UserName=" + user.getUsername());
				Log.i("XM",
						"ProductCode="
								+ XMUtils.getProductCode(context));
				listener.onLoginSuccess(xmUser, customParams);
				Log.i("XM", "XM SDK onLoginSuccess End");
			}

			// 获得的数据有问题，通知监听者这次用户信息获取失败
			@Override
			public void afterFailed(String msg, Exception ex) {
				Log.e("XM", msg, ex);
				// A server failure is reported as a login failure with a fixed reason, and the
				// underlying message is only logged.
				listener.onLoginFailed("can not get xm user id from server",
						customParams);
			}

		});

	}

	@Override
	public void onLoginFailed(String reason, Object customParams) {
		listener.onLoginFailed(reason, customParams);
	}

	@Override
	public void onLogout(Object customParams) {
		// Clears the stored user before notifying, so the listener sees no logged-in user.
		XMUtils.setLoginedUser(null);
		listener.onLogout(customParams);
	}
}
