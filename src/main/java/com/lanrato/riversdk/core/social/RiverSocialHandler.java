/*
 * Routes every social call made through a SocialAction. The action and a listener go to
 * getHandler, which remembers the action and checks the SOCIAL component config for its platform.
 * If the check passes, the platform's SocialHandler is taken from SOCIAL_HANDLER_MAP and called
 * with that platform's entry from APPID_CONFIGS. If it fails, the listener is told and nothing
 * else happens. onActivityResult and dispose carry no action of their own: they reuse the one
 * stored by the latest routed call, so only the most recently used platform receives them.
 */
package com.lanrato.riversdk.core.social;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.component.core.RiverComponentHandler;
import com.lanrato.riversdk.component.core.model.ComponentType;
import com.lanrato.riversdk.component.core.model.PlatformInfo;
import com.lanrato.riversdk.core.social.actions.SocialAction;
import com.lanrato.riversdk.core.social.listener.SocialListener;
import com.lanrato.riversdk.core.social.model.ShareContent;

/**
 * Singleton that routes social calls to the platform handler. It keeps the last SocialAction so
 * that onActivityResult and dispose reach that same platform. An unconfigured or missing platform
 * is reported as onFailure(0, "params error!!").
 */
public class RiverSocialHandler extends RiverComponentHandler {

    private static final String TAG = "RiverSocialHandler";

    /**
     * volatile is needed for the double-checked locking in getInstance, so that no thread sees a
     * partly built instance.
     */
    private volatile static RiverSocialHandler instance = null;

    /**
     * Overwritten by every routed call, including one that then fails the config check, so the
     * last call wins.
     */
    private SocialAction socialAction;

    private RiverSocialHandler() {
    }

    public static RiverSocialHandler getInstance() {
        // The lock is taken only while no instance exists; later calls return without
        // synchronizing.
        if (instance == null) {
            synchronized (RiverSocialHandler.class) {
                if (instance == null) {
                    instance = new RiverSocialHandler();
                }
            }
        }
        return instance;
    }

    /**
     * Remembers the action and returns its handler, or null (after telling the listener) when the
     * platform is not usable.
     */
    private SocialHandler getHandler(SocialAction action, SocialListener<?> listener) {
        // A null action returns null without calling the listener, so the caller gets no callback
        // at all.
        if (action == null) {
            return null;
        }
        // Stored before the check, which is why onActivityResult and dispose check the config
        // again instead of trusting this value.
        this.socialAction = action;
        if (getConfigHelper(ComponentType.SOCIAL).checked(action.getPlatform())) {
            return (SocialHandler) SOCIAL_HANDLER_MAP.get(action.getPlatform());
        }
        if (listener != null) {
            // Every unusable platform gets the same code 0 and text. The listener may be null, as
            // in showSocialCenter, and then nothing is reported.
            listener.onFailure(0, "params error!!");
        }
        return null;
    }

    private PlatformInfo.PlatformConfig getConfig(SocialAction action) {
        // A plain map lookup: a platform with no entry gives null, which is passed to the handler
        // as it is.
        return PlatformInfo.APPID_CONFIGS.get(action.getPlatform());
    }

    public void share(Activity activity, ShareContent content, SocialAction action, SocialListener<Bundle> listener) {
        LogHelper.d(TAG, "share content");
        SocialHandler handler = getHandler(action, listener);
        if (handler != null) {
            handler.share(activity, getConfig(action), content, listener);
        }
    }

    public void share(Activity activity, String imgPath, SocialAction action, SocialListener<Bundle> listener) {
        LogHelper.d(TAG, "share image");
        SocialHandler handler = getHandler(action, listener);
        if (handler != null) {
            handler.share(activity, getConfig(action), imgPath, listener);
        }
    }

    /**
     * Forwards (text, imgPath) in this order; SocialHandler names the slots (picPath, title), but
     * the handlers read them as text then image.
     */
    public void share(Activity activity, String text, String imgPath, SocialAction action, SocialListener<Bundle> listener) {
        LogHelper.d(TAG, "share text and image");
        SocialHandler handler = getHandler(action, listener);
        if (handler != null) {
            handler.share(activity, getConfig(action), text, imgPath, listener);
        }
    }

    public void uploadFile2PlatServer(Activity activity, String picPath, SocialAction action, SocialListener<Bundle> listener) {
        SocialHandler handler = getHandler(action, listener);
        if (handler != null) {
            handler.uploadFile2PlatServer(activity, getConfig(action), picPath, listener);
        }
    }

    public void getInGameFriendsInfo(Context context, SocialAction action, SocialListener<Bundle[]> listener) {
        SocialHandler handler = getHandler(action, listener);
        if (handler != null) {
            handler.getInGameFriendsInfo(context, getConfig(action), listener);
        }
    }

    public void inviteFriends(Activity activity, String message, String title, String[] tos, SocialAction action,
                              SocialListener<Bundle> listener) {
        SocialHandler handler = getHandler(action, listener);
        if (handler != null) {
            handler.inviteFriends(activity, getConfig(action), message, title, tos, listener);
        }
    }

    public void showSocialCenter(Activity activity, SocialAction action, SocialListener<Bundle> listener) {
        SocialHandler handler = getHandler(action, listener);
        if (handler != null) {
            handler.showSocialCenter(activity, getConfig(action), listener);
        }
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        LogHelper.d(TAG, "onActivityResult");
        // Returns silently when no social call has been made yet or the last platform no longer
        // passes the config check.
        if (socialAction == null || !getConfigHelper(ComponentType.SOCIAL).checked(socialAction.getPlatform())) {
            return;
        }
        ((SocialHandler) SOCIAL_HANDLER_MAP.get(socialAction.getPlatform()))
                .onActivityResult(activity, requestCode, resultCode, data);
    }

    public void dispose(Context applicationContext) {
        LogHelper.d(TAG, "dispose");
        // Does not clear socialAction, so a later onActivityResult still goes to the same
        // platform.
        if (socialAction == null || !getConfigHelper(ComponentType.SOCIAL).checked(socialAction.getPlatform())) {
            return;
        }
        ((SocialHandler) SOCIAL_HANDLER_MAP.get(socialAction.getPlatform())).dispose(applicationContext);
    }
}
