/*
 * Robolectric tests of the update offer that GameProxy.login is expected to show when the
 * StubServer's catalogue lists a build newer than the installed one. Each test writes its own data
 * folder with new.apk holding known bytes, an optional old.apk and a catalogue.json, and then
 * starts the server on it; the After method stops that server. The tests press the offer dialog's
 * buttons and check the bytes at the install intent's path, how many services Host counted, or the
 * reason given to the user listener.
 */
package com.torberio.game.proxy;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import stubs.StubServer;

@RunWith(RobolectricTestRunner.class)
public class UpdateBeforeLoginTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private File data;
    private StubServer server;
    private Activity game;
    /**
     * The bytes every successful update must end with at the install intent's path, whether
     * downloaded whole or rebuilt from a patch.
     */
    private byte[] newApk;

    @Before
    public void setUp() throws Exception {
        Host.reset();
        data = folder.newFolder();
        newApk = "build 2 of the game".getBytes("UTF-8");
        Files.write(new File(data, "new.apk").toPath(), newApk);
        game = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void stopServer() {
        // server is set only by serve, which every test here calls, so it is never null at this
        // point.
        server.stop();
    }

    /** The server's catalogue: the installed build as 1 when given, and build 2. */
    private void serve(byte[] installed, boolean force) throws Exception {
        // force is spliced into the JSON as a bare true or false; build 1 with old.apk is appended
        // only when installed bytes are given, so the catalogue lists one or two builds.
        String builds = "{\"versionCode\":2,\"versionName\":\"2.0\",\"desc\":\"new maps\",\"force\":" + force
                + ",\"apk\":\"new.apk\"}";
        if (installed != null) {
            Files.write(new File(data, "old.apk").toPath(), installed);
            builds += ",{\"versionCode\":1,\"versionName\":\"1.0\",\"desc\":\"\",\"force\":false,\"apk\":\"old.apk\"}";
        }
        Files.write(new File(data, "catalogue.json").toPath(), ("{\"builds\":[" + builds + "]}").getBytes("UTF-8"));
        server = new StubServer(data).start();
    }

    private AlertDialog loginAndWaitForDialog() throws Exception {
        GameProxy.getInstance().login(game, "login");
        return waitForDialog("发现新版本");
    }

    private static AlertDialog waitForDialog(final String title) throws Exception {
        // Matching on the title keeps an older dialog that is still the latest, or one not yet
        // showing, from being taken; String.valueOf keeps a null title from throwing.
        Host.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing()
                && title.equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle())));
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private static void press(AlertDialog dialog, int which) {
        dialog.getButton(which).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private byte[] installed() throws Exception {
        // The install is started from game itself, so its shadow is polled; peek leaves the intent
        // in place for getNextStartedActivity.
        Host.waitFor(() -> shadowOf(game).peekNextStartedActivity() != null);
        Intent install = shadowOf(game).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        return Files.readAllBytes(new File(install.getData().getPath()).toPath());
    }

    @Test
    public void newerBuildIsDownloadedThroughTheServiceAndInstalled() throws Exception {
        serve(null, false);
        AlertDialog offer = loginAndWaitForDialog();

        assertEquals("new maps", shadowOf(offer).getMessage().toString());
        assertEquals("以后再说", offer.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        press(offer, DialogInterface.BUTTON_POSITIVE);

        assertArrayEquals(newApk, installed());
    }

    @Test
    public void offeredPatchIsAppliedToTheInstalledApk() throws Exception {
        // Serving this app's own APK as build 1 makes the catalogue match what is installed, so
        // the test expects a patch to build 2 rather than the full file.
        serve(Files.readAllBytes(new File(game.getPackageCodePath()).toPath()), false);
        press(loginAndWaitForDialog(), DialogInterface.BUTTON_POSITIVE);

        assertArrayEquals(newApk, installed());
        // A single service start means the full new.apk was never fetched by a second download.
        assertEquals("the patch alone was downloaded", 1, Host.servicesStarted);
    }

    @Test
    public void failedPatchDownloadFallsBackToTheFullDownload() throws Exception {
        serve(Files.readAllBytes(new File(game.getPackageCodePath()).toPath()), false);
        AlertDialog offer = loginAndWaitForDialog();
        // The server is replaced after the offer shows and before the press; the test then expects
        // the patch download to fail, an error dialog whose positive button starts the full
        // download, and so two service starts.
        server.stop();
        server = new StubServer(data).start();
        press(offer, DialogInterface.BUTTON_POSITIVE);

        press(waitForDialog("下载错误"), DialogInterface.BUTTON_POSITIVE);

        assertArrayEquals(newApk, installed());
        assertEquals(2, Host.servicesStarted);
    }

    @Test
    public void forcedUpdateOffersExitInsteadOfCancelAndBackLeavesItShown() throws Exception {
        serve(null, true);

        AlertDialog offer = loginAndWaitForDialog();
        // On a forced offer, back must leave the dialog showing, and the negative button reads
        // 退出游戏 instead of the optional offer's 以后再说.
        offer.onBackPressed();

        assertEquals("退出游戏", offer.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        assertTrue(offer.isShowing());
    }

    @Test
    public void cancelledOptionalUpdateGoesOnToLogin() throws Exception {
        final String[] reason = new String[1];
        GameProxy.getInstance().setUserListener(game, new XMUserListener() {
            public void onLoginSuccess(XMUser user, Object customParams) {
            }

            public void onLoginFailed(String why, Object customParams) {
                reason[0] = why;
            }

            public void onLogout(Object customParams) {
            }
        });
        serve(null, false);
        AlertDialog offer = loginAndWaitForDialog();

        // With no account signed in here, going on to login is expected to end in onLoginFailed
        // with the reason login cannceled.
        press(offer, DialogInterface.BUTTON_NEGATIVE);

        assertEquals("login cannceled", reason[0]);
    }
}
