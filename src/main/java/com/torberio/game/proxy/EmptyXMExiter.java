package com.torberio.game.proxy;

import android.app.Activity;

/**
 * The channel has no exit dialog of its own: the game is told to handle the exit.
 */
public class EmptyXMExiter implements XMExiter {

	@Override
	public void exit(Activity activity, XMExitCallback callback) {
		// onExit is never called from here.
		callback.onNo3rdExiterProvide();
	}
}
