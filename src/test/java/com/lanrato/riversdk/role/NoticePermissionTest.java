/*
 * Checks the schedule of the notification-permission prompt that a role report shows while app
 * notifications are off. It is shown once and not again within a week, then again after eight
 * days, then only every 30 days once the stored count reaches four, and the count is reset once
 * notifications are on. The test moves the schedule by writing the last-shown time and count into
 * FirebaseDao directly instead of waiting. It reads shown dialogs from ShadowDialog, which keeps
 * every dialog shown during the test.
 */
package com.lanrato.riversdk.role;

import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.provider.Settings;

import com.lanrato.riversdk.common.utils.ResourceUtils;
import com.lanrato.riversdk.core.firebase.dao.FirebaseDao;
import com.lanrato.riversdk.example.Game;
import com.lanrato.riversdk.example.GameActivity;
import com.lanrato.riversdk.global.view.GlobalNoticePermDialog;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NoticePermissionTest {

    @After
    public void close() {
        RoleGame.close();
    }

    /**
     * 86,400,000 ms, used to backdate the stored last-shown time by whole days.
     */
    private static final long DAY = 24 * 60 * 60 * 1000L;

    @Test
    public void dialogFollowsScheduleAndOpensSettings() throws Exception {
        GameActivity game = RoleGame.start(true).get();
        FirebaseDao dao = FirebaseDao.getInstance();
        // Robolectric's notification manager now reports notifications disabled, the condition for
        // the prompt.
        shadowOf((NotificationManager) game.getSystemService(Context.NOTIFICATION_SERVICE)).setNotificationsEnabled(false);
        report(game);
        assertEquals(1, dialogs().size());
        // Closing the first dialog leaves the stored last-shown time at now, so the next report
        // must not add a dialog.
        dialogs().get(0).findViewById(ResourceUtils.getResourceId(game, "iv_close_btn")).performClick();
        report(game);
        assertEquals("not again within a week", 1, dialogs().size());

        // An eight-day-old time passes the one-week gap, so the next report shows a second dialog.
        dao.setLastShowPermissionDialogTime(game, System.currentTimeMillis() - 8 * DAY);
        report(game);
        assertEquals(2, dialogs().size());
        dialogs().get(1).findViewById(ResourceUtils.getResourceId(game, "btn_commit")).performClick();
        // The commit button sends the player to the system's per-app notification settings.
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, shadowOf(game).getNextStartedActivity().getAction());

        // After the fourth prompt only every 30 days.
        dao.setLastShowPermissionDialogCount(game, 4);
        // With the count at 4, eight days is no longer enough: the dialog count stays 2 until the
        // time is 31 days back.
        dao.setLastShowPermissionDialogTime(game, System.currentTimeMillis() - 8 * DAY);
        report(game);
        assertEquals(2, dialogs().size());
        dao.setLastShowPermissionDialogTime(game, System.currentTimeMillis() - 31 * DAY);
        report(game);
        assertEquals(3, dialogs().size());

        // Turned on: the schedule starts over.
        shadowOf((NotificationManager) game.getSystemService(Context.NOTIFICATION_SERVICE)).setNotificationsEnabled(true);
        report(game);
        // A report with notifications enabled puts the stored count back to 0.
        assertEquals(0, dao.getLastShowPermissionDialogCount(game));
    }

    private static void report(GameActivity game) throws Exception {
        game.api.sqSDKReportServerCode(game, "s1", "r1", "Hero");
        // The condition is true at once, so this is a single waitFor round after the report,
        // before the caller counts dialogs.
        Game.waitFor(() -> true);
    }

    private static List<Dialog> dialogs() {
        List<Dialog> found = new ArrayList<>();
        // Only GlobalNoticePermDialog instances count. The shown list keeps every dialog of the
        // test, so the sizes asserted above grow and never reset.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof GlobalNoticePermDialog) {
                found.add(dialog);
            }
        }
        return found;
    }
}
