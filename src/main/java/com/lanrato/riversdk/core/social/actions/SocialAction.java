/*
 * Names the platform for a set of social calls. setPlatform has to come first, because
 * RiverSocialHandler reads getPlatform to pick both the config and the handler. Each operation
 * passes this action to the router, which stores it so that later activity results and dispose go
 * to the same platform.
 */
package com.lanrato.riversdk.core.social.actions;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.lanrato.riversdk.component.core.model.PlatformInfo;
import com.lanrato.riversdk.core.social.RiverSocialHandler;
import com.lanrato.riversdk.core.social.listener.SocialListener;
import com.lanrato.riversdk.core.social.model.ShareContent;

/**
 * One platform's social operations; every call is routed through RiverSocialHandler to the
 * platform's SocialHandler.
 */
public class SocialAction {

    private PlatformInfo.Platform platform;

    /**
     * Returns this for chaining, e.g. new SocialAction().setPlatform(p).share(activity, content,
     * listener). A platform never set stays null and goes to the config check as null.
     */
    public SocialAction setPlatform(PlatformInfo.Platform platform) {
        this.platform = platform;
        return this;
    }

    public PlatformInfo.Platform getPlatform() {
        return platform;
    }

    public void share(Activity activity, ShareContent content, SocialListener<Bundle> listener) {
        RiverSocialHandler.getInstance().share(activity, content, this, listener);
    }

    public void share(Activity activity, String imgPath, SocialListener<Bundle> listener) {
        RiverSocialHandler.getInstance().share(activity, imgPath, this, listener);
    }

    public void share(Activity activity, String text, String imgPath, SocialListener<Bundle> listener) {
        RiverSocialHandler.getInstance().share(activity, text, imgPath, this, listener);
    }

    public void uploadFile2PlatServer(Activity activity, String picPath, SocialListener<Bundle> listener) {
        RiverSocialHandler.getInstance().uploadFile2PlatServer(activity, picPath, this, listener);
    }

    public void getInGameFriendsInfo(Context context, SocialListener<Bundle[]> listener) {
        RiverSocialHandler.getInstance().getInGameFriendsInfo(context, this, listener);
    }

    public void inviteFriends(Activity activity, String message, String title, String[] tos, SocialListener<Bundle> listener) {
        RiverSocialHandler.getInstance().inviteFriends(activity, message, title, tos, this, listener);
    }

    /**
     * No listener is passed, so a failure such as an unconfigured platform is never reported back
     * to the caller.
     */
    public void showSocialCenter(Activity activity) {
        RiverSocialHandler.getInstance().showSocialCenter(activity, this, null);
    }
}
