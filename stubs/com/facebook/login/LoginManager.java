/* Stand-in for the Facebook SDK's LoginManager (not served by Maven Central): login starts the
   Facebook login screen for a result. Handing that screen's intent back as an OK result signs in
   with a token made from the app id and the account entered (extra authAccount); a cancelled screen
   cancels the login. */
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.internal.CallbackManagerImpl;

import java.util.ArrayList;
import java.util.Collection;

public class LoginManager {
    public static final int LOGIN_REQUEST_CODE = 64206;
    public static final String ACTION_LOGIN = "com.facebook.LOGIN";
    private static final LoginManager INSTANCE = new LoginManager();

    public static LoginManager getInstance() {
        return INSTANCE;
    }

    public void registerCallback(CallbackManager callbackManager, final FacebookCallback<AccessToken> callback) {
        ((CallbackManagerImpl) callbackManager).registerCallback(LOGIN_REQUEST_CODE, new CallbackManagerImpl.Callback() {
            @Override
            public boolean onActivityResult(int resultCode, Intent data) {
                String appId = data == null ? null : data.getStringExtra("appId");
                if (resultCode == Activity.RESULT_CANCELED) {
                    callback.onCancel();
                } else if (resultCode != Activity.RESULT_OK || !ACTION_LOGIN.equals(data.getAction())
                        || appId == null || appId.isEmpty()) {
                    callback.onError(new FacebookException("Facebook login failed"));
                } else {
                    String account = data.getStringExtra("authAccount");
                    String userId = String.valueOf(Math.abs((account == null ? appId : appId + account).hashCode()));
                    AccessToken token = new AccessToken("EAA" + appId + "." + userId, appId, userId);
                    AccessToken.setCurrentAccessToken(token);
                    callback.onSuccess(token);
                }
                return true;
            }
        });
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        activity.startActivityForResult(new Intent(ACTION_LOGIN).setPackage(activity.getPackageName())
                .putExtra("appId", FacebookSdk.getApplicationId())
                .putStringArrayListExtra("permissions", new ArrayList<>(permissions)), LOGIN_REQUEST_CODE);
    }

    public void logOut() {
        AccessToken.setCurrentAccessToken(null);
    }
}
