/*
 * Exchanges a login token for user info at the getUserInfo endpoint, sending the app's channel,
 * the token and the product code. collectParameters keeps the token so getResult can store it in
 * the XMUser it builds, whose id is prefixed with the channel, e.g. channel "abc" and userId "42"
 * give "abc_42".
 */
package com.torberio.game.proxy;

import android.app.Activity;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class XMLoginInfoGetter extends BaseJSONClient<String, XMUser> {
	private static final String URL = "https://gameproxy.example/game_agent/getUserInfo";
	private Activity context;
	private String token;
	public XMLoginInfoGetter(Activity context) {
		super(context);
		this.context = context;
	}
	

	@Override
	Map<String, String> collectParameters(String param) {
		this.token = param;
		Map<String, String> resultMap = new HashMap<String, String>();
		resultMap.put("channel", XMUtils.getChannel(context));
		resultMap.put("token", param);
		resultMap.put("productCode", XMUtils.getProductCode(context));
		return resultMap;
	}
	
	@Override
	String getUrl() {
		return URL;
	}

	@Override
	String getLoadingMessage() {
		return context.getString(com.torberio.R.string.xm_string_login_info_getting);
	}

	@Override
	String getFailedMessage() {
		return context.getString(com.torberio.R.string.xm_string_login_info_failed);
	}

	/**
	 * Returns null when the response has no userId; the built user has no username.
	 */
	@Override
	XMUser getResult(JSONObject json) {

		XMUser user = null;
		try {
			String uid = json.getString("userId");
			user = new XMUser(XMUtils.getChannel(context) + "_" +uid, XMUtils.getChannel(context), token, null,
					XMUtils.getProductCode(context));
		} catch (JSONException e) {
			Log.e("XM", "get login info no userId", e);
		}
		
		return user;
	}

}
