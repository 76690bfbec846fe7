/* Stand-in for Twitter Kit's TwitterSession (not served by Maven Central): a signed-in user. */
package com.twitter.sdk.android.core;

public class TwitterSession {
    private final long userId;
    private final String userName;
    private final String token;
    private final String secret;

    public TwitterSession(long userId, String userName, String token, String secret) {
        this.userId = userId;
        this.userName = userName;
        this.token = token;
        this.secret = secret;
    }

    public long getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    /**
     * Twitter Kit gives the token and secret through getAuthToken, not through these getters.
     */
    public String getToken() {
        return token;
    }

    public String getSecret() {
        return secret;
    }
}
