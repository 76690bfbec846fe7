package com.lanrato.riversdk.analytics;

import android.content.Intent;

import com.appsflyer.AppsFlyerLib;
import com.lanrato.riversdk.example.Game;
import com.lanrato.riversdk.example.GameActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The install conversion data reaches the game's ad-channel callback for a non-organic first launch. */
@RunWith(RobolectricTestRunner.class)
public class AdChannelTest {

    private static void referrer(GameActivity game, String referrer) {
        game.sendBroadcast(new Intent(AppsFlyerLib.INSTALL_REFERRER).putExtra("referrer", referrer));
    }

    /** The game, resumed once more after the SDK's init (AppsFlyer counts a start on a resumed screen). */
    private static GameActivity started() throws Exception {
        return Game.start().pause().resume().get();
    }

    @Test
    public void gameGetsTheConversionData() throws Exception {
        GameActivity game = started();
        game.api.sqSDKSetAdChannelDataCallback(game, game.print("adChannel"));
        referrer(game, "utm_source=spring_ads&utm_campaign=launch");
        Game.waitFor(() -> Game.last(game, "adChannel") != null);
        String data = Game.last(game, "adChannel");
        assertTrue(data, data.startsWith("adChannel 1 ") && data.contains("af_status=Non-organic")
                && data.contains("media_source=spring_ads") && data.contains("campaign=launch")
                && data.contains("is_first_launch=true") && data.contains("install_time="));
    }

    @Test
    public void organicInstallGivesTheGameNothing() throws Exception {
        GameActivity game = started();
        game.api.sqSDKSetAdChannelDataCallback(game, game.print("adChannel"));
        referrer(game, "utm_source=google-play&utm_medium=organic");
        // AppsFlyer has handed the SDK the (organic) conversion data.
        Game.waitFor(() -> game.getSharedPreferences("appsflyer-data", 0).getBoolean("reported", false));
        assertNull(Game.last(game, "adChannel"));
    }
}
