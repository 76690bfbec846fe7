package com.lanrato.riversdk.example;

/** The example game's share jobs: calls the SDK the way a game does and prints the results. */
final class ShareJobs {

    private ShareJobs() {
    }

    static void play(GameActivity game) throws Exception {
    }
}
