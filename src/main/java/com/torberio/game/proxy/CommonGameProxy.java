/*
 * Acts as the single entry point through which a game reaches login, payment, exit and
 * activity-lifecycle handling, forwarding each call to a pluggable collaborator: a loginer and a
 * user manager for the two login APIs, a charger for payments, an activity stub for lifecycle
 * events and an exiter for leaving the game. Within one instance the old and new login APIs cannot
 * be mixed; two flags track which one was used, and nothing clears them. The deprecated yuan-based
 * charge and pay overloads convert to fen and funnel into the two fen-based methods at the end,
 * which hand the work to the charger on the UI thread.
 */
package com.torberio.game.proxy;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.math.BigDecimal;

public class CommonGameProxy implements XinMeiGameProxy{

    /**
     * Set once the deprecated callback-based login or relogin runs; after that, any call to the
     * new login or logout throws IllegalStateException.
     */
    private boolean loginApiOldCalled = false;
    /**
     * Set by the new login or by logout; once it is true, the deprecated login and relogin throw.
     */
    private boolean loginApiNewCalled = false;

    /**
     * The manager is not passed through any constructor, so this must be called before login,
     * logout or setUserListener, all of which dereference it.
     */
    public void setXMUserManager(XMUserManager manager) {
        this.manager = manager;
    }

    private XMUserManager manager;

	private XMLoginer loginer;
	public XMCharger charger;
	private XMActivityStub stub;
    private XMExiter exiter;
    protected void setXMLoginer(XMLoginer loginer){
        this.loginer = loginer;
    }

    protected void setXMCharger(XMCharger charger){
        this.charger= charger;
    }
	/**
	 * Uses an XMStatActivityStub for lifecycle forwarding and, through the three-argument
	 * constructor, an EmptyXMExiter for exit.
	 */
	CommonGameProxy(XMLoginer loginer, XMCharger charger){
		this(loginer, charger, new XMStatActivityStub());
	}
	
	CommonGameProxy(XMLoginer loginer, XMCharger charger, XMActivityStub stub){
		this(loginer, charger, stub, new EmptyXMExiter());
	}
	
	CommonGameProxy(XMLoginer loginer, XMCharger charger, XMActivityStub stub, XMExiter exiter){
		this.loginer = loginer;
		this.charger = charger;
		this.stub = stub;
		this.exiter = exiter;
	}

    /**
     * @param context          必填，context
     * @param chargeID         选填，填写充值点ID
     * @param chargeName       选填，填写充值点名称
     * @param chargeDesc       选填，填写充值点描述
     * @param itemName         选填，购买的装备名称
     * @param unitPrice        必填，充值单价，单位元
     * @param callBackInfo     选填，可以为空，以方便计费中心推送支付信息给游戏服务器
     * @param payCallBack      必填，支付回调
     */
    @Deprecated
	public void charge(Context context, String chargeID, String chargeName, String chargeDesc, String itemName, float unitPrice, String callBackInfo, final PayCallBack payCallBack){
		// Fills gameName with the package name, although the nine-argument overload never reads
		// it.
		charge(context, chargeID, chargeName, chargeDesc, itemName, unitPrice, callBackInfo, payCallBack, XMUtils.getPackageName(context));
	}
	/**
     * 根据充值金额充值
     *
     * @param context                必填，context
     * @param chargeID               选填，填写充值点ID
     * @param chargeName             选填，填写充值点名称
     * @param chargeDesc             选填，填写充值点描述
     * @param itemName               先填一个空的String即可，如果还需要传值给服务器，可随意传
     * @param unitPrice              必填，充值单价，单位元
     * @param callBackInfo           选填，可以为空，以方便计费中心推送支付信息给游戏服务器
     * @param payCallBack            必填，支付回调
     * @param gameName               未使用
     */
	@Deprecated
    public void charge(Context context, String chargeID, String chargeName, String chargeDesc, String itemName, float unitPrice, String callBackInfo, final PayCallBack payCallBack, String gameName){
		// Only itemName, unitPrice, callBackInfo and payCallBack reach the fen-based charge;
		// chargeID, chargeName, chargeDesc and gameName are dropped, the default amount is fixed
		// at 30 and no callback URL is sent. Float.toString makes 0.1f read as the decimal 0.1
		// rather than its binary expansion before it is converted to fen.
		charge(context, itemName, XMMoney.createFromRMBYuan(new BigDecimal(Float.toString(unitPrice))).valueOfRMBFen().intValue(), 30, callBackInfo, null, payCallBack);
	}
	
	/**
	 * Each lifecycle hook below forwards unchanged to the activity stub fixed at construction;
	 * GameProxy overrides onCreate to add SDK setup after this forwarding.
	 */
	public void onCreate(Activity context){
		stub.onCreate(context);
	}
	public void onStop(Activity context){
		stub.onStop(context);
	}
	public void onResume(Activity context){
		stub.onResume(context);
	}
	public void onPause(Activity context){
		stub.onPause(context);
	}
	public void onRestart(Activity context){
		stub.onRestart(context);
	}
	public void onDestroy(Activity context){
		stub.onDestroy(context);
	}
	public void applicationInit(Activity context){
		stub.applicationInit(context);
	}
	public void applicationDestroy(Activity context){
		stub.applicationDestroy(context);
	}
	public void onActivityResult(Activity context, int requestCode,
			int resultCode, Intent data) {
		stub.onActivityResult(context, requestCode, resultCode, data);
		
	}
	
	@Deprecated
	public String getBBSURL(){
		return "http://bbs.1015game.com/viewforum.php?f=15";
	}

    /**
     * 根据用户输入的支付金额支付。
     *
     * @param context      必填。必须是在Activity中调用该方法，否者不能进入支付对话框，取而代之的是可能出现的各种异常
     * @param unitPrice    必填。支付价格，单位元
     * @param chargeDesc   支付描述
     * @param unitNum      必填。支付数量
     * @param callBackInfo 选填，可以为空，以方便计费中心推送支付信息给游戏服务器
     * @param payCallBack  必填。处理支付回调事件的Handler。
     */
	@Deprecated
	public void pay(Context context, BigDecimal unitPrice, String chargeDesc, int unitNum, String callBackInfo, PayCallBack payCallBack){	
		// Converts yuan to fen by multiplying by 100 and truncating with intValue, so 1.5 becomes
		// 150 and 0.015 becomes 1; no callback URL is passed.
		pay(context, unitPrice.multiply(new BigDecimal(100)).intValue(), chargeDesc, unitNum, callBackInfo, null, payCallBack);	
	}
	
	
	
    /**
     * 根据充值金额充值
     *
     * @param context          必填，context
     * @param itemName         先填一个空的String即可，如果还需要传值给服务器，可随意传
     * @param unitPrice        必填，充值单价，单位元
     * @param unitNum          必填，默认数量
     * @param callBackInfo     选填，可以为空，以方便计费中心推送支付信息给游戏服务器
     * @param payCallBack      必填，支付回调
     */
	@Deprecated
    public void charge(Context context, String itemName, BigDecimal unitPrice, int unitNum, String callBackInfo, final PayCallBack payCallBack) {		
		// Same yuan-to-fen truncation as the deprecated pay; unitNum becomes the default amount in
		// the fen-based charge.
		charge(context, itemName, unitPrice.multiply(new BigDecimal(100)).intValue(), unitNum, callBackInfo, null, payCallBack);		
	}
	
    /**
     * 根据充值商品充值
     *
     * @param context                必填，context
     * @param defaultDescription     选填，默认商品描述
     * @param amount                 必填，充值单价，单位元
     * @param callBackInfo           选填，可以为空，以方便计费中心推送支付信息给游戏服务器
     * @param payCallBack            必填，支付回调
     */
	@Deprecated
    public void charge(Context context, String defaultDescription, float amount, String callBackInfo, final PayCallBack payCallBack) {		
		// Fills the ignored ID, name and description with fixed placeholders and passes
		// defaultDescription in the itemName slot, so it ends up as the item name sent with the
		// order.
		charge(context, "1015", "default charge item name", "default charge item des ", defaultDescription, amount, callBackInfo, payCallBack, XMUtils.getPackageName(context));
	}

    @Override
    public void onNewIntent(Intent intent) {
        stub.onNewIntent(intent);
    }



    /**
     * The exiter runs on the UI thread, so exit can be called from any thread; with the two
     * shorter constructors the exiter is an EmptyXMExiter.
     */
    public void exit(final Activity activity, final XMExitCallback callback) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				exiter.exit(activity, callback);
			}
		});
	}

	public void login(final Activity context, final Object customParams) {
        Log.d("XM", "common gameproxy login");
        // Rejects this call once the deprecated callback login has been used on this instance.
        if (loginApiOldCalled) {
            throw new IllegalStateException("mix use of new and old login api!!!!!!!!!");
        }
        loginApiNewCalled = true;
        // Runs synchronously before the login is posted to the UI thread, so any DEV switch is
        // already in effect when the manager logs in.
        detectEnvironment(context);
        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                manager.login(context, XMUtils.getChannel(context), customParams);
            }
        });
	}

    public void logout(final Activity context, final Object customParams) {
        if (loginApiOldCalled) {
            throw new IllegalStateException("mix use of new and old login api!!!!!!!!!");
        }
        // Logout also marks the new API as used, so calling it first locks out the deprecated
        // login as well.
        loginApiNewCalled = true;
        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                manager.logout(context, XMUtils.getChannel(context), customParams);
            }
        });
    }

    @Override
    public void setUserListener(Activity context, XMUserListener listener) {
        manager.setUserListener(context, listener);

    }

    /**
     * Switches to the development environment only when the manifest meta XM_ENV equals DEV
     * exactly; any other value, or none, leaves the environment as it is, and nothing here
     * switches back.
     */
    private void detectEnvironment(Context context) {
        String env = XMUtils.getManifestMeta(context, "XM_ENV");
        if ("DEV".equals(env)) {
            XMEnvironment.getInstance().setToDevEnvironment();
        }

    }

    @Deprecated
    public void login(Activity context, XMLoginCallBack loginCallBack) {
        Log.e("XM", "Login called");
        if (loginApiNewCalled) {
            throw new IllegalStateException("mix use of new and old login api!!!!!!!!!");
        }
        loginApiOldCalled = true;
        detectEnvironment(context);
        this.loginer.login(context, loginCallBack, XMUtils.getChannel(context));

    }

    @Deprecated
    public void relogin(Activity context, XMLoginCallBack loginCallBack) {
        Log.e("XM", "reLogin called");
        if (loginApiNewCalled) {
            throw new IllegalStateException("mix use of new and old login api!!!!!!!!!");
        }
        loginApiOldCalled = true;
        this.loginer.relogin(context, loginCallBack, XMUtils.getChannel(context));
    }

    /**
     * 根据充值金额充值
     *
     * @param context          必填，context
     * @param itemName         先填一个空的String即可，如果还需要传值给服务器，可随意传
     * @param unitPrice        必填，充值单价，单位分
     * @param defaultAmount    填写默认充值数量
     * @param callBackInfo     选填，可以为空，以方便计费中心推送支付信息给游戏服务器
     * @param payCallBack      必填，支付回调
     */
    public void charge(final Context context, String itemName, int unitPrice, int defaultAmount, String callBackInfo, String callbackUrl, PayCallBack payCallBack){
        // unitPrice is in fen, so 600 means 6 yuan; itemName fills three fields of the params and
        // the number 1015 is passed unchanged.
        XMCurrency rmbCurrency = new XMCurrency("人民币", "元", XMMoney.createFromRMBYuan(new BigDecimal(1)));
        final XMChargeParams params = new XMChargeParams(callBackInfo, XMMoney.createFromRMBFen(new BigDecimal(unitPrice)), 1015, itemName, itemName, itemName, XMUtils.getChannel(context), "", callbackUrl, payCallBack, rmbCurrency);
        // The default quantity is set after construction. The cast that follows requires context
        // to be an Activity, or a ClassCastException is thrown after the params are built.
        params.setAmmount(defaultAmount);
        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The charger runs later on the UI thread, so charge returns before any charging
                // work starts.
                charger.charge(context, params);
            }
        });
    }

    /**
     * 根据充值金额支付
     *
     * @param context          必填，context
     * @param unitPrice        必填，支付单价，单位分
     * @param unitName         先填一个空的String即可，如果还需要传值给服务器，可随意传
     * @param unitNum          必填，支付数量
     * @param callBackInfo     选填，可以为空，以方便计费中心推送支付信息给游戏服务器
     * @param payCallBack      必填，支付回调
     */
    public void pay(final Context context, final int unitPrice, final String unitName, final int unitNum, final String callBackInfo, final String callbackUrl, final PayCallBack payCallBack) {
        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The params, including the channel, are built inside the runnable on the UI
                // thread; unitPrice is in fen and unitNum is passed as given, and the cast above
                // again requires an Activity.
                charger.pay(context, new XMPayParams(XMMoney.createFromRMBFen(new BigDecimal(unitPrice)), unitName, unitNum, callBackInfo, callbackUrl, payCallBack, XMUtils.getChannel(context)));
            }
        });
    }
}
