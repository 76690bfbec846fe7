/*
 * Tests each web page the game can open through the SDK API: the user center, links, the online
 * and local FAQ, the web-store payment page and the web cache. Most tests log in as guest and call
 * the API with a WebJobs view callback that records "name show" and "name dismiss". They then
 * inspect the URL the WebView loaded and the game's callbacks. The static call invokes the page's
 * "sdkCtrl" bridge and is shared with WebBridgeTest, and requests filters the fake server's log by
 * path. The last two tests check that listed resources are served from the disk cache and that a
 * broken download leaves no file.
 */
package com.lanrato.riversdk.web;

import android.content.Intent;
import android.net.Uri;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import com.lanrato.riversdk.common.encrypt.MD5Util;
import com.lanrato.riversdk.core.callback.NetCallback;
import com.lanrato.riversdk.core.config.SDKConfig;
import com.lanrato.riversdk.core.net.DoRequestUtil;
import com.lanrato.riversdk.core.purchase.activity.GooglePlayV3Activity;
import com.lanrato.riversdk.core.webveiew.WebViewActivity;
import com.lanrato.riversdk.core.webveiew.model.SDKJSMethod;
import com.lanrato.riversdk.example.Game;
import com.lanrato.riversdk.example.GameActivity;
import com.lanrato.riversdk.example.WebJobs;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.Scanner;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.stream.Collectors;

import gameserver.PurchaseRoutes;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.SocketPolicy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The SDK's web pages as the game opens them: user center, link, FAQ, local FAQ, payment page, web cache. */
@RunWith(RobolectricTestRunner.class)
public class WebPagesTest {

    private GameActivity game;

    @Before
    public void setUp() throws Exception {
        game = Game.start().get();
    }

    private void login() throws Exception {
        Game.passFastClick();
        game.api.sqSDKGuestLogin(game, game.print("login"));
        Game.waitFor(() -> Game.last(game, "login") != null);
    }

    /**
     * The URL most recently passed to loadUrl on the page's WebView.
     */
    private static String loaded(ActivityController<WebViewActivity> page) {
        return shadowOf(WebJobs.webView(page)).getLastLoadedUrl();
    }

    /** The page calls sdkCtrl.callSDKMethodWithParameters(method, json). */
    static void call(ActivityController<WebViewActivity> page, String method, String json) throws Exception {
        ((SDKJSMethod) shadowOf(WebJobs.webView(page)).getJavascriptInterface("sdkCtrl"))
                .callSDKMethodWithParameters(method, json);
        Game.waitFor(() -> true);
    }

    /** The requests the server got for a path. */
    private static List<String> requests(String path) throws Exception {
        List<String> requests = Game.server().requests;
        // Streams under the list's own lock so appends cannot interleave with the filtering; the
        // returned list is a separate copy.
        synchronized (requests) {
            return requests.stream().filter(r -> r.startsWith(path + "?")).collect(Collectors.toList());
        }
    }

    @Test
    public void userCenterOpensSignedUrlAndTellsShowAndDismiss() throws Exception {
        login();
        game.api.sqSDKPresentUserCenterView(game, WebJobs.view(game, "center"));
        ActivityController<WebViewActivity> page = WebJobs.page(game);
        Uri url = Uri.parse(loaded(page));
        // Dropping the query and fragment compares only the base page; the "/home" fragment picks
        // the in-page route.
        assertEquals("https://gabres.riversdk.test/platform/passport.html", url.buildUpon().clearQuery().fragment(null).toString());
        assertEquals("/home", url.getFragment());
        // loginUID must equal the guest's userId; the trailing comma stops a prefix match.
        assertTrue(Game.last(game, "login").contains("userId=" + url.getQueryParameter("loginUID") + ","));
        assertFalse(url.getQueryParameter("loginSign").isEmpty());
        assertEquals("center show", Game.last(game, "center"));
        call(page, "closeWebview", "{}");
        assertTrue(page.get().isFinishing());
        // The dismiss callback is checked only after the activity has been driven through pause,
        // stop and destroy.
        page.pause().stop().destroy();
        assertEquals("center dismiss", Game.last(game, "center"));
    }

    @Test
    public void openLinkLogsThePlayerInWithASignedUrl() throws Exception {
        login();
        game.api.sqSDKOpenLink(game, "https://gabres.riversdk.test/event/spring.html", WebJobs.view(game, "link"));
        Uri url = Uri.parse(loaded(WebJobs.page(game)));
        assertEquals("https://gpassport.riversdk.test/login/dirLogin", url.buildUpon().clearQuery().toString());
        assertEquals("https://gabres.riversdk.test/event/spring.html", url.getQueryParameter("forward"));
        // The sign is the MD5 of uid, loginToken, gameCode and timeStamp concatenated in that
        // order, then the SDK secret key; the test recomputes it from the URL's own parameters.
        assertEquals(MD5Util.getMd5(url.getQueryParameter("uid") + url.getQueryParameter("loginToken")
                        + url.getQueryParameter("gameCode") + url.getQueryParameter("timeStamp") + SDKConfig.SECRETKEY),
                url.getQueryParameter("sign"));
        assertEquals("link show", Game.last(game, "link"));
    }

    @Test
    public void faqOpensInTheBrowserOnlyWhenLoggedIn() throws Exception {
        game.api.sqSDKLogout(game, game.print("logout"));
        Game.waitFor(() -> Game.last(game, "logout") != null);
        game.api.sqSDKPresentFAQView(game, WebJobs.view(game, "faq"));
        // While logged out, the FAQ call starts no activity at all.
        assertNull(shadowOf(game).getNextStartedActivity());
        login();
        game.api.sqSDKPresentFAQView(game, WebJobs.view(game, "faq"));
        Intent intent = shadowOf(game).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        // As with openBrowser, the FAQ page URL travels in the "forward" parameter of the browser
        // intent.
        Uri forward = Uri.parse(intent.getData().getQueryParameter("forward"));
        assertEquals("gabres.riversdk.test", forward.getHost());
        assertEquals("/platform/support.html", forward.getPath());
        assertEquals("/mylist", forward.getFragment());
    }

    @Test
    public void localFaqFallsBackToEnUs() throws Exception {
        game.api.sqSDKSetLocalLanguage(game, 6); // Korean: the game ships no Korean FAQ
        game.api.sqSDKPresentLocalFAQView(game, WebJobs.view(game, "local faq"));
        ActivityController<WebViewActivity> page = WebJobs.page(game);
        // With no Korean folder, the asset path falls back to the en-US folder under the game's
        // faq directory.
        assertEquals("file:///android_asset/faq/dwzq/en-US/index.html", loaded(page));
        WebJobs.close(game, page);
        // Checks the whole results list rather than Game.last, so both show and dismiss must have
        // been recorded.
        assertTrue(game.results.containsAll(Arrays.asList("local faq show", "local faq dismiss")));
    }

    /** A purchase on a game server that also sells on the web store shows the payment page first. */
    private ActivityController<WebViewActivity> paymentPage(String server) throws Exception {
        login();
        // Adds the server to the fake purchase routes' web-store set before the first purchase is
        // made.
        PurchaseRoutes.WEB_STORE_SERVERS.add(server);
        Game.passFastClick();
        game.api.sqSDKInAppPurchase(game, "r1", "Hero", "10", server, "gem_499", "cp1", "", game.print("purchase"));
        // Counts isMobileOpen2 requests, waits for a new one, then waits 500 ms more so the answer
        // reaches the SDK before the second purchase.
        int asked = requests("isMobileOpen2").size();
        Game.waitFor(() -> requests("isMobileOpen2").size() > asked);
        long answered = System.currentTimeMillis() + 500;
        Game.waitFor(() -> System.currentTimeMillis() > answered);
        // Discards the Google Play activity started by the first purchase.
        shadowOf(game).getNextStartedActivity(); // the first purchase goes to Google Play and learns of the web store
        Game.passFastClick();
        // The second purchase, with its own cpOrderId cp2, now opens the payment page instead of
        // Google Play.
        game.api.sqSDKInAppPurchase(game, "r1", "Hero", "10", server, "gem_499", "cp2", "", game.print("purchase"));
        return WebJobs.page(game);
    }

    @Test
    public void paymentPageCarriesThePurchaseAndClosingItFailsThePurchase() throws Exception {
        ActivityController<WebViewActivity> page = paymentPage("s7");
        Uri url = Uri.parse(loaded(page));
        assertEquals("/select", url.getFragment());
        assertEquals("gem_499", url.getQueryParameter("productId"));
        assertEquals("cp2", url.getQueryParameter("cpOrderId"));
        assertEquals("s7", url.getQueryParameter("serverId"));
        WebJobs.close(game, page);
        // Closing the payment page without paying ends the purchase with code 10007.
        assertTrue(Game.last(game, "purchase"), Game.last(game, "purchase").startsWith("purchase 10007 "));
    }

    @Test
    public void webStorePageCanHandThePurchaseBackToGooglePlay() throws Exception {
        ActivityController<WebViewActivity> select = paymentPage("s8");
        // Choosing webStore opens a second page with fragment "/pay"; choosing googlePay there
        // starts GooglePlayV3Activity and finishes the store page.
        call(select, "startPayPage", "{\"way\":\"webStore\"}");
        ActivityController<WebViewActivity> store = WebJobs.page(game);
        assertEquals("/pay", Uri.parse(loaded(store)).getFragment());
        call(store, "startPayPage", "{\"way\":\"googlePay\"}");
        Intent google = shadowOf(game).getNextStartedActivity();
        assertEquals(GooglePlayV3Activity.class.getName(), google.getComponent().getClassName());
        assertTrue(store.get().isFinishing());
    }

    @Test
    public void webCacheServesTheListedResourcesFromDisk() throws Exception {
        // Each pull lists a new release; a cached file holds the path that it was fetched from.
        File dir = new File(game.getCacheDir(), "global");
        // Waits for a background pull to write at least one file ending in "_sdk.js" into
        // cache/global.
        Game.waitFor(() -> dir.list() != null && Arrays.stream(dir.list()).anyMatch(n -> n.endsWith("_sdk.js")));
        File cached = new File(dir, Arrays.stream(dir.list()).filter(n -> n.endsWith("_sdk.js")).findFirst().get());
        String path = new JSONObject(new String(Files.readAllBytes(cached.toPath()))).getString("file");
        List<String> pulls = requests("webview_op/pull");
        // The newest pull request carries game_id=163.
        assertTrue(pulls.get(pulls.size() - 1).contains("game_id=163"));
        game.api.sqSDKPresentLocalFAQView(game, WebJobs.view(game, "local faq"));
        WebView web = WebJobs.webView(WebJobs.page(game));
        WebResourceResponse response = shadowOf(web).getWebViewClient()
                .shouldInterceptRequest(web, "https://gabres.riversdk.test/" + path);
        // With "\\A" as delimiter, Scanner returns the whole stream as a single token.
        assertEquals(path, new JSONObject(new Scanner(response.getData()).useDelimiter("\\A").next()).getString("file"));
    }

    /** A cached resource appears whole or not at all: a download that breaks off leaves no file behind. */
    @Test
    public void webCacheFileAppearsOnlyWhenItsDownloadIsComplete() throws Exception {
        File dir = new File(game.getCacheDir(), "downloads");
        // A CopyOnWriteArrayList, so the callbacks can append from their own thread while the test
        // thread reads the size.
        List<String> results = new CopyOnWriteArrayList<>();
        NetCallback<File> callback = new NetCallback<File>() {
            @Override
            public void callbackSuccess(File file) {
                results.add("ok " + file.length());
            }

            @Override
            public void callbackError(String msg) {
                results.add("error");
            }
        };
        // 200000 'x' characters make a body large enough for the connection to drop partway
        // through it.
        char[] body = new char[200000];
        Arrays.fill(body, 'x');
        try (MockWebServer cdn = new MockWebServer()) {
            // MockWebServer serves enqueued responses in order: the first download gets a body cut
            // off mid-stream, the second a complete one.
            cdn.enqueue(new MockResponse().setBody(new String(body))
                    .setSocketPolicy(SocketPolicy.DISCONNECT_DURING_RESPONSE_BODY));
            cdn.enqueue(new MockResponse().setBody(new String(body)));
            DoRequestUtil.getInstance().downloadFile(game, cdn.url("/sdk.css").toString(), "sdk.css", dir.getPath(), false, callback);
            Game.waitFor(() -> results.size() == 1);
            assertEquals("error", results.get(0));
            // The broken download reports an error and leaves no sdk.css, partial or whole.
            assertFalse(new File(dir, "sdk.css").exists());
            DoRequestUtil.getInstance().downloadFile(game, cdn.url("/sdk.css").toString(), "sdk.css", dir.getPath(), false, callback);
            Game.waitFor(() -> results.size() == 2);
        }
        // The second download delivers all 200000 bytes, and the directory then holds only
        // sdk.css, with no leftover temporary file.
        assertEquals("ok 200000", results.get(1));
        assertEquals(Arrays.asList("sdk.css"), Arrays.asList(dir.list()));
    }
}
