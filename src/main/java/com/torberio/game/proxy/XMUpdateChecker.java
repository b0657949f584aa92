/*
 * Asks the server whether a newer build of the running app is available and turns its JSON reply
 * into an XMUpdateResult. The request carries channel, package name, product code, version code
 * and an MD5 of the installed package file. The reply's required isUpdate flag is read first, then
 * the optional full-update and patch fields. Loading and failure texts can be set per instance and
 * otherwise come from string resources.
 */
package com.torberio.game.proxy;

import android.app.Activity;
import android.util.Log;

import com.torberio.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class XMUpdateChecker extends BaseJSONClient<XMUpdateParams, XMUpdateResult> {

    private Activity context;
    private String loadingMessage, failedMessage;
    private static String URL = "http://gameproxy.sdkvendor.example/game_agent/judgeUpdate";
    private static String DEV_URL = "http://internal.sdkvendor.example/game_agent/judgeUpdate";

    public XMUpdateChecker(Activity context) {
        super(context);
        this.context = context;
    }

    public void setLoadingMessage(String loadingMessage) {
        this.loadingMessage = loadingMessage;
    }

    public void setFailedMessage(String failedMessage) {
        this.failedMessage = failedMessage;
    }

    @Override
    Map<String, String> collectParameters(XMUpdateParams params) {
        // getPackageCodePath points at the installed APK, so the hash describes the exact build
        // now running.
        String path = context.getPackageCodePath();
        String md5 = XMUtils.getMD5HexOfFile(path);
        Map<String, String> map = new HashMap<String, String>();

        map.put("channelCode", params.getChannel());
        map.put("packageName", params.getPackageName());
        map.put("productCode",
                XMUtils.getProductCode(context));
        map.put("versionCode", params.getVersionCode());
        map.put("apkMd5", md5);
        return map;
    }

    @Override
    XMUpdateResult getResult(JSONObject json) {
        boolean isUpdate = false, isForce = false;
        String updateDesc = null, apkUrl = null;
        try {
            // isUpdate is the only required field: without it the whole result is null.
            isUpdate = json.getBoolean("isUpdate");
        } catch (JSONException e) {
            Log.e("XM", "fail to get update result", e);
            return null;
        }
        try {
            // These three share one try, so if isForce is missing, updateDesc and apkUrl are not
            // read and stay null even when present; the error is logged only when an update was
            // reported.
            isForce = json.getBoolean("isForce");
            updateDesc = json.getString("updateDesc");
            apkUrl = json.getString("apkUrl");
        } catch (JSONException e) {
            if(isUpdate) {
                Log.e("XM", "fail to get update check other field", e);
            }
        }

        XMUpdateResult result = new XMUpdateResult(isUpdate, isForce, apkUrl, updateDesc);
        // Patch fields are read one by one, and each is null when missing.
        result.setBspatchMD5(getStringFromJsonSafe(json, "bspatchMd5"));
        result.setBspatchUrl(getStringFromJsonSafe(json, "bspatchUrl"));
        result.setOldApkMD5(getStringFromJsonSafe(json, "oldApkMd5"));
        result.setNewApkMD5(getStringFromJsonSafe(json, "newApkMd5"));
        return result;
    }

    private String getStringFromJsonSafe(JSONObject json, String key) {
        String result = null;
        try {
            result = json.getString(key);
        } catch (Exception e) {
            //跳过
        }
        return result;
    }

    @Override
    String getLoadingMessage() {
        // A null message, the initial state, falls back to the resource text.
        return loadingMessage == null?
                context.getString(R.string.xm_check_update_loading):loadingMessage;
    }

    @Override
    String getFailedMessage() {
        return failedMessage == null?
        context.getString(R.string.xm_check_update_failed) : failedMessage;
    }

    @Override
    String getUrl() {
        XMEnvironment instance = XMEnvironment.getInstance();
        if(instance.isDevEnvironment())
            return DEV_URL;
        return URL;
    }

}
