/*
 * Part of the game's server stand-in (see GameServer): the answers for the purchase jobs, each
 * computed from the request's parameters.
 */
package gameserver;

import com.lanrato.riversdk.core.config.SDKConfig;

import org.json.JSONObject;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public final class PurchaseRoutes {

    /** The game servers on which the game also sells through its web store (the third-party switch). */
    public static final Set<String> WEB_STORE_SERVERS = ConcurrentHashMap.newKeySet();
    /** While true the delivery service is down: the connection drops without an answer. */
    public static volatile boolean deliveryDown;
    /** While set, order requests wait for it to open (at most 10 s) before they are answered. */
    public static volatile CountDownLatch ordersHeld;

    /** The orders made by submit, by order id: the submit's parameters. */
    static final Map<String, Map<String, String>> ORDERS = new ConcurrentHashMap<>();
    /** The game orders (cpOrderId) already paid, and the store purchase tokens already delivered. */
    static final Set<String> PAID_CP_ORDERS = ConcurrentHashMap.newKeySet();
    static final Set<String> DELIVERED_TOKENS = ConcurrentHashMap.newKeySet();
    private static final AtomicInteger ORDER_COUNT = new AtomicInteger();

    private PurchaseRoutes() {
    }

    static void addTo(final GameServer server) {
        // Order id for a purchase; a game order that was paid already cannot be bought again.
        server.route("google_play/submit", p -> {
            CountDownLatch held = ordersHeld;
            if (held != null) {
                held.await(10, TimeUnit.SECONDS);
            }
            if (!signed(p, p.get("gameId") + p.get("serverId") + p.get("loginAccount") + p.get("productId")
                    + p.get("cpOrderId") + p.get("localMoney") + p.get("localCurrency"))) {
                return GameServer.result(0, "sign error", null);
            }
            if (PAID_CP_ORDERS.contains(p.getOrDefault("cpOrderId", ""))) {
                return GameServer.result(0, "game order " + p.get("cpOrderId") + " is already paid", null);
            }
            String orderId = "GO" + p.get("gameId") + "-" + p.get("userId") + "-" + ORDER_COUNT.incrementAndGet();
            ORDERS.put(orderId, p);
            return GameServer.result(1, "ok", new JSONObject().put("orderId", orderId));
        });
        // Delivery: the store's purchase must be for the product of the order it names (its developer
        // payload); a pre-register reward (isReward 1) has no order. A purchase is delivered once;
        // sent again, it is answered as delivered so that the game can consume it.
        server.route("google_play/callback", p -> {
            if (deliveryDown) {
                throw new IllegalStateException("delivery service down");
            }
            String orderId = p.getOrDefault("orderId", "");
            if (!signed(p, p.get("purchaseData") + p.get("dataSignature") + orderId)) {
                return GameServer.result(0, "sign error", null);
            }
            JSONObject purchase = new JSONObject(p.get("purchaseData"));
            String productId = purchase.optString("productId");
            Map<String, String> order = ORDERS.get(orderId);
            double money = 0;
            if (!"1".equals(p.get("isReward"))) {
                if (order == null || !order.get("productId").equals(productId)
                        || !orderId.equals(purchase.optString("developerPayload"))) {
                    return GameServer.result(0, "purchase does not match order " + orderId, null);
                }
                money = Long.parseLong(order.get("localMoney")) / 1e6;
                if (!order.getOrDefault("cpOrderId", "").isEmpty()) {
                    PAID_CP_ORDERS.add(order.get("cpOrderId"));
                }
            }
            boolean first = DELIVERED_TOKENS.add(purchase.optString("purchaseToken"));
            return GameServer.result(1, first ? "delivered " + productId : "already delivered",
                    new JSONObject().put("money", String.valueOf(first ? money : 0)));
        });
        // Third-party switch: open when the role's game server sells through the web store.
        server.route("isMobileOpen2", p -> {
            if (!signed(p, p.get("gameId") + p.get("serverId") + p.get("roleLevel") + p.get("devicePlate")
                    + p.get("netType") + p.get("productId"))) {
                return GameServer.result(0, "sign error", null);
            }
            boolean open = WEB_STORE_SERVERS.contains(p.get("serverId"));
            return GameServer.result(open ? 1 : 0, open ? "web store open" : "web store closed", new JSONObject());
        });
    }

    /** The purchase requests' sign is GameServer.md5(secret + values + timeStamp). */
    private static boolean signed(Map<String, String> p, String values) throws Exception {
        return GameServer.md5(SDKConfig.SECRETKEY + values + p.get("timeStamp")).equals(p.get("sign"));
    }
}
