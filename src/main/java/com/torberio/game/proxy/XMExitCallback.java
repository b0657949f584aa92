package com.torberio.game.proxy;

public interface XMExitCallback {
	/** The channel shows no exit dialog of its own; the game decides. */
	void onNo3rdExiterProvide();

	void onExit();
}
