/*
 * Part of the game's server stand-in (see GameServer): the answers for the web jobs, each
 * computed from the request's parameters.
 */
package gameserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.concurrent.atomic.AtomicInteger;

final class WebRoutes {

    private WebRoutes() {
    }

    static void addTo(final GameServer server) {
        // The web cache list of a game: its H5 pages (paths on the gabres host) to cache, and the
        // static files of those pages, each of which the server then serves. Each answer is a new
        // release of the files, under a path of its own.
        final AtomicInteger release = new AtomicInteger();
        server.route("webview_op/pull", p -> {
            String game = p.get("game_id");
            if (game == null || game.isEmpty()) {
                return GameServer.result(0, "game_id missing", null);
            }
            String dir = "static/" + game + "/r" + release.incrementAndGet() + "/";
            JSONArray lists = new JSONArray();
            for (String name : new String[]{"sdk.js", "sdk.css"}) {
                final String path = dir + name;
                server.route(path, q -> new JSONObject().put("file", path));
                lists.put(new JSONObject().put("url", "https://gabres.riversdk.test/" + path));
            }
            return GameServer.result(1, "ok", new JSONObject()
                    .put("htmls", new JSONArray().put("/platform/passport.html").put("/platform/support.html"))
                    .put("preload", 1)
                    .put("lists", lists));
        });
    }
}
