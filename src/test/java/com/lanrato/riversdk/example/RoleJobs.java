package com.lanrato.riversdk.example;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanrato.riversdk.global.floatview.GameHelperActivity;
import com.lanrato.riversdk.global.floatview.view.GlobalFloatView;

import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/** The example game's role jobs: calls the SDK the way a game does and prints the results. */
public final class RoleJobs {

    private RoleJobs() {
    }

    /** Starts logged in (the login jobs); ends with the role reported. */
    static void play(GameActivity game) throws Exception {
        // The player enters a server with a role. The SDK answers nothing; its float button appears.
        Bundle role = new Bundle();
        role.putString("serverCode", "s1");
        role.putString("roleId", "10086");
        role.putString("roleName", "Hero");
        role.putString("roleLevel", "12");
        role.putString("vipLevel", "3");
        role.putString("diamonds", "500");
        game.api.sqSDKReportServerCode(game, role);
        Game.waitFor(() -> floatButton(game) != null);
        System.out.println("[game] sees: the SDK's float button in the game screen");

        // The game's menu opens the game helper; the system starts its screen.
        game.api.sqSDKOpenGameHelper(game);
        GameHelperActivity helper = Robolectric.buildActivity(GameHelperActivity.class,
                shadowOf(game).getNextStartedActivity()).setup().get();
        RecyclerView list = (RecyclerView) LoginJobs.find(helper, null, "rv_funtions");
        Game.waitFor(() -> list.getChildCount() > 0);
        List<String> items = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            items.add(((TextView) LoginJobs.find(helper, list.getChildAt(i), "tv_funciton_name")).getText().toString());
        }
        System.out.println("[game] sees: game helper " + items);
        LoginJobs.click(helper, null, "btn_close");

        // The player taps a push notification while the game runs.
        Intent push = new Intent("ACTION_OPEN_GAME_ACTIVITY");
        push.putExtra("SEND_ID", "msg-1");
        push.putExtra("FUNCTION_TYPE", "event");
        push.putExtra("FUNCTION_OPEN", "webview");
        push.putExtra("FORWARD_LINK", "https://gabres.riversdk.test/helper/event");
        game.onNewIntent(push);
        Intent page = shadowOf(game).getNextStartedActivity();
        String forward = Uri.parse(page.getStringExtra("URL")).getQueryParameter("forward");
        System.out.println("[game] sees: push opened " + page.getComponent().getShortClassName() + " for "
                + forward.substring(0, forward.indexOf('?')));
    }

    /** The SDK's float button shown in the activity, or null. */
    public static GlobalFloatView floatButton(Activity activity) {
        ViewGroup box = (ViewGroup) LoginJobs.find(activity, null, "g1_floatview_contentview_id");
        for (int i = 0; box != null && i < box.getChildCount(); i++) {
            View child = box.getChildAt(i);
            if (child instanceof GlobalFloatView && child.getVisibility() == View.VISIBLE) {
                return (GlobalFloatView) child;
            }
        }
        return null;
    }
}
