/*
 * Extends the stat activity stub so that, after its own application teardown, the Duoku platform
 * also releases its resources.
 */
package com.torberio.game.proxy;

import android.app.Activity;

import com.duoku.platform.DkPlatform;

public class XMActivityStubImpl extends XMStatActivityStub {
	@Override
	public void applicationDestroy(Activity activity) {
		super.applicationDestroy(activity);
		DkPlatform.getInstance().dkReleaseResource(activity);
	}
}
