/*
 * Drives the user center page's "sdkCtrl" JavaScript interface directly. It checks three effects:
 * the script the SDK evaluates back into the WebView, the game's callbacks, and whether the page
 * finishes. Setup logs in as guest, registers the switch-account callback and opens the user
 * center, so each test starts with a logged-in player and a live page. reply parses the last
 * evaluated script "fn({...})" into JSON, and WebPagesTest.call invokes a bridge method. The tests
 * cover switch, refused switch, bind, logout, page init, an unknown method, clipboard, browser,
 * operation tracking and profile completion.
 */
package com.lanrato.riversdk.web;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;

import com.appsflyer.AppsFlyerLib;
import com.lanrato.riversdk.core.webveiew.WebViewActivity;
import com.lanrato.riversdk.example.Game;
import com.lanrato.riversdk.example.GameActivity;
import com.lanrato.riversdk.example.WebJobs;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowWebView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The JS bridge: what the user center page calls on "sdkCtrl", what it hears back and what reaches the game. */
@RunWith(RobolectricTestRunner.class)
public class WebBridgeTest {

    private GameActivity game;
    private ActivityController<WebViewActivity> page;

    @Before
    public void openUserCenter() throws Exception {
        game = Game.start().get();
        Game.passFastClick();
        game.api.sqSDKGuestLogin(game, game.print("login"));
        // Waits for the guest login result so the user center opens for a logged-in player.
        Game.waitFor(() -> Game.last(game, "login") != null);
        game.api.sqSDKSetSwitchAccountCallback(game.print("switch"));
        game.api.sqSDKPresentUserCenterView(game, WebJobs.view(game, "center"));
        page = WebJobs.page(game);
    }

    private ShadowWebView web() {
        return shadowOf(WebJobs.webView(page));
    }

    /** The reply the page got: the JSON argument of its callback function fn(...). */
    private JSONObject reply(String fn) throws Exception {
        // Waits until the SDK has evaluated some script into the page before reading it.
        Game.waitFor(() -> web().getLastEvaluatedJavascript() != null);
        String js = web().getLastEvaluatedJavascript();
        assertTrue(js, js.startsWith(fn + "(") && js.endsWith(")"));
        // Cuts "fn(" from the front and ")" from the end; e.g. "onSwitch({\"result\":\"1\"})"
        // yields the object {"result":"1"}.
        return new JSONObject(js.substring(fn.length() + 1, js.length() - 1));
    }

    @Test
    public void switchAccountReachesTheSwitchCallbackAndClosesThePage() throws Exception {
        // Type "tw" switches to a Twitter user; the game's switch callback sees the new user, and
        // the page gets the result through onSwitch.
        WebPagesTest.call(page, "switchAccount", "{\"type\":\"tw\",\"callback\":\"onSwitch\"}");
        Game.waitFor(() -> Game.last(game, "switch") != null);
        assertTrue(Game.last(game, "switch"), Game.last(game, "switch").contains("userType=TWITTER_TYPE"));
        JSONObject reply = reply("onSwitch");
        assertEquals("1", reply.getString("result"));
        assertTrue(reply.getJSONObject("data").getJSONObject("userInfo").getString("loginAccount").startsWith("tw_"));
        // Polled rather than asserted at once, because the page finishes some time after the
        // switch is reported.
        Game.waitFor(() -> page.get().isFinishing()); // after the welcome dialog
    }

    @Test
    public void aRefusedSwitchIsToldToThePageOnly() throws Exception {
        // Type "mg" with extend "M0" is refused with "wrong migrate code"; only the page's
        // callback hears of it, and the game's switch callback stays empty.
        WebPagesTest.call(page, "switchAccount", "{\"type\":\"mg\",\"callback\":\"onSwitch\",\"extend\":\"M0\",\"pw\":\"x\"}");
        JSONObject reply = reply("onSwitch");
        assertEquals("wrong migrate code", reply.getString("msg"));
        assertTrue(!"1".equals(reply.getString("result")));
        assertNull(Game.last(game, "switch"));
    }

    @Test
    public void bindAccountReachesTheAccountBindCallback() throws Exception {
        game.api.sqSDKSetAccountBindCallback(game.print("bind info"));
        WebPagesTest.call(page, "bindAccount", "{\"type\":\"tw\",\"callback\":\"onBind\"}");
        Game.waitFor(() -> Game.last(game, "bind info") != null);
        assertTrue(Game.last(game, "bind info"), Game.last(game, "bind info").startsWith("bind info 1 "));
        // Takes index 2 of bind_info as the tw entry; the type check below confirms that order.
        JSONObject tw = reply("onBind").getJSONObject("data").getJSONArray("bind_info").getJSONObject(2);
        assertEquals("tw", tw.getString("type"));
        assertEquals("1", tw.getString("isBind"));
    }

    @Test
    public void logoutReachesTheSwitchCallback() throws Exception {
        WebPagesTest.call(page, "logout", "{}");
        Game.waitFor(() -> Game.last(game, "switch") != null);
        // Logout is reported through the switch callback with isLogout=1, and the page is already
        // finishing when the callback arrives.
        assertEquals("switch 1 {isLogout=1}", Game.last(game, "switch"));
        assertTrue(page.get().isFinishing());
        assertTrue(!game.api.sqSDKhasLogin());
    }

    @Test
    public void initPageInfoAnswersWithThePlayer() throws Exception {
        WebPagesTest.call(page, "initPageInfo", "{\"callback\":\"onInit\"}");
        JSONObject reply = reply("onInit");
        assertEquals("1", reply.getString("result"));
        // The trailing comma keeps an id from matching a longer one that starts with it; e.g.
        // "userId=12" would otherwise match inside "userId=123,".
        assertTrue(Game.last(game, "login").contains(
                "userId=" + reply.getJSONObject("data").getJSONObject("userInfo").getString("userId") + ","));
    }

    @Test
    public void anUnknownMethodIsNotAnswered() throws Exception {
        WebPagesTest.call(page, "noSuchMethod", "{\"callback\":\"onX\"}");
        // An unknown method is dropped: no script is evaluated back and the page stays open.
        assertNull(web().getLastEvaluatedJavascript());
        assertTrue(!page.get().isFinishing());
    }

    @Test
    public void pageActionsReachTheirPresenter() throws Exception {
        WebPagesTest.call(page, "copyText", "{\"content\":\"M200001\"}");
        ClipboardManager clipboard = (ClipboardManager) game.getSystemService(Context.CLIPBOARD_SERVICE);
        // copyText puts its content on the system clipboard as the first clip item.
        assertEquals("M200001", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        WebPagesTest.call(page, "openBrowser", "{\"url\":\"https://gabres.riversdk.test/news.html\",\"loginDir\":1}");
        Intent browser = shadowOf(game).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        // With loginDir 1, openBrowser does not open the URL itself: the browser intent's data
        // carries it in the "forward" parameter.
        assertEquals("https://gabres.riversdk.test/news.html", browser.getData().getQueryParameter("forward"));

        // Operation tracking: the page's steps and the foreign pages it went through, reported with the store result.
        WebPagesTest.call(page, "pushOpStack", "{\"type\":\"store\",\"event\":\"open\",\"extentParam\":\"card\"}");
        WebView web = WebJobs.webView(page);
        // Simulates the WebView finishing a page on another host, so that host is recorded as an
        // operation step.
        shadowOf(web).getWebViewClient().onPageFinished(web, "https://pay.example.com/checkout");
        WebPagesTest.call(page, "changeStoreStatus", "{\"type\":\"store\",\"result\":\"1\"}");
        WebPagesTest.call(page, "trackLoadTime", "{\"loadTime\":120}");
        String tracked = AppsFlyerLib.getInstance().getTrackedValues().toString();
        // The store result reports the operations in order: the pushed event and extentParam
        // joined by "|", then the foreign host. trackLoadTime reports the load time with the
        // page's URL, and 120 comes back as 120.0.
        assertTrue(tracked.contains("\"operations\":[\"open|card\",\"pay.example.com\"]"));
        assertTrue(tracked.contains("web_load_time={\"loadTime\":120.0,\"url\":\"https://gabres.riversdk.test/platform/passport.html\""));

        WebPagesTest.call(page, "improveUserInfoSuccess", "{}");
        // improveUserInfoSuccess ends the page with result code 100 and finishes it.
        assertEquals(100, shadowOf(page.get()).getResultCode());
        assertTrue(page.get().isFinishing());
    }
}
