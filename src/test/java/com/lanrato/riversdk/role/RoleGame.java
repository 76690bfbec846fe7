package com.lanrato.riversdk.role;

import com.appsflyer.AppsFlyerLib;
import com.lanrato.riversdk.example.Game;
import com.lanrato.riversdk.example.GameActivity;
import com.lanrato.riversdk.global.floatview.GlobalFloatViewManager;

import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** The example game for the role tests: started (the SDK's init logs out and drops the role), guest login, what it shows. */
final class RoleGame {

    private RoleGame() {
    }

    /** The game screen of the running test, closed after it (its float button stays with it otherwise). */
    static ActivityController<GameActivity> current;

    static ActivityController<GameActivity> start(boolean guest) throws Exception {
        // A float button left in the activity of an earlier test in this JVM.
        GlobalFloatViewManager.getInstance().destroy();
        current = Game.start();
        if (guest) {
            login(current.get());
        }
        return current;
    }

    static void close() {
        if (current != null) {
            current.pause().stop().destroy();
            current = null;
        }
    }

    static void login(GameActivity game) throws Exception {
        int n = game.results.size();
        Game.passFastClick();
        game.api.sqSDKGuestLogin(game, game.print("login"));
        Game.waitFor(() -> game.results.size() > n);
    }

    static int mark() throws Exception {
        return Game.server().requests.size();
    }

    /** The requests to the path the server got after the first `from` requests. */
    static List<String> since(int from, String path) throws Exception {
        List<String> all = Game.server().requests;
        List<String> found = new ArrayList<>();
        synchronized (all) {
            for (String request : all.subList(from, all.size())) {
                if (request.startsWith(path + "?")) {
                    found.add(request);
                }
            }
        }
        return found;
    }

    /** A parameter of a request as the server got it ("" when absent). */
    static String param(String request, String key) {
        Matcher m = Pattern.compile("[{ ]" + Pattern.quote(key) + "=([^,}]*)").matcher(request);
        return m.find() ? m.group(1) : "";
    }

    /** The values of the analytics events tracked after the first `from` ones that hold the key. */
    static List<String> tracked(int from, String key) {
        List<Map<String, Object>> all = AppsFlyerLib.getInstance().getTrackedValues();
        List<String> found = new ArrayList<>();
        for (Map<String, Object> value : all.subList(from, all.size())) {
            if (value.containsKey(key)) {
                found.add(String.valueOf(value.get(key)));
            }
        }
        return found;
    }
}
