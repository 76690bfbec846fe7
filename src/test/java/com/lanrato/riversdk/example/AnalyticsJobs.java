package com.lanrato.riversdk.example;

/** The example game's analytics jobs: calls the SDK the way a game does and prints the results. */
final class AnalyticsJobs {

    private AnalyticsJobs() {
    }

    static void play(GameActivity game) throws Exception {
    }
}
