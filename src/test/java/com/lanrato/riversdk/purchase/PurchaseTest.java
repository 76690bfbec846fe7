/*
 * Robolectric tests of the game's purchase calls run against the game server's purchase routes and
 * TestBilling. A purchase passes from the game call to the store screen that
 * PurchaseJobs.openStore starts, then a google_play/submit order, Play Billing, and a
 * google_play/callback delivery before the result line is printed. setUp records the server's
 * request count in seen so requests() reads only this test's requests, then logs in as a guest and
 * settles the fast-click gate. Switches on TestBilling and PurchaseRoutes are static, so tearDown
 * resets them after every test.
 */
package com.lanrato.riversdk.purchase;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.TestBilling;
import com.lanrato.riversdk.common.utils.ResourceUtils;
import com.lanrato.riversdk.core.model.SDKInformation;
import com.lanrato.riversdk.core.purchase.activity.GooglePlayV3Activity;
import com.lanrato.riversdk.core.purchase.view.PurchaseErrorTipDialog;
import com.lanrato.riversdk.core.view.MaterialDialog;
import com.lanrato.riversdk.core.webveiew.WebViewActivity;
import com.lanrato.riversdk.example.Game;
import com.lanrato.riversdk.example.GameActivity;
import com.lanrato.riversdk.example.PurchaseJobs;
import com.lanrato.riversdk.global.purchase.dao.GlobalPurchaseDao;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import gameserver.PurchaseRoutes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The payment jobs as the game calls them, against the server stand-in and the Play Billing stand-in. */
@RunWith(RobolectricTestRunner.class)
public class PurchaseTest {

    private GameActivity game;
    /**
     * The number of server requests at the start of this test, where requests() begins reading.
     */
    private int seen;

    @Before
    public void setUp() throws Exception {
        // The store starts out not paying, so a purchase ends cancelled unless a test calls
        // payWith.
        TestBilling.setPaid(false);
        seen = Game.server().requests.size();
        game = Game.start().get();
        login();
        // The SDK's fast-click gate is global and the test clock starts over in each test: one gated
        // call (an empty order, answered at once) settles it whether or not it was taken as a repeat.
        Game.passFastClick();
        // The (Bundle) cast picks the bundle overload for the null order.
        game.api.sqSDKInAppPurchase(game, (Bundle) null, game.print("settle"));
    }

    @After
    public void tearDown() {
        TestBilling.setPaid(false);
        // Clears the signing key and the delivery and web-store switches so the next test starts
        // from the defaults.
        TestBilling.setSigningKey(null);
        PurchaseRoutes.deliveryDown = false;
        PurchaseRoutes.WEB_STORE_SERVERS.clear();
        // Counting down first releases any server thread still waiting on the latch before the
        // latch is dropped.
        if (PurchaseRoutes.ordersHeld != null) {
            PurchaseRoutes.ordersHeld.countDown();
            PurchaseRoutes.ordersHeld = null;
        }
    }

    @Test
    public void unpaidPurchaseEndsCancelledWithErrorTip() throws Exception {
        String cpOrderId = unique("cp");
        Game.passFastClick();
        // Unpaid purchase: the order is submitted but Play Billing does not pay.
        game.api.sqSDKInAppPurchase(game, "r1", "Hero", "12", "s1", "gem_499", cpOrderId, "note", game.print("buy"));
        GooglePlayV3Activity store = PurchaseJobs.openStore(game);
        Game.waitFor(() -> Game.last(game, "buy") != null);

        // The cancellation text carries a "[1]" prefix, and the same text goes to the game and
        // into the error tip.
        String cancelled = "[1]" + ResourceUtils.getString(game, "r1_gp_user_canceled");
        assertEquals("buy 20030 {msg=" + cancelled + "}", Game.last(game, "buy"));
        assertTrue(requests("google_play/submit").get(0).contains("cpOrderId=" + cpOrderId));
        // The order was submitted but never delivered.
        assertTrue(requests("google_play/callback").isEmpty());
        Dialog tip = ShadowDialog.getLatestDialog();
        assertTrue(tip instanceof PurchaseErrorTipDialog);
        assertEquals(cancelled, text(tip, "tv_content"));
        assertTrue(store.isFinishing());
    }

    /** Also: the server refuses a game order that is paid already, and that failure reaches the game. */
    @Test
    public void paidPurchaseIsDeliveredAndConsumed() throws Exception {
        // The same key signs the purchase and verifies it, so the signature check passes.
        payWith(keys(), null);
        String cpOrderId = unique("cp");
        Game.passFastClick();
        game.api.sqSDKInAppPurchase(game, "r1", "Hero", "12", "s1", "gem_499", cpOrderId, "cp_gem", "note", 1,
                game.print("buy"));
        PurchaseJobs.openStore(game);
        Game.waitFor(() -> Game.last(game, "buy") != null);

        assertEquals("buy 1 {productId=gem_499}", Game.last(game, "buy"));
        String delivery = requests("google_play/callback").get(0);
        assertTrue(delivery.contains("\"productId\":\"gem_499\"") && delivery.contains("isReward=0"));
        // The store holds nothing afterwards, so the purchase was consumed after delivery.
        assertTrue(owned().isEmpty());

        Game.passFastClick();
        // Same cpOrderId as the paid order, which the server refuses with 20021.
        game.api.sqSDKInAppPurchase(game, "r1", "Hero", "12", "s1", "gem_499", cpOrderId, "note", game.print("again"));
        PurchaseJobs.openStore(game);
        Game.waitFor(() -> Game.last(game, "again") != null);
        assertEquals("again 20021 {msg=game order " + cpOrderId + " is already paid}", Game.last(game, "again"));
        // The refused order adds no second delivery.
        assertEquals(1, requests("google_play/callback").size());
    }

    @Test
    public void subscriptionThroughBundleIsDelivered() throws Exception {
        payWith(keys(), null);
        Bundle order = new Bundle();
        // purchaseType 2 in the bundle requests a subscription.
        order.putInt("purchaseType", 2);
        order.putString("roleId", "r1");
        order.putString("serverId", "s1");
        order.putString("productId", "vip_monthly_999");
        order.putString("cpOrderId", unique("sub"));
        Game.passFastClick();
        game.api.sqSDKInAppPurchase(game, order, game.print("subscribe"));
        PurchaseJobs.openStore(game);
        Game.waitFor(() -> Game.last(game, "subscribe") != null);

        assertEquals("subscribe 1 {productId=vip_monthly_999}", Game.last(game, "subscribe"));
        assertTrue(requests("google_play/callback").get(0).contains("\"productId\":\"vip_monthly_999\""));
    }

    @Test
    public void productDetailsReachTheGame() throws Exception {
        game.api.sqSDKRequestGoogleSkuDetail(game, Arrays.asList("gem_499", "gem_99"), game.print("details"));
        Game.waitFor(() -> Game.last(game, "details") != null);

        String details = Game.last(game, "details");
        assertTrue(details, details.startsWith("details 1 {"));
        // Each product maps to its details as JSON, with the price text and priceMicros.
        assertTrue(details, details.contains("gem_499={") && details.contains("\"price\":\"$4.99\"")
                && details.contains("gem_99={") && details.contains("\"priceMicros\":\"990000\""));

        game.api.sqSDKRequestGoogleSkuDetail(game, Collections.<String>emptyList(), game.print("none"));
        // An empty list is refused at once, with code 0, and no request is waited for.
        assertEquals("none 0 {msg=the skuList is empty!}", Game.last(game, "none"));

        game.api.sqSDKRequestGoogleSkuDetail(game, Collections.singletonList("no_such_item"), game.print("unknown"));
        Game.waitFor(() -> Game.last(game, "unknown") != null);
        // An unknown product id comes back with the store's not-exist message.
        assertTrue(Game.last(game, "unknown"), Game.last(game, "unknown").contains("The product does not exist."));
    }

    /**
     * The store holds the game's pre-register gift: here it is a paid purchase whose signature does not
     * verify, which fails and leaves the gift owned. The next start finds it (every request then carries
     * cid=1688) and the role report delivers it as a reward, once.
     */
    @Test
    public void badSignatureFailsAndThePreRegisterGiftIsFoundAtInitAndDeliveredAtRoleReport() throws Exception {
        // The purchase is signed with one key while the game is configured with another, so
        // verification fails.
        payWith(keys(), keys());
        Game.passFastClick();
        game.api.sqSDKInAppPurchase(game, "r1", "Hero", "12", "s1", "pre_register_gift_99", unique("cp"), "",
                game.print("buy"));
        PurchaseJobs.openStore(game);
        Game.waitFor(() -> Game.last(game, "buy") != null);
        assertTrue(Game.last(game, "buy"), Game.last(game, "buy").contains("signature is bad"));
        assertTrue(requests("google_play/callback").isEmpty());
        // The failed purchase is neither delivered nor consumed, so the gift stays owned.
        assertEquals(1, owned().size());
        // The first login, before the gift was found, carries no cid.
        assertFalse(requests("direct_login").get(0).contains("cid="));

        // A new start with a new login finds the owned gift during init.
        game = Game.start().get();
        login();
        assertTrue(last("direct_login").contains("cid=1688"));

        game.api.sqSDKReportServerCode(game, "s1", "r1", "Hero");
        // The reward job ends (and frees the SDK's one purchase slot) when it marks the reward as got.
        Game.waitFor(() -> GlobalPurchaseDao.getInstance().isGetPreRegisterReward(game));
        assertTrue(owned().isEmpty());
        String reward = requests("google_play/callback").get(0);
        assertTrue(reward.contains("isReward=1") && reward.contains("\"productId\":\"pre_register_gift_99\""));
        // A second role report once the reward is marked as got delivers nothing more.
        game.api.sqSDKReportServerCode(game, "s1", "r1", "Hero");
        Game.waitFor(() -> true);
        assertEquals(1, requests("google_play/callback").size());
    }

    @Test
    public void failedDeliveryIsResuppliedInThePurchase() throws Exception {
        payWith(keys(), null);
        // Deliveries fail on the server, so the SDK asks to retry in a MaterialDialog before it
        // answers the game.
        PurchaseRoutes.deliveryDown = true;
        Game.passFastClick();
        game.api.sqSDKInAppPurchase(game, "r1", "Hero", "12", "s1", "gem_199", unique("cp"), "", game.print("buy"));
        PurchaseJobs.openStore(game);
        Game.waitFor(() -> ShadowDialog.getLatestDialog() instanceof MaterialDialog);
        assertNull(Game.last(game, "buy"));

        PurchaseRoutes.deliveryDown = false;
        // With delivery working again, the retry delivers, the game gets success and the request
        // carries retry=1.
        click(ShadowDialog.getLatestDialog(), "btn_positive");
        Game.waitFor(() -> Game.last(game, "buy") != null);
        assertEquals("buy 1 {productId=gem_199}", Game.last(game, "buy"));
        assertTrue(last("google_play/callback").contains("retry=1"));
    }

    @Test
    public void failedDeliveryIsOfferedAgainAtTheNextRoleReport() throws Exception {
        payWith(keys(), null);
        PurchaseRoutes.deliveryDown = true;
        Game.passFastClick();
        game.api.sqSDKInAppPurchase(game, "r1", "Hero", "12", "s1", "gem_299", unique("cp"), "", game.print("buy"));
        PurchaseJobs.openStore(game);
        Game.waitFor(() -> ShadowDialog.getLatestDialog() instanceof MaterialDialog);
        // The retry fails while delivery is still down, the dialog comes back, and its negative
        // button gives up with code 10001.
        click(ShadowDialog.getLatestDialog(), "btn_positive");
        Game.waitFor(() -> ShadowDialog.getLatestDialog().isShowing());
        click(ShadowDialog.getLatestDialog(), "btn_negative");
        Game.waitFor(() -> Game.last(game, "buy") != null);
        assertTrue(Game.last(game, "buy"), Game.last(game, "buy").startsWith("buy 10001 "));

        PurchaseRoutes.deliveryDown = false;
        // A new start and login with delivery working again.
        game = Game.start().get();
        login();
        int before = requests("google_play/callback").size();
        // The role report offers the failed delivery again in a MaterialDialog.
        game.api.sqSDKReportServerCode(game, "s1", "r1", "Hero");
        Game.waitFor(() -> ShadowDialog.getLatestDialog() instanceof MaterialDialog
                && ShadowDialog.getLatestDialog().isShowing());
        click(ShadowDialog.getLatestDialog(), "btn_positive");
        // Sent twice here: the task kept from the failed retry and the one loaded from the saved file at
        // the start (one process in this test); the server delivers once.
        Game.waitFor(() -> requests("google_play/callback").size() == before + 2);
        // The newest delivery is the gem_299 order, sent as a retry.
        assertTrue(last("google_play/callback").contains("\"productId\":\"gem_299\""));
        assertTrue(last("google_play/callback").contains("retry=1"));
    }

    /**
     * Purchases that end early: back on the store screen while the order is being made cancels it, and an
     * unknown purchase type fails. Each frees the store for the next purchase.
     */
    @Test
    public void purchasesEndingEarlyLeaveTheNextOneRunning() throws Exception {
        // The latch holds the server's order routes, so the back press comes while the order is
        // still being made.
        PurchaseRoutes.ordersHeld = new CountDownLatch(1);
        Game.passFastClick();
        game.api.sqSDKInAppPurchase(game, "r1", "Hero", "12", "s1", "gem_499", unique("cp"), "", game.print("back"));
        // The store activity is built by hand so the test controls its lifecycle and can press
        // back on it.
        ActivityController<GooglePlayV3Activity> store = Robolectric.buildActivity(GooglePlayV3Activity.class,
                shadowOf(game).getNextStartedActivity()).setup();
        // Back is pressed only once the submit request has reached the server.
        Game.waitFor(() -> !requests("google_play/submit").isEmpty());
        store.get().onBackPressed();
        // Releases the held order after back was pressed.
        PurchaseRoutes.ordersHeld.countDown();
        Game.waitFor(() -> Game.last(game, "back") != null);
        // Read before destroy, which ends the activity.
        boolean finishing = store.get().isFinishing();
        store.pause().stop().destroy();
        assertEquals("back 20021 {msg=" + ResourceUtils.getString(game, "r1_user_cancel") + "}", Game.last(game, "back"));
        assertTrue(finishing);

        Game.passFastClick();
        // A purchaseType of 3 is refused with code 0.
        game.api.sqSDKInAppPurchase(game, "r1", "Hero", "12", "s1", "gem_499", unique("cp"), "", 3, game.print("type3"));
        PurchaseJobs.openStore(game);
        Game.waitFor(() -> Game.last(game, "type3") != null);
        assertEquals("type3 0 {msg=unknown purchaseType 3}", Game.last(game, "type3"));

        Game.passFastClick();
        // The store takes the next purchase, which ends cancelled like any unpaid one.
        game.api.sqSDKInAppPurchase(game, "r1", "Hero", "12", "s1", "gem_499", unique("cp"), "", game.print("next"));
        PurchaseJobs.openStore(game);
        Game.waitFor(() -> Game.last(game, "next") != null);
        assertTrue(Game.last(game, "next"), Game.last(game, "next").startsWith("next 20030 "));
    }

    /** The third-party switch: once the server opens the web store for the role's server, purchases go there. */
    @Test
    public void openWebStoreTakesTheNextPurchase() throws Exception {
        // The server opens the web store for the role server s-web.
        PurchaseRoutes.WEB_STORE_SERVERS.add("s-web");
        Game.passFastClick();
        game.api.sqSDKInAppPurchase(game, "r1", "Hero", "12", "s-web", "gem_499", unique("cp"), "", 1,
                game.print("buy"));
        PurchaseJobs.openStore(game);
        // The first purchase still runs in the store, and the SDK stores the switch the server
        // returned.
        Game.waitFor(() -> Game.last(game, "buy") != null && GlobalPurchaseDao.getInstance().getThridPaymentStatus(game));

        Game.passFastClick();
        game.api.sqSDKInAppPurchase(game, "r1", "Hero", "12", "s-web", "gem_499", unique("cp"), "", 1,
                game.print("web"));
        // The second purchase starts WebViewActivity directly, with the store page URL for this
        // server, ending at "#/select".
        Intent page = shadowOf(game).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        String url = page.getStringExtra("URL");
        assertTrue(url, url.contains("/platform/store.html?") && url.contains("serverId=s-web") && url.endsWith("#/select"));
    }

    private void login() throws Exception {
        game.api.sqSDKGuestLogin(game, game.print("login"));
        Game.waitFor(() -> Game.last(game, "login") != null);
    }

    /** Play Billing pays and signs with signer; the game's GOOGLE_API_KEY is the public key of configured (or of signer). */
    private static void payWith(KeyPair signer, KeyPair configured) {
        // Purchases are signed with the signer's private key and marked paid.
        TestBilling.setSigningKey(signer.getPrivate());
        TestBilling.setPaid(true);
        // Without a configured pair the signer's own public key is used, so the signature
        // verifies.
        KeyPair key = configured == null ? signer : configured;
        // The game reads GOOGLE_API_KEY as the Base64 of the X.509-encoded public key.
        SDKInformation.getInstance().getSdkConfigMap().putData("GOOGLE_API_KEY",
                Base64.getEncoder().encodeToString(key.getPublic().getEncoded()));
    }

    private static KeyPair keys() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        // A new 1024-bit RSA pair on each call, so two calls give keys that do not match.
        generator.initialize(1024);
        return generator.generateKeyPair();
    }

    /** What the store holds (in-app) now. */
    private List<?> owned() {
        // A client of the game's own, with listeners that do nothing, used only to read the in-app
        // purchases the store holds.
        BillingClient client = BillingClient.newBuilder(game).setListener((r, p) -> { }).build();
        client.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult result) {
            }

            @Override
            public void onBillingServiceDisconnected() {
            }
        });
        // Returns the in-app purchases the store holds right now.
        return client.queryPurchases(BillingClient.SkuType.INAPP).getPurchasesList();
    }

    /** The requests to this path that the server got during this test. */
    private List<String> requests(String path) throws Exception {
        List<String> found = new ArrayList<>();
        List<String> all = Game.server().requests;
        // The list is read while holding its lock, because requests keep being added to it as the
        // test runs.
        synchronized (all) {
            // Starts at seen, so requests from earlier tests and setUp's count are left out, and
            // matches only this path followed by "?".
            for (String request : all.subList(seen, all.size())) {
                if (request.startsWith(path + "?")) {
                    found.add(request);
                }
            }
        }
        return found;
    }

    private String last(String path) throws Exception {
        List<String> found = requests(path);
        // There must be at least one such request.
        return found.get(found.size() - 1);
    }

    private static String unique(String prefix) {
        // nanoTime keeps order ids apart across tests and calls.
        return prefix + "-" + System.nanoTime();
    }

    private static String text(Dialog dialog, String id) {
        // Resolves the view id by name through the dialog's context.
        return ((TextView) dialog.findViewById(ResourceUtils.getResourceId(dialog.getContext(), id))).getText().toString();
    }

    private static void click(Dialog dialog, String id) {
        dialog.findViewById(ResourceUtils.getResourceId(dialog.getContext(), id)).performClick();
    }
}
