package com.torberio.game.proxy;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.duoku.platform.DkPlatform;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

/** What the tests need of the host: the clock, fresh singletons. */
public class Host {
    /** How many services were handed their intent since the last reset. */
    public static int servicesStarted;
    /**
     * The most recently started service; destroyed once a stop shows up.
     */
    private static ServiceController<XMDownloadService> service;

    /**
     * Runs the main looper, while background work goes on, until the condition holds; the services
     * that the app starts are handed their intent, as a device would.
     */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        // Gives up after 15 seconds of wall-clock time.
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
            if (started != null) {
                servicesStarted++;
                // Plays the system's part: create, then onStartCommand with flags 0 and start id
                // 1.
                service = Robolectric.buildService(XMDownloadService.class, started).create().startCommand(0, 1);
            }
            // A stop destroys only the most recently created service.
            if (shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService() != null && service != null) {
                service.destroy();
                service = null;
            }
            if (condition.call()) {
                return;
            }
            // The short sleep lets background threads run between looper passes.
            Thread.sleep(20);
        }
        throw new AssertionError("timed out");
    }

    /** Runs the main looper for a while, letting background work finish. */
    public static void settle() throws Exception {
        // 25 passes of 20 ms each, about half a second.
        for (int i = 0; i < 25; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /** A fresh GameProxy and Duoku SDK, no logged-in user. */
    public static void reset() throws Exception {
        // Clearing the static instance fields by reflection keeps one test's singletons from
        // leaking into the next.
        clear(GameProxy.class, "instance");
        clear(DkPlatform.class, "instance");
        XMUtils.setLoginedUser(null);
        servicesStarted = 0;
    }

    private static void clear(Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, null);
    }
}
