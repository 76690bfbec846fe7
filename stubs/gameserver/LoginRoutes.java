/*
 * Part of the game's server stand-in (see GameServer): the answers for the login jobs, each
 * computed from the request's parameters.
 */
package gameserver;

final class LoginRoutes {

    private LoginRoutes() {
    }

    static void addTo(final GameServer server) {
    }
}
