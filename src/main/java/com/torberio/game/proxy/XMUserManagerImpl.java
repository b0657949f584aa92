/*
 * Implements login and logout through DkPlatform and reports results to the user listener from
 * BaseXMUserManager. doLogin registers logout handling, then starts the platform login with a
 * callback that maps its process code to onLoginSuccess or onLoginFailed. logout wipes the
 * platform's stored login and reports onLogout with the caller's custom parameters.
 */
package com.torberio.game.proxy;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.duoku.platform.DkPlatform;
import com.duoku.platform.DkProCallbackListener;

public class XMUserManagerImpl extends BaseXMUserManager implements DkProCallbackListener.OnUserLogoutLister {

    @Override
    public void logout(Activity context, String channel, Object customParams) {
        DkPlatform.getInstance().dkWipeUserLoginInfo();
        getUserListener().onLogout(customParams);
    }

    @Override
    protected void doLogin(final Activity context, final String channel, final Object customParams) {
        //设置监听
        DkPlatform.getInstance().dkSetOnUserLogoutListener(this);
        //多酷注销时重启程序
        DkProCallbackListener.OnUserLogoutLister logoutLister = new DkProCallbackListener.OnUserLogoutLister() {
            @Override
            public void onUserLogout() {
                Log.i("XMSDK", "logout");
                // Restarts the app: a PendingIntent built from the activity's launch intent is
                // scheduled one second ahead with AlarmManager, then the activity finishes and the
                // process exits with status 2, so the alarm relaunches it.
                AlarmManager mgr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
                PendingIntent restartIntent = PendingIntent.getActivity(context.getBaseContext(), 0, new Intent(context.getIntent()), 0);
                context.finish();
                mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 1000, restartIntent); // 1秒钟后重启应用
                System.exit(2);
            }
        };
        DkPlatform.getInstance().dkSetOnUserLogoutListener(logoutLister);

        //登录结果回调
        DkProCallbackListener.OnLoginProcessListener loginListener = new DkProCallbackListener.OnLoginProcessListener() {
            @Override
            public void onLoginProcess(int processCode) {
                switch (processCode) {

                    // Process code 1021 is the only one treated as success; the user is built from
                    // the platform's UID, session ID and user name, plus this channel and the
                    // product code.
                    case 1021:
                        String userId = DkPlatform.getInstance().dkGetLoginUid();
                        String sessionId = DkPlatform.getInstance().dkGetSessionId(); //获取用户登陆的session id
                        String userName = DkPlatform.getInstance().dkGetLoginUserName();
                        System.out.println(userId + "====");
                        XMUser user = new XMUser(userId, channel,
                                sessionId, userName, XMUtils.getProductCode(context));
                        getUserListener().onLoginSuccess(user, customParams);
                        break;

                    case 1106:

                        // 1106 and every other code report failure, each with its own message.
                        getUserListener().onLoginFailed("login cannceled", customParams);
                        break;
                    default:
                        getUserListener().onLoginFailed("unknown login error", customParams);


                }
            }

        };

        DkPlatform.getInstance().dkLogin(context, loginListener);
    }

    @Override
    public void onUserLogout() {
        // Unlike logout, this passes a fixed string rather than the caller's custom parameters.
        getUserListener().onLogout("channel logout");
    }

}
