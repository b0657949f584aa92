/*
 * Calls the checkLogin endpoint with channelId, token and userId and returns the response body as
 * UTF-8 text, without parsing it.
 */
package com.torberio.game.proxy;

import android.app.Activity;
import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

public class XMLoginCheckerV1 extends BaseHttpClient<XMUser, String,String> {

	private static final String URL = "https://gameproxy.example/game_agent/checkLogin";
	private Activity context;
	
	public XMLoginCheckerV1(Activity context) {
		super(context);
		this.context = context;
	}


	Map<String, String> collectParameters(XMUser param) {
		Map<String, String> resultMap = new HashMap<String, String>();
		resultMap.put("channelId", param.getChannelID());
		resultMap.put("token", param.getToken());
		resultMap.put("userId", param.getUserID());
		return resultMap;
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

	@Override
	String getResult(String result) {
		return result;
	}

	@Override
	String parseResponse(byte[] content) {
		String s = null;
		try {
			s = new String(content, "utf8");
		} catch (UnsupportedEncodingException e) {
			Log.e("XM", "", e);
		}
		return s;
	}
}
