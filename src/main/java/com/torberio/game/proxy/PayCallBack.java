/*
 * Ends a payment for the game with success or failure info.
 */
package com.torberio.game.proxy;

public interface PayCallBack {
	void onSuccess(String successInfo);

	void onFail(String failInfo);
}
