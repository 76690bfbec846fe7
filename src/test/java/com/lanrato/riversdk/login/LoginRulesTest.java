/*
 * Robolectric tests of the rules around login: the server's refusals stay on the login screen,
 * empty fields are refused before any request, a session outlasts an activity cycle and a new
 * start, and auto-login without a network opens the login view. The activity's controller is kept
 * so the session test can drive the lifecycle, and register and field are taken from
 * AccountLoginTest.
 */
package com.lanrato.riversdk.login;

import android.content.Context;
import android.net.ConnectivityManager;

import com.lanrato.riversdk.core.login.activity.SDKLoginActivity;
import com.lanrato.riversdk.example.Game;
import com.lanrato.riversdk.example.GameActivity;
import com.lanrato.riversdk.example.LoginJobs;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import gameserver.GameServer;

import static com.lanrato.riversdk.login.AccountLoginTest.field;
import static com.lanrato.riversdk.login.AccountLoginTest.register;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The rules the login jobs rest on: refusals, checks before a request, and a lasting session. */
@RunWith(RobolectricTestRunner.class)
public class LoginRulesTest {

    private GameServer server;
    /**
     * Kept for sessionSurvivesResumeAndAutoLoginAfterANewStart, which pauses and resumes this same
     * activity.
     */
    private ActivityController<GameActivity> controller;
    private GameActivity game;

    @Before
    public void start() throws Exception {
        server = Game.server();
        controller = Game.start();
        game = controller.get();
    }

    private String string(String name) {
        // Resolves a string resource by name in the game's package.
        return game.getString(game.getResources().getIdentifier(name, "string", game.getPackageName()));
    }

    @Test
    public void loginViewShowsTheServersRefusals() throws Exception {
        String account = "taken" + System.nanoTime() + "@mail.test";
        register(game, account);

        // The same account again on the register page, then a wrong password on the login page.
        SDKLoginActivity screen = LoginJobs.register(game, "again", account, "other");
        Game.waitFor(() -> LoginJobs.text("tv_content") != null);
        // The server's refusal text is shown as it is, in tv_content.
        assertEquals("account " + account + " is taken", LoginJobs.text("tv_content"));

        game.api.sqSDKPresentLoginView(game, game.print("wrong"));
        screen = LoginJobs.loginScreen(game);
        LoginJobs.type(screen, null, "et_account", account);
        LoginJobs.type(screen, null, "et_password", "not-the-password");
        LoginJobs.click(screen, null, "btn_login");
        Game.waitFor(() -> "wrong password".equals(LoginJobs.text("tv_content")));

        // Both refusals leave the screen open, and neither callback is called.
        assertFalse(screen.isFinishing());
        assertNull(Game.last(game, "again"));
        assertNull(Game.last(game, "wrong"));
    }

    @Test
    public void emptyAccountOrPasswordIsRefusedWithoutARequest() throws Exception {
        // Only requests made after this count are checked at the end.
        int before = server.requests.size();
        game.api.sqSDKPresentLoginView(game, game.print("login"));
        SDKLoginActivity screen = LoginJobs.loginScreen(game);
        LoginJobs.type(screen, null, "et_account", "");
        LoginJobs.click(screen, null, "btn_login");
        // An empty account is refused first, with the enter-account message.
        assertEquals(string("g1_sdk_enter_account_text"), LoginJobs.text("tv_content"));
        LoginJobs.type(screen, null, "et_account", "someone");
        LoginJobs.type(screen, null, "et_password", "");
        LoginJobs.click(screen, null, "btn_login");
        // With an account but an empty password, the enter-password message is shown.
        assertEquals(string("g1_sdk_enter_pwd_text"), LoginJobs.text("tv_content"));

        Game.waitFor(() -> true);
        // None of the requests added during the test is a login request.
        for (String r : server.requests.subList(before, server.requests.size())) {
            assertFalse(r, r.startsWith("login/sdk_login"));
        }
    }

    @Test
    public void sessionSurvivesResumeAndAutoLoginAfterANewStart() throws Exception {
        String account = "keep" + System.nanoTime() + "@mail.test";
        String userId = field(register(game, account), "userId");
        // A full pause, stop, restart and resume cycle of the same activity.
        controller.pause().stop().restart().start().resume();
        // The pool is allowed to finish before the login state is read.
        AccountLoginTest.settle();
        assertTrue(game.api.sqSDKhasLogin());

        // A new start of the game: the remembered account logs in again.
        GameActivity next = Game.start().get();
        Game.passFastClick();
        next.api.sqSDKAutoLogin(next, next.print("auto"));
        Game.waitFor(() -> Game.last(next, "auto") != null);
        // Auto-login on the new start gives the user id the registration returned.
        assertEquals(userId, field(Game.last(next, "auto"), "userId"));
    }

    @Test
    public void withoutNetworkAutoLoginFallsBackToTheLoginView() throws Exception {
        game.api.sqSDKGuestLogin(game, game.print("guest"));
        Game.waitFor(() -> Game.last(game, "guest") != null);
        ConnectivityManager cm = (ConnectivityManager) game.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network info the device reads as offline.
        shadowOf(cm).setActiveNetworkInfo(null);

        // The request count is taken after the guest login, so any request made by the auto-login
        // would raise it.
        int before = server.requests.size();
        Game.passFastClick();
        game.api.sqSDKAutoLogin(game, game.print("auto"));
        Game.waitFor(() -> true);

        // Offline, auto-login shows the network-error toast, opens the login view, calls no
        // callback and sends no request.
        assertEquals(string("g1_network_error_notice"), ShadowToast.getTextOfLatestToast());
        assertEquals(SDKLoginActivity.class.getName(), shadowOf(game).getNextStartedActivity().getComponent().getClassName());
        assertNull(Game.last(game, "auto"));
        assertEquals(before, server.requests.size());
    }
}
