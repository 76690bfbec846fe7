/* Stand-in for Twitter Kit's TwitterCore (not served by Maven Central): the project clears the active
   session at logout; the sign-in stand-in keeps none, so there is nothing to clear. */
package com.twitter.sdk.android.core;

import android.util.Log;

public class TwitterCore {
    private static final TwitterCore INSTANCE = new TwitterCore();

    public static TwitterCore getInstance() {
        return INSTANCE;
    }

    public void clearActiveSession() {
        Log.d("TwitterCore", "active session cleared");
    }
}
