/*
 * Holds one auth request's platform and listener, and passes itself to the RiverAuthHandler
 * singleton. The handler reads both fields back through the getters. The fluent setters return the
 * same object, so calls can chain; set them before init or auth.
 */
package com.lanrato.riversdk.core.auth.actions;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.lanrato.riversdk.component.core.model.PlatformInfo;
import com.lanrato.riversdk.core.auth.RiverAuthHandler;
import com.lanrato.riversdk.core.auth.listener.AuthListener;

/**
 * One auth request: the platform and the listener, run through RiverAuthHandler.
 * Types: 0 login, 1 sign out, 2 profile.
 */
public class AuthAction {

    private PlatformInfo.Platform platform;
    private AuthListener authListener;

    public AuthAction setPlatform(PlatformInfo.Platform platform) {
        this.platform = platform;
        return this;
    }

    public PlatformInfo.Platform getPlatform() {
        return platform;
    }

    public AuthAction setAuthListener(AuthListener authListener) {
        this.authListener = authListener;
        return this;
    }

    public AuthListener getAuthListener() {
        return authListener;
    }

    /**
     * The application context is passed, so the handler never keeps a reference to a short-lived
     * activity.
     */
    public void init(Context context) {
        RiverAuthHandler.getInstance().init(context.getApplicationContext(), this);
    }

    public void auth(Activity activity, int type) {
        RiverAuthHandler.getInstance().auth(activity, type, this);
    }

    public void auth(Activity activity, int type, Bundle bundle) {
        // A null bundle is replaced by an empty one, so the handler always receives a non-null
        // Bundle.
        RiverAuthHandler.getInstance().auth(activity, type, bundle == null ? new Bundle() : bundle, this);
    }
}
