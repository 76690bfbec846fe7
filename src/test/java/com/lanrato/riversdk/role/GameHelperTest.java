/*
 * Robolectric tests of the game-helper screen that the SDK's API opens. One test drives a
 * logged-in player with a reported role to the helper list, taps its first row and checks the web
 * page opened and the requests sent. The other checks the toasts shown when login or role is
 * missing. Each test starts the game through RoleGame, and the @After hook closes it, so no game
 * screen or float button carries over into the next test.
 */
package com.lanrato.riversdk.role;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.lanrato.riversdk.common.utils.ResourceUtils;
import com.lanrato.riversdk.core.webveiew.WebViewActivity;
import com.lanrato.riversdk.example.Game;
import com.lanrato.riversdk.example.GameActivity;
import com.lanrato.riversdk.example.RoleJobs;
import com.lanrato.riversdk.global.floatview.GameHelperActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GameHelperTest {

    @After
    public void close() {
        // Runs after every test, failed or not, so the next test's RoleGame.start finds no
        // activity of this one still alive.
        RoleGame.close();
    }

    @Test
    public void gameHelperListsServerItemsAndTapOpensLink() throws Exception {
        // start(true) logs in as a guest before returning. Waiting for the float button below
        // shows that the role report was handled before the helper is opened.
        GameActivity game = RoleGame.start(true).get();
        game.api.sqSDKReportServerCode(game, "s1", "r1", "Hero");
        Game.waitFor(() -> RoleJobs.floatButton(game) != null);

        game.api.sqSDKOpenGameHelper(game);
        // The SDK only asks for the helper by intent and Robolectric does not launch it, so the
        // test builds the activity itself from that same intent.
        Intent intent = shadowOf(game).getNextStartedActivity();
        assertEquals(GameHelperActivity.class.getName(), intent.getComponent().getClassName());
        GameHelperActivity helper = Robolectric.buildActivity(GameHelperActivity.class, intent).setup().get();
        RecyclerView list = helper.findViewById(ResourceUtils.getResourceId(helper, "rv_funtions"));
        // The list is filled after setup, so the test polls until exactly two rows are bound
        // rather than reading it at once.
        Game.waitFor(() -> list.getChildCount() == 2);
        View first = list.getChildAt(0);
        String name = ((TextView) first.findViewById(ResourceUtils.getResourceId(helper, "tv_funciton_name"))).getText().toString();
        // The name in the app's language; bind_award is not listed.
        assertTrue(name, name.startsWith("User Center ("));
        assertEquals(View.VISIBLE, first.findViewById(ResourceUtils.getResourceId(helper, "iv_red_point")).getVisibility());

        // The server's request count at this point; since(from, ...) then sees only the requests
        // the click causes.
        int from = RoleGame.mark();
        first.performClick();
        Intent page = shadowOf(helper).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        // The target path and query sit inside the URL extra in percent-escaped form, so the check
        // looks for the encoded text.
        assertTrue(page.getStringExtra("URL"), page.getStringExtra("URL").contains("helper%2Fcenter%3Fuser%3D"));
        // The helper's own open_window statistic may still be on its way: look for the item's click.
        Game.waitFor(() -> RoleGame.since(from, "river_sdk/execute").size() == 1
                && RoleGame.since(from, "ps.gif").stream().anyMatch(r -> RoleGame.param(r, "e1").equals("user_center")));
        // The one execute request must carry action=clear_red_point, matching the red dot asserted
        // visible on the row.
        assertEquals("clear_red_point", RoleGame.param(RoleGame.since(from, "river_sdk/execute").get(0), "action"));
    }

    @Test
    public void gameHelperNeedsLoginAndRole() throws Exception {
        // start(false) leaves the player logged out, so the first open is refused with the login
        // toast.
        GameActivity game = RoleGame.start(false).get();
        game.api.sqSDKOpenGameHelper(game);
        assertEquals(ResourceUtils.getString(game, "g1_toast_login_info"), ShadowToast.getTextOfLatestToast());
        RoleGame.login(game);
        game.api.sqSDKOpenGameHelper(game);
        // Now logged in but with no role reported, the second refusal asks for a role instead.
        assertEquals(ResourceUtils.getString(game, "g1_toast_choose_role_info"), ShadowToast.getTextOfLatestToast());
        // Neither refused call may start any activity.
        assertNull(shadowOf(game).getNextStartedActivity());
    }
}
