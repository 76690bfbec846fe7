/*
 * Part of the game's server stand-in (see GameServer): the answers for the login jobs, each
 * computed from the request's parameters.
 */
package gameserver;

import com.lanrato.riversdk.core.config.SDKConfig;

import org.json.JSONObject;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

final class LoginRoutes {

    /** The game's secret key as the server knows it: requests are signed with it. */
    static final String SECRET = SDKConfig.SECRETKEY;

    /** One account of the server. */
    static final class User {
        final String uid;
        final String account;
        final String pwd;
        /** Logged in before: FIRST_PLAY is "1" only at the first login. */
        boolean played;

        User(String account, String pwd) {
            this.uid = String.valueOf(200001 + USERS.size());
            this.account = account == null ? "Guest" + uid : account;
            this.pwd = pwd;
        }

        /** The migrate code (code, password) the user center shows to move this account to another device. */
        String[] migrateCode() {
            return new String[]{"M" + uid, GameServer.md5(uid + SECRET).substring(0, 8)};
        }
    }

    /** The user table: a user per device ("device:" + login id) or per account name. */
    static final Map<String, User> USERS = new ConcurrentHashMap<>();

    private LoginRoutes() {
    }

    static void addTo(final GameServer server) {
        // Guest: a user per device id, made at the first login.
        server.route("direct_login", p -> {
            String id = p.get("loginId");
            if (!signed(p, id)) {
                return refused("sign error");
            }
            return loggedIn(p, USERS.computeIfAbsent("device:" + id, k -> new User(null, null)));
        });
        server.route("login/sdk_login", p -> {
            String account = p.get("loginName");
            String pwd = p.get("loginPwd");
            if (!signed(p, account + pwd)) {
                return refused("sign error");
            }
            User user = USERS.get(account);
            if (user == null) {
                return refused("account " + account + " does not exist");
            }
            return user.pwd.equals(pwd) ? loggedIn(p, user) : refused("wrong password");
        });
        server.route("register/sdk_register", p -> {
            String account = p.get("loginName");
            String pwd = p.get("loginPwd");
            if (!signed(p, account + pwd)) {
                return refused("sign error");
            }
            synchronized (USERS) {
                if (USERS.containsKey(account)) {
                    return refused("account " + account + " is taken");
                }
                User user = new User(account, pwd);
                USERS.put(account, user);
                return loggedIn(p, user);
            }
        });
        // Migrate code: the code and password another device's user center showed move that user here.
        server.route("migrate_code", p -> {
            if (!signed(p, p.get("code") + p.get("loginId"))) {
                return refused("sign error");
            }
            for (User user : USERS.values()) {
                String[] code = user.migrateCode();
                if (code[0].equals(p.get("code")) && code[1].equals(p.get("pw"))) {
                    USERS.put("device:" + p.get("loginId"), user);
                    return loggedIn(p, user);
                }
            }
            return refused("wrong migrate code");
        });
    }

    /** The request's sign is GameServer.md5(values + gameCode + timeStamp + the game's secret key). */
    private static boolean signed(Map<String, String> p, String values) {
        return GameServer.md5(values + p.get("gameCode") + p.get("timeStamp") + SECRET).equals(p.get("sign"));
    }

    private static JSONObject refused(String msg) throws Exception {
        return GameServer.result(0, msg, new JSONObject().put("ERROR_CODE", "0"));
    }

    /**
     * A login answer: tokens from the uid and the server time; the game's sign (GAME_TOKEN) is
     * GameServer.md5(uid + gameCode + TIMESTAMP + secret), which the game's server can check. An account
     * without an e-mail address must complete its profile.
     */
    private static JSONObject loggedIn(Map<String, String> p, User user) throws Exception {
        String time = String.valueOf(System.currentTimeMillis() / 1000);
        boolean first = !user.played;
        user.played = true;
        return GameServer.result(1, "login success", new JSONObject()
                .put("UID", user.uid)
                .put("LOGIN_ACCOUNT", user.account)
                .put("GAME_TOKEN", GameServer.md5(user.uid + p.get("gameCode") + time + SECRET))
                .put("LOGIN_TOKEN", GameServer.md5(user.uid + p.get("timeStamp") + "login"))
                .put("TIMESTAMP", time)
                .put("PID", p.get("gameId"))
                .put("FIRST_PLAY", first ? "1" : "0")
                .put("NEED_COMPLETE", user.pwd != null && !user.account.contains("@") ? "1" : "0"));
    }

}
