/*
 * Part of the game's server stand-in (see GameServer): the answers for the third-party login and
 * binding jobs, each computed from the request's parameters.
 */
package gameserver;

import org.json.JSONObject;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

final class ThirdRoutes {

    /**
     * Per platform: path name, key in the bind fields (IS_BIND_GP, ...), the request key naming the
     * platform user, then the request keys the sign starts with (login; a bind puts userId first).
     */
    private static final String[][] PLATFORMS = {
            {"google", "GP", "code", "code", "idToken"},
            {"facebook", "FB", "accessToken", "appId", "businessToken", "accessToken"},
            {"twitter", "TW", "authToken", "authToken", "authSecret"},
            {"line", "LINE", "accessToken", "accessToken"},
            {"naver", "NAVER", "accessToken", "accessToken"}};

    /** "GP:<platform user>" -> game user id. */
    private static final Map<String, String> USERS = new HashMap<>();
    /** game user id -> its bound platforms ("GP" -> platform user). */
    private static final Map<String, Map<String, String>> BINDS = new HashMap<>();

    private ThirdRoutes() {
    }

    static void addTo(final GameServer server) {
        for (final String[] p : PLATFORMS) {
            final String[] signKeys = Arrays.copyOfRange(p, 3, p.length);
            server.route(p[0] + "/sdk_login", params -> !signed(params, "", signKeys)
                    ? refused("sign error") : login(params, p[1], params.get(p[2])));
            server.route(p[0] + "/sdk_bind", params -> !signed(params, params.get("userId"), signKeys)
                    ? refused("sign error") : bind(params, p[1], params.get(p[2])));
            server.route(p[0] + "/sdk_unbind", params -> !signed(params, params.get("userId"))
                    ? refused("sign error") : unbind(params, p[1]));
        }
    }

    /** The sign is GameServer.md5(prefix + the values of the keys + gameCode + timeStamp + the game's secret). */
    private static boolean signed(Map<String, String> params, String prefix, String... keys) {
        StringBuilder values = new StringBuilder(prefix);
        for (String key : keys) {
            values.append(params.get(key));
        }
        return GameServer.md5(values + params.get("gameCode") + params.get("timeStamp") + LoginRoutes.SECRET)
                .equals(params.get("sign"));
    }

    private static JSONObject refused(String msg) throws Exception {
        return GameServer.result(0, msg, new JSONObject().put("ERROR_CODE", "0"));
    }

    /** A game user per platform user: a new platform user gets a new game user (FIRST_PLAY 1). */
    private static synchronized JSONObject login(Map<String, String> params, String key, String platformUser)
            throws Exception {
        String uid = USERS.get(key + ":" + platformUser);
        boolean first = uid == null;
        if (first) {
            uid = String.valueOf(2000000 + Math.abs((key + platformUser).hashCode() % 1000000));
            USERS.put(key + ":" + platformUser, uid);
            binds(uid).put(key, platformUser);
        }
        String time = String.valueOf(System.currentTimeMillis() / 1000);
        return GameServer.result(1, "login ok", bindInfo(uid)
                .put("UID", uid)
                .put("LOGIN_ACCOUNT", key.toLowerCase() + "_" + uid)
                .put("GAME_TOKEN", GameServer.md5(uid + params.get("gameCode") + time + LoginRoutes.SECRET))
                .put("LOGIN_TOKEN", GameServer.md5(uid + params.get("timeStamp") + "login"))
                .put("TIMESTAMP", time)
                .put("PID", params.get("gameId"))
                .put("FIRST_PLAY", first ? "1" : "0"));
    }

    /** Binds the platform user to the game user; it leaves the game user it belonged to before. */
    private static synchronized JSONObject bind(Map<String, String> params, String key, String platformUser)
            throws Exception {
        String uid = params.get("userId");
        String owner = USERS.put(key + ":" + platformUser, uid);
        if (owner != null) {
            binds(owner).remove(key);
        }
        binds(uid).put(key, platformUser);
        return GameServer.result(1, "bind ok", bindInfo(uid).put("UID", uid).put("PID", params.get("gameId")));
    }

    private static synchronized JSONObject unbind(Map<String, String> params, String key) throws Exception {
        String uid = params.get("userId");
        String platformUser = binds(uid).remove(key);
        if (platformUser == null) {
            return GameServer.result(0, key + " not bound to user " + uid, new JSONObject());
        }
        USERS.remove(key + ":" + platformUser);
        return GameServer.result(1, "unbind ok", bindInfo(uid).put("UID", uid).put("PID", params.get("gameId")));
    }

    private static Map<String, String> binds(String uid) {
        Map<String, String> bound = BINDS.get(uid);
        if (bound == null) {
            bound = new HashMap<>();
            BINDS.put(uid, bound);
        }
        return bound;
    }

    /** IS_BIND_GP, GP_NAME, GP_ACCOUNT, ... of the user. */
    private static JSONObject bindInfo(String uid) throws Exception {
        JSONObject data = new JSONObject();
        Map<String, String> bound = binds(uid);
        for (String[] p : PLATFORMS) {
            String platformUser = bound.get(p[1]);
            data.put("IS_BIND_" + p[1], platformUser == null ? "0" : "1");
            data.put(p[1] + "_NAME", platformUser == null ? "" : p[0] + " user " + Integer.toHexString(platformUser.hashCode()));
            data.put(p[1] + "_ACCOUNT", platformUser == null ? "" : platformUser);
        }
        return data;
    }
}
