/*
 * Receives the XMUser of a successful channel login.
 */
package com.torberio.game.proxy;

public interface XMLoginCallBack {
	void onSuccess(XMUser user);
}
