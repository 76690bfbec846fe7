/*
 * Part of the game's server stand-in (see GameServer): the answers for the analytics jobs, each
 * computed from the request's parameters.
 */
package gameserver;

final class AnalyticsRoutes {

    private AnalyticsRoutes() {
    }

    static void addTo(final GameServer server) {
    }
}
