/*
 * Part of the game's server stand-in (see GameServer): the answers for the third-party login and
 * binding jobs, each computed from the request's parameters.
 */
package gameserver;

final class ThirdRoutes {

    private ThirdRoutes() {
    }

    static void addTo(final GameServer server) {
    }
}
