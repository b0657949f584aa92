/*
 * A process-wide dev flag in a lazily made singleton; it starts false, and nothing here clears it
 * once it is set.
 */
package com.torberio.game.proxy;

public class XMEnvironment {
	private static XMEnvironment instance;
	private boolean dev = false;

	private XMEnvironment() {
	}

	public static synchronized XMEnvironment getInstance() {
		if (instance == null) {
			instance = new XMEnvironment();
		}
		return instance;
	}

	public void setToDevEnvironment() {
		dev = true;
	}

	public boolean isDevEnvironment() {
		return dev;
	}
}
