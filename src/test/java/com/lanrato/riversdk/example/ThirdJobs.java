package com.lanrato.riversdk.example;

/** The example game's third-party login and binding jobs: calls the SDK and prints the results. */
final class ThirdJobs {

    private ThirdJobs() {
    }

    static void play(GameActivity game) throws Exception {
    }
}
