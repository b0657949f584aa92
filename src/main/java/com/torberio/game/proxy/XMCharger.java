/*
 * Channel payment entry points: a charge from XMChargeParams, or a direct pay from XMPayParams.
 */
package com.torberio.game.proxy;

import android.content.Context;

public interface XMCharger {
	void charge(Context context, XMChargeParams params);

	void pay(Context context, XMPayParams params);
}
