/*
 * Binds the common proxy to the Duoku platform SDK as a lazily created, process-wide singleton
 * wired with that platform's loginer, charger, activity stub and user manager. Its onCreate first
 * forwards to the stub, then initialises the SDK from app config and sets the screen orientation.
 */
package com.torberio.game.proxy;

import android.app.Activity;
import android.util.Log;

import com.duoku.platform.DkPlatform;
import com.duoku.platform.DkPlatformSettings;

public class GameProxy extends CommonGameProxy {
	private static volatile GameProxy instance;
	
	private GameProxy(XMLoginer loginer, XMCharger xmCharger,XMActivityStub stub){
		super(loginer, xmCharger, stub);
	}
	/**
	 * Double-checked locking on the volatile field builds at most one instance and sets its user
	 * manager before publishing it, so no caller receives a proxy without one.
	 */
	public static XinMeiGameProxy getInstance(){
		if (instance == null) {
			synchronized (GameProxy.class) {
				if (instance == null) {
					GameProxy proxy = new GameProxy(new XMLoginerImpl(), new XMChargerImpl(), new XMActivityStubImpl());
                    proxy.setXMUserManager(new XMUserManagerImpl());
					instance = proxy;
				}
			}
		}
		return instance;
	}
	
	
	@Override
	public void onCreate(Activity context) {
		super.onCreate(context);
        Log.i("XMSDK", "onCreate");
		initApp(context);
	}

	private void initApp(Activity context) {
		String appId = XMUtils.getXMConfig(context,
				"DUOKU_APP_ID");
		String appKey = XMUtils.getXMConfig(context,
                "DUOKU_APP_KEY");
		DkPlatformSettings appInfo = new DkPlatformSettings();
		appInfo.setGameCategory(DkPlatformSettings.GameCategory.ONLINE_Game);
		appInfo.setmAppid(appId);
		appInfo.setmAppkey(appKey);
		DkPlatform.getInstance().init(context, appInfo);
		
		// Any config value other than true (case ignored), including a missing one, gives
		// portrait; the result is also stored in the static XMUtils.isLandscape.
		boolean isLandscape = Boolean.parseBoolean(XMUtils.getXMConfig(context,
                "isLandscape"));
		XMUtils.isLandscape = isLandscape;
		int orient;
		if (isLandscape) {
			orient = DkPlatformSettings.SCREEN_ORIENTATION_LANDSCAPE;
		} else {
			orient = DkPlatformSettings.SCREEN_ORIENTATION_PORTRAIT;
		}
		DkPlatform.getInstance().dkSetScreenOrientation(orient);

	}
}
