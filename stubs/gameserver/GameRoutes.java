/*
 * Part of the game's server stand-in (see GameServer): the answers to the paths the SDK calls,
 * each computed from the request's parameters.
 */
package gameserver;

import com.lanrato.riversdk.core.config.SDKConfig;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

final class GameRoutes {

    private GameRoutes() {
    }

    static void addTo(final GameServer server) {
        LoginRoutes.addTo(server);
        ThirdRoutes.addTo(server);
        PurchaseRoutes.addTo(server);
        ShareRoutes.addTo(server);
        WebRoutes.addTo(server);
        RoleRoutes.addTo(server);
        AnalyticsRoutes.addTo(server);
        // Install report of the ad plugin: accepted when signed with the game's key, the MD5 of
        // gameId, gameCode, timeStamp and key.
        server.route("install_info", p -> GameServer.result(GameServer.md5(p.get("gameId") + p.get("gameCode")
                + p.get("timeStamp") + SDKConfig.SECRETKEY).equals(p.get("sign")) ? 1 : 0, "install", new JSONObject()));
        // SDK settings at init: the privacy rule 0 lets login go on without the privacy dialog.
        server.route("sdkInit", p -> GameServer.result(1, "ok", new JSONObject().put("RULE_STYLE", 0)));
        // Version check: a client below the offered version is told to update.
        server.route("startup_login_cv", p -> {
            int client = Integer.parseInt(p.get("packageVersion"));
            boolean due = client < server.latestVersionCode;
            return GameServer.result(1, "ok", new JSONObject()
                    .put("token_u", hexBase64(due ? "1" : "0"))
                    .put("token_v", hexBase64(String.valueOf(server.latestVersionCode)))
                    .put("token_d", hexBase64("https://gabres.riversdk.test/download/" + p.get("packageName"))));
        });
    }


    /** The version check's token encoding: the hex digits of the Base64 text. */
    static String hexBase64(String value) {
        StringBuilder hex = new StringBuilder();
        for (byte b : Base64.getEncoder().encode(value.getBytes(StandardCharsets.UTF_8))) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }
}
