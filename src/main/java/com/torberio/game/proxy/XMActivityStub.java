/*
 * Lifecycle hooks that a channel implementation receives with the host Activity, named after the
 * Activity callbacks, plus the application-wide applicationInit and applicationDestroy.
 */
package com.torberio.game.proxy;

import android.app.Activity;
import android.content.Intent;

public interface XMActivityStub {
	void onCreate(Activity context);

	void onStop(Activity context);

	void onResume(Activity context);

	void onPause(Activity context);

	void onRestart(Activity context);

	void onDestroy(Activity context);

	void applicationInit(Activity context);

	void applicationDestroy(Activity activity);

	void onActivityResult(Activity context, int requestCode, int resultCode, Intent data);

	void onNewIntent(Intent intent);
}
