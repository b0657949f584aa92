/*
 * Decodes a response body as UTF-8 and parses it into a JSONObject, so subclasses only map
 * parameters and read results.
 */
package com.torberio.game.proxy;

import android.content.Context;
import android.util.Log;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseJSONClient<P, R> extends BaseHttpClient<P, R, JSONObject> {

	public BaseJSONClient(Context context) {
		super(context);
	}

	/**
	 * Bad text or bad JSON gives null instead of an exception, which BaseHttpClient sends down its
	 * failure path.
	 */
	@Override
	JSONObject parseResponse(byte[] response) {
		try {
			return new JSONObject(new String(response, "UTF-8"));
		} catch (UnsupportedEncodingException e) {
			Log.e("XM", "error when parse response to String");
			return null;
		} catch (JSONException e) {
			Log.e("XM", "error when parse string to json");
			return null;
		}
	}
}
