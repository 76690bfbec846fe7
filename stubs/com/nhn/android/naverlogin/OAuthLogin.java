/* Stand-in for the Naver login SDK's OAuthLogin (not served by Maven Central): the login screen
   signs in at once with an access token made from the client id and secret; logout drops it. */
package com.nhn.android.naverlogin;

import android.app.Activity;
import android.content.Context;

import com.nhn.android.naverlogin.data.OAuthErrorCode;

public class OAuthLogin {
    private static final OAuthLogin INSTANCE = new OAuthLogin();
    private String clientId;
    private String clientSecret;
    private String accessToken;
    private OAuthErrorCode lastError = OAuthErrorCode.NONE;

    public static OAuthLogin getInstance() {
        return INSTANCE;
    }

    public void init(Context context, String clientId, String clientSecret, String clientName) {
        this.clientId = clientId;
        this.clientSecret = clientSecret;
    }

    public void startOauthLoginActivity(Activity activity, OAuthLoginHandler handler) {
        if (clientId == null || clientId.isEmpty() || clientSecret == null || clientSecret.isEmpty()) {
            lastError = OAuthErrorCode.CLIENT_ERROR_NO_CLIENTID;
            handler.run(false);
            return;
        }
        lastError = OAuthErrorCode.NONE;
        accessToken = "AAAA" + Integer.toHexString((clientId + ":" + clientSecret).hashCode());
        handler.run(true);
    }

    public String getAccessToken(Context context) {
        return accessToken;
    }

    public OAuthErrorCode getLastErrorCode(Context context) {
        return lastError;
    }

    public String getLastErrorDesc(Context context) {
        return lastError.getDesc();
    }

    public void logout(Context context) {
        accessToken = null;
    }
}
