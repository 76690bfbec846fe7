/* Stand-in for Twitter Kit's Twitter (not served by Maven Central): holds the app's auth config. */
package com.twitter.sdk.android.core;

import android.content.Context;

public final class Twitter {
    private static volatile TwitterAuthConfig authConfig;

    public static void initialize(Context context, TwitterAuthConfig config, boolean debug) {
        authConfig = config;
    }

    public static TwitterAuthConfig getAuthConfig() {
        return authConfig;
    }
}
