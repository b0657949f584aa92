/*
 * Creates a server-side order for a purchase and hands the outcome to a caller callback.
 * createOwnOrderAndDo wraps the charge parameters and count in an XMOrderCreateParmas and passes
 * them to fetchDataAndDo from BaseJSONClient. The overridden hooks below supply the request map,
 * the endpoint, the two message strings and the parsing of the reply into an XMOrder. Extra
 * request fields given to a constructor are kept per instance in extraMap, while the two endpoint
 * addresses are static and so shared by every instance.
 */
package com.torberio.game.proxy;

import android.content.Context;
import android.util.Log;

import com.torberio.R;

import java.util.HashMap;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class XMOrderCreator extends BaseJSONClient<XMOrderCreateParmas, XMOrderCreator.XMOrder> {

    public String getCreateOrderUrl() {
        return createOrderUrl;
    }

    /**
     * Writes the static field, so the new address applies to every instance, including ones
     * already created.
     */
    public void setCreateOrderUrl(String createOrderUrl) {
        XMOrderCreator.createOrderUrl = createOrderUrl;
    }

    private Context context;
    private Map<String, String> extraMap = new HashMap<String, String>();
    private static String createOrderUrl =
            "http://gameproxy.sdkvendor.example/game_agent/createOrder";
    private static String createOrderUrlDev =
            "http://gameproxy.sdkvendor.example/game_agent/createOrderDev";

    public XMOrderCreator(Context context) {
        super(context);
        this.context = context;
    }
    /**
     * @param extra extraMap 额外请求参数。
     */
    public XMOrderCreator(Context context,Map<String, String> extra) {
        this(context);
        // Entries are copied, so later changes to the caller's map do not reach the request; a
        // null map throws NullPointerException here.
        Set<Entry<String, String>> set = extra.entrySet();
        for(Entry<String, String> entry:set){
            this.extraMap.put(entry.getKey(),entry.getValue());
        }
    }
    /**
     * @param payType 支付系统选择，作为 payType 请求参数提交。
     */
    public XMOrderCreator(Context context, String payType) {
        this(context);
        // Stored like any other extra, so it goes out as the payType request field and follows the
        // same override order in collectParameters.
        this.extraMap.put("payType",payType);
    }

    public static class XMOrder{
        private String xmOrderId;
        private String signedOrder;
        private JSONObject json;

        public String getXMOrderId() {
            return xmOrderId;
        }

        public String getSignedOrder() {
            return signedOrder;
        }

        public XMOrder(String xmOrderId, String signedOrder, JSONObject json) {
            this.xmOrderId = xmOrderId;
            this.signedOrder = signedOrder;
            this.json = json;
        }

        /**
         * Reads any string field of the raw server reply; a missing key is logged and yields null
         * instead of throwing.
         */
        public String getExtraString(String key) {
            String result = null;
            try {
                result = json.getString(key);
            } catch (JSONException e) {
                Log.e("XM", "no key found in xmorder json:"+key, e);
            }
            return result;
        }
    }

    public void createOwnOrderAndDo(XMChargeParams xmparams,
            int count, XMMoney total, final AfterOrderCreation after) {
        // Success and failure from the request are forwarded one-to-one to the caller's
        // AfterOrderCreation.
        this.fetchDataAndDo(new XMOrderCreateParmas(
                xmparams, count), new DoAfter<XMOrder>() {

                    @Override
                    public void afterSuccess(XMOrder t) {
                        after.afterOrderCreationSuccess(t);
                    }

                    @Override
                    public void afterFailed(String msg, Exception e) {
                        after.afterOrderCreationFailed(msg, e);

                    }

        });


    }

    @Override
    Map<String, String> collectParameters(XMOrderCreateParmas r) {
        XMMoney total = r.getTotal();
        Map<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("callbackInfo", r.getCallbackInfo());
        paramsMap.put("price",
                total.valueOfRMBFen().intValue() + "");
        paramsMap.put("channel", r.getChannel());
        paramsMap.put("productCode",
                XMUtils.getProductCode(context));
        String ljSdkVersion = XMUtils.getManifestMeta(context, "ljSdkVersion");
        // The version field is sent only when the manifest entry is non-empty and non-null;
        // calling equals on the literal cannot throw on null.
        if(!"".equals(ljSdkVersion) && ljSdkVersion != null) {
            paramsMap.put("version",ljSdkVersion);
        }
        // Extras are merged after the fixed fields, so an extra named price or channel replaces
        // the computed value; userId and callbackUrl are put afterwards and so win over extras
        // with those names.
        Set<Map.Entry<String, String>> entries = extraMap.entrySet();
        for(Map.Entry<String, String> entry : entries){
            paramsMap.put(entry.getKey(), entry.getValue());
        }
        XMUser loginedUser = XMUtils.getLoginedUser();
        if(loginedUser!=null){
            paramsMap.put("userId", loginedUser.getUserID());
        }
        if(r.getCallbackUrl()!=null){
            paramsMap.put("callbackUrl", r.getCallbackUrl());
        }
        return paramsMap;
    }

    @Override
    String getLoadingMessage() {
        return context.getString(R.string.xm_create_xm_order_loading);
    }

    @Override
    String getFailedMessage() {
        return context.getString(R.string.xm_create_xm_order_failed);
    }

    @Override
    String getUrl() {
        XMEnvironment instance = XMEnvironment.getInstance();
        // The environment singleton is asked at each call, so switching environments affects later
        // requests without rebuilding the creator.
        if(instance.isDevEnvironment())
            return createOrderUrlDev;
        return createOrderUrl;
    }

    @Override
    XMOrder getResult(JSONObject result) {
        String ownOrderId = null;
        String signedOrderString = null;
        try {
            // xinMeiOrderId is required: if it is missing, the exception skips signedOrder too and
            // the method returns null; signedOrder alone is optional and stays null when absent.
            ownOrderId = result.getString("xinMeiOrderId");
            if(result.has("signedOrder")) {
                signedOrderString = result.getString("signedOrder");
            }
        } catch (JSONException e) {
            Log.e("XM", "own order id not found", e);
        }
        return ownOrderId!=null?new XMOrder(
                ownOrderId, signedOrderString,result):null;
    }

    public interface AfterOrderCreation{
        public void afterOrderCreationSuccess(XMOrder xmOrder);
        public void afterOrderCreationFailed(String msg,Exception exception);
    }



}
