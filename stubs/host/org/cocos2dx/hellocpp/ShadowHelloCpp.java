/*
 * Stand-in for the game's native side (the cocos2d-x game is native code, not rebuilt): runs in
 * place of HelloCpp's native methods, prints what the game is told and keeps it.
 */
package org.cocos2dx.hellocpp;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;

@Implements(HelloCpp.class)
public class ShadowHelloCpp extends ShadowActivity {
    /** What the game was told, one line a call. */
    public static final List<String> told = new ArrayList<String>();

    private static void tell(String line) {
        System.out.println("game told: " + line);
        told.add(line);
    }

    @Implementation
    protected static void nativeLoginCallback(String username, String userID, String sessionId, String channelID) {
        tell("login " + username + " " + userID + " " + sessionId + " " + channelID);
    }

    @Implementation
    protected static void nativeLogoutCallback() {
        tell("logout");
    }

    @Implementation
    protected static void nativePaymentCallback(String successInfo) {
        tell("payment " + successInfo);
    }

    @Implementation
    protected static void nativeKeyBackClicked() {
        tell("back");
    }
}
