/*
 * Robolectric tests that drive the example game and read what the AppsFlyer and Firebase objects
 * recorded. Each test notes a list size before acting and inspects only entries after that index,
 * since the SDK also tracks its own events from other threads. The play-time test advances the
 * shadow clock past three-minute marks and idles the monitor's play-time thread between steps. It
 * reads SDK statistics out of AppsFlyer's tracked values by key.
 */
package com.lanrato.riversdk.analytics;

import android.os.HandlerThread;

import com.appsflyer.AppsFlyerLib;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.lanrato.riversdk.core.RiverSDKApi;
import com.lanrato.riversdk.core.monitor.RiverDataMonitor;
import com.lanrato.riversdk.example.Game;
import com.lanrato.riversdk.example.GameActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSystemClock;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Game events and the SDK's own events reach the analytics stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class EventsTest {

    @Test
    public void gameEventReachesAppsFlyerAndFirebase() throws Exception {
        GameActivity game = Game.start().get();
        int afFrom = AppsFlyerLib.getInstance().getTrackedEvents().size();
        int fbFrom = FirebaseAnalytics.getInstance(game).getLoggedEvents().size();
        game.api.sqSDKTrackGameEvent("level_up", "lv", "10");
        // The SDK's own start-up events may be tracked meanwhile from its threads.
        List<String> af = AppsFlyerLib.getInstance().getTrackedEvents();
        // indexOf on the sublist is relative, so afFrom is added back. If level_up is missing,
        // indexOf gives -1 and i ends at afFrom - 1, which fails the next check.
        int i = af.subList(afFrom, af.size()).indexOf("level_up") + afFrom;
        assertTrue(String.valueOf(af), i >= afFrom);
        // Tracked events and tracked values are parallel lists, so index i gives that event's
        // value map.
        assertEquals(Collections.singletonMap("lv", "10"), AppsFlyerLib.getInstance().getTrackedValues().get(i));
        List<String> fb = FirebaseAnalytics.getInstance(game).getLoggedEvents();
        // Firebase is expected to log the key lv as an event name.
        assertTrue(String.valueOf(fb), fb.subList(fbFrom, fb.size()).contains("lv"));
    }

    @Test
    public void sdkInitEventCarriesTheGameVersion() throws Exception {
        int before = AppsFlyerLib.getInstance().getTrackedEvents().size();
        // Set before the game starts so that the init event raised during start-up carries this
        // version.
        RiverSDKApi.getInstance("global").sqSDKSetGameVersion("2.5.0");
        Game.start();
        List<Map<String, Object>> values = AppsFlyerLib.getInstance().getTrackedValues();
        String init = null;
        for (Map<String, Object> v : values.subList(before, values.size())) {
            // Keeps the last sdk_init value after the starting index, so a later init overrides an
            // earlier one.
            init = v.containsKey("sdk_init") ? (String) v.get("sdk_init") : init;
        }
        assertTrue(String.valueOf(init), init != null && init.contains("\"gameVersion\":\"2.5.0\""));
    }

    @Test
    public void playTimeEveryThreeMinutesAndAppSwitchesReachTheAnalytics() throws Exception {
        Game.newMonitor();
        ActivityController<GameActivity> controller = Game.start();
        GameActivity game = controller.get();
        Game.passFastClick();
        game.api.sqSDKGuestLogin(game, game.print("login"));
        Game.waitFor(() -> Game.last(game, "login") != null);
        // Counts only statistics after login, so start-up reports are ignored.
        int from = AppsFlyerLib.getInstance().getTrackedValues().size();

        // 185 s passes the first 180 s mark with margin. The later 181 s step is just over one
        // more interval, because the timer re-arms from the clock after each report.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(185));
        Game.waitFor(() -> statistics(from, "play_time").size() >= 1);
        // Lets the first report finish and re-arm its timer before the clock moves again, so the
        // second step counts from that report.
        playTimeThreadIdle();
        ShadowSystemClock.advanceBy(Duration.ofSeconds(181));
        Game.waitFor(() -> statistics(from, "play_time").size() >= 2);
        playTimeThreadIdle();
        // Exactly two reports after 366 s in total, one per 180 s interval.
        assertEquals(2, statistics(from, "play_time").size());

        controller.pause().stop();
        // Checked with no wait, so the background statistic must be recorded by the time stop
        // returns.
        assertEquals(1, statistics(from, "app_background").size());
        controller.restart().resume();
        List<String> foreground = statistics(from, "app_foreground");
        assertEquals(1, foreground.size());
        // Coming back to the foreground starts a new play_id, so it differs from the one in the
        // last play_time report.
        assertNotEquals(new JSONObject(statistics(from, "play_time").get(1)).getString("play_id"),
                new JSONObject(foreground.get(0)).getString("play_id"));
    }

    /** Waits until the monitor's play-time thread has finished a report, which re-arms its timer from the clock. */
    private static void playTimeThreadIdle() throws Exception {
        Field thread = RiverDataMonitor.class.getDeclaredField("mTrackPlayTimeThread");
        thread.setAccessible(true);
        // The thread field is private, hence reflection. Idling its looper runs the messages
        // already due on that thread.
        shadowOf(((HandlerThread) thread.get(RiverDataMonitor.getInstance())).getLooper()).idle();
    }

    /** The SDK's statistics of one kind that AppsFlyer got since an index, as their JSON. */
    private static List<String> statistics(int from, String key) {
        List<String> found = new ArrayList<>();
        List<Map<String, Object>> values = AppsFlyerLib.getInstance().getTrackedValues();
        for (Map<String, Object> value : values.subList(from, values.size())) {
            if (value.containsKey(key)) {
                found.add((String) value.get(key));
            }
        }
        return found;
    }
}
