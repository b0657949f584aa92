/*
 * Starts DkPlatform coin payments once an own order has been created through XMOrderCreator.
 * charge stores its context and params in fields and passes itself as the AfterOrderCreation
 * callback, so afterOrderCreationSuccess and afterOrderCreationFailed read that shared state; pay
 * instead uses an anonymous DoAfter that captures its arguments. Both entry points replace
 * mOnExitChargeCenterListener, which only logs the order id, before the SDK call. The context must
 * be an Activity because both success paths cast it.
 */
package com.torberio.game.proxy;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.duoku.platform.DkPlatform;
import com.duoku.platform.DkProCallbackListener.OnExitChargeCenterListener;
import com.torberio.game.proxy.XMOrderCreator.AfterOrderCreation;
import com.torberio.game.proxy.XMOrderCreator.XMOrder;

import java.math.BigDecimal;

public class XMChargerImpl implements XMCharger,AfterOrderCreation {
	private Context context;
	private XMChargeParams params;

	@Override
	public void charge(Context context, XMChargeParams params) {
		// Stored before order creation because the callbacks read these fields; a second charge
		// call before the callback arrives overwrites them.
		this.context = context;
		this.params = params;
		mOnExitChargeCenterListener = new OnExitChargeCenterListener() {
			
			@Override
			public void doOrderCheck(boolean needcheck, String orderid) {
				Log.d("test","orderid == "+orderid);
			}
		};
		XMOrderCreator creator = new XMOrderCreator(context);
		// The order is created with a zero amount, and afterOrderCreationSuccess likewise passes
		// amount 0 to the SDK.
		creator.createOwnOrderAndDo(params,1,XMMoney.createFromRMBFen(new BigDecimal(0)),this );
	}

	private OnExitChargeCenterListener mOnExitChargeCenterListener;
	@Override
	public void afterOrderCreationSuccess(XMOrder ownOrder) {
		// EXCHANGE_RATIO must be a decimal integer string, or Integer.parseInt below throws
		// NumberFormatException.
		String exchange_ratio = XMUtils.getXMConfig(context, "EXCHANGE_RATIO");
		String game_money_name = XMUtils.getXMConfig(context, "GAME_MONEY_NAME");
		String orderId = ownOrder.getXMOrderId();
		int amount = 0;
		String paydesc = params.getItemName();
		// Throws ClassCastException if charge was given a non-Activity context.
		DkPlatform.getInstance().dkUniPayForCoin((Activity) context,
				Integer.parseInt(exchange_ratio), game_money_name, orderId,
				amount, paydesc, mOnExitChargeCenterListener);	
	}

	@Override
	public void afterOrderCreationFailed(String err, Exception e) {
		// Only the message reaches the caller; the exception is dropped.
		params.getPayCallBack().onFail(err);
	}

	@Override
	public void pay(final Context context,final XMPayParams payParams) {
		mOnExitChargeCenterListener = new OnExitChargeCenterListener() {

			@Override
			public void doOrderCheck(boolean needcheck, String orderid) {
				Log.d("test","orderid == "+orderid);
			}
		};
		XMOrderCreator creator = new XMOrderCreator(context);
		creator.fetchDataAndDo(new XMOrderCreateParmas(payParams), new DoAfter<XMOrderCreator.XMOrder>() {
				@Override
				public void afterSuccess(XMOrder ownOrder) {
					String exchange_ratio = XMUtils.getXMConfig(context, "EXCHANGE_RATIO");
					String game_money_name = XMUtils.getXMConfig(context, "GAME_MONEY_NAME");
					String orderId = ownOrder.getXMOrderId();
					// intValue drops any fraction of the yuan amount, e.g. 12.50 yuan is passed as
					// 12.
					int amount = payParams.getAmount().valueOfRMBYuan().intValue();
					String paydesc = payParams.getUnitName();
					DkPlatform.getInstance().dkUniPayForCoin((Activity) context,
							Integer.parseInt(exchange_ratio), game_money_name, orderId,
							amount, paydesc, mOnExitChargeCenterListener);					
				}
				
				@Override
				public void afterFailed(String msg, Exception e) {
					// Order failures go to the pay callback's onFail with the creator's message;
					// the exception is not forwarded.
					payParams.getPayCallBack().onFail(msg);
				}
		});
	}
}
