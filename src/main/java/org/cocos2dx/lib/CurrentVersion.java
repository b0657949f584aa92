/*
 * Looks up the running app's own package in the Android PackageManager and returns its version
 * code or version name, falling back to -1 or an empty string when the lookup throws.
 */
package org.cocos2dx.lib;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

public class CurrentVersion {
    private static final String TAG = "Config";

    public static final String appPackName = "com.example.updateapp";

    public static int getVerCode(Context context) throws PackageManager.NameNotFoundException {
        // -1 is the value callers get if the lookup fails, since any exception is caught and
        // logged below.
        int verCode = -1;
        try {
            ApplicationInfo applicationInfo = context.getApplicationInfo();
            PackageManager pm = context.getPackageManager();
            // Flags of 0 ask for no optional package details; the version fields are filled in
            // regardless.
            PackageInfo pi = pm.getPackageInfo(applicationInfo.packageName, 0);
            verCode = pi.versionCode;
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        }
        return verCode;
    }

    public static String getVerName(Context context) {
        // The empty string is the fallback returned when the lookup throws.
        String verName = "";
        try {
            ApplicationInfo applicationInfo = context.getApplicationInfo();
            PackageManager pm = context.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(applicationInfo.packageName, 0);
            verName = pi.versionName;
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        }
        return verName;
    }
}
