package com.lanrato.riversdk.example;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.lanrato.riversdk.core.callback.ShowViewCallback;
import com.lanrato.riversdk.core.webveiew.WebViewActivity;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import gameserver.PurchaseRoutes;

import static org.robolectric.Shadows.shadowOf;

/** The example game's web jobs: calls the SDK the way a game does and prints the results. */
public final class WebJobs {

    private WebJobs() {
    }

    static void play(GameActivity game) throws Exception {
        game.api.sqSDKPresentUserCenterView(game, view(game, "user center"));
        close(game, page(game));
        game.api.sqSDKOpenLink(game, "https://gabres.riversdk.test/event/spring.html", view(game, "open link"));
        close(game, page(game));
        game.api.sqSDKPresentFAQView(game, view(game, "faq"));
        System.out.println("[game] faq opens in the browser: " + shadowOf(game).getNextStartedActivity().getData());
        game.api.sqSDKPresentLocalFAQView(game, view(game, "local faq"));
        close(game, page(game));

        // The payment page: game server s2 also sells on the web store, which the first purchase learns.
        PurchaseRoutes.WEB_STORE_SERVERS.add("s2");
        buy(game, "store purchase");
        PurchaseJobs.openStore(game);
        Game.waitFor(() -> Game.last(game, "store purchase") != null);
        buy(game, "web purchase");
        close(game, page(game));
        Game.waitFor(() -> Game.last(game, "web purchase") != null);
    }

    private static void buy(GameActivity game, String name) {
        Game.passFastClick();
        game.api.sqSDKInAppPurchase(game, "10086", "Hero", "12", "s2", "gem_499", "cp-" + name, "", game.print(name));
    }

    /** A view callback that prints "[game] name show|dismiss" and records it in game.results. */
    public static ShowViewCallback view(final GameActivity game, final String name) {
        return new ShowViewCallback() {
            @Override
            public void onViewShow() {
                print("show");
            }

            @Override
            public void onViewDismiss() {
                print("dismiss");
            }

            private void print(String what) {
                System.out.println("[game] " + name + " " + what);
                game.results.add(name + " " + what);
            }
        };
    }

    /** Starts the page the SDK asked Android for, and prints the URL its web view loads. */
    public static ActivityController<WebViewActivity> page(GameActivity game) {
        Intent intent = shadowOf(game).getNextStartedActivity();
        ActivityController<WebViewActivity> page = Robolectric.buildActivity(WebViewActivity.class, intent).setup();
        System.out.println("[game]   page loads " + shadowOf(webView(page)).getLastLoadedUrl());
        return page;
    }

    /** The player leaves the page with the back key. */
    public static void close(GameActivity game, ActivityController<WebViewActivity> page) throws Exception {
        page.get().onBackPressed();
        Game.waitFor(() -> page.get().isFinishing());
        page.pause().stop().destroy();
    }

    public static WebView webView(ActivityController<WebViewActivity> page) {
        return find(page.get().getWindow().getDecorView());
    }

    private static WebView find(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            WebView found = find(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
