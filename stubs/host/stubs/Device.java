/*
 * Stand-in for the device (the app's host is Robolectric): starts the stand-in server, launches
 * the manifest's launcher activity with a connected network and a running clock, hands on the
 * activities and services the app starts, and prints each screen, dialog and toast as it shows.
 * The words of -Dplay are played in turn once the app is quiet: login, logout, back, finish and
 * pay=<callback info> are the game's calls into HelloCpp, signin=<uid> signs that account in at
 * Duoku's screen, and any other word presses the dialog button with that text.
 *   mvn -q test -Dtest=Device -Dplay="signin=u1 login pay=gold100 logout back"
 */
package stubs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Service;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.duoku.platform.DkPlatform;

import java.io.File;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.Arrays;
import java.util.Deque;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.cocos2dx.hellocpp.HelloCpp;
import org.cocos2dx.hellocpp.LogoPage;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class Device {
    private final Map<Dialog, String> shown = new HashMap<Dialog, String>();
    private final Map<ActivityController<? extends Activity>, String> screens = new LinkedHashMap<ActivityController<? extends Activity>, String>();
    private final Map<ComponentName, ServiceController<? extends Service>> services = new HashMap<ComponentName, ServiceController<? extends Service>>();
    private int toasts;
    private long lastEvent;

    @Test
    public void run() throws Exception {
        StubServer server = new StubServer(new File(System.getProperty("data", "stubs/data"))).start();
        Deque<String> play = new ArrayDeque<String>(Arrays.asList(System.getProperty("play", "").trim().split("\\s+")));
        play.remove("");
        try {
            screens.put(Robolectric.buildActivity(LogoPage.class).setup().windowFocusChanged(true), "");
            long end = System.currentTimeMillis() + 120000;
            while (System.currentTimeMillis() < end) {
                // Each pass moves the looper clock 100 ms but sleeps only 20 ms of real time, so
                // delayed tasks run faster than on a device.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                Thread.sleep(20);
                watch();
                if (System.currentTimeMillis() - lastEvent > 1500) {
                    if (play.isEmpty()) {
                        break;
                    }
                    act(play.poll());
                    lastEvent = System.currentTimeMillis();
                }
            }
        } finally {
            server.stop();
        }
    }

    private void watch() {
        Intent intent;
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            event("started activity " + intent);
            // An intent with no component is only printed here; Android would resolve it to a
            // matching activity.
            if (intent.getComponent() != null) {
                screens.put(Robolectric.buildActivity(activityClass(intent), intent).setup().windowFocusChanged(true), "");
            }
        }
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            event("started service " + intent.getComponent().getShortClassName());
            // Every start builds a fresh service instance with flags 0 and start id 1 and replaces
            // any entry for that component, whereas Android delivers a repeated start to the
            // running instance with a rising start id.
            services.put(intent.getComponent(), Robolectric.buildService(serviceClass(intent), intent).create().startCommand(0, 1));
        }
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService()) != null) {
            ServiceController<? extends Service> service = services.remove(intent.getComponent());
            if (service != null) {
                service.destroy();
            }
        }
        for (Map.Entry<ActivityController<? extends Activity>, String> screen : screens.entrySet()) {
            Activity activity = screen.getKey().get();
            if (activity.isFinishing() && !activity.isDestroyed()) {
                event("screen " + activity.getClass().getSimpleName() + " finished");
                screen.getKey().pause().stop().destroy();
            } else if (!activity.isDestroyed() && !describe(activity).equals(screen.getValue())) {
                screen.setValue(describe(activity));
                event("screen " + screen.getValue());
            }
        }
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            String text = describe(dialog);
            if (dialog.isShowing() && !text.equals(shown.get(dialog))) {
                shown.put(dialog, text);
                event("dialog " + text);
            }
        }
        if (ShadowToast.shownToastCount() > toasts) {
            toasts = ShadowToast.shownToastCount();
            event("toast " + ShadowToast.getTextOfLatestToast());
        }
    }

    private void act(String word) {
        System.out.println("> " + word);
        if (word.startsWith("signin=")) {
            DkPlatform.getInstance().signIn(word.substring(7), word.substring(7));
        } else if (word.equals("login")) {
            HelloCpp.accountLogin();
        } else if (word.equals("logout")) {
            HelloCpp.gameLogout();
        } else if (word.equals("back")) {
            HelloCpp.keyBackPressed();
        } else if (word.equals("finish")) {
            HelloCpp.instance.terminateFromHelper();
        } else if (word.startsWith("pay=")) {
            HelloCpp.payment(word.substring(4));
        } else {
            for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                for (int which : new int[] {DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEGATIVE,
                        DialogInterface.BUTTON_NEUTRAL}) {
                    Button button = dialog instanceof AlertDialog ? ((AlertDialog) dialog).getButton(which) : null;
                    if (dialog.isShowing() && button != null && word.contentEquals(button.getText())) {
                        button.performClick();
                        return;
                    }
                }
            }
            System.out.println("no dialog button " + word);
        }
    }

    private void event(String text) {
        System.out.println(text);
        lastEvent = System.currentTimeMillis();
    }

    /** The activity and the ids of its content's visible views. */
    private static String describe(Activity activity) {
        StringBuilder text = new StringBuilder(activity.getClass().getSimpleName());
        ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        for (int i = 0; i < content.getChildCount(); i++) {
            View view = content.getChildAt(i);
            if (view.getId() != View.NO_ID) {
                text.append(" ").append(activity.getResources().getResourceEntryName(view.getId()))
                        .append(view.getVisibility() == View.VISIBLE ? "" : " (hidden)");
            }
        }
        return text.toString();
    }

    private static String describe(Dialog dialog) {
        StringBuilder text = new StringBuilder("[" + shadowOf(dialog).getTitle() + "]");
        if (dialog instanceof AlertDialog) {
            text.append(" ").append(shadowOf((AlertDialog) dialog).getMessage());
            for (int which : new int[] {DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEGATIVE,
                    DialogInterface.BUTTON_NEUTRAL}) {
                Button button = ((AlertDialog) dialog).getButton(which);
                if (button != null && button.getVisibility() == View.VISIBLE) {
                    text.append(" (").append(button.getText()).append(")");
                }
            }
        }
        return text.toString();
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> activityClass(Intent intent) {
        try {
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Service> serviceClass(Intent intent) {
        try {
            return (Class<? extends Service>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }
}
