package com.lanrato.riversdk.example;

/** The example game's role jobs: calls the SDK the way a game does and prints the results. */
final class RoleJobs {

    private RoleJobs() {
    }

    static void play(GameActivity game) throws Exception {
    }
}
