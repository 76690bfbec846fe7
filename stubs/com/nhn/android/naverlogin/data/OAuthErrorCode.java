/* Stand-in for the Naver login SDK's OAuthErrorCode (not served by Maven Central). */
package com.nhn.android.naverlogin.data;

public enum OAuthErrorCode {
    NONE("", ""),
    CLIENT_USER_CANCEL("user_cancel", "The user cancelled the login."),
    CLIENT_ERROR_NO_CLIENTID("no_client_id", "No client id or secret.");

    private final String code;
    private final String desc;

    OAuthErrorCode(String code, String desc) {
        this.code = code;
        this.desc = desc;
    }

    public String getCode() {
        return code;
    }

    public String getDesc() {
        return desc;
    }
}
