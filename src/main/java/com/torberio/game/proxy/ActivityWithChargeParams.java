package com.torberio.game.proxy;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * A screen started with an XMChargeParams. Its PayCallBack can't go through an Intent, so the
 * params are held here between the start and onCreate.
 */
public abstract class ActivityWithChargeParams extends Activity {
	/**
	 * Static, so only the most recently started params are kept; a second start before onCreate
	 * replaces the first.
	 */
	private static XMChargeParams chargeParams;
	protected static PayCallBack payCallBack;

	public static void startActivity(Context context,
			Class<? extends ActivityWithChargeParams> screen, XMChargeParams params) {
		chargeParams = params;
		payCallBack = params.getPayCallBack();
		Intent intent = new Intent(context, screen);
		// A context that is not an Activity can only start a screen in a new task.
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// null when the process was recreated since the start
		onCreateWithChargeParams(savedInstanceState, chargeParams);
	}

	protected abstract void onCreateWithChargeParams(Bundle savedInstanceState,
			XMChargeParams params);
}
