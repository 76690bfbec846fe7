package com.lanrato.riversdk.example;

/** The example game's login jobs: calls the SDK the way a game does and prints the results. */
final class LoginJobs {

    private LoginJobs() {
    }

    static void play(GameActivity game) throws Exception {
    }
}
