/*
 * An Android activity that hosts a Cocos2d-x game and connects its native code to a platform SDK
 * reached through GameProxy. Native code calls the static entry points (login, logout, payment,
 * back key). These post message codes to mHandler, which makes the matching GameProxy call.
 * Results come back through the XMUserListener methods and the pay and exit callbacks, which call
 * native methods. Each entry point dereferences the static instance, so onCreate must have run
 * first.
 */
package org.cocos2dx.hellocpp;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Menu;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.torberio.game.proxy.GameProxy;
import com.torberio.game.proxy.PayCallBack;
import com.torberio.game.proxy.XMExitCallback;
import com.torberio.game.proxy.XMUser;
import com.torberio.game.proxy.XMUserListener;
import com.torberio.games.lsjs.duoku.R;

import java.math.BigDecimal;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxHelper;

public class HelloCpp extends Cocos2dxActivity implements XMUserListener {
	/**
	 * Message codes read by mHandler; each static entry point posts exactly one of them.
	 */
	private static final int XM_LOGIN = 1001;
	private static final int XM_LOGOUT = 1002;
	private static final int XM_PAY = 1003;
	private static final int XM_FINISH = 1004;
	private static final int XM_BACK = 1005;
	public static  boolean needLogo = true;

	/**
	 * Holds the payment info between payment() and the XM_PAY case; a second payment() before the
	 * first is handled overwrites it.
	 */
	private String m_callbackInfo = null;

	ViewGroup group;

	public String uin;
	public String sessionId;
	/**
	 * Set near the end of onCreate; every static entry point reads instance.mHandler, so calling
	 * one earlier throws NullPointerException.
	 */
	public static HelloCpp instance;
	private Activity ctx;

	public   static Context  STATIC_REF = null;
	/**
	 * Parsed from string resources in onCreate; Integer.valueOf throws NumberFormatException if
	 * the text is not a plain integer.
	 */
	public static   int APK_LIB_VER ;
	public static   int APK_RES_VER ;

	public	static final	String	env_rt	=	"http://t1rt.gameres.example:31416/ResourceServer/GetReleaseDifferenceServlet";
	public	static final	String	env_pe	=	"http://t1pe.gameres.example:31415/ResourceServer/GetReleaseDifferenceServlet";
	public	static final	String	env_lt	=	"http://t1lt.planetres.example/ResourceServer/GetReleaseDifferenceServlet";

	/**
	 * Chosen from the server_env resource; stays null unless that value is exactly "lt", "rt" or
	 * "pe".
	 */
	public static String SERVER_ENV;



	@Override
	protected void onCreate(Bundle savedInstanceState) {
		ctx = this;
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		setContentView(R.layout.logo0);

		APK_RES_VER =   Integer.valueOf(getString(R.string.res_ver));
		APK_LIB_VER =   Integer.valueOf(getString(R.string.lib_ver));

		String env  = 	getString(R.string.server_env);

		if(env.equals("lt")){
			SERVER_ENV = env_lt;
		}else if (env.equals("rt")){
			SERVER_ENV = env_rt;
		}else if (env.equals("pe")){
			SERVER_ENV = env_pe;
		}


		super.onCreate(savedInstanceState);

		STATIC_REF = this;
		
		// The SDK is initialised, then told of onCreate, then given this activity as user
		// listener, so login and logout results arrive in onLoginSuccess, onLoginFailed and
		// onLogout.
		GameProxy.getInstance().applicationInit(this);
		GameProxy.getInstance().onCreate(this);
		GameProxy.getInstance().setUserListener(this, this);

		instance = this;
		group = (ViewGroup) this.getWindow().getDecorView();
	}

	private static native void nativeLoginCallback(String username, String userID, String sessionId, String channelID);
	private static native void nativeLogoutCallback();
	private static native void nativePaymentCallback(String successInfo);

	/**
	 * Callable from any thread: the message is handled on the looper mHandler was bound to, so the
	 * SDK call does not run on the native caller's thread.
	 */
	public   static void accountLogin(){
		Message msg = instance.mHandler.obtainMessage();
		msg.what = XM_LOGIN;
		instance.mHandler.sendMessage(msg);
	}

	public static void gameLogout(){
		Message msg = instance.mHandler.obtainMessage();
		msg.what = XM_LOGOUT;
		instance.mHandler.sendMessage(msg);
	}

	/**
	 * The info is stored before the message is sent so the XM_PAY case can read it when it runs.
	 */
	public static void payment(String callbackInfo) {
		instance.m_callbackInfo = callbackInfo;
		Message msg = instance.mHandler.obtainMessage();
		msg.what = XM_PAY;
		instance.mHandler.sendMessage(msg);
	}

	@Override
	protected void onResume() {
		super.onResume();
		GameProxy.getInstance().onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		GameProxy.getInstance().onPause(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		GameProxy.getInstance().onStop(this);
	}

	@Override
	public void onRestart() {
		super.onRestart();
		GameProxy.getInstance().onRestart(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		GameProxy.getInstance().onActivityResult(this, requestCode, resultCode,
				data);
	}

	public   void terminateFromHelper(){
		Message msg = instance.mHandler.obtainMessage();
		msg.what = XM_FINISH;
		instance.mHandler.sendMessage(msg);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		GameProxy.getInstance().onDestroy(this);
		if(Cocos2dxHelper.needRestart) {
			AlarmManager am = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
			// Relaunches LogoPage 300 ms after the process dies.
			am.set(AlarmManager.RTC, System.currentTimeMillis()+300, PendingIntent.getActivity(this, 0, new Intent(this,LogoPage.class), 0));
		}
		// The process is killed whether or not a restart was requested, so the alarm set above is
		// the only path back into the app.
		android.os.Process.killProcess(android.os.Process.myPid());
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

	/**
	 * Built during field initialisation with no Looper argument, so it binds to the looper of the
	 * thread that constructs the activity. Any exception is caught and printed, so a failing SDK
	 * call returns nothing to native code.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			try {
				switch (msg.what) {
					case XM_LOGIN:{
						Log.v("zhang san", "in game login");
						GameProxy.getInstance().login(instance, "login");
						break;
					}
					case XM_LOGOUT:{
						GameProxy.getInstance().logout(instance,"relogin");
						break;
					}
					case XM_PAY:{
						// Success info from the SDK is passed unchanged to nativePaymentCallback;
						// m_callbackInfo is what the SDK receives with the charge.
						Context c = instance.ctx;
						GameProxy.getInstance().charge(
								c,
								c.getString(R.string.money_name),
								new BigDecimal(0.1),
								0 , m_callbackInfo, new PayCallBack() {
									@Override
									public void onSuccess(String successInfo) {
										nativePaymentCallback(successInfo);
									}

									@Override
									public void onFail(String failInfo) {

									}
								});
						break;
					}
					case XM_FINISH:{
						instance.finish();
						break;
					}
					case XM_BACK:{
						// Routes a native back key through the same exit flow as the hardware back
						// button.
						onBackPressed();
						break;
					}
				}
				super.handleMessage(msg);
			}catch (Exception e){
				e.printStackTrace();
			}
		}
	};

	@Override
	public void onLoginSuccess(XMUser user, Object customParams) {
		Log.v("zhang san", "onSuccess");
		String username = user.getUsername();
		String userId = user.getUserID();
		String token = user.getToken();
		String channelId = user.getChannelID();
		// The SDK token is passed as the sessionId argument of the native callback.
		nativeLoginCallback(username, userId, token, channelId);
	}

	@Override
	public void onLoginFailed(String reason, Object customParams) {
		Log.v("zhang san","onFail");
		// A failed login is reported to native code as a back key press.
		nativeKeyBackClicked();
	}

	@Override
	public void onLogout(Object customParams) {
		nativeLogoutCallback();
	}

	@Override
	public void onBackPressed(){
		Log.d("XM", "on back pressed");
		// If the SDK has no exit screen of its own, native code handles the back key; otherwise
		// confirming exit finishes the activity and ends the JVM.
		GameProxy.getInstance().exit(instance, new XMExitCallback() {
			@Override
			public void onNo3rdExiterProvide() {
				nativeKeyBackClicked();
			}

			@Override
			public void onExit() {
				instance.finish();
				System.exit(0);
			}
		});
	}

	private static native  void  nativeKeyBackClicked();

	public static void  keyBackPressed(){
		Message msg = instance.mHandler.obtainMessage();
		msg.what = XM_BACK;
		instance.mHandler.sendMessage(msg);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	
	}
}
