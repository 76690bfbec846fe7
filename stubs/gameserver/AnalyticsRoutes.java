/*
 * Part of the game's server stand-in (see GameServer): the answers for the analytics jobs, each
 * computed from the request's parameters. Log uploads: createUpload (events host) opens an upload
 * (or renews its token); on the log center's host, sdkLog/uploadPart stores one part and
 * sdkLog/resumeUpload lists the parts stored so far.
 */
package gameserver;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public final class AnalyticsRoutes {

    /** One log upload: its current token and the parts received, by part number. */
    public static final class Upload {
        public volatile String token;
        public final Map<Integer, byte[]> parts = new TreeMap<>();
        public volatile boolean complete;
    }

    /** Every upload opened, by upload id. */
    public static final Map<String, Upload> UPLOADS = new ConcurrentHashMap<>();
    /** A part number whose upload the server's store refuses once (a broken upload); 0 for none. */
    public static volatile int refusePart;

    private AnalyticsRoutes() {
    }

    static void addTo(final GameServer server) {
        // Allowed for a known game; an empty uploadId opens an upload, a known one gets a new token.
        server.route("createUpload", p -> {
            if (p.getOrDefault("gameId", "").isEmpty()) {
                return GameServer.result(1, "no game", new JSONObject().put("isAllowed", 0));
            }
            String id = p.getOrDefault("uploadId", "");
            if (!id.isEmpty() && !UPLOADS.containsKey(id)) {
                return GameServer.result(0, "no upload " + id, null);
            }
            if (id.isEmpty()) {
                id = p.get("gameId") + "-" + p.get("timeStamp") + "-" + UPLOADS.size();
                UPLOADS.put(id, new Upload());
            }
            Upload upload = UPLOADS.get(id);
            upload.token = UUID.nameUUIDFromBytes((id + p.get("timeStamp")).getBytes(StandardCharsets.UTF_8)).toString();
            return GameServer.result(1, "ok", new JSONObject().put("isAllowed", 1)
                    .put("uploadId", id).put("token", upload.token));
        });
        // The stored part numbers, "1,2,3"; empty when none arrived yet.
        server.route("sdkLog/resumeUpload", p -> {
            Upload upload = UPLOADS.get(p.getOrDefault("uploadId", ""));
            if (upload == null) {
                return GameServer.result(0, "no upload", null);
            }
            synchronized (upload) {
                StringBuilder parts = new StringBuilder();
                for (Integer n : upload.parts.keySet()) {
                    parts.append(parts.length() == 0 ? "" : ",").append(n);
                }
                return GameServer.result(1, "ok", new JSONObject().put("parts", parts));
            }
        });
        // One part in the multipart field "body"; code 2 tells the client its token is stale.
        server.route("sdkLog/uploadPart", p -> {
            Upload upload = UPLOADS.get(p.getOrDefault("uploadId", ""));
            if (upload == null) {
                return GameServer.result(0, "no upload", null);
            }
            if (!p.getOrDefault("token", "").equals(upload.token)) {
                return GameServer.result(2, "invalid token", null);
            }
            int part = Integer.parseInt(p.get("partNumber"));
            if (part == refusePart) {
                refusePart = 0;
                return GameServer.result(0, "part " + part + " not stored", new JSONObject());
            }
            synchronized (upload) {
                upload.parts.put(part, p.getOrDefault("body", "").getBytes(StandardCharsets.ISO_8859_1));
                upload.complete = "1".equals(p.get("isLast"));
            }
            return GameServer.result(1, "ok", new JSONObject().put("part", part));
        });
    }
}
