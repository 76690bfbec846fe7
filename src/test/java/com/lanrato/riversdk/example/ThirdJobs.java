package com.lanrato.riversdk.example;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import com.lanrato.riversdk.core.login.model.UserType;
import com.lanrato.riversdk.core.webveiew.model.SDKJSMethod;
import com.lanrato.riversdk.core.webveiew.WebViewActivity;
import com.lanrato.riversdk.functions.googleplay.login.GoogleActivity;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import static org.robolectric.Shadows.shadowOf;

/** The example game's third-party login and binding jobs (and the Naver cafe): calls the SDK and prints the results. */
public final class ThirdJobs {

    private ThirdJobs() {
    }

    /** Starts logged in as guest (LoginJobs) and ends logged in with Google, bound to that guest. */
    static void play(GameActivity game) throws Exception {
        installPlayServices(game);
        game.api.sqSDKBindPlatform(game, UserType.GOOGLE_TYPE, game.print("bind google"));
        signIn(game, "player@gmail.com");
        done(game, "bind google");

        // the player binds LINE on the user center page; the game hears it through the bind callback
        game.api.sqSDKSetAccountBindCallback(game.print("account bind"));
        game.api.sqSDKPresentUserCenterView(game, WebJobs.view(game, "user center"));
        ActivityController<WebViewActivity> page = WebJobs.page(game);
        ((SDKJSMethod) shadowOf(WebJobs.webView(page)).getJavascriptInterface("sdkCtrl"))
                .callSDKMethodWithParameters("bindAccount", "{\"type\":\"ln\",\"callback\":\"onBind\"}");
        done(game, "account bind");
        WebJobs.close(game, page);

        game.api.sqSDKFacebookLogin(game, game.print("facebook login"));
        signIn(game, "player");
        done(game, "facebook login");
        game.api.sqSDKBindPlatform(game, UserType.TWITTER_TYPE, game.print("bind twitter"));
        done(game, "bind twitter");
        game.api.sqSDKUnbindPlatform(game, UserType.TWITTER_TYPE, game.print("unbind twitter"));
        done(game, "unbind twitter");

        game.api.sqSDKTwitterLogin(game, game.print("twitter login"));
        done(game, "twitter login");
        game.api.sqSDKLineLogin(game, game.print("line login"));
        done(game, "line login");
        game.api.sqSDKNaverLogin(game, game.print("naver login"));
        done(game, "naver login");
        game.api.sqSDKPresentNaverSDKMainView(game);
        System.out.println("[game] sees: " + shadowOf(game).getNextStartedActivity().getDataString());
        game.api.sqSDKLogout(game, game.print("logout naver"));
        done(game, "logout naver");

        game.api.sqSDKGoogleLogin(game, game.print("google login"));
        signIn(game, "player@gmail.com");
        done(game, "google login");
    }

    private static void done(GameActivity game, String name) throws Exception {
        Game.waitFor(() -> Game.last(game, name) != null);
    }

    /** The device has Google Play services (a real device does; Robolectric's has no packages). */
    public static void installPlayServices(Activity game) {
        PackageInfo gms = new PackageInfo();
        gms.packageName = "com.google.android.gms";
        gms.applicationInfo = new ApplicationInfo();
        gms.applicationInfo.packageName = gms.packageName;
        shadowOf(game.getPackageManager()).installPackage(gms);
    }

    /**
     * The player answers the platform screen the SDK opened over the game (Google, Facebook):
     * signs in with the account (Google: picked in the account chooser), or backs out when account
     * is null. The screen's result returns to the game's onActivityResult, as Android delivers it.
     */
    public static void signIn(GameActivity game, String account) throws Exception {
        Game.waitFor(() -> shadowOf(game).peekNextStartedActivityForResult() != null);
        Intent screen = shadowOf(game).getNextStartedActivityForResult().intent;
        int code = account == null ? Activity.RESULT_CANCELED : Activity.RESULT_OK;
        Intent result = account == null ? null : new Intent(screen).putExtra("authAccount", account);
        if (screen.getComponent() != null && GoogleActivity.class.getName().equals(screen.getComponent().getClassName())) {
            ActivityController<GoogleActivity> google = Robolectric.buildActivity(GoogleActivity.class, screen).setup();
            ShadowActivity shadow = shadowOf(google.get());
            ShadowActivity.IntentForResult chooser = shadow.getNextStartedActivityForResult();
            if (chooser != null) {
                shadow.receiveResult(chooser.intent, code,
                        account == null ? new Intent() : new Intent(chooser.intent).putExtra("authAccount", account));
            }
            code = shadow.getResultCode();
            result = shadow.getResultIntent();
            google.pause().stop().destroy();
        }
        shadowOf(game).receiveResult(screen, code, result);
    }
}
