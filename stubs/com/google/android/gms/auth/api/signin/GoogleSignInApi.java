/* Stand-in for Google Play services' GoogleSignInApi (not served by Maven Central). The sign-in intent carries
   the request (client ids, email); handing that intent back as the result signs in with an account whose auth
   code and id token are made from the requested client ids and the picked account (extra authAccount). An
   intent without the request is a cancelled sign-in (status 12501). Sign-out succeeds on a connected client. */
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

public class GoogleSignInApi {
    public static final String ACTION_SIGN_IN = "com.google.android.gms.auth.GOOGLE_SIGN_IN";
    public static final String EXTRA_SERVER_CLIENT_ID = "serverClientId";
    public static final String EXTRA_ID_TOKEN_CLIENT_ID = "idTokenClientId";
    public static final int SIGN_IN_CANCELLED = 12501;
    /** The account the player picked (AccountManager.KEY_ACCOUNT_NAME); none: the device's account. */
    public static final String EXTRA_ACCOUNT_NAME = "authAccount";

    public Intent getSignInIntent(GoogleApiClient client) {
        GoogleSignInOptions options = (GoogleSignInOptions) client.getApiOptions(Auth.GOOGLE_SIGN_IN_API);
        Intent intent = new Intent(ACTION_SIGN_IN).setPackage("com.google.android.gms");
        if (options != null) {
            intent.putExtra(EXTRA_SERVER_CLIENT_ID, options.getServerClientId());
            intent.putExtra(EXTRA_ID_TOKEN_CLIENT_ID, options.getIdTokenClientId());
        }
        return intent;
    }

    public GoogleSignInResult getSignInResultFromIntent(Intent data) {
        if (data == null || !ACTION_SIGN_IN.equals(data.getAction())) {
            return new GoogleSignInResult(null, new Status(SIGN_IN_CANCELLED));
        }
        String serverClientId = data.getStringExtra(EXTRA_SERVER_CLIENT_ID);
        String idTokenClientId = data.getStringExtra(EXTRA_ID_TOKEN_CLIENT_ID);
        String account = data.hasExtra(EXTRA_ACCOUNT_NAME) ? "." + data.getStringExtra(EXTRA_ACCOUNT_NAME) : "";
        String authCode = serverClientId == null ? null : "authcode." + serverClientId + account;
        String idToken = idTokenClientId == null ? null : "idtoken." + idTokenClientId + account;
        return new GoogleSignInResult(new GoogleSignInAccount(authCode, idToken), new Status(CommonStatusCodes.SUCCESS));
    }

    public PendingResult<Status> signOut(GoogleApiClient client) {
        return new PendingResult<>(new Status(client.isConnected() ? CommonStatusCodes.SUCCESS : CommonStatusCodes.API_NOT_CONNECTED));
    }
}
