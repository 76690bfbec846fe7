/*
 * Part of the game's server stand-in (see GameServer): the answers for the role jobs, each
 * computed from the request's parameters.
 */
package gameserver;

import com.lanrato.riversdk.core.config.SDKConfig;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

final class RoleRoutes {

    /** Game helper entries: type, how it opens, name, link path; bind_award never shows in the menu. */
    private static final String[][] FUNCTIONS = {
            {"user_center", "webview", "User Center", "center"},
            {"support", "browser", "Support", "support"},
            {"bind_award", "webview", "Bind Award", "bind"}};

    /** Menu items a user has opened ("user/config_id"): their red point stays cleared. */
    private static final Set<String> OPENED = ConcurrentHashMap.newKeySet();
    /** Opens counted per push message id. */
    private static final Map<String, Integer> OPEN_TIMES = new ConcurrentHashMap<>();

    private RoleRoutes() {
    }

    static void addTo(final GameServer server) {
        // Role report: signed with MD5(loginName + uid + gameCode + timeStamp + secret key).
        server.route("add_server", p -> {
            String sign = GameServer.md5(p.get("loginName") + p.get("uid") + p.get("gameCode") + p.get("timeStamp")
                    + SDKConfig.SECRETKEY);
            if (!sign.equals(p.get("sign")) || p.getOrDefault("uid", "").isEmpty()) {
                return GameServer.result(0, sign.equals(p.get("sign")) ? "not logged in" : "sign error", null);
            }
            return GameServer.result(1, "role " + p.get("roleId") + " entered server " + p.get("gameServerId"),
                    new JSONObject().put("uid", p.get("uid")).put("roleId", p.get("roleId")));
        });
        server.route("river_sdk/execute", p -> {
            JSONObject params = new JSONObject(p.get("params"));
            String user = params.optString("user");
            if (user.isEmpty()) {
                return GameServer.result(0, "no user", null);
            }
            if ("clear_red_point".equals(p.get("action"))) {
                OPENED.add(user + "/" + params.optString("config_id"));
                return GameServer.result(1, "cleared", null);
            }
            if (!"get_sdk_param".equals(p.get("action"))) {
                return GameServer.result(0, "unknown action", null);
            }
            // The float button's settings for this user and role.
            String base = "https://gabres.riversdk.test/helper/";
            String query = "?user=" + user + "&role_id=" + params.optString("role_id");
            String lang = p.getOrDefault("appLanguage", "en");
            JSONArray list = new JSONArray();
            for (int i = 0; i < FUNCTIONS.length; i++) {
                String configId = p.get("game_id") + "0" + i;
                list.put(new JSONObject()
                        .put("FUNCTION_TYPE", FUNCTIONS[i][0])
                        .put("FUNCTION_OPEN", FUNCTIONS[i][1])
                        .put("FUNCTION_NAME", FUNCTIONS[i][2])
                        .put("FORWARD_LINK", base + FUNCTIONS[i][3] + query)
                        .put("FUNCTION_CONFIG_ID", configId)
                        .put("HAS_RED_POINT", OPENED.contains(user + "/" + configId) ? "0" : "1")
                        .put("FUNCTION_ICON", base + "icon/" + FUNCTIONS[i][0] + ".png")
                        .put("FUNCTION_LANG_NAME", new JSONObject().put(lang, FUNCTIONS[i][2] + " (" + lang + ")")));
            }
            return GameServer.result(1, "ok", new JSONObject()
                    .put("sdk_state", "1")
                    .put("sdk_url", base + "web" + query)
                    .put("sdk_icon", base + "icon/logo.png")
                    .put("sdk_bg_url", base + "icon/bg.png")
                    .put("function_lists", list));
        });
        // Click statistics of the float button and game helper.
        server.route("ps.gif", p -> GameServer.result(p.getOrDefault("e1", "").isEmpty() ? 0 : 1, "counted " + p.get("e1"), null));
        // Push token of a logged-in user.
        server.route("game_message/collect_token", p -> GameServer.result(
                p.getOrDefault("firebaseToken", "").isEmpty() || p.getOrDefault("userId", "").isEmpty() ? 0 : 1, "token of " + p.get("userId"), null));
        // Push click count per message.
        server.route("game_message/open_times", p -> {
            String id = p.get("SEND_ID");
            if (id == null || id.isEmpty()) {
                return GameServer.result(0, "no SEND_ID", null);
            }
            return GameServer.result(1, "ok", new JSONObject().put("SEND_ID", id).put("open_times", OPEN_TIMES.merge(id, 1, Integer::sum)));
        });
    }

}
