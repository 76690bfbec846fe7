/* Stand-in for the LINE SDK's LineLoginResult (not served by Maven Central). */
package com.linecorp.linesdk.auth;

public class LineLoginResult {
    private final String accessToken;
    private final String userId;
    private final String errorMessage;

    public LineLoginResult(String accessToken, String userId, String errorMessage) {
        this.accessToken = accessToken;
        this.userId = userId;
        this.errorMessage = errorMessage;
    }

    /**
     * Here success means a non-null token; the LINE SDK checks its response code instead.
     */
    public boolean isSuccess() {
        return accessToken != null;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public String getUserId() {
        return userId;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
