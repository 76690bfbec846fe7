/*
 * Robolectric tests for each third-party login the game can start, through the API or through the
 * SDK login screen. A test starts a login with a named print callback and completes any platform
 * sign-in through ThirdJobs. assertLoggedIn then checks that the game got a "1 {...}" result with
 * the right userType and bind flag. It also checks that the server's newest request on the
 * platform path carried the token. The static helpers result and request are shared with BindTest;
 * the last tests cover a cancelled sign-in, an unconfigured platform and Google sign-out on
 * logout.
 */
package com.lanrato.riversdk.third;

import android.view.ViewGroup;

import com.lanrato.riversdk.core.login.activity.SDKLoginActivity;
import com.lanrato.riversdk.core.login.model.UserType;
import com.lanrato.riversdk.example.Game;
import com.lanrato.riversdk.example.GameActivity;
import com.lanrato.riversdk.example.LoginJobs;
import com.lanrato.riversdk.example.ThirdJobs;
import com.lanrato.riversdk.global.login.view.NaverAuthorizedLoginBtn;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Third-party logins from the game: the platform sign-in, the server login, the game's result. */
@RunWith(RobolectricTestRunner.class)
public class ThirdLoginTest {

    private GameActivity game;

    @Before
    public void start() throws Exception {
        game = Game.start().get();
        ThirdJobs.installPlayServices(game);
    }

    /** What the named callback handed the game, as "code {data}". */
    static String result(GameActivity game, String name) throws Exception {
        // Game.last returns the entry with the callback name and a space in front, so the
        // substring strips "name "; e.g. "google 1 {…}" becomes "1 {…}".
        Game.waitFor(() -> Game.last(game, name) != null);
        return Game.last(game, name).substring(name.length() + 1);
    }

    /** The newest request the server got on the path, as "{params}", or null. */
    static String request(String path) throws Exception {
        String found = null;
        // The loop keeps overwriting found, so the last matching line, the newest request, wins;
        // matching on path + "?" keeps a longer path with the same prefix from counting.
        for (String line : Game.server().requests) {
            if (line.startsWith(path + "?")) {
                found = line.substring(path.length() + 1);
            }
        }
        return found;
    }

    /** The game got a user of that type, who has the platform bound; the server got the token. */
    private void assertLoggedIn(String name, String type, String bindFlag, String path, String token) throws Exception {
        String got = result(game, name);
        assertTrue(got, got.startsWith("1 {") && got.contains("userType=" + type) && got.contains(bindFlag + "=1"));
        assertTrue(request(path), request(path).contains(token));
    }

    @Test
    public void googleLogin() throws Exception {
        game.api.sqSDKGoogleLogin(game, game.print("google"));
        ThirdJobs.signIn(game, "g-login@gmail.com");
        assertLoggedIn("google", "GOOGLE_TYPE", "is_gp_bind", "google/sdk_login",
                "code=authcode.riversdkdemo.apps.googleusercontent.com.g-login@gmail.com");
    }

    @Test
    public void facebookLogin() throws Exception {
        game.api.sqSDKFacebookLogin(game, game.print("facebook"));
        ThirdJobs.signIn(game, "fb-login");
        assertLoggedIn("facebook", "FACEBOOK_TYPE", "is_fb_bind", "facebook/sdk_login", "accessToken=EAA");
    }

    @Test
    public void twitterLogin() throws Exception {
        game.api.sqSDKTwitterLogin(game, game.print("twitter"));
        // No sign-in step here: the Twitter result arrives without one, unlike the Google and
        // Facebook logins.
        assertLoggedIn("twitter", "TWITTER_TYPE", "is_tw_bind", "twitter/sdk_login", "-riversdkdemotwitterkey");
    }

    @Test
    public void lineLogin() throws Exception {
        game.api.sqSDKLineLogin(game, game.print("line"));
        assertLoggedIn("line", "LINE_TYPE", "is_line_bind", "line/sdk_login", "accessToken=1650000000.U");
    }

    @Test
    public void naverLogin() throws Exception {
        game.api.sqSDKNaverLogin(game, game.print("naver"));
        assertLoggedIn("naver", "NAVER_TYPE", "is_naver_bind", "naver/sdk_login", "accessToken=AAAA");
    }

    @Test
    public void loginViewButton() throws Exception {
        game.api.sqSDKPresentLoginView(game, game.print("login view"));
        SDKLoginActivity screen = LoginJobs.loginScreen(game);
        ViewGroup buttons = (ViewGroup) LoginJobs.find(screen, null, "ll_authrized_app_list");
        // Clicks the login area of every Naver button in the authorized-app list and skips other
        // platforms' buttons, so the result checked below must come from Naver.
        for (int i = 0; i < buttons.getChildCount(); i++) {
            if (buttons.getChildAt(i) instanceof NaverAuthorizedLoginBtn) {
                LoginJobs.click(screen, buttons.getChildAt(i), "rl_login");
            }
        }
        assertLoggedIn("login view", "NAVER_TYPE", "is_naver_bind", "naver/sdk_login", "accessToken=AAAA");
    }

    @Test
    public void cancelledSignInReachesTheGameAsCancel() throws Exception {
        // The request count before the call marks where the check below starts, so only requests
        // made by this login are examined.
        int sent = Game.server().requests.size();
        game.api.sqSDKFacebookLogin(game, game.print("facebook"));
        // A null account cancels the sign-in; the game must get code -1 and the server must see no
        // facebook/ request.
        ThirdJobs.signIn(game, null);
        assertEquals("-1 {msg=Cancelled.}", result(game, "facebook"));
        for (String line : Game.server().requests.subList(sent, Game.server().requests.size())) {
            assertTrue(line, !line.startsWith("facebook/"));
        }
    }

    @Test
    public void platformWithoutAuthConfigFails() throws Exception {
        game.api.sqSDKTwitterLogin(game, game.print("twitter"));
        // Waits for the Twitter login to finish so the bind runs with a logged-in user.
        result(game, "twitter");
        // HUAWEI_TYPE is, per the test name, a platform without auth config; the bind is answered
        // with code 0 and a fixed message.
        game.api.sqSDKBindPlatform(game, UserType.HUAWEI_TYPE, game.print("bind"));
        assertEquals("0 {msg=params error!!}", result(game, "bind"));
    }

    @Test
    public void logoutSignsOutOfGoogle() throws Exception {
        game.api.sqSDKGoogleLogin(game, game.print("google"));
        ThirdJobs.signIn(game, "g-logout@gmail.com");
        result(game, "google");
        game.api.sqSDKLogout(game, game.print("logout"));
        // Logout first starts an activity for result carrying REQUEST_CODE 80001, and the logout
        // callback stays empty until the second sign-in completes it and the user is logged out.
        Game.waitFor(() -> shadowOf(game).peekNextStartedActivityForResult() != null);
        assertEquals(80001, shadowOf(game).peekNextStartedActivityForResult().intent.getIntExtra("REQUEST_CODE", 0));
        assertNull(Game.last(game, "logout"));
        ThirdJobs.signIn(game, "g-logout@gmail.com");
        assertTrue(result(game, "logout").startsWith("1 "));
        assertTrue(!game.api.sqSDKhasLogin());
    }
}
