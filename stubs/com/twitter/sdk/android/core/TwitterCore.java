/* Stand-in for Twitter Kit's TwitterCore (not served by Maven Central): keeps the active session. */
package com.twitter.sdk.android.core;

public class TwitterCore {
    private static final TwitterCore INSTANCE = new TwitterCore();
    private volatile TwitterSession activeSession;

    public static TwitterCore getInstance() {
        return INSTANCE;
    }

    public TwitterSession getActiveSession() {
        return activeSession;
    }

    public void setActiveSession(TwitterSession session) {
        activeSession = session;
    }

    public void clearActiveSession() {
        activeSession = null;
    }
}
