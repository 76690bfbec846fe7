/* Stand-in for Google Play services' GoogleSignInOptions (not served by Maven Central): what a sign-in requests. */
package com.google.android.gms.auth.api.signin;

import com.google.android.gms.common.api.Scope;

import java.util.ArrayList;
import java.util.List;

public class GoogleSignInOptions {
    /**
     * Requests nothing here, while Play services' DEFAULT_SIGN_IN asks for the user id and basic
     * profile.
     */
    public static final GoogleSignInOptions DEFAULT_SIGN_IN = new Builder().build();

    private final String serverClientId;
    private final String idTokenClientId;
    private final boolean email;
    private final List<Scope> scopes;

    private GoogleSignInOptions(Builder builder) {
        serverClientId = builder.serverClientId;
        idTokenClientId = builder.idTokenClientId;
        email = builder.email;
        scopes = new ArrayList<>(builder.scopes);
    }

    public String getServerClientId() {
        return serverClientId;
    }

    public String getIdTokenClientId() {
        return idTokenClientId;
    }

    public static final class Builder {
        private String serverClientId;
        private String idTokenClientId;
        private boolean email;
        private final List<Scope> scopes = new ArrayList<>();

        /**
         * Private here, while Play services' Builder has a public no-argument constructor.
         */
        private Builder() {
        }

        public Builder(GoogleSignInOptions options) {
            serverClientId = options.serverClientId;
            idTokenClientId = options.idTokenClientId;
            email = options.email;
            scopes.addAll(options.scopes);
        }

        public Builder requestServerAuthCode(String serverClientId) {
            this.serverClientId = serverClientId;
            return this;
        }

        public Builder requestIdToken(String serverClientId) {
            this.idTokenClientId = serverClientId;
            return this;
        }

        public Builder requestScopes(Scope scope, Scope... more) {
            scopes.add(scope);
            for (Scope s : more) {
                scopes.add(s);
            }
            return this;
        }

        public Builder requestEmail() {
            email = true;
            return this;
        }

        public GoogleSignInOptions build() {
            return new GoogleSignInOptions(this);
        }
    }
}
