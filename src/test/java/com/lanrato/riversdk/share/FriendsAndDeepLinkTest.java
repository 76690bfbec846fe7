/*
 * Each test starts a fresh game, calls one SDK entry point with a callback from game.print, and
 * reads the answer through result(). Answers start with 1 for success or 0 for failure, followed
 * by the callback's map. The friends and invite tests build the expected friend ids from the
 * current Facebook user id by appending 1 and 2.
 */
package com.lanrato.riversdk.share;

import android.content.Intent;
import android.net.Uri;

import com.facebook.AccessToken;
import com.lanrato.riversdk.example.Game;
import com.lanrato.riversdk.example.GameActivity;
import com.lanrato.riversdk.example.ThirdJobs;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Facebook friends and invites, and the deep link the game was opened with. */
@RunWith(RobolectricTestRunner.class)
public class FriendsAndDeepLinkTest {

    private GameActivity game;

    @Before
    public void start() throws Exception {
        game = Game.start().get();
    }

    /**
     * Polls until the named answer arrives, then strips the name and the space after it, so "link
     * 1 {...}" gives "1 {...}".
     */
    private String result(String name) throws Exception {
        Game.waitFor(() -> Game.last(game, name) != null);
        return Game.last(game, name).substring(name.length() + 1);
    }

    @Test
    public void facebookFriendsReachTheGame() throws Exception {
        // The friends call is made before sign-in, and its answer is read only after
        // ThirdJobs.signIn.
        game.api.sqSDKFBInGameFriendInfo(game, game.print("friends"));
        ThirdJobs.signIn(game, "player");
        String me = AccessToken.getCurrentAccessToken().getUserId();
        String friends = result("friends");
        assertTrue(friends, friends.startsWith("1 {") && friends.contains("fbid=" + me)
                && friends.contains("fb_name=User " + me) && friends.contains("picture=https://facebook.example/" + me)
                && friends.contains("\"fbId\":\"" + me + "1\"") && friends.contains("\"fbId\":\"" + me + "2\""));
    }

    @Test
    public void inviteGivesTheInvitedFriends() throws Exception {
        // A current token with user id 42 stands in for sign-in, so the invited ids are 421 and
        // 422.
        AccessToken.setCurrentAccessToken(new AccessToken("token42", "app", "42"));
        game.api.sqSDKInviteFBFriends(game, "https://gabres.riversdk.test/event", "Join me", game.print("invite"));
        assertTrue(result("invite").matches("1 \\{.*friendsId=\\[\"421\",\"422\"\\].*"));
    }

    @Test
    public void deepLinkOfTheOpeningIntent() throws Exception {
        Intent opened = new Intent(Intent.ACTION_VIEW, Uri.parse("riversdk://event/spring?from=mail"));
        game.api.sqSDKGetDeepLinkData(game, opened, game.print("link"));
        // The escaped question mark in the pattern matches the query's literal one.
        assertTrue(result("link").matches("1 \\{.*deeplink_url=riversdk://event/spring\\?from=mail.*"));
    }

    @Test
    public void noDeepLinkGivesTheFailureMessage() throws Exception {
        // The game's own launching intent holds no deep link, so the failure message comes back.
        game.api.sqSDKGetDeepLinkData(game, game.getIntent(), game.print("none"));
        assertEquals("0 {msg=No deep link found.}", result("none"));
    }
}
