/*
 * Per-channel login and logout, each with a customParams object, plus the listener that receives
 * user events.
 */
package com.torberio.game.proxy;

import android.app.Activity;

public interface XMUserManager {
	void login(Activity context, String channel, Object customParams);

	void logout(Activity context, String channel, Object customParams);

	void setUserListener(Activity context, XMUserListener listener);
}
