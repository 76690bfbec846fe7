package com.lanrato.riversdk.example;

import android.os.Looper;

import com.lanrato.riversdk.common.utils.CommonUtils;
import com.lanrato.riversdk.core.monitor.RiverDataMonitor;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSystemClock;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.concurrent.Callable;

import gameserver.GameServer;

import static org.robolectric.Shadows.shadowOf;

/** Starts the game server stand-in and the example game, and waits on the SDK's threads. */
public final class Game {

    private Game() {
    }

    public static GameServer server() throws Exception {
        return GameServer.start();
    }

    /** Starts the game's Activity (onCreate calls sqSDKInit) and waits for the init result. */
    public static ActivityController<GameActivity> start() throws Exception {
        server();
        ActivityController<GameActivity> controller = Robolectric.buildActivity(GameActivity.class).setup();
        final GameActivity game = controller.get();
        waitFor(() -> last(game, "init") != null);
        return controller;
    }

    /** The newest result of the named callback, or null. */
    public static String last(GameActivity game, String name) {
        String found = null;
        for (String line : game.results) {
            if (line.startsWith(name + " ")) {
                found = line;
            }
        }
        return found;
    }

    /**
     * Moves the clock past the SDK's global fast-click window (CommonUtils.isFastClick), also when
     * the last click of an earlier test lies ahead of this test's fresh clock.
     */
    public static void passFastClick() {
        while (CommonUtils.isFastClick()) {
            ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        }
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
    }

    /**
     * An app has one Application per process, and the analytics monitor records events and watches the
     * app's Activities through it; Robolectric makes one per test, so a test that needs those makes the
     * monitor again for its own Application, as at an app's start.
     */
    public static void newMonitor() throws Exception {
        Field instance = RiverDataMonitor.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        RiverDataMonitor.getInstance().init(RuntimeEnvironment.getApplication());
    }

    /** Runs the main looper until the condition holds; fails after 20 s. */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
