/* Stand-in for Twitter Kit's TwitterCore (not served by Maven Central): the active session, which the
   sign-in sets and the project clears at logout. */
package com.twitter.sdk.android.core;

import android.util.Log;

public class TwitterCore {
    private static final TwitterCore INSTANCE = new TwitterCore();

    public static TwitterCore getInstance() {
        return INSTANCE;
    }

    public void setActiveSession(TwitterSession session) {
        Log.d("TwitterCore", "active session " + session.getUserName());
    }

    public void clearActiveSession() {
        Log.d("TwitterCore", "active session cleared");
    }
}
