/*
 * Part of the game's server stand-in (see GameServer): the answers for the share jobs, each
 * computed from the request's parameters.
 */
package gameserver;

final class ShareRoutes {

    private ShareRoutes() {
    }

    static void addTo(final GameServer server) {
    }
}
