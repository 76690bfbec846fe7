package com.lanrato.riversdk.example;

/** The example game's purchase jobs: calls the SDK the way a game does and prints the results. */
final class PurchaseJobs {

    private PurchaseJobs() {
    }

    static void play(GameActivity game) throws Exception {
    }
}
