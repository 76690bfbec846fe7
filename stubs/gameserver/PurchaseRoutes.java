/*
 * Part of the game's server stand-in (see GameServer): the answers for the purchase jobs, each
 * computed from the request's parameters.
 */
package gameserver;

final class PurchaseRoutes {

    private PurchaseRoutes() {
    }

    static void addTo(final GameServer server) {
    }
}
