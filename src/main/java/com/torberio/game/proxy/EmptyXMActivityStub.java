/*
 * Supplies an activity stub whose every lifecycle and result hook does nothing, for proxies that
 * need no per-activity work; each hook can be called in any order and with any arguments, null
 * included, with no effect.
 */
package com.torberio.game.proxy;

import android.app.Activity;
import android.content.Intent;

public class EmptyXMActivityStub implements XMActivityStub {

	@Override
	public void onCreate(Activity context) {
	}

	@Override
	public void onStop(Activity context) {
	}

	@Override
	public void onResume(Activity context) {
	}

	@Override
	public void onPause(Activity context) {
	}

	@Override
	public void onRestart(Activity context) {
	}

	@Override
	public void onDestroy(Activity context) {
	}

	@Override
	public void applicationInit(Activity context) {
	}

	@Override
	public void applicationDestroy(Activity activity) {
	}

	@Override
	public void onActivityResult(Activity context, int requestCode,
			int resultCode, Intent data) {
	}

    @Override
    public void onNewIntent(Intent intent) {
    }

}
