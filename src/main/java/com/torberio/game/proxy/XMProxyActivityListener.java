/*
 * Code run inside XMProxyActivity: onCreate receives the command that started it, and
 * onActivityResult receives the results.
 */
package com.torberio.game.proxy;

import android.app.Activity;
import android.content.Intent;

public interface XMProxyActivityListener {
	void onCreate(Activity activity, String command);

	void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);
}
