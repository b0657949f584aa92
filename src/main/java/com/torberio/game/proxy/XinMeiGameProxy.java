/*
 * Declares the operations a game calls on the proxy: several charge and pay overloads, application
 * and activity lifecycle forwarding, login, logout, exit and user event registration.
 */
package com.torberio.game.proxy;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.math.BigDecimal;

/**
 *
 * 游戏代理通用接口
 *
 */
public interface XinMeiGameProxy {

    /**
     * 支持多游戏的付费
     */
    void charge(Context context, String productCode, String productCount,
            String productName, String channel, float amount, String extra,
            PayCallBack listener);

    /**
     * @param productCode 游戏产品编码
     * @param productCount 游戏产品数量
     * @param productName 游戏产品名称
     * @param channel 渠道Code
     * @param amount 交易金额
     * @param extra 额外参数
     * @param payType  支付系统选择
     */

    void charge(Context context, String productCode, String productCount,
            String productName, String channel, float amount, String extra,
            PayCallBack listener, String payType);

    /**
     * Takes the amount as a float, like the non-deprecated charge overloads, but with no product
     * code, count or channel.
     */
    @Deprecated
    void charge(Context context, String productName, float amount,
            String extra, PayCallBack listener);

    /**
     * 保留兼容性的接口
     */
    @Deprecated
    void charge(Context context, String productName, BigDecimal amount,
            int realAmount, String extra, PayCallBack listener);

    /**
     * Note the order of the two trailing strings: extra comes before originalOrderId here, while
     * the int pay method below takes originalOrderId first; both are String, so a swap still
     * compiles.
     */
    void charge(Context context, String productCode, int productCount,
            int realAmount, String extra, String originalOrderId,
            PayCallBack listener);

    /**
     * 兼容性接口 原版java.math.BigDecimal参数使用
     */
    @Deprecated
    void pay(Context context, BigDecimal amount, String productCode,
            int productCount, String extra, PayCallBack listener);

    /**
     * Takes the amount as an int, whereas the deprecated pay above takes a BigDecimal.
     */
    void pay(Context context, int amount, String productCode,
            int productCount, String originalOrderId,
            String extra, PayCallBack listener);

    /**
     * 初始化
     *
     */
    void applicationInit(Activity context);

    /**
     * 离开应用时调用
     */
    void applicationDestroy(Activity context);

    /**
     * These take the host activity and mirror the Activity lifecycle callbacks of the same names;
     * onNewIntent alone receives only the Intent.
     */
    void onCreate(Activity context);

    void onResume(Activity context);

    void onNewIntent(Intent intent);

    void onDestroy(Activity context);

    void onPause(Activity context);

    void onRestart(Activity context);

    void onStop(Activity context);

    /**
     * Same arguments as Activity.onActivityResult, plus the activity receiving them.
     */
    void onActivityResult(Activity context, int requestCode, int resultCode,
            Intent data);

    /**
     * 退出
     */
    void exit(Activity context, XMExitCallback callback);

    /**
     * 兼容性接口
     */
    @Deprecated
    void login(Activity context, XMLoginCallBack callback);

    /**
     * Both callback-based login methods are deprecated; the login taking customParams below is the
     * non-deprecated form.
     */
    @Deprecated
    void relogin(Activity context, XMLoginCallBack callback);

    /**
     * 注册用户的事件监听
     */
    void setUserListener(Activity context, XMUserListener onUserListener);

    /**
     * 保留接口
     */
    @Deprecated
    String getBBSURL();

    /**
     * 登录
     *
     * @param customParams 自定义参数
     */
    void login(Activity activity, Object customParams);

    /**
     * 注销
     *
     * @param customParams 自定义参数
     */
    void logout(Activity activity, Object customParams);
}
