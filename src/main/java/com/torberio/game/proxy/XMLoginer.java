/*
 * A channel's login and relogin, each answered through XMLoginCallBack.
 */
package com.torberio.game.proxy;

import android.app.Activity;

public interface XMLoginer {
	void login(Activity context, XMLoginCallBack loginCallBack, String channel);

	void relogin(Activity context, XMLoginCallBack loginCallBack, String channel);
}
