/*
 * Defines the contract a per-platform auth handler fulfils: initialise with the platform's config
 * and report an Integer result, run an authorization that reports a Bundle, take activity results,
 * and release resources.
 */
package com.lanrato.riversdk.core.auth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.lanrato.riversdk.component.core.model.PlatformInfo;
import com.lanrato.riversdk.component.handler.ComponentHandler;
import com.lanrato.riversdk.core.auth.listener.AuthListener;

public abstract class AuthHandler implements ComponentHandler {

    public abstract void init(Context applicationContext, PlatformInfo.PlatformConfig config, AuthListener<Integer> listener);

    public abstract void auth(Activity activity, PlatformInfo.PlatformConfig config, int type, AuthListener<Bundle> listener);

    /**
     * Same as the overload above but also takes extra request data; RiverAuthHandler always calls
     * this overload, passing an empty Bundle when its caller gave none.
     */
    public abstract void auth(Activity activity, PlatformInfo.PlatformConfig config, int type, Bundle bundle, AuthListener<Bundle> listener);

    public abstract void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

    public abstract void dispose(Context applicationContext);

}
