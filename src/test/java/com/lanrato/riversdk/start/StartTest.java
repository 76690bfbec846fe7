/*
 * Tests the start of the game: the init answer and its fields, the debug tip when init has no
 * callback, the update dialog against the server's latest version code, the first-run flag after
 * the install report, and a full lifecycle with no failed task logs. Tests wait on named tasks in
 * the init igniter manager and on the test server's request list. The @After hook resets the
 * server's version code and debug mode, since later tests in the JVM share both.
 */
package com.lanrato.riversdk.start;

import android.app.Dialog;
import android.content.Context;

import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.common.utils.ApplicationPrefUtils;
import com.lanrato.riversdk.core.ad.ADPlugin;
import com.lanrato.riversdk.core.controler.DebugController;
import com.lanrato.riversdk.core.igniter.IgniterManager;
import com.lanrato.riversdk.core.init.InitIgniterManager;
import com.lanrato.riversdk.core.view.DebugTipDialog;
import com.lanrato.riversdk.core.view.MaterialDialog;
import com.lanrato.riversdk.example.Game;
import com.lanrato.riversdk.example.GameActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import gameserver.GameServer;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The start: init reaching the game, the update check, the install report, debug tip, lifecycle. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @After
    public void tearDown() throws Exception {
        Game.server().latestVersionCode = 0;
        DebugController.setDebug(false);
    }

    @Test
    public void initDeliversTheGameInfo() throws Exception {
        String init = Game.last(Game.start().get(), "init");
        // The init callback's answer is named "init" and starts with 1 for success.
        assertTrue(init, init.startsWith("init 1 {"));
        for (String pair : new String[] {"packageName=com.lanrato.riversdk.core", "gid=163", "ptCode=global",
                "device=android", "pid=1001", "channelId=googleplay"}) {
            assertTrue(init, init.contains(pair));
        }
    }

    @Test
    public void initWithoutCallbackInDebugModeShowsTheTip() throws Exception {
        GameActivity game = Game.start().get();
        // Debug mode is set after the start and before the second init, so only this init runs
        // with it.
        DebugController.setDebug(true);
        game.api.sqSDKInit(game);
        IgniterManager igniter = InitIgniterManager.getInstance().getIgniterManager();
        // Waits for the init's CallbackTask to finish before looking for the tip.
        Game.waitFor(() -> igniter.findTaskByTaskName("CallbackTask").isFinished());
        Dialog tip = ShadowDialog.getLatestDialog();
        assertTrue(String.valueOf(tip), tip instanceof DebugTipDialog && tip.isShowing());
    }

    @Test
    public void updateDialogShowsOnlyWhenTheServerOffersANewerVersion() throws Exception {
        GameServer server = Game.server();
        // The asserts below need the game's own version code to be 1: the value 1 shows no dialog
        // and 2 shows one.
        server.latestVersionCode = 1;
        Game.start();
        Game.waitFor(() -> server.requests.stream().anyMatch(r -> r.startsWith("startup_login_cv?")));
        // After the version-check request, two seconds of polling give a dialog time to appear
        // before asserting that none did.
        long until = System.currentTimeMillis() + 2000;
        Game.waitFor(() -> System.currentTimeMillis() > until);
        assertFalse(ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof MaterialDialog));
        server.latestVersionCode = 2;
        Game.start();
        Game.waitFor(() -> ShadowDialog.getLatestDialog() instanceof MaterialDialog);
    }

    @Test
    public void installReportSetsTheFirstRunFlagWhenAccepted() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // Clears the flag first, so only the install report of this start can set it.
        ApplicationPrefUtils.setBoolean(app, ADPlugin.FIRST_RUN_FLAG, false);
        Game.start();
        Game.waitFor(() -> ApplicationPrefUtils.getBoolean(app, ADPlugin.FIRST_RUN_FLAG, false));
    }

    @Test
    public void lifecycleRunsWithoutTaskFailures() throws Exception {
        // Turns on the SDK's logging so task outcomes reach ShadowLog under the Task tag.
        LogHelper.setDebugable(true);
        ActivityController<GameActivity> controller = Game.start();
        IgniterManager igniter = InitIgniterManager.getInstance().getIgniterManager();
        Game.waitFor(() -> igniter.findTaskByTaskName("GlobalSDKOnCreate").isFinished()
                && igniter.findTaskByTaskName("GlobalSDKOnResume").isFinished());
        // Running pause, stop and destroy lets those lifecycle steps log as well before the logs
        // are checked.
        controller.pause().stop().destroy();
        assertTrue(String.valueOf(ShadowLog.getLogsForTag("Task")),
                ShadowLog.getLogsForTag("Task").stream().noneMatch(l -> l.msg.contains(" failed")));
    }
}
