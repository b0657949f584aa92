/*
 * Checks a login against the checkLoginV2 endpoint by sending channel id, token and user id, then
 * builds an XMUser from the returned userId. collectParameters keeps the request user so getResult
 * can copy its channel, token and name, so getResult relies on collectParameters having run first.
 */
package com.torberio.game.proxy;

import android.app.Activity;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class XMLoginChecker extends BaseJSONClient<XMUser, XMUser>  {

	private XMUser user;
	private Activity context;
	private static final String URL = "https://gameproxy.example/game_agent/checkLoginV2";
	
	public XMLoginChecker(Activity context) {
		super(context);
		this.context = context;
	}


	Map<String, String> collectParameters(XMUser param) {
		this.user = param;
		Map<String, String> resultMap = new HashMap<String, String>();
		resultMap.put("channelId", param.getChannelID());
		resultMap.put("token", param.getToken());
		resultMap.put("userId", param.getUserID());
		return resultMap;
	}
	
	/**
	 * Returns null and logs when the JSON has no userId, since getString throws then.
	 */
	XMUser getResult(JSONObject json) {
		String uid = null;
		try {
			uid = json.getString("userId");
		} catch (JSONException e) {
			Log.e("XM", "login check failed ", e);
		}
		return uid != null ? new XMUser(uid, user.getChannelID(), user.getToken(), user.getUsername(), XMUtils.getProductCode(
				context)) : null;
	}

	String getUrl() {
		return URL;
	}
	
	String getLoadingMessage() {
		return context.getString(com.torberio.R.string.xm_check_login_loading);
	}

	String getFailedMessage() {
		return context.getString(com.torberio.R.string.xm_check_login_failed);
	}
}
