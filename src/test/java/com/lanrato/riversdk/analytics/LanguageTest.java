/*
 * Robolectric test that sets the SDK language code, opens the game helper before any login, and
 * checks the toast text and the stored app language.
 */
package com.lanrato.riversdk.analytics;

import com.lanrato.riversdk.core.model.UserInformation;
import com.lanrato.riversdk.example.Game;
import com.lanrato.riversdk.example.GameActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;

/** Switching the SDK's language switches the texts it shows. */
@RunWith(RobolectricTestRunner.class)
public class LanguageTest {

    @Test
    public void languageSwitchChangesTheToast() throws Exception {
        GameActivity game = Game.start().get();
        int before = UserInformation.getInstance().getAppLocale();
        try {
            // The ja-JP check below shows code 8 selects Japanese, and code 2 gives the English
            // text.
            game.api.sqSDKSetLocalLanguage(game, 8);
            game.api.sqSDKOpenGameHelper(game);
            assertEquals("先にログインしてください。", ShadowToast.getTextOfLatestToast());
            assertEquals("ja-JP", UserInformation.getInstance().getAppLanguage());
            game.api.sqSDKSetLocalLanguage(game, 2);
            game.api.sqSDKOpenGameHelper(game);
            assertEquals("Please log in first.", ShadowToast.getTextOfLatestToast());
        } finally {
            // Restores the earlier locale, since UserInformation is a singleton that later tests
            // in the same process would otherwise see switched.
            game.api.sqSDKSetLocalLanguage(game, before);
        }
    }
}
