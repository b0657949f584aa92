/*
 * Robolectric tests of HelloCpp's static entry points for login, logout, payment, the back key and
 * finishing, and of some GameProxy calls made directly. Before each test the setup resets Host and
 * clears ShadowHelloCpp.told. It then starts a StubServer on stubs/data, builds HelloCpp and takes
 * the DkPlatform instance. The After method stops the server. Results are read from told, from
 * XMUtils.getLoginedUser, from the pay fields DkPlatform records and from the orders the server
 * holds.
 */
package org.cocos2dx.hellocpp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;

import com.duoku.platform.DkPlatform;
import com.torberio.game.proxy.GameProxy;
import com.torberio.game.proxy.Host;
import com.torberio.game.proxy.PayCallBack;
import com.torberio.game.proxy.XMLoginCallBack;
import com.torberio.game.proxy.XMUser;
import com.torberio.game.proxy.XMUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import stubs.StubServer;

@RunWith(RobolectricTestRunner.class)
public class GameJobsTest {
    private StubServer server;
    private ActivityController<HelloCpp> controller;
    private HelloCpp game;
    private DkPlatform duoku;

    @Before
    public void startGame() throws Exception {
        Host.reset();
        // told is static and outlives a test, so it is cleared before each one; the tests read its
        // first line as the reply to their call.
        ShadowHelloCpp.told.clear();
        server = new StubServer(new File("stubs/data")).start();
        controller = Robolectric.buildActivity(HelloCpp.class).setup();
        game = controller.get();
        duoku = DkPlatform.getInstance();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * Signs the account in at DkPlatform, asks the game for a login and returns the first line
     * told, which is either a login line or back.
     */
    private String loginAs(String uid, String name) throws Exception {
        duoku.signIn(uid, name);
        HelloCpp.accountLogin();
        Host.waitFor(() -> !ShadowHelloCpp.told.isEmpty());
        return ShadowHelloCpp.told.get(0);
    }

    @Test
    public void loginTellsTheGameTheXMUserFromTheServer() throws Exception {
        String told = loginAs("u1", "alice");

        XMUser user = XMUtils.getLoginedUser();
        // The login line holds the name, XM user id, token and channel in that order; the token
        // must differ from DkPlatform's session id, so the game gets the server's token, not the
        // channel's.
        assertEquals("login alice " + user.getUserID() + " " + user.getToken() + " duoku", told);
        assertEquals("u1", user.getChannelUserId());
        assertTrue(!user.getToken().equals(duoku.dkGetSessionId()));
    }

    @Test
    public void theSameChannelUserGetsTheSameXMUserAndAnEmptyNameBecomesUsername() throws Exception {
        loginAs("u1", "");
        String first = XMUtils.getLoginedUser().getUserID();
        ShadowHelloCpp.told.clear();

        String told = loginAs("u1", "");

        // The second login of u1 must give the first login's id, and the empty name is expected to
        // arrive as username; told is the assert message so a mismatch shows the whole line.
        assertTrue(told, told.startsWith("login username " + first + " "));
    }

    @Test
    public void cancelledSignInIsABackKeyForTheGame() throws Exception {
        // No signIn comes before this login, so the test expects back and no logged-in user.
        HelloCpp.accountLogin();
        Host.waitFor(() -> !ShadowHelloCpp.told.isEmpty());

        assertEquals("back", ShadowHelloCpp.told.get(0));
        assertNull(XMUtils.getLoginedUser());
    }

    @Test
    public void userInfoRefusedIsABackKeyForTheGame() throws Exception {
        // With the server stopped, the step that asks it for the user fails, and the game is
        // expected to be told back with no user kept.
        server.stop();

        String told = loginAs("u1", "alice");

        assertEquals("back", told);
        assertNull(XMUtils.getLoginedUser());
    }

    @Test
    public void logoutWipesDuokuAndTellsTheGame() throws Exception {
        loginAs("u1", "alice");
        ShadowHelloCpp.told.clear();

        HelloCpp.gameLogout();
        Host.settle();

        assertEquals("[logout]", ShadowHelloCpp.told.toString());
        assertNull(XMUtils.getLoginedUser());
        assertNull(duoku.dkGetLoginUid());
    }

    @Test
    public void paymentCreatesAnOrderAndOpensDuokusPayCentre() throws Exception {
        loginAs("u1", "alice");

        // gold100 is expected to reach the server order unchanged as callbackInfo; its price of 10
        // is in fen, and the amount asked of DkPlatform is expected as 0, the whole yuan in 10
        // fen.
        HelloCpp.payment("gold100");
        Host.waitFor(() -> duoku.getPayOrderId() != null);

        assertEquals(10, duoku.getPayRatio());
        assertEquals("元宝", duoku.getPayMoneyName());
        assertEquals(0, duoku.getPayAmount());
        assertEquals("元宝", duoku.getPayDesc());
        org.json.JSONObject order = server.order(duoku.getPayOrderId());
        assertEquals("10", order.getString("price"));
        assertEquals("gold100", order.getString("callbackInfo"));
        assertEquals("duoku", order.getString("channel"));
        assertEquals("lsjs", order.getString("productCode"));
        assertEquals(XMUtils.getLoginedUser().getUserID(), order.getString("userId"));
    }

    @Test
    public void payOrdersUnitPriceTimesNumberAndAsksInYuan() throws Exception {
        // A unit price of 200 times 3 gives an order price of 600 fen, and DkPlatform is expected
        // to be asked for 6, the same sum in yuan.
        GameProxy.getInstance().pay(game, 200, "gem", 3, null, "info", null);
        Host.waitFor(() -> duoku.getPayOrderId() != null);

        assertEquals("600", server.order(duoku.getPayOrderId()).getString("price"));
        assertEquals(6, duoku.getPayAmount());
        assertEquals("gem", duoku.getPayDesc());
    }

    @Test
    public void floatYuanChargeOrdersTheExactFen() throws Exception {
        // 0.29f is stored slightly below 0.29, so a conversion that truncated after multiplying by
        // 100 could give 28; the test expects 29.
        GameProxy.getInstance().charge(game, "gem", 0.29f, "info", null);
        Host.waitFor(() -> duoku.getPayOrderId() != null);

        assertEquals("29", server.order(duoku.getPayOrderId()).getString("price"));
    }

    @Test
    public void refusedOrderStopsBeforeDuokuAndTellsTheCallback() throws Exception {
        final List<String> failures = new ArrayList<String>();
        // A unit price of 0 is expected to be refused when the order is created: a toast and
        // onFail both get 创建订单失败, and DkPlatform never receives an order id.
        GameProxy.getInstance().pay(game, 0, "gem", 1, null, "info", new PayCallBack() {
            public void onSuccess(String successInfo) {
            }

            public void onFail(String failInfo) {
                failures.add(failInfo);
            }
        });
        Host.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);

        assertEquals("创建订单失败", ShadowToast.getTextOfLatestToast());
        assertNull(duoku.getPayOrderId());
        assertEquals("[创建订单失败]", failures.toString());
    }

    @Test
    public void backKeyWithoutAnExitDialogGoesToTheGame() throws Exception {
        HelloCpp.keyBackPressed();
        Host.settle();

        assertEquals("[back]", ShadowHelloCpp.told.toString());
    }

    @Test
    public void finishEndsTheProcessAndSetsTheRestartAlarmWhenAsked() throws Exception {
        // needRestart is static, so finally sets it back to keep later tests from restarting; the
        // activity is destroyed while it is still true.
        Cocos2dxHelper.needRestart = true;
        try {
            game.terminateFromHelper();
            Host.settle();
            assertTrue(game.isFinishing());

            controller.pause().stop().destroy();
        } finally {
            Cocos2dxHelper.needRestart = false;
        }

        ShadowAlarmManager alarms = shadowOf((AlarmManager) game.getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        assertEquals(LogoPage.class.getName(),
                shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
    }

    @Test
    public void applicationDestroyReleasesDuoku() {
        GameProxy.getInstance().applicationDestroy(game);

        assertTrue(duoku.isReleased());
    }

    @Test
    public void oldLoginGivesChannelPrefixedUserAndReloginWipesFirst() throws Exception {
        final List<String> users = new ArrayList<String>();
        // The older callback login API gives ids made of the channel name, an underscore and the
        // uid, as duoku_u1 shows.
        XMLoginCallBack callBack = new XMLoginCallBack() {
            @Override
            public void onSuccess(XMUser user) {
                users.add(user.getUserID());
            }
        };
        duoku.signIn("u1", "alice");
        GameProxy.getInstance().login(game, callBack);
        Host.waitFor(() -> users.size() == 1);

        // relogin is expected to sign DkPlatform out at once, so the second success is for u2, who
        // signs in only afterwards.
        GameProxy.getInstance().relogin(game, callBack);
        assertNull(duoku.dkGetLoginUid());
        duoku.signIn("u2", "bob");
        Host.waitFor(() -> users.size() == 2);

        assertEquals("[duoku_u1, duoku_u2]", users.toString());
        try {
            GameProxy.getInstance().login(game, "login");
            fail("old then new login API");
        } catch (IllegalStateException expected) {
        }
    }

    @Test
    public void newThenOldLoginApiThrows() throws Exception {
        GameProxy.getInstance().login(game, "login");
        try {
            // The cast picks the callback overload; a bare null would match both login methods and
            // not compile.
            GameProxy.getInstance().login(game, (XMLoginCallBack) null);
            fail("new then old login API");
        } catch (IllegalStateException expected) {
        }
        Host.waitFor(() -> !ShadowHelloCpp.told.isEmpty());
    }
}
