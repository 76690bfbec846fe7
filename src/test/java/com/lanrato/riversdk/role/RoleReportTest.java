/*
 * Tests the role report. A logged-in report sends each role field to add_server, puts the role id
 * in the execute request, tracks the server's answer as an analytics event and shows the float
 * button. A logged-out report is refused and its failure is tracked, and the short forms send
 * fewer fields. Before each report, counts of server requests and tracked events are marked so
 * that only later entries are read. The float button is then driven by synthetic touch events,
 * once to open the game helper and once to be dragged onto the hide bar.
 */
package com.lanrato.riversdk.role;

import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.appsflyer.AppsFlyerLib;
import com.lanrato.riversdk.example.Game;
import com.lanrato.riversdk.example.GameActivity;
import com.lanrato.riversdk.example.RoleJobs;
import com.lanrato.riversdk.global.floatview.GameHelperActivity;
import com.lanrato.riversdk.global.floatview.GlobalFloatViewManager;
import com.lanrato.riversdk.global.floatview.view.GlobalFloatView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RoleReportTest {

    @After
    public void close() {
        RoleGame.close();
    }

    @Test
    public void roleReportPostsSignedRoleAndShowsFloatButton() throws Exception {
        GameActivity game = RoleGame.start(true).get();
        // Two marks: server requests and AppsFlyer tracked values, each read from this point
        // onward.
        int from = RoleGame.mark();
        int events = AppsFlyerLib.getInstance().getTrackedValues().size();
        Bundle role = new Bundle();
        role.putString("serverCode", "s1");
        role.putString("roleId", "r1");
        role.putString("roleName", "Hero");
        role.putString("roleLevel", "12");
        role.putString("vipLevel", "3");
        role.putString("diamonds", "500");
        game.api.sqSDKReportServerCode(game, role);
        Game.waitFor(() -> RoleJobs.floatButton(game) != null);

        String added = RoleGame.since(from, "add_server").get(0);
        // Pairs of request parameter name and expected value. The Bundle's serverCode goes out as
        // gameServerId.
        String[] sent = {"gameServerId", "s1", "roleId", "r1", "roleName", "Hero", "roleLevel", "12", "vipLevel", "3", "diamonds", "500"};
        for (int i = 0; i < sent.length; i += 2) {
            assertEquals(sent[i + 1], RoleGame.param(added, sent[i]));
        }
        // The execute request holds the role as JSON text.
        assertTrue(RoleGame.since(from, "river_sdk/execute").get(0).contains("\"role_id\":\"r1\""));
        // The server took the signed report (its answer has come): no failure was tracked.
        Game.waitFor(() -> RoleGame.tracked(events, "network").stream().anyMatch(v -> v.contains("add_server")));
        assertTrue(RoleGame.tracked(events, "add_server").stream().noneMatch(v -> v.contains("errorCode")));

        // Tapped it opens the game helper; dropped on the hidden bar it hides for the rest of the process.
        GlobalFloatView button = RoleJobs.floatButton(game);
        // A down and an up at the same point with no move in between make a tap.
        touch(button, MotionEvent.ACTION_DOWN, 5, 5);
        touch(button, MotionEvent.ACTION_UP, 5, 5);
        Intent opened = shadowOf(game).getNextStartedActivity();
        assertEquals(GameHelperActivity.class.getName(), opened.getComponent().getClassName());
        // The finally block clears the manager's hide flag, which otherwise stays set for later
        // tests in this JVM.
        try {
            touch(button, MotionEvent.ACTION_DOWN, 5, 5);
            // A move away from the down point turns the gesture into a drag. The waitFor gives the
            // SDK one round before the final move.
            touch(button, MotionEvent.ACTION_MOVE, 100, 100);
            Game.waitFor(() -> true);
            // Lifting at (165, 30) is the drop on the hide bar that removes the button.
            touch(button, MotionEvent.ACTION_MOVE, 165, 30);
            touch(button, MotionEvent.ACTION_UP, 165, 30);
            assertNull(RoleJobs.floatButton(game));
        } finally {
            GlobalFloatViewManager.getInstance().setCloseUntilNextOpen(false);
        }
    }

    @Test
    public void refusedReportIsTrackedAndShortFormsCarryNoLevels() throws Exception {
        GameActivity game = RoleGame.start(false).get();
        int from = RoleGame.mark();
        int events = AppsFlyerLib.getInstance().getTrackedValues().size();
        // Logged out: the server refuses the report; the game hears nothing, the failure is tracked.
        game.api.sqSDKReportServerCode(game, "s0", "r0", "Nobody");
        Game.waitFor(() -> RoleGame.tracked(events, "add_server").stream().anyMatch(v -> v.contains("errorCode")));
        String failed = RoleGame.tracked(events, "add_server").stream().filter(v -> v.contains("errorCode")).findFirst().get();
        // The tracked failure carries the server's error code 10002 and the reported role id.
        assertTrue(failed, failed.contains("\"errorCode\":\"10002\"") && failed.contains("\"roleId\":\"r0\""));
        String added = RoleGame.since(from, "add_server").get(0);
        assertEquals("Nobody", RoleGame.param(added, "roleName"));
        // The three-argument form sends no vipLevel, so param returns its empty default.
        assertEquals("", RoleGame.param(added, "vipLevel"));

        // The one-argument form sends only the server code, with no roleId.
        game.api.sqSDKReportServerCode(game, "s9");
        Game.waitFor(() -> RoleGame.since(from, "add_server").size() == 2);
        String serverOnly = RoleGame.since(from, "add_server").get(1);
        assertEquals("s9", RoleGame.param(serverOnly, "gameServerId"));
        assertEquals("", RoleGame.param(serverOnly, "roleId"));
        // While logged out, neither report makes the float button appear.
        assertNull(RoleJobs.floatButton(game));
    }

    private static void touch(View view, int action, float x, float y) {
        // The down time and the event time are both now, and the final 0 is the meta state.
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0));
    }
}
