package com.lanrato.riversdk.analytics;

import com.appsflyer.AppsFlyerLib;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.lanrato.riversdk.core.RiverSDKApi;
import com.lanrato.riversdk.example.Game;
import com.lanrato.riversdk.example.GameActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Game events and the SDK's own events reach the analytics stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class EventsTest {

    @Test
    public void gameEventReachesAppsFlyerAndFirebase() throws Exception {
        GameActivity game = Game.start().get();
        int fbFrom = FirebaseAnalytics.getInstance(game).getLoggedEvents().size();
        game.api.sqSDKTrackGameEvent("level_up", "lv", "10");
        List<String> af = AppsFlyerLib.getInstance().getTrackedEvents();
        List<Map<String, Object>> values = AppsFlyerLib.getInstance().getTrackedValues();
        assertEquals("level_up", af.get(af.size() - 1));
        assertEquals(Collections.singletonMap("lv", "10"), values.get(values.size() - 1));
        assertEquals("lv", FirebaseAnalytics.getInstance(game).getLoggedEvents().get(fbFrom));
    }

    @Test
    public void sdkInitEventCarriesTheGameVersion() throws Exception {
        int before = AppsFlyerLib.getInstance().getTrackedEvents().size();
        RiverSDKApi.getInstance("global").sqSDKSetGameVersion("2.5.0");
        Game.start();
        List<Map<String, Object>> values = AppsFlyerLib.getInstance().getTrackedValues();
        String init = null;
        for (Map<String, Object> v : values.subList(before, values.size())) {
            init = v.containsKey("sdk_init") ? (String) v.get("sdk_init") : init;
        }
        assertTrue(String.valueOf(init), init != null && init.contains("\"gameVersion\":\"2.5.0\""));
    }
}
