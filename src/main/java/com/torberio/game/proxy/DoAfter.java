/*
 * Outcome of an async fetch: a value, or a message and a possibly null exception.
 */
package com.torberio.game.proxy;

public interface DoAfter<T> {
	void afterSuccess(T value);

	void afterFailed(String msg, Exception e);
}
