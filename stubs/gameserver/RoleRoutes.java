/*
 * Part of the game's server stand-in (see GameServer): the answers for the role jobs, each
 * computed from the request's parameters.
 */
package gameserver;

final class RoleRoutes {

    private RoleRoutes() {
    }

    static void addTo(final GameServer server) {
    }
}
