/*
 * Part of the game's server stand-in (see GameServer): the answers for the web jobs, each
 * computed from the request's parameters.
 */
package gameserver;

final class WebRoutes {

    private WebRoutes() {
    }

    static void addTo(final GameServer server) {
    }
}
