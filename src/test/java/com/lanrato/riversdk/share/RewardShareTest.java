/*
 * Each test starts the game and takes a fresh award id from System.nanoTime. It shares through
 * sqSDKFacebookShare, sqSDKKakaoShare or sqSDKShareToSocialAPP with a callback from game.print.
 * The answer is compared with the server's message, and request() confirms which server paths were
 * hit for this award. The award filter is needed because the test server's request list also holds
 * requests from earlier tests.
 */
package com.lanrato.riversdk.share;

import com.lanrato.riversdk.core.share.SocialType;
import com.lanrato.riversdk.example.Game;
import com.lanrato.riversdk.example.GameActivity;
import com.lanrato.riversdk.example.ShareJobs;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import gameserver.GameServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Shares with a reward: server time, signed content, the share, then the reward, through the
 * three entry points; and the server's refusals reaching the game.
 */
@RunWith(RobolectricTestRunner.class)
public class RewardShareTest {

    private GameActivity game;
    private GameServer server;
    private String award;

    @Before
    public void start() throws Exception {
        game = Game.start().get();
        server = Game.server();
        // A unique id per test keeps an award granted in one test from looking already granted in
        // another.
        award = "award" + System.nanoTime();
    }

    private String result(String name) throws Exception {
        Game.waitFor(() -> Game.last(game, name) != null);
        return Game.last(game, name).substring(name.length() + 1);
    }

    private String request(String path) {
        String found = null;
        // Scans every request and keeps the last match for the path and this award, or null when
        // none matches.
        for (String r : server.requests) {
            if (r.startsWith(path + "?") && r.contains("achievementId=" + award)) {
                found = r;
            }
        }
        return found;
    }

    private String share(SocialType type, String roleId, String name) throws Exception {
        // The reward form of the call: award id, then server, role id and role name, with the
        // answer recorded under the given name.
        game.api.sqSDKShareToSocialAPP(game, type, award, null, "s1", roleId, "Hero", game.print(name));
        return result(name);
    }

    @Test
    public void facebookShareWithAnImageIsRewarded() throws Exception {
        game.api.sqSDKFacebookShare(game, award, "s1", "r1", "Hero", ShareJobs.screenshot(game), game.print("fb"));
        assertEquals("1 {msg=award " + award + " granted to Hero}", result("fb"));
        assertTrue(request("common/time") != null && request("ingame/get_share_content") != null);
        // The Facebook post id, in the form word_digits, is passed on to the reward request.
        assertTrue(request("ingame/get_share_reward").matches(".*postId=\\w+_\\d+.*"));
    }

    @Test
    public void kakaoShareIsRewarded() throws Exception {
        game.api.sqSDKKakaoShare(game, award, "s1", "r1", "Hero", ShareJobs.screenshot(game), game.print("kakao"));
        assertEquals("1 {msg=award " + award + " granted to Hero}", result("kakao"));
        assertTrue(request("ingame/get_kakao_content") != null && request("ingame/get_kakao_reward") != null);
    }

    @Test
    public void twitterShareThroughShareToSocialAppIsRewarded() throws Exception {
        assertEquals("1 {msg=award " + award + " granted to Hero}", share(SocialType.TWITTER_TYPE, "r1", "tw"));
        assertTrue(request("ingame/get_twitter_content") != null && request("ingame/get_twitter_reward") != null);
    }

    @Test
    public void serverRefusalsReachTheGame() throws Exception {
        share(SocialType.FACEBOOK_TYPE, "r1", "first");
        // A second share of the same award for the same role is refused with the server's message.
        assertEquals("0 {msg=award " + award + " already granted}", share(SocialType.FACEBOOK_TYPE, "r1", "again"));
        // A refused content request ends the share with the server's message.
        for (SocialType type : new SocialType[]{SocialType.FACEBOOK_TYPE, SocialType.TWITTER_TYPE,
                SocialType.KAKAO_TYPE}) {
            // An empty role id makes the content request fail for each of the three networks, and
            // its message ends the share.
            assertEquals(type.name(), "0 {msg=no role or award to share for}", share(type, "", "no role " + type));
        }
    }
}
