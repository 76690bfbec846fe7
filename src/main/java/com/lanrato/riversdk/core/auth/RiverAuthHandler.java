/*
 * Routes authorization calls to a platform-specific AuthHandler through one shared instance. init
 * or auth stores the given AuthAction, and its platform selects both the handler in
 * AUTH_HANDLER_MAP and the config in PlatformInfo.APPID_CONFIGS. Later onActivityResult and
 * dispose reuse that stored action, so they act on the platform of the most recent init or auth
 * call. Each call first asks the AUTH config helper whether that platform is checked and skips the
 * handler when it is not.
 */
package com.lanrato.riversdk.core.auth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.common.utils.CommonUtils;
import com.lanrato.riversdk.component.core.RiverComponentHandler;
import com.lanrato.riversdk.component.core.model.ComponentType;
import com.lanrato.riversdk.component.core.model.PlatformInfo;
import com.lanrato.riversdk.core.auth.actions.AuthAction;

import java.lang.ref.WeakReference;

public class RiverAuthHandler extends RiverComponentHandler {

    private static final String TAG = "RiverAuthHandler";

    /**
     * volatile lets the double-checked locking in getInstance publish a fully built object to
     * other threads.
     */
    private volatile static RiverAuthHandler instance = null;

    /**
     * Last action passed to init or auth; null until then, which makes onActivityResult and
     * dispose return without doing anything.
     */
    private AuthAction authAction;

    private RiverAuthHandler() {
    }

    public static RiverAuthHandler getInstance() {
        if (instance == null) {
            synchronized (RiverAuthHandler.class) {
                if (instance == null) {
                    instance = new RiverAuthHandler();
                }
            }
        }
        return instance;
    }

    public void init(Context applicationContext, AuthAction authAction) {
        LogHelper.d(TAG, "init");
        if (authAction == null) {
            return;
        }
        // Stored before the platform check, so a rejected platform still becomes the one later
        // callbacks use.
        this.authAction = authAction;
        if (!getConfigHelper(ComponentType.AUTH).checked(authAction.getPlatform()))
            return;
        AuthHandler handler = (AuthHandler) AUTH_HANDLER_MAP.get(authAction.getPlatform());
        PlatformInfo.PlatformConfig config = PlatformInfo.APPID_CONFIGS.get(authAction.getPlatform());
        handler.init(applicationContext, config, authAction.getAuthListener());

    }

    public void auth(Activity activity, int type, AuthAction authAction) {
        auth(activity, type, new Bundle(), authAction);
    }

    /**
     * Unlike init, an unchecked platform here is reported to the listener as failure code 0
     * instead of being ignored silently.
     */
    public void auth(Activity activity, int type, Bundle bundle, AuthAction authAction) {
        LogHelper.d(TAG, "auth type=" + type);
        if (authAction == null || !CommonUtils.isValidActivity(activity)) {
            return;
        }
        WeakReference<Activity> activityRef = new WeakReference<>(activity);
        this.authAction = authAction;
        if (getConfigHelper(ComponentType.AUTH).checked(authAction.getPlatform())) {
            AuthHandler handler = (AuthHandler) AUTH_HANDLER_MAP.get(authAction.getPlatform());
            PlatformInfo.PlatformConfig config = PlatformInfo.APPID_CONFIGS.get(authAction.getPlatform());
            handler.auth(activityRef.get(), config, type, bundle, authAction.getAuthListener());
        } else {
            if (authAction.getAuthListener() != null) {
                authAction.getAuthListener().onFailure(0, "params error!!");
            }
        }


    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        LogHelper.d(TAG, "onActivityResult");
        if (authAction == null) {
            return;
        }
        if (!getConfigHelper(ComponentType.AUTH).checked(authAction.getPlatform())) {
            return;
        }
        AuthHandler handler = (AuthHandler) AUTH_HANDLER_MAP.get(authAction.getPlatform());
        handler.onActivityResult(activity, requestCode, resultCode, data);

    }

    /**
     * Only the handler of the stored action's platform is disposed; authAction itself is kept, so
     * a later onActivityResult still reaches that handler.
     */
    public void dispose(Context applicationContext) {
        LogHelper.d(TAG, "dispose");
        if (authAction == null) {
            return;
        }
        if (!getConfigHelper(ComponentType.AUTH).checked(authAction.getPlatform())) {
            return;
        }
        AuthHandler handler = (AuthHandler) AUTH_HANDLER_MAP.get(authAction.getPlatform());
        handler.dispose(applicationContext);
    }
}
