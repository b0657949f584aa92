/*
 * Fetches a list of charge points from a fixed HTTP endpoint by filling in the hooks of
 * BaseHttpClient. collectParameters turns the request object into a string map, parseResponse
 * decodes the raw bytes into a JSONArray, and getResult maps each array element to a
 * ChargePointItem. Context is kept so the loading and failure texts come from string resources.
 */
package com.torberio.game.proxy;

import android.content.Context;
import android.util.Log;

import com.torberio.R;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class XMChargePointClient extends BaseHttpClient<ChargePointReceiveParams, List<ChargePointItem>,JSONArray> {
	private static final String url = "http://gameproxy.example/game_agent/getChargePoint";
	private Context context;
	public XMChargePointClient(Context context) {
		super(context);
		this.context = context;
	}

	@Override
	Map<String, String> collectParameters(ChargePointReceiveParams params) {
		// Values are copied as returned by the getters, so a null field is stored as a null map
		// value.
		Map<String, String> resultMap = new HashMap<String, String>();
		resultMap.put("channel", params.getChannel());
		resultMap.put("productCode", params.getProductCode());
		resultMap.put("category", params.getCategory());
		return resultMap;
	}

	@Override
	List<ChargePointItem> getResult(JSONArray response) {
		List<ChargePointItem> lists = new ArrayList<ChargePointItem>();
		try {
			for(int i=0;i<response.length();i++){
				// Each array element must be a string holding JSON object text; a nested object
				// fails this cast with a ClassCastException, which the catch below does not
				// handle.
				JSONObject obj = new JSONObject((String)response.get(i));
				System.out.println(obj);
				String chargeName = obj.getString("chargeName");
				String chargePointID = obj.getString("chargePointID");
				// The two identifying keys are removed so the object handed to ChargePointItem
				// keeps only the remaining fields, e.g.
				// {"chargeName":"A","chargePointID":"7","price":"1"} leaves {"price":"1"}.
				obj.remove("chargeName");
				obj.remove("chargePointID");
				System.out.println(obj);
				lists.add(new ChargePointItem(chargeName, chargePointID, obj));
			}
		} catch (JSONException e) {
			e.printStackTrace();
			Log.e("JSONException", "JSONException");
			// One bad element discards the whole result: the caller gets null, not a partial list.
			return null;
		}
		return lists;
	}

	@Override
	JSONArray parseResponse(byte[] response) {
		// Bytes are decoded as UTF-8; either failure is logged and yields null instead of
		// throwing.
		try {
			String str = new String(response, "UTF-8");
			return new JSONArray(str);
		} catch (UnsupportedEncodingException e) {
			Log.e("XM", "error when parse response to String");
			return null;
		} catch (JSONException e) {
			Log.e("XM", "error when parse string to json");
			return null;
		}
	}

	@Override
	String getLoadingMessage() {
		return context.getString(R.string.xm_receive_chargePoint_loding);
	}

	@Override
	String getFailedMessage() {
		return context.getString(R.string.xm_receive_chargePoint_failed);
	}

	@Override
	String getUrl() {
		return url;
	}

}
