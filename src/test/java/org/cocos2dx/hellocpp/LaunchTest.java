/*
 * Robolectric tests of LogoPage, the launch screen that is expected to show logos, check the
 * network and the StubServer's catalogue, and then either start HelloCpp or offer a newer build
 * for download and install. launch builds the page on a given data folder and advances the
 * main-looper clock in two 2-second steps, checking in between that RelativeLayout2 is visible.
 * launchWithBuild2 writes a catalogue holding build 2 and keeps the page in a field for later
 * asserts. The After method stops the server only if a test started one, since the no-network test
 * does not.
 */
package org.cocos2dx.hellocpp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;

import com.torberio.game.proxy.Host;
import com.torberio.games.lsjs.duoku.R;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import stubs.StubServer;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private StubServer server;
    private LogoPage page;

    @After
    public void stopServer() {
        if (server != null) {
            server.stop();
        }
    }

    private LogoPage launch(File data) throws Exception {
        server = new StubServer(data).start();
        LogoPage page = Robolectric.buildActivity(LogoPage.class).setup().get();
        // idleFor advances the simulated main-looper clock by 2 s and runs the tasks posted with
        // delays up to then, with no real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(View.VISIBLE, page.findViewById(R.id.RelativeLayout2).getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        return page;
    }

    @Test
    public void launchWithNoNewerBuildStartsTheGame() throws Exception {
        LogoPage page = launch(new File("stubs/data"));
        // The page is expected to finish once it has started HelloCpp, which is then taken from
        // its shadow.
        Host.waitFor(page::isFinishing);

        Intent next = shadowOf(page).getNextStartedActivity();
        assertEquals(HelloCpp.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void noNetworkShowsTheWarningWhoseExitFinishes() {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the device report no connection; the warning is expected at
        // once, with no looper idling.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        LogoPage page = Robolectric.buildActivity(LogoPage.class).setup().get();

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("警告", shadowOf(dialog).getTitle().toString());
        assertEquals("网络不可用，请检查网络连接", shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(page.isFinishing());
    }

    @Test
    public void leavingDuringTheLogosStopsTheLaunch() throws Exception {
        server = new StubServer(new File("stubs/data")).start();
        ActivityController<LogoPage> controller = Robolectric.buildActivity(LogoPage.class).setup();
        // One simulated second in, still during the logos, the activity is torn down; further
        // looper time, a real 2 s sleep and Host.settle give any background work room to start the
        // game, and none may start it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        controller.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        Thread.sleep(2000);
        Host.settle();

        assertNull(shadowOf(controller.get()).getNextStartedActivity());
    }

    /** Launches with build 2 on the server, its APK holding these bytes or missing, and waits for the offer. */
    private AlertDialog launchWithBuild2(byte[] apk) throws Exception {
        File data = folder.newFolder();
        // A null apk leaves new.apk out of the folder, so the test expects the download of build 2
        // to fail.
        if (apk != null) {
            Files.write(new File(data, "new.apk").toPath(), apk);
        }
        Files.write(new File(data, "catalogue.json").toPath(), ("{\"builds\":[{\"versionCode\":2,"
                + "\"versionName\":\"2.0\",\"desc\":\"d\",\"force\":false,\"apk\":\"new.apk\"}]}").getBytes("UTF-8"));
        page = launch(data);
        Host.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void failedDownloadClosesTheProgressAndOffersExit() throws Exception {
        launchWithBuild2(null).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.waitFor(() -> "下载错误".equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle())));

        assertEquals("下载失败，请稍后再试", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // Exactly one dialog is still showing, the error, so the download's progress dialog must
        // have been closed.
        assertEquals(1, ShadowDialog.getShownDialogs().stream().filter(Dialog::isShowing).count());
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(page.isFinishing());
    }

    @Test
    public void newerBuildIsOfferedDownloadedAndInstalled() throws Exception {
        byte[] apk = "build 2 of the game".getBytes("UTF-8");
        AlertDialog offer = launchWithBuild2(apk);
        assertEquals("版本更新", shadowOf(offer).getTitle().toString());
        assertEquals("当前版本：1.0\n最新版本：2.0\n请下载最新版本", shadowOf(offer).getMessage().toString());
        offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.waitFor(() -> "下载完成".equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle())));

        // The download is expected to be saved as lssj.apk in the app's external files directory,
        // and the install intent must point at that path.
        File saved = new File(page.getExternalFilesDir(null), "lssj.apk");
        assertArrayEquals(apk, Files.readAllBytes(saved.toPath()));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent install = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals(saved.getPath(), install.getData().getPath());
        assertEquals("application/vnd.android.package-archive", install.getType());
    }
}
