/*
 * Robolectric tests that drive the example game's login calls and the SDK's login screen, then
 * check the result line the game printed, the requests the game server recorded and the views on
 * screen. Each test gets its server and a started game activity from start(), and account names
 * carry System.nanoTime() so each test registers names of its own. The static helpers settle,
 * field, request and register are shared with LoginRulesTest. A result line reads "tag code {k=v,
 * ...}", and code 1 is the success the tests expect.
 */
package com.lanrato.riversdk.login;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.common.utils.SDKExecutorService;
import com.lanrato.riversdk.core.login.activity.SDKLoginActivity;
import com.lanrato.riversdk.example.Game;
import com.lanrato.riversdk.example.GameActivity;
import com.lanrato.riversdk.example.LoginJobs;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.Arrays;
import java.util.concurrent.ThreadPoolExecutor;

import gameserver.GameServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The account login jobs, as the example game calls them. */
@RunWith(RobolectricTestRunner.class)
public class AccountLoginTest {

    /**
     * The server whose recorded requests ("path?{params}") the tests search with request().
     */
    private GameServer server;
    private GameActivity game;

    /**
     * Game.start() returns the activity's controller, and get() takes the activity the tests call
     * the SDK through.
     */
    @Before
    public void start() throws Exception {
        server = Game.server();
        game = Game.start().get();
    }

    /** Waits until the SDK's worker threads are idle (they load the view's data, time its dialogs). */
    static void settle() throws Exception {
        // The SDK's shared pool is cast so its queue can be read.
        ThreadPoolExecutor pool = (ThreadPoolExecutor) SDKExecutorService.getInstance().getThreadPoolExecutor();
        // A pool thread waiting on a queue is idle, the web-operation worker included, which holds
        // its pool thread for good.
        Game.waitFor(() -> pool.getQueue().isEmpty() && Thread.getAllStackTraces().entrySet().stream()
                .filter(e -> e.getKey().getName().startsWith("RiverSDK #"))
                .allMatch(e -> Arrays.stream(e.getValue()).anyMatch(f -> f.getMethodName().matches("getTask|take"))));
    }

    /** A value of the map a result line prints ("name code {k=v, ...}"). */
    static String field(String line, String key) {
        // The key must be in the line. For "guest 1 {userId=42, sign=ab}" and key "userId", i is 9
        // + 6 + 1 = 16 and the next ", " is at 18, so the result is "42". The last key has no ", "
        // after it, so its value ends at the closing '}'.
        int i = line.indexOf(key + "=") + key.length() + 1;
        int end = line.indexOf(", ", i);
        return line.substring(i, end < 0 ? line.lastIndexOf('}') : end);
    }

    /** The newest request of the path, as "path?{params}". */
    static String request(GameServer server, String path) {
        // Stays null when no request has this path.
        String found = null;
        // Copies the list in one call so the loop never walks the live list while requests are
        // still being added, and each later match replaces the earlier one, leaving the newest.
        for (String r : server.requests.toArray(new String[0])) {
            found = r.startsWith(path + "?") ? r : found;
        }
        return found;
    }

    /** Registers a new account on the login view and returns the game's result line. */
    static String register(GameActivity game, String account) throws Exception {
        // The tag is unique per account, and the password is "pw-" plus the account, which the
        // login and account-list tests type or expect back.
        String name = "register " + account;
        LoginJobs.register(game, name, account, "pw-" + account);
        Game.waitFor(() -> Game.last(game, name) != null);
        return Game.last(game, name);
    }

    @Test
    public void guestLoginGivesTheDevicesUser() throws Exception {
        // game.print("guest") gives the callback whose line Game.last(game, "guest") reads back
        // once the login answers.
        game.api.sqSDKGuestLogin(game, game.print("guest"));
        Game.waitFor(() -> Game.last(game, "guest") != null);

        String result = Game.last(game, "guest");
        assertTrue(result, result.startsWith("guest 1 "));
        // The user type is compared as the SDK spells it.
        assertEquals("ANYNOMOUS_TYPE", field(result, "userType"));
        assertFalse(field(result, "userId").isEmpty());
        assertFalse(field(result, "sign").isEmpty());
        // The guest's uniqueId is what the SDK sent as loginId to direct_login.
        assertTrue(request(server, "direct_login").contains("loginId=" + field(result, "uniqueId")));
        assertTrue(game.api.sqSDKhasLogin());
    }

    @Test
    public void registerOnTheLoginViewThenCompleteTheProfile() throws Exception {
        // A new name each run, so the server's register route does not refuse it as taken.
        String account = "reg" + System.nanoTime();
        // The returned login screen is needed later to hand its result back to the game.
        SDKLoginActivity screen = LoginJobs.register(game, "view", account, "secret");
        Game.waitFor(() -> Game.last(game, "view") != null);

        String result = Game.last(game, "view");
        assertTrue(result, result.startsWith("view 1 ") && field(result, "userType").equals("NORMAL_TYPE"));
        assertTrue(request(server, "register/sdk_register").contains("loginName=" + account));
        // The server asks this account to complete its profile: the view tells the game, which prompts.
        shadowOf(game).receiveResult(screen.getIntent(), shadowOf(screen).getResultCode(), null);
        // The prompt's message must be the string resource the game shows for completing the
        // profile.
        assertEquals(game.getString(res("sdk_require_write_info_text", "string")), LoginJobs.text("tv_message"));
    }

    @Test
    public void loginViewLogsInWithAccountAndPassword() throws Exception {
        String account = "acc" + System.nanoTime() + "@mail.test";
        // Registering also logs in, so the session is ended before the login view is used.
        String userId = field(register(game, account), "userId");
        game.api.sqSDKLogout(game, game.print("logout"));
        Game.waitFor(() -> Game.last(game, "logout") != null);

        // The SDK's log is switched on first, so that the OkHttp check below shows the request
        // form is left out of the log for a reason other than logging being off.
        LogHelper.setDebugable(true);
        game.api.sqSDKPresentLoginView(game, game.print("login"));
        SDKLoginActivity screen = LoginJobs.loginScreen(game);
        LoginJobs.type(screen, null, "et_account", account);
        LoginJobs.type(screen, null, "et_password", "pw-" + account);
        // Typed account and password are sent together with the click on btn_login.
        LoginJobs.click(screen, null, "btn_login");
        Game.waitFor(() -> Game.last(game, "login") != null);

        assertTrue(Game.last(game, "login").startsWith("login 1 "));
        assertEquals(userId, field(Game.last(game, "login"), "userId"));
        // The SDK's log is open, but its HTTP client is built without debug: the form is not logged.
        assertEquals(0, ShadowLog.getLogsForTag("OkHttp").size());
    }

    @Test
    public void loginViewGuestButtonLogsInAsGuest() throws Exception {
        game.api.sqSDKPresentLoginView(game, game.print("view"));
        SDKLoginActivity screen = LoginJobs.loginScreen(game);
        // The guest button comes first, before the ones of g1_sdk_third_login_type_array.
        View guest = ((ViewGroup) LoginJobs.find(screen, null, "ll_authrized_app_list")).getChildAt(0);
        // The row is passed as the root, so rl_login is looked up inside the guest row and not on
        // the whole screen.
        LoginJobs.click(screen, guest, "rl_login");
        Game.waitFor(() -> Game.last(game, "view") != null);

        assertEquals("ANYNOMOUS_TYPE", field(Game.last(game, "view"), "userType"));
        assertTrue(request(server, "direct_login").contains("loginId=" + field(Game.last(game, "view"), "uniqueId")));
    }

    @Test
    public void accountListOffersAndDeletesRememberedAccounts() throws Exception {
        String first = "first" + System.nanoTime() + "@mail.test";
        String second = "second" + System.nanoTime() + "@mail.test";
        // Registered in this order, the second account is the newest and heads the list.
        register(game, first);
        register(game, second);

        game.api.sqSDKPresentLoginView(game, game.print("list"));
        SDKLoginActivity screen = LoginJobs.loginScreen(game);
        PopupWindow popup = openAccountList(screen);
        ListView list = popup.getContentView().findViewById(res("lvAccountList", "id"));
        // Exactly the two accounts registered here are remembered.
        assertEquals(2, list.getAdapter().getCount());

        View row = list.getAdapter().getView(0, null, list);
        // Row 0 holds the newest account, the second one.
        assertEquals(second, ((TextView) row.findViewById(res("tvAccount", "id"))).getText().toString());
        // Deleting row 0 leaves the first account alone at position 0, which the item click then
        // picks.
        row.findViewById(res("ivDelete", "id")).performClick();
        shadowOf(list).performItemClick(0);
        Game.waitFor(() -> true);

        assertEquals(first, ((TextView) LoginJobs.find(screen, null, "et_account")).getText().toString());
        assertFalse(popup.isShowing());
        // With a single remembered account left, the arrow that opens the list is hidden.
        assertEquals(View.GONE, LoginJobs.find(screen, null, "iv_more_account").getVisibility());
    }

    @Test
    public void accountListKeepsAnAccountWhoseNameHoldsAHyphen() throws Exception {
        String plain = "ann" + System.nanoTime();
        // The plain name is a prefix of the hyphened one, so the two stored entries differ only in
        // the part after the hyphen.
        String hyphened = plain + "-lee@mail.test";
        register(game, hyphened);
        // Registered last, the plain account is row 0 and the hyphened one row 1.
        register(game, plain);

        game.api.sqSDKPresentLoginView(game, game.print("list"));
        SDKLoginActivity screen = LoginJobs.loginScreen(game);
        PopupWindow popup = openAccountList(screen);
        ListView list = popup.getContentView().findViewById(res("lvAccountList", "id"));
        assertEquals(2, list.getAdapter().getCount());
        shadowOf(list).performItemClick(1);

        assertEquals(hyphened, ((TextView) LoginJobs.find(screen, null, "et_account")).getText().toString());
        // Picking the row fills in the remembered password as well as the full hyphened name.
        assertEquals("pw-" + hyphened, ((TextView) LoginJobs.find(screen, null, "et_password")).getText().toString());
    }

    @Test
    public void autoLoginUsesTheRememberedAccountAndWelcomesBack() throws Exception {
        String account = "auto" + System.nanoTime() + "@mail.test";
        String userId = field(register(game, account), "userId");

        // The SDK gates repeated calls, so the gate is passed before each gated call.
        Game.passFastClick();
        game.api.sqSDKAutoLogin(game, game.print("auto"));
        Game.waitFor(() -> Game.last(game, "auto") != null);

        assertTrue(Game.last(game, "auto").startsWith("auto 1 "));
        assertEquals(userId, field(Game.last(game, "auto"), "userId"));
        // Auto-login logs in again through login/sdk_login with the remembered name, not through
        // direct_login.
        assertTrue(request(server, "login/sdk_login").contains("loginName=" + account));
        // The welcome text is the resource followed directly by the account name.
        assertEquals(game.getString(res("g1_sdk_welcome_back", "string")) + account, LoginJobs.text("tv_welcome"));
    }

    @Test
    public void logoutEndsTheSessionOnce() throws Exception {
        game.api.sqSDKGuestLogin(game, game.print("guest"));
        Game.waitFor(() -> Game.last(game, "guest") != null);

        game.api.sqSDKLogout(game, game.print("logout"));
        Game.waitFor(() -> Game.last(game, "logout") != null);
        assertTrue(Game.last(game, "logout").startsWith("logout 1 "));
        assertFalse(game.api.sqSDKhasLogin());

        game.api.sqSDKLogout(game, game.print("again"));
        // Without a session the second logout answers at once, with code 0 and the login-info
        // message, so it is read without waiting.
        assertEquals("again 0 {msg=" + game.getString(res("g1_toast_login_info", "string")) + "}", Game.last(game, "again"));
    }

    /** Opens the login view's list of remembered accounts once their load has finished. */
    private static PopupWindow openAccountList(SDKLoginActivity screen) throws Exception {
        // The remembered accounts load on the SDK's pool, so the pool must be idle before the
        // arrow is clicked or the list could be empty.
        settle();
        LoginJobs.click(screen, null, "iv_more_account");
        // The list is a popup on the application, so it is taken from the application's latest
        // popup window.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    private int res(String name, String type) {
        // getIdentifier looks the resource up by name in the game's package and returns 0 when
        // there is no such resource.
        return game.getResources().getIdentifier(name, type, game.getPackageName());
    }
}
