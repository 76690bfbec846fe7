/* Stand-in for the Naver login SDK's OAuthErrorCode (not served by Maven Central). */
package com.nhn.android.naverlogin.data;

public enum OAuthErrorCode {
    NONE(""),
    CLIENT_USER_CANCEL("The user cancelled the login."),
    CLIENT_ERROR_NO_CLIENTID("No client id or secret.");

    private final String desc;

    OAuthErrorCode(String desc) {
        this.desc = desc;
    }

    public String getDesc() {
        return desc;
    }
}
