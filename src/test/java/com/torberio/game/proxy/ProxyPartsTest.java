/*
 * Robolectric tests for three parts of the proxy: the floating button helper, the proxy activity
 * that hosts a listener for a round trip to another activity, and the server checks on a logged-in
 * user's token. The first two tests record callbacks in the shared list told, and the third
 * records them in a local results list. Both lists are compared by string or by index, so the
 * order of entries is part of what is checked. The third test needs the StubServer on stubs/data
 * and a login through GameProxy before the checkers run, and it stops the server in finally.
 */
package com.torberio.game.proxy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.duoku.platform.DkPlatform;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import stubs.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ProxyPartsTest {
    private final List<String> told = new ArrayList<String>();

    @Test
    public void floatButtonShownAtItsKeptPlaceSnapsToAnEdgeAndTogglesTheMenu() {
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        // Stores a kept position of 30, 40 in the xm_float_button preferences before the button is
        // shown; the asserts on wmParams expect the button to come back at these values.
        game.getSharedPreferences("xm_float_button", Context.MODE_PRIVATE).edit()
                .putInt("floatX", 30).putInt("floatY", 40).commit();
        LinearLayout left = new LinearLayout(game), right = new LinearLayout(game);
        left.setVisibility(View.GONE);
        XMFloatButtonHelper.setSubMenuParams(50, 120, left, right, new LinearLayout(game), new LinearLayout(game), false, null);
        XMFloatButtonHelper helper = XMFloatButtonHelper.getInstance();

        helper.showFloatButton(game, () -> told.add("set"));

        assertEquals("[set]", told.toString());
        assertEquals(30, helper.wmParams.x);
        assertEquals(40, helper.wmParams.y);
        assertTrue(helper.mFloatView.getBackground() instanceof BitmapDrawable);
        helper.mFloatView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, left.getVisibility());
        helper.mFloatView.performClick();
        // Moves the main-looper clock on by 500 ms, so tasks the second click posted with a delay
        // also run before left is checked as GONE.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(View.GONE, left.getVisibility());

        long now = SystemClock.uptimeMillis();
        // A bare ACTION_UP at x 10, y 200; the test expects the saved floatX to become 0, the left
        // edge, rather than the 10 of the touch, and the default of -1 keeps a missing key from
        // passing.
        helper.mFloatView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 10, 200, 0));
        assertEquals(0, game.getSharedPreferences("xm_float_button", Context.MODE_PRIVATE).getInt("floatX", -1));
        helper.hideFloatButton();
    }

    @Test
    public void proxyActivityRunsTheListenerOncePerSessionAndPassesResultsOn() {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        XMProxyActivityExecuter.execute(caller, "bind", new XMProxyActivityListener() {
            public void onCreate(Activity activity, String command) {
                told.add("create " + command);
                // Request code 7 is echoed back in the expected line result 7 -1 u9, where -1 is
                // Activity.RESULT_OK.
                activity.startActivityForResult(new Intent("channel.BIND"), 7);
            }

            public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
                told.add("result " + requestCode + " " + resultCode + " " + data.getStringExtra("uid"));
            }
        });
        // Robolectric records but does not launch what execute starts, so the proxy is built by
        // hand from the intent the caller started.
        Intent started = shadowOf(caller).getNextStartedActivity();
        ActivityController<XMProxyActivity> proxy = Robolectric.buildActivity(XMProxyActivity.class, started).setup();
        Intent request = shadowOf(proxy.get()).getNextStartedActivityForResult().intent;

        // recreate destroys and rebuilds the proxy activity; told must still hold a single create
        // line, so the listener's onCreate may not run again for the new instance.
        proxy.recreate();
        shadowOf(proxy.get()).receiveResult(request, Activity.RESULT_OK, new Intent().putExtra("uid", "u9"));

        assertEquals("[create bind, result 7 -1 u9]", told.toString());
    }

    @Test
    public void serverChecksAcceptAnIssuedTokenRefuseAnotherAndGiveTheTokensUser() throws Exception {
        StubServer server = new StubServer(new File("stubs/data")).start();
        try {
            Host.reset();
            final Activity game = Robolectric.buildActivity(Activity.class).setup().get();
            GameProxy.getInstance().setUserListener(game, new XMUserListener() {
                public void onLoginSuccess(XMUser user, Object customParams) {
                }

                public void onLoginFailed(String reason, Object customParams) {
                }

                public void onLogout(Object customParams) {
                }
            });
            DkPlatform.getInstance().signIn("u1", "alice");
            GameProxy.getInstance().login(game, "login");
            Host.waitFor(() -> XMUtils.getLoginedUser() != null);
            XMUser user = XMUtils.getLoginedUser();
            // Keeps the real user's id and channel id, so the forged value alone is what the
            // checks should refuse.
            XMUser stranger = new XMUser(user.getUserID(), user.getChannelID(), "forged", "alice", "lsjs");

            final List<Object> results = new ArrayList<Object>();
            new XMLoginChecker(game).fetchDataAndDo(user, recorder(results));
            new XMLoginChecker(game).fetchDataAndDo(stranger, recorder(results));
            // The V3 checker reports its verdict as the strings success and failed through
            // afterSuccess, so a refusal is recorded as failed, not null.
            new XMLoginCheckerV3(game).fetchDataAndDo(user, recorder(results));
            new XMLoginCheckerV3(game).fetchDataAndDo(stranger, recorder(results));
            // XMLoginInfoGetter takes only the token and is expected to give back a user with id
            // duoku_u1, the channel name joined to u1.
            new XMLoginInfoGetter(game).fetchDataAndDo(user.getToken(), recorder(results));
            Host.waitFor(() -> results.size() == 5);

            assertEquals(user.getUserID(), ((XMUser) results.get(0)).getUserID());
            assertNull(results.get(1));
            assertEquals("success", results.get(2));
            assertEquals("failed", results.get(3));
            assertNotNull(results.get(4));
            assertEquals("duoku_u1", ((XMUser) results.get(4)).getUserID());
        } finally {
            server.stop();
        }
    }

    /**
     * Merges both callbacks into one list: a success adds its value and any failure adds null, so
     * every request adds exactly one entry toward the five waited for.
     */
    private static <T> DoAfter<T> recorder(final List<Object> results) {
        return new DoAfter<T>() {
            public void afterSuccess(T value) {
                results.add(value);
            }

            public void afterFailed(String msg, Exception e) {
                results.add(null);
            }
        };
    }
}
