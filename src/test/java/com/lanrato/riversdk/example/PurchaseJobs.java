package com.lanrato.riversdk.example;

import android.content.Intent;
import android.os.Bundle;

import com.lanrato.riversdk.core.purchase.activity.GooglePlayV3Activity;

import org.robolectric.Robolectric;

import java.util.Arrays;

import static org.robolectric.Shadows.shadowOf;

/**
 * The example game's purchase jobs: calls the SDK the way a game does and prints the results. Play Billing
 * answers unpaid here, so each purchase ends as cancelled.
 */
public final class PurchaseJobs {

    private PurchaseJobs() {
    }

    /** Starts logged in with a role (the login and role jobs). */
    static void play(GameActivity game) throws Exception {
        Game.passFastClick();
        game.api.sqSDKInAppPurchase(game, "10086", "Hero", "12", "s1", "gem_499",
                "cp-" + System.currentTimeMillis(), "example", game.print("purchase"));
        openStore(game);
        Game.waitFor(() -> Game.last(game, "purchase") != null);

        Bundle subscription = new Bundle();
        subscription.putInt("purchaseType", 2);
        subscription.putString("roleId", "10086");
        subscription.putString("roleName", "Hero");
        subscription.putString("roleLevel", "12");
        subscription.putString("serverId", "s1");
        subscription.putString("productId", "vip_monthly_999");
        subscription.putString("cpOrderId", "cp-sub-" + System.currentTimeMillis());
        Game.passFastClick();
        game.api.sqSDKInAppPurchase(game, subscription, game.print("subscription"));
        openStore(game);
        Game.waitFor(() -> Game.last(game, "subscription") != null);

        game.api.sqSDKRequestGoogleSkuDetail(game, Arrays.asList("gem_499", "gem_99"), game.print("product details"));
        Game.waitFor(() -> Game.last(game, "product details") != null);
    }

    /** The system's part: starts the store screen (GooglePlayV3Activity) that the SDK asked for. */
    public static GooglePlayV3Activity openStore(GameActivity game) {
        for (Intent intent; (intent = shadowOf(game).getNextStartedActivity()) != null; ) {
            if (GooglePlayV3Activity.class.getName().equals(intent.getComponent().getClassName())) {
                return Robolectric.buildActivity(GooglePlayV3Activity.class, intent).setup().get();
            }
        }
        throw new AssertionError("the SDK started no store screen");
    }
}
