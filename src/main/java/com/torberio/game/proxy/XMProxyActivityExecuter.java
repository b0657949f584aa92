package com.torberio.game.proxy;

import android.app.Activity;
import android.content.Intent;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Runs a caller's listener in XMProxyActivity: one executer a session, whose listener is handed
 * out for the session's first onCreate only.
 */
public class XMProxyActivityExecuter {
	private static final Map<String, XMProxyActivityExecuter> sessions = new HashMap<String, XMProxyActivityExecuter>();

	private XMProxyActivityListener listener;
	private boolean on;

	private XMProxyActivityExecuter(XMProxyActivityListener listener) {
		this.listener = listener;
		// With no listener there is nothing to hand out, so it starts as already on.
		this.on = listener == null;
	}

	/** Starts XMProxyActivity, which runs the listener with the command. */
	public static void execute(Activity caller, String command, XMProxyActivityListener listener) {
		// A random id per call, so two pending starts never share a listener.
		String sessionId = UUID.randomUUID().toString();
		synchronized (sessions) {
			sessions.put(sessionId, new XMProxyActivityExecuter(listener));
		}
		Intent intent = new Intent(caller, XMProxyActivity.class);
		intent.putExtra("XMProxyActivityExecuter_COMMAND", command);
		intent.putExtra("XMProxyActivityExecuter_SESSION_ID", sessionId);
		caller.startActivity(intent);
	}

	/** The session's executer; one with nothing to run for a session it does not know. */
	public static XMProxyActivityExecuter getExecuter(String command, String sessionId) {
		synchronized (sessions) {
			XMProxyActivityExecuter executer = sessions.get(sessionId);
			return executer != null ? executer : new XMProxyActivityExecuter(null);
		}
	}

	/** Whether the listener has been handed out in this session. */
	public boolean isOn() {
		return on;
	}

	public XMProxyActivityListener getListener() {
		// Marks the session used before returning, so a later onCreate sees isOn and can skip the
		// listener.
		on = true;
		return listener;
	}
}
