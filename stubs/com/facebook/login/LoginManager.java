/* Stand-in for the Facebook SDK's LoginManager (not served by Maven Central): login succeeds at
   once with a token made from the app id. */
package com.facebook.login;

import android.app.Activity;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;

import java.util.Collection;

public class LoginManager {
    private static final LoginManager INSTANCE = new LoginManager();
    private FacebookCallback<AccessToken> callback;

    public static LoginManager getInstance() {
        return INSTANCE;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<AccessToken> callback) {
        this.callback = callback;
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        String appId = FacebookSdk.getApplicationId();
        if (appId == null || appId.isEmpty()) {
            callback.onError(new FacebookException("no Facebook application id"));
            return;
        }
        String userId = String.valueOf(Math.abs(appId.hashCode()));
        AccessToken token = new AccessToken("EAA" + appId + "." + userId, appId, userId);
        AccessToken.setCurrentAccessToken(token);
        callback.onSuccess(token);
    }

    public void logOut() {
        AccessToken.setCurrentAccessToken(null);
    }
}
