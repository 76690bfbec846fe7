/*
 * Checks the Naver cafe entry point, which starts an ACTION_VIEW intent for the configured cafe
 * URL, and checks that with an empty cafe id no activity is started. Both tests clear the shadow's
 * queue of started activities before the call and read it after.
 */
package com.lanrato.riversdk.third;

import android.content.Intent;

import com.lanrato.riversdk.component.core.model.PlatformInfo;
import com.lanrato.riversdk.component.core.model.PlatformInfo.Platform;
import com.lanrato.riversdk.example.Game;
import com.lanrato.riversdk.example.GameActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** The game opens its Naver cafe (sqSDKPresentNaverSDKMainView). */
@RunWith(RobolectricTestRunner.class)
public class NaverCafeTest {

    @Test
    public void opensTheConfiguredCafe() throws Exception {
        GameActivity game = Game.start().get();
        // Drops intents queued during startup, so the next read sees only what the cafe call
        // started.
        shadowOf(game).clearNextStartedActivities();
        game.api.sqSDKPresentNaverSDKMainView(game);
        Intent cafe = shadowOf(game).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, cafe.getAction());
        assertEquals("https://cafe.naver.com/cafes/28000000", cafe.getDataString());
    }

    /** Naver set up for login by a game without riversdk_naver_cafeId: the cafe does not open. */
    @Test
    public void withoutCafeIdNothingOpens() throws Exception {
        GameActivity game = Game.start().get();
        shadowOf(game).clearNextStartedActivities();
        PlatformInfo.setNaver("", "riversdkdemonaverclient", "riversdkdemonaversecret", "game");
        try {
            game.api.sqSDKPresentNaverSDKMainView(game);
            assertNull(shadowOf(game).getNextStartedActivity());
        } finally {
            ((PlatformInfo.APPIDPlatformConfig) PlatformInfo.APPID_CONFIGS.get(Platform.NAVER)).isConfigured = false;
        }
    }
}
