/*
 * Base screen that loads a list of charge points from a server and shows each one as a named row
 * with a buy button, leaving the purchase itself to subclasses. The charge params received at
 * creation are kept and passed, together with the chosen item, to onOrderCreate. If loading fails,
 * the activity closes itself after a short delay.
 */
package com.torberio.game.proxy;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.torberio.R;

import java.util.ArrayList;
import java.util.List;

public abstract class XMChargePointBasePayActivity extends ActivityWithChargeParams{
	private ChargePointItem item;
	private ListView ls_xm_pay;
	private List<ChargePointItem> items;
	private static final int FINISH_ACTIVITY = 10000;
	private XMChargeParams params;
	/**
	 * Lets the failure path finish the activity 1500 ms later instead of at once.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == FINISH_ACTIVITY) {
				finish();
			}
		}
	};

	@Override
	protected void onCreateWithChargeParams(Bundle savedInstanceState, XMChargeParams params) {
		this.params = params;
		// Must come before setContentView, because window features cannot be requested once
		// content is set.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.xm_pay_list);
		ls_xm_pay = (ListView) findViewById(R.id.list_xm_pay);

		XMChargePointClient client = new XMChargePointClient(this);
		client.fetchDataAndDo(new ChargePointReceiveParams("1", XMUtils
				.getChannel(XMChargePointBasePayActivity.this), XMUtils
				.getProductCode(XMChargePointBasePayActivity.this)),
				new DoAfter<List<ChargePointItem>>() {

					@Override
					public void afterFailed(String msg, Exception e) {
						Message m = handler.obtainMessage();
						m.what = FINISH_ACTIVITY;
						handler.sendMessageDelayed(m, 1500);
					}

					@Override
					public void afterSuccess(List<ChargePointItem> value) {
						// Copies the result into a new list; items stays null, and no adapter is
						// set, until this success path runs.
						items = new ArrayList<ChargePointItem>(value);
						ls_xm_pay.setAdapter(new XMPayAdapter());
					}

				});
		// Subclass setup runs once the layout and list view exist.
		doOnCreate(savedInstanceState);

	}

	abstract void doOnCreate(Bundle savedInstanceState);
	protected abstract void onOrderCreate(ChargePointItem item, XMChargeParams params);

	private class XMPayAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int position) {
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {

				convertView = View.inflate(XMChargePointBasePayActivity.this, R.layout.xm_pay_item, null);

				holder = new ViewHolder();
				holder.itemName = (TextView) convertView.findViewById(R.id.tv_pay_item_name);
				holder.button = (ImageButton) convertView.findViewById(R.id.tv_pay_item_buy);

				convertView.setTag(holder);

			} else {
				holder = (ViewHolder) convertView.getTag();

			}

			// item is a shared field overwritten on every row bind, so the click handler reads
			// items.get(position) rather than it; each bind also sets a new listener, so a
			// recycled row acts on its current position.
			item = items.get(position);
			String name = item.getChargeName();
			holder.itemName.setText(name);

			holder.button.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					onOrderCreate(items.get(position), params);
				}
			});

			return convertView;
		}

	}

	static class ViewHolder {
		ImageButton button;
		TextView itemName;
	}

}
