package com.lanrato.riversdk.example;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The start: runs the example game on Robolectric and prints what each SDK callback hands it. */
@RunWith(RobolectricTestRunner.class)
public class ExampleGameRunner {

    @Test
    public void play() throws Exception {
        GameActivity game = Game.start().get();
        System.out.println("[game] init result: " + Game.last(game, "init"));
        LoginJobs.play(game);
        ThirdJobs.play(game);
        RoleJobs.play(game);
        PurchaseJobs.play(game);
        ShareJobs.play(game);
        WebJobs.play(game);
        AnalyticsJobs.play(game);
    }
}
