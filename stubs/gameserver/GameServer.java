/*
 * Stand-in for the game's server (not rebuilt): an HTTPS server on this machine that answers each
 * path the SDK calls with the fields the SDK reads, computed from the request. The hosts
 * https://g*.<RiverSDK.SLD>.<RiverSDK.TLD>/ reach it through the JVM's hosts file
 * (-Djdk.net.hosts.file) and its certificate is trusted through -Djavax.net.ssl.trustStore.
 */
package gameserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class GameServer {

    /** One answer: the JSON body for a request's path and parameters. */
    public interface Route {
        JSONObject answer(Map<String, String> params) throws Exception;
    }

    private static GameServer instance;

    private final HttpsServer server;
    private final Map<String, Route> routes = new HashMap<>();
    /** Every request received, as "path?params", in order. */
    public final List<String> requests = Collections.synchronizedList(new ArrayList<String>());
    /** The game version the server offers; a client below it is told to update. */
    public volatile int latestVersionCode = 0;

    public static synchronized GameServer start() throws Exception {
        if (instance == null) {
            instance = new GameServer(443);
        }
        return instance;
    }

    private GameServer(int port) throws Exception {
        char[] password = System.getProperty("javax.net.ssl.trustStorePassword", "changeit").toCharArray();
        KeyStore keyStore = KeyStore.getInstance(System.getProperty("javax.net.ssl.trustStoreType", "PKCS12"));
        try (InputStream in = new FileInputStream(System.getProperty("javax.net.ssl.trustStore"))) {
            keyStore.load(in, password);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keyStore, password);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        server = HttpsServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.setExecutor(Executors.newCachedThreadPool());
        server.createContext("/", this::handle);
        GameRoutes.addTo(this);
        server.start();
    }

    public void route(String path, Route route) {
        routes.put(path, route);
    }

    private void handle(HttpExchange exchange) {
        try {
            String path = exchange.getRequestURI().getPath().substring(1);
            Map<String, String> params = new HashMap<>();
            parse(exchange.getRequestURI().getRawQuery(), params);
            String type = exchange.getRequestHeaders().getFirst("Content-Type");
            byte[] body = read(exchange.getRequestBody());
            Map<String, String> files = new HashMap<>();
            if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
                parse(new String(body, StandardCharsets.UTF_8), params);
            } else if (type != null && type.startsWith("multipart/form-data")) {
                parseMultipart(type.substring(type.indexOf("boundary=") + 9), body, params, files);
            }
            requests.add(path + "?" + params);
            params.putAll(files);
            Route route = routes.get(path);
            byte[] out;
            int status = 200;
            if (route == null) {
                status = 404;
                out = ("no route " + path).getBytes(StandardCharsets.UTF_8);
            } else {
                out = route.answer(params).toString().getBytes(StandardCharsets.UTF_8);
            }
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            exchange.sendResponseHeaders(status, out.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(out);
            }
        } catch (Exception e) {
            e.printStackTrace();
            exchange.close();
        }
    }

    private static void parse(String query, Map<String, String> into) throws Exception {
        if (query == null || query.isEmpty()) {
            return;
        }
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            into.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
    }

    /** Form fields into params; file fields into files, their bytes one char each (ISO-8859-1). */
    private static void parseMultipart(String boundary, byte[] body, Map<String, String> params,
                                       Map<String, String> files) {
        for (String part : new String(body, StandardCharsets.ISO_8859_1).split(Pattern.quote("--" + boundary))) {
            int head = part.indexOf("\r\n\r\n");
            int name = part.indexOf("name=\"");
            if (head > 0 && name > 0 && name < head) {
                String value = part.substring(head + 4, part.length() - 2);
                String key = part.substring(name + 6, part.indexOf('"', name + 6));
                if (part.substring(0, head).contains("filename=")) {
                    files.put(key, value);
                } else {
                    params.put(key, new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
                }
            }
        }
    }

    private static byte[] read(InputStream in) throws Exception {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        byte[] chunk = new byte[4096];
        for (int n; (n = in.read(chunk)) > 0; ) {
            buffer.write(chunk, 0, n);
        }
        return buffer.toByteArray();
    }

    /** The lower-case hex MD5 of the text's UTF-8 bytes, as the SDK signs its requests. */
    public static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** The answer shape the SDK reads everywhere: {result, msg, data}. */
    public static JSONObject result(int result, String msg, Object data) throws Exception {
        JSONObject json = new JSONObject();
        json.put("result", result);
        json.put("code", result);
        json.put("msg", msg);
        if (data != null) {
            json.put("data", data);
        }
        return json;
    }
}
