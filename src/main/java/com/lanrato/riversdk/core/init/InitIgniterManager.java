package com.lanrato.riversdk.core.init;

import com.lanrato.riversdk.core.igniter.IgniterManager;

/**
 * Holds the one task graph shared by application start-up, sqSDKInit and the lifecycle tasks.
 */
public class InitIgniterManager {

    private static final InitIgniterManager instance = new InitIgniterManager();

    private final IgniterManager igniterManager = new IgniterManager();

    private InitIgniterManager() {
    }

    public static InitIgniterManager getInstance() {
        return instance;
    }

    public IgniterManager getIgniterManager() {
        return igniterManager;
    }
}
