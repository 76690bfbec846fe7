/*
 * Robolectric tests of how auto-login waits for privacy consent. startWithRule routes the server's
 * sdkInit answer to a given RULE_STYLE, starts the game, waits until the SDK has stored that rule
 * and then asks for auto-login; the tests then work the dialog the rule brings up. Rule 1 shows a
 * dialog of buttons and rule 3 a web page, and once consent is given the login view is started.
 * The @After method sets the rule back to 0.
 */
package com.lanrato.riversdk.login;

import android.webkit.WebView;
import android.widget.FrameLayout;

import com.lanrato.riversdk.core.login.activity.SDKLoginActivity;
import com.lanrato.riversdk.core.webveiew.model.SDKJSMethod;
import com.lanrato.riversdk.example.Game;
import com.lanrato.riversdk.example.GameActivity;
import com.lanrato.riversdk.example.LoginJobs;
import com.lanrato.riversdk.global.login.dao.GlobalLoginDao;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import gameserver.GameServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Auto-login waits for the privacy consent the server's sdkInit rule asks for. */
@RunWith(RobolectricTestRunner.class)
public class PrivacyTest {

    /** Starts the game with the server answering the given privacy rule, and asks for auto-login. */
    private GameActivity startWithRule(int rule) throws Exception {
        // Every sdkInit request is answered with success and this RULE_STYLE.
        Game.server().route("sdkInit", p -> GameServer.result(1, "ok", new JSONObject().put("RULE_STYLE", rule)));
        GameActivity game = Game.start().get();
        // Auto-login is asked for only after the SDK has stored the rule, so the rule is in force
        // when it runs.
        Game.waitFor(() -> GlobalLoginDao.getInstance().getShowPrivacyRule(game) == rule);
        Game.passFastClick();
        game.api.sqSDKAutoLogin(game, game.print("auto"));
        Game.waitFor(() -> true);
        return game;
    }

    @After
    public void ruleOff() throws Exception {
        // Setting the route back to 0 keeps this rule out of the tests that later use the same
        // server.
        Game.server().route("sdkInit", p -> GameServer.result(1, "ok", new JSONObject().put("RULE_STYLE", 0)));
    }

    /** Nothing is remembered on a new device, so after consent auto-login opens the login view. */
    private static void assertLoginViewOpened(GameActivity game) {
        assertEquals(SDKLoginActivity.class.getName(), shadowOf(game).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void localDialogGoesBackFromRefusalAndAccepts() throws Exception {
        GameActivity game = startWithRule(1);
        // Until consent is given, no activity is started.
        assertNull(shadowOf(game).getNextStartedActivity());

        // Closing leads to the refusal prompt, its cancel goes back, and accept then gives
        // consent.
        LoginJobs.inDialog("iv_close_btn").performClick();
        LoginJobs.inDialog("btn_cancel").performClick();
        LoginJobs.inDialog("btn_accept").performClick();
        Game.waitFor(() -> true);

        assertLoginViewOpened(game);
    }

    @Test
    public void webDialogAcceptsWhenThePageFinishes() throws Exception {
        GameActivity game = startWithRule(3);
        LoginJobs.inDialog("btn_accept").performClick();
        Game.waitFor(() -> true);
        WebView page = (WebView) ((FrameLayout) LoginJobs.inDialog("fl_content_view")).getChildAt(0);
        // For this rule, accept only asks the page to show its next protocol, through the
        // showNextProtocol script, and starts nothing yet.
        assertTrue(shadowOf(page).getLastEvaluatedJavascript().contains("showNextProtocol"));
        assertNull(shadowOf(game).getNextStartedActivity());

        // The page, having shown its last protocol, calls sdkCtrl.callSDKMethodWithParameters.
        ((SDKJSMethod) shadowOf(page).getJavascriptInterface("sdkCtrl")).callSDKMethodWithParameters("viewProtocolFinish", "");
        Game.waitFor(() -> true);

        // After the page's call the dialog is gone and the login view is started.
        assertNull(LoginJobs.inDialog("btn_decline"));
        assertLoginViewOpened(game);
    }
}
