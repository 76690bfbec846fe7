package com.lanrato.riversdk.example;

import android.content.Intent;

import com.appsflyer.AppsFlyerLib;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.lanrato.riversdk.common.utils.ResourceUtils;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import gameserver.AnalyticsRoutes;

/** The example game's analytics jobs: calls the SDK the way a game does and prints the results. */
final class AnalyticsJobs {

    private AnalyticsJobs() {
    }

    static void play(GameActivity game) throws Exception {
        // The install's ad channel: the game asks for it; Google Play hands over the install referrer.
        game.api.sqSDKSetAdChannelDataCallback(game, game.print("ad channel"));
        game.sendBroadcast(new Intent(AppsFlyerLib.INSTALL_REFERRER)
                .putExtra("referrer", "utm_source=spring_ads&utm_campaign=launch"));
        Game.waitFor(() -> Game.last(game, "ad channel") != null);

        // The game's version (it goes with the SDK's own events) and a game event.
        game.api.sqSDKSetGameVersion("1.0.3");
        game.api.sqSDKTrackGameEvent("level_up", "lv", "12");
        System.out.println("[services] AppsFlyer got " + last(AppsFlyerLib.getInstance().getTrackedEvents()) + " "
                + last(AppsFlyerLib.getInstance().getTrackedValues()) + ", Firebase got "
                + last(FirebaseAnalytics.getInstance(game).getLoggedEvents()));

        // The SDK's own events so far: provider/event (one key) or the event alone.
        Set<String> own = new TreeSet<>();
        List<String> events = AppsFlyerLib.getInstance().getTrackedEvents();
        List<Map<String, Object>> values = AppsFlyerLib.getInstance().getTrackedValues();
        for (int i = 0; i < events.size(); i++) {
            if (events.get(i).startsWith("custom_")) {
                own.add(events.get(i) + (values.get(i).size() == 1 ? "/" + values.get(i).keySet().iterator().next() : ""));
            }
        }
        System.out.println("[services] AppsFlyer got the SDK's own events " + own);

        // The level reported to Google: Firebase logs level_up_<log_level> once it reaches the game's log_level.
        FirebaseRemoteConfig.getInstance().setDefaults(Collections.<String, Object>singletonMap("log_level", "10"));
        game.api.sqSDKReportGoogleEvent(game, "Hero", "12");
        System.out.println("[services] Firebase got " + last(FirebaseAnalytics.getInstance(game).getLoggedEvents()));

        // The player picks Japanese (8), then the game's Korean again (6; no Korean texts, so English).
        for (int language : new int[]{8, 6}) {
            game.api.sqSDKSetLocalLanguage(game, language);
            System.out.println("[game] sees: SDK text \"" + ResourceUtils.getString(game, "g1_toast_login_info") + "\"");
        }

        // The logs the SDK uploaded when the game started.
        Game.waitFor(() -> AnalyticsRoutes.UPLOADS.values().stream().anyMatch(u -> u.complete));
        for (String id : AnalyticsRoutes.UPLOADS.keySet()) {
            System.out.println("[server] log upload " + id + ": parts " + AnalyticsRoutes.UPLOADS.get(id).parts.keySet()
                    + (AnalyticsRoutes.UPLOADS.get(id).complete ? " complete" : ""));
        }
    }

    private static Object last(List<?> list) {
        return list.isEmpty() ? null : list.get(list.size() - 1);
    }
}
