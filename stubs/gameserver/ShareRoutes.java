/*
 * Part of the game's server stand-in (see GameServer): the answers for the share jobs, each
 * computed from the request's parameters.
 */
package gameserver;

import com.lanrato.riversdk.global.share.GlobalShareAction;

import org.json.JSONObject;

import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;

final class ShareRoutes {

    /** Awards already granted, as "network/gameId/serverId/roleId/achievementId": each is granted once. */
    private static final Set<String> GRANTED = ConcurrentHashMap.newKeySet();

    private ShareRoutes() {
    }

    static void addTo(final GameServer server) {
        // Rewarded share: the server time in seconds, for the SDK's signed timestamps.
        server.route("common/time", p -> signed(p) ? GameServer.result(1, "ok",
                new JSONObject().put("time", now())) : GameServer.result(0, "sign error", null));
        for (String[] net : new String[][]{{"share", "facebook"}, {"twitter", "twitter"}, {"kakao", "kakao"}}) {
            // The content to share for this role and award, and the token that claims the reward.
            server.route("ingame/get_" + net[0] + "_content", p -> {
                if (!signed(p)) {
                    return GameServer.result(0, "sign error", null);
                }
                if (empty(p, "achievementId") || empty(p, "serverId") || empty(p, "roleId")) {
                    return GameServer.result(0, "no role or award to share for", null);
                }
                String link = "https://gfbapps.riversdk.test/share/" + p.get("gameId") + "/" + p.get("achievementId");
                return GameServer.result(1, "ok", new JSONObject()
                        .put("TITLE", p.get("roleName") + " shares award " + p.get("achievementId"))
                        .put("DESCRIPTION", "Played on server " + p.get("serverId") + " on " + net[1])
                        .put("LINK", link)
                        .put("THUMB", link + ".png")
                        .put("TOKEN", token(p)));
            });
            // The reward after the share: granted once per network, role and award, for the content's token.
            server.route("ingame/get_" + net[0] + "_reward", p -> {
                if (!signed(p) || !token(p).equals(p.get("token"))) {
                    return GameServer.result(0, "sign error", null);
                }
                String award = net[1] + "/" + p.get("gameId") + "/" + p.get("serverId") + "/" + p.get("roleId")
                        + "/" + p.get("achievementId");
                if (!GRANTED.add(award)) {
                    return GameServer.result(0, "award " + p.get("achievementId") + " already granted", null);
                }
                return GameServer.result(1, "award " + p.get("achievementId") + " granted to " + p.get("roleName"),
                        null);
            });
        }
    }

    /**
     * The SDK's sign: MD5 of "key=value&" over the parameters in key order (all but sign, the image
     * "pic" and the postId the SDK adds after signing), then the share secret; the timestamp within
     * 5 minutes of the server's time.
     */
    private static boolean signed(Map<String, String> p) throws Exception {
        StringBuilder text = new StringBuilder();
        for (Map.Entry<String, String> e : new TreeMap<>(p).entrySet()) {
            if (!e.getKey().matches("sign|postId|pic")) {
                text.append(e.getKey()).append('=').append(e.getValue()).append('&');
            }
        }
        String time = p.get("timestamp");
        return GameServer.md5(text + GlobalShareAction.SHARE_SECRET_KEY).equals(p.get("sign"))
                && time != null && time.matches("\\d+") && Math.abs(Long.parseLong(time) - now()) < 300;
    }

    private static String token(Map<String, String> p) throws Exception {
        return GameServer.md5(p.get("gameId") + p.get("serverId") + p.get("roleId") + p.get("achievementId")
                + GlobalShareAction.SHARE_SECRET_KEY);
    }

    private static boolean empty(Map<String, String> p, String key) {
        return p.get(key) == null || p.get(key).isEmpty();
    }

    private static long now() {
        return System.currentTimeMillis() / 1000;
    }

}
