/*
 * Robolectric tests that bind a platform account to a logged-in user and unbind one, reading
 * results from the game's named callbacks and the fake server's request log. Each test starts the
 * example game with Play Services installed, logs in through one platform, then calls the bind or
 * unbind API. It then checks the "code {data}" text the game received and the parameters the
 * server saw on the matching path.
 */
package com.lanrato.riversdk.third;

import com.lanrato.riversdk.core.login.model.UserType;
import com.lanrato.riversdk.example.Game;
import com.lanrato.riversdk.example.GameActivity;
import com.lanrato.riversdk.example.ThirdJobs;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.lanrato.riversdk.third.ThirdLoginTest.request;
import static com.lanrato.riversdk.third.ThirdLoginTest.result;
import static org.junit.Assert.assertTrue;

/** Binding a platform account to the logged-in user, and unbinding it. */
@RunWith(RobolectricTestRunner.class)
public class BindTest {

    private GameActivity game;

    @Before
    public void start() throws Exception {
        game = Game.start().get();
        ThirdJobs.installPlayServices(game);
    }

    /** Logs in with the platform; returns the user id the game got. */
    private String login(String name) throws Exception {
        String got = result(game, name);
        assertTrue(got, got.startsWith("1 {"));
        // Keeps only the value after "userId=" that follows a brace or space, up to the next comma
        // or closing brace; e.g. "1 {userType=LINE_TYPE, userId=42}" gives "42". If nothing
        // matches, replaceAll returns the whole string unchanged.
        return got.replaceAll(".*[{ ]userId=([^,}]*).*", "$1");
    }

    @Test
    public void bindTwitterToTheUser() throws Exception {
        game.api.sqSDKLineLogin(game, game.print("line"));
        String user = login("line");
        game.api.sqSDKBindPlatform(game, UserType.TWITTER_TYPE, game.print("bind"));
        String got = result(game, "bind");
        assertTrue(got, got.startsWith("1 {") && got.contains("userId=" + user) && got.contains("is_tw_bind=1")
                && got.contains("userType=TWITTER_TYPE"));
        assertTrue(request("twitter/sdk_bind").contains("userId=" + user));
    }

    @Test
    public void unbindGoogleFromTheUser() throws Exception {
        game.api.sqSDKNaverLogin(game, game.print("naver"));
        String user = login("naver");
        game.api.sqSDKBindPlatform(game, UserType.GOOGLE_TYPE, game.print("bind"));
        // The Google bind result is read only after this sign-in, whereas the Twitter bind above
        // is read with no sign-in step.
        ThirdJobs.signIn(game, "g-unbind@gmail.com");
        assertTrue(result(game, "bind").contains("is_gp_bind=1"));
        game.api.sqSDKUnbindPlatform(game, UserType.GOOGLE_TYPE, game.print("unbind"));
        String got = result(game, "unbind");
        assertTrue(got, got.startsWith("1 {") && got.contains("is_gp_bind=0") && got.contains("userId=" + user));
        assertTrue(request("google/sdk_unbind").contains("userId=" + user));
    }

    @Test
    public void serverRefusalReachesTheGame() throws Exception {
        game.api.sqSDKFacebookLogin(game, game.print("facebook"));
        ThirdJobs.signIn(game, "fb-refused");
        String user = login("facebook");
        game.api.sqSDKUnbindPlatform(game, UserType.NAVER_TYPE, game.print("unbind"));
        String got = result(game, "unbind");
        // The refusal reaches the game as code 0 carrying only the server's message, so the whole
        // string is matched exactly.
        assertTrue(got, got.equals("0 {msg=NAVER not bound to user " + user + "}"));
    }
}
