/* Stand-in for Google Play services' GoogleSignInAccount (not served by Maven Central). */
package com.google.android.gms.auth.api.signin;

public class GoogleSignInAccount {
    private final String serverAuthCode;
    private final String idToken;

    /**
     * Public here, while Play services creates these accounts itself and offers no public
     * constructor.
     */
    public GoogleSignInAccount(String serverAuthCode, String idToken) {
        this.serverAuthCode = serverAuthCode;
        this.idToken = idToken;
    }

    public String getServerAuthCode() {
        return serverAuthCode;
    }

    public String getIdToken() {
        return idToken;
    }

    @Override
    public String toString() {
        return "GoogleSignInAccount{serverAuthCode=" + serverAuthCode + ", idToken=" + idToken + "}";
    }
}
