package com.lanrato.riversdk.example;

/** The example game's web jobs: calls the SDK the way a game does and prints the results. */
final class WebJobs {

    private WebJobs() {
    }

    static void play(GameActivity game) throws Exception {
    }
}
