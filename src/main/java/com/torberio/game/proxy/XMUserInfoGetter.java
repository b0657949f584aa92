/*
 * Fetches user information from the server for a login token and parses it into an
 * XMUserInfoResult. collectParameters builds the request from the channel, token, optional user
 * ID, product code and the manifest ljSdkVersion entry. getResult requires userId in the reply and
 * treats token and channelUserId as optional. The endpoint switches to the development address
 * when XMEnvironment reports a development environment.
 */
package com.torberio.game.proxy;

import android.app.Activity;
import android.util.Log;

import com.torberio.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 到服务器抓取用户信息
 *
 */
public class XMUserInfoGetter extends BaseJSONClient<XMUserInfoParams, XMUserInfoResult> {

    private Activity context;
    private static final String URL =
            "https://gameproxy.sdkvendor.example/game_agent/getXMUserInfo";
    private static final String DEV_URL =
            "https://internal.sdkvendor.example/game_agent/getXMUserInfo";

    public XMUserInfoGetter(Activity context) {
        super(context);
        this.context = context;
    }

    @Override
    Map<String, String> collectParameters(XMUserInfoParams params) {
        Log.d("XM", "user id: "+params.getUserId());
        Map<String, String> resultMap = new HashMap<String, String>();
        resultMap.put("channel", params.getChannel());
        resultMap.put("token", params.getToken());
        String userId = params.getUserId();
        // A null user ID leaves the field out rather than sending an empty value.
        if(userId != null){
            resultMap.put("userId", userId);
        }
        resultMap.put("productCode", params.getProductCode());
        String ljSdkVersion = XMUtils.getManifestMeta(context, "ljSdkVersion");
        // version is sent only for a non-empty manifest entry.
        if(!"".equals(ljSdkVersion) && ljSdkVersion != null) {
            resultMap.put("version",ljSdkVersion);
        }
        return resultMap;
    }

    @Override
    String getUrl() {
        XMEnvironment instance = XMEnvironment.getInstance();
        if(instance.isDevEnvironment())
            return DEV_URL;
        return URL;
    }

    @Override
    String getLoadingMessage() {
        return context.getString(R.string.xm_string_login_info_getting);
    }

    @Override
    String getFailedMessage() {
        return context.getString(R.string.xm_string_login_info_failed);
    }

    @Override
    XMUserInfoResult getResult(JSONObject json) {
        XMUserInfoResult result = null;
        try {
            // A missing userId throws and the catch returns null, so callers get either a result
            // with a user ID or null.
            String uid = json.getString("userId");
            String token = null;
            if(json.has("token")) {
                token = json.getString("token");
            }

            result = new XMUserInfoResult(uid, token);
            // channelUserId is set only when present, leaving the result's own default otherwise.
            if(json.has("channelUserId")) {
                result.setChannelUserId(json.getString("channelUserId"));
            }
        } catch (JSONException e) {
            Log.e("XM", "get login info no userId", e);
            result = null;
        }
        return result;
    }

}
