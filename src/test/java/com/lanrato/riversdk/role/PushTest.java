/*
 * Tests push-token upload and push-click handling. The first test counts collect_token requests
 * across a logged-out report, a logged-in report, a logout and a second login. It expects three
 * uploads: a refused one with an empty userId, then one per login carrying the kept token. The
 * second test feeds intents built by push() to the game, once as the launching intent of a cold
 * start and once through newIntent on a running game. It checks the open_times count and where the
 * link is opened. Requests are read only after a mark of the test server's request count.
 */
package com.lanrato.riversdk.role;

import android.content.Intent;

import com.lanrato.riversdk.core.firebase.dao.FirebaseDao;
import com.lanrato.riversdk.core.webveiew.WebViewActivity;
import com.lanrato.riversdk.example.Game;
import com.lanrato.riversdk.example.GameActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PushTest {

    @After
    public void close() {
        RoleGame.close();
    }

    @Test
    public void changedTokenIsUploadedOnce() throws Exception {
        GameActivity game = RoleGame.start(false).get();
        // Earlier requests, such as those of the start, are left out of the counts below.
        int from = RoleGame.mark();
        // Logged out the server refuses the token, so it is not kept and goes again after login.
        game.api.sqSDKReportServerCode(game, "s1", "r1", "Hero");
        Game.waitFor(() -> RoleGame.since(from, "game_message/collect_token").size() == 1);
        RoleGame.login(game);
        game.api.sqSDKReportServerCode(game, "s1", "r1", "Hero");
        // The token is kept only once the server accepted it, so a non-empty stored token shows
        // that the logged-in upload has finished.
        Game.waitFor(() -> !FirebaseDao.getInstance().getFirebaseToken(game).isEmpty());
        // A third report with the same token already kept adds no upload, as the count of three
        // below confirms.
        game.api.sqSDKReportServerCode(game, "s1", "r1", "Hero");
        // Logout drops the kept token: the next user's role report sends it again.
        game.api.sqSDKLogout(game, game.print("logout"));
        // Waits until the logout callback has reported back before logging in again.
        Game.waitFor(() -> Game.last(game, "logout") != null);
        RoleGame.login(game);
        game.api.sqSDKReportServerCode(game, "s1", "r1", "Hero");
        Game.waitFor(() -> !FirebaseDao.getInstance().getFirebaseToken(game).isEmpty());

        List<String> uploads = RoleGame.since(from, "game_message/collect_token");
        assertEquals(3, uploads.size());
        // The first, refused upload was sent with an empty userId.
        assertEquals("", RoleGame.param(uploads.get(0), "userId"));
        String token = FirebaseDao.getInstance().getFirebaseToken(game);
        // Both accepted uploads carry the token that is kept at the end.
        assertEquals(token, RoleGame.param(uploads.get(1), "firebaseToken"));
        assertEquals(token, RoleGame.param(uploads.get(2), "firebaseToken"));
    }

    @Test
    public void pushClickIsCountedAndRouted() throws Exception {
        // Cold start from a push: counted now, routed at the role report after login.
        int from = RoleGame.mark();
        Intent cold = push("m7", "browser");
        // setClass makes the push intent explicit for GameActivity, as a launch from the
        // notification would be.
        cold.setClass(RuntimeEnvironment.getApplication(), GameActivity.class);
        ActivityController<GameActivity> controller = Robolectric.buildActivity(GameActivity.class, cold).setup();
        // Stored so RoleGame.close in the @After hook destroys this hand-built activity.
        RoleGame.current = controller;
        GameActivity game = controller.get();
        Game.waitFor(() -> Game.last(game, "init") != null);
        // The open is counted during the start, before any login, with the push's SEND_ID.
        Game.waitFor(() -> RoleGame.since(from, "game_message/open_times").size() == 1);
        assertEquals("m7", RoleGame.param(RoleGame.since(from, "game_message/open_times").get(0), "SEND_ID"));
        RoleGame.login(game);
        game.api.sqSDKReportServerCode(game, "s1", "r1", "Hero");
        // With FUNCTION_OPEN "browser" the link opens as an ACTION_VIEW intent, here only at the
        // role report after login.
        Intent browser = shadowOf(game).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertTrue(browser.getDataString().contains("helper%2Fevent"));

        // Running game: counted and routed at once.
        int next = RoleGame.mark();
        // newIntent delivers the push to the running activity. With "webview" the link opens at
        // once inside WebViewActivity.
        controller.newIntent(push("m8", "webview"));
        Intent page = shadowOf(game).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        Game.waitFor(() -> RoleGame.since(next, "game_message/open_times").size() == 1);
        assertEquals("m8", RoleGame.param(RoleGame.since(next, "game_message/open_times").get(0), "SEND_ID"));
    }

    /**
     * Builds the intent a push notification carries: the action, the send id, the function type,
     * browser or web view as the opening mode, and the forward link.
     */
    private static Intent push(String sendId, String open) {
        Intent intent = new Intent("ACTION_OPEN_GAME_ACTIVITY");
        intent.putExtra("SEND_ID", sendId);
        intent.putExtra("FUNCTION_TYPE", "event");
        intent.putExtra("FUNCTION_OPEN", open);
        intent.putExtra("FORWARD_LINK", "https://gabres.riversdk.test/helper/event");
        return intent;
    }
}
