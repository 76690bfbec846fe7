/*
 * Robolectric tests that set Firebase Remote Config defaults before starting the game, then send
 * game events or Google level reports. Each compares the events Firebase logged after an index
 * recorded just before acting, so start-up events are left out.
 */
package com.lanrato.riversdk.analytics;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.lanrato.riversdk.core.firebase.remoteconfig.RemoteConfigManager;
import com.lanrato.riversdk.example.Game;
import com.lanrato.riversdk.example.GameActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;

/** Conditions from remote config fire their events; the Google level event follows log_level. */
@RunWith(RobolectricTestRunner.class)
public class RemoteConfigTest {

    @Before
    public void monitorOfThisApplication() throws Exception {
        Game.newMonitor();
    }

    private static List<String> firebaseSince(GameActivity game, int from) {
        List<String> all = FirebaseAnalytics.getInstance(game).getLoggedEvents();
        return all.subList(from, all.size());
    }

    @Test
    public void conditionsFireOnceTheirEventsAreMet() throws Exception {
        // single fires wins_5 when wins reaches 5 with repeat 0, and multi fires won_since_init
        // once custom_sdk_func and wins have both occurred.
        String config = "{\"isWork\":\"1\","
                + "\"single\":[{\"eventName\":\"wins\",\"condition\":\"5\",\"repeat\":\"0\",\"reportName\":\"wins_5\"}],"
                + "\"multi\":[{\"conditions\":[\"custom_sdk_func\",\"wins\"],\"reportName\":\"won_since_init\"}]}";
        FirebaseRemoteConfig.getInstance().setDefaults(Collections.<String, Object>singletonMap(
                "condition_comlanratoriversdkcore", config));
        GameActivity game = Game.start().get();
        // Waits until the manager has the parsed conditions; otherwise the first event could be
        // sent before any condition exists.
        Game.waitFor(() -> RemoteConfigManager.getInstance().getConditionEvent(game) != null);
        int from = FirebaseAnalytics.getInstance(game).getLoggedEvents().size();
        game.api.sqSDKTrackGameEvent("battle", "wins", "3");
        // wins=3 is below 5, so only the event itself and the multi condition appear, which needs
        // custom_sdk_func to have been recorded during start-up.
        assertEquals(Arrays.asList("wins", "won_since_init"), firebaseSince(game, from));
        game.api.sqSDKTrackGameEvent("battle", "wins", "7");
        game.api.sqSDKTrackGameEvent("battle", "wins", "9");
        // wins=7 meets 5 and adds wins_5 after the event. wins=9 adds nothing more, because repeat
        // is 0 and won_since_init does not fire again.
        assertEquals(Arrays.asList("wins", "won_since_init", "wins", "wins_5", "wins"), firebaseSince(game, from));
    }

    @Test
    public void googleEventNeedsTheLogLevel() throws Exception {
        FirebaseRemoteConfig.getInstance().setDefaults(Collections.<String, Object>singletonMap("log_level", "10"));
        GameActivity game = Game.start().get();
        int from = FirebaseAnalytics.getInstance(game).getLoggedEvents().size();
        game.api.sqSDKReportGoogleEvent(game, "player", "8");
        game.api.sqSDKReportGoogleEvent(game, "player", "12");
        // With log_level 10, level 8 logs nothing and level 12 logs level_up_10, which is named
        // after the configured level rather than the reported one.
        assertEquals(Collections.singletonList("level_up_10"), firebaseSince(game, from));
    }
}
