package com.lanrato.riversdk.example;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.lanrato.riversdk.core.login.activity.SDKLoginActivity;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/** The example game's login jobs: calls the SDK the way a game does and prints the results. */
public final class LoginJobs {

    private LoginJobs() {
    }

    static void play(GameActivity game) throws Exception {
        game.api.sqSDKSetSwitchAccountCallback(game.print("switch account"));

        game.api.sqSDKGuestLogin(game, game.print("guest login"));
        Game.waitFor(() -> Game.last(game, "guest login") != null);
        System.out.println("[game] hasLogin " + game.api.sqSDKhasLogin());

        game.api.sqSDKLogout(game, game.print("logout"));
        Game.waitFor(() -> Game.last(game, "logout") != null);
        System.out.println("[game] hasLogin " + game.api.sqSDKhasLogin());

        // The login view: the player registers an account on its register page.
        SDKLoginActivity screen = register(game, "login view", "river_player", "secret123");
        Game.waitFor(() -> Game.last(game, "login view") != null && screen.isFinishing());
        // The view's result reaches the game: the server asked this account to complete its profile.
        shadowOf(game).receiveResult(screen.getIntent(), shadowOf(screen).getResultCode(), null);
        System.out.println("[game] sees: " + text("tv_message"));

        // Auto-login with the remembered account.
        Game.passFastClick();
        game.api.sqSDKAutoLogin(game, game.print("auto login"));
        Game.waitFor(() -> Game.last(game, "auto login") != null);
        System.out.println("[game] sees: " + text("tv_welcome"));

        // Later jobs play as a guest.
        game.api.sqSDKGuestLogin(game, game.print("guest login again"));
        Game.waitFor(() -> Game.last(game, "guest login again") != null);
        System.out.println("[game] hasLogin " + game.api.sqSDKhasLogin());
    }

    /** Opens the login view and registers an account on its register page, as a player does. */
    public static SDKLoginActivity register(GameActivity game, String name, String account, String pwd) {
        game.api.sqSDKPresentLoginView(game, game.print(name));
        SDKLoginActivity screen = loginScreen(game);
        click(screen, null, "btn_register");
        View page = screen.getWindow().getDecorView().findViewWithTag("GlobalRegisterView");
        type(screen, page, "et_account", account);
        type(screen, page, "et_password", pwd);
        type(screen, page, "et_confirm_password", pwd);
        click(screen, page, "btn_register");
        return screen;
    }

    /** Opens the login view the SDK asked the game to start, as the system would. */
    public static SDKLoginActivity loginScreen(GameActivity game) {
        return Robolectric.buildActivity(SDKLoginActivity.class, shadowOf(game).getNextStartedActivity()).setup().get();
    }

    /** The view with the resource id name inside root (the whole screen when root is null). */
    public static View find(Activity screen, View root, String idName) {
        int id = screen.getResources().getIdentifier(idName, "id", screen.getPackageName());
        return (root == null ? screen.getWindow().getDecorView() : root).findViewById(id);
    }

    public static void click(Activity screen, View root, String idName) {
        find(screen, root, idName).performClick();
    }

    public static void type(Activity screen, View root, String idName, String text) {
        ((TextView) find(screen, root, idName)).setText(text);
    }

    /** The view with the resource id name in the newest showing dialog that has one, or null. */
    public static View inDialog(String idName) {
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            Dialog dialog = dialogs.get(i);
            View view = dialog.findViewById(dialog.getContext().getResources()
                    .getIdentifier(idName, "id", dialog.getContext().getPackageName()));
            if (dialog.isShowing() && view != null) {
                return view;
            }
        }
        return null;
    }

    /** The text of inDialog(idName), or null. */
    public static String text(String idName) {
        View view = inDialog(idName);
        return view == null ? null : ((TextView) view).getText().toString();
    }
}
