/*
 * A single hook named for setting a floating button.
 */
package com.torberio.game.proxy;

public interface XMCallBack {
	void onSetFloatButton();
}
