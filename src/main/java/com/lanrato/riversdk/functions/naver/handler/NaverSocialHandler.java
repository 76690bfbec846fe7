/*
 * Opens the Naver cafe home screen from the given activity. It initializes the NaverCafe library
 * on each call with the cafe id, client id and client secret from the config. No state is kept
 * between calls. The listener, if any, hears success right after showHome, or failure when no cafe
 * id is set.
 */
package com.lanrato.riversdk.functions.naver.handler;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.common.utils.StringVerifyUtil;
import com.lanrato.riversdk.component.core.model.PlatformInfo;
import com.lanrato.riversdk.core.social.SocialHandler;
import com.lanrato.riversdk.core.social.listener.SocialListener;
import com.lanrato.riversdk.router.annotation.RiverRoute;
import com.nhn.android.cafe.NaverCafe;

/**
 * Naver social center: opens the game's Naver cafe (config appId = cafe id, appKey/appSecret =
 * client id/secret, see PlatformInfo.setNaver). Without a cafe id nothing opens.
 */
@RiverRoute(path = "/naver/social")
public class NaverSocialHandler extends SocialHandler {
    private static final String TAG = "NaverSocialHandler";

    @Override
    public void init(Context context) {
    }

    @Override
    public String getName() {
        return "NaverSocial";
    }

    @Override
    public void showSocialCenter(Activity activity, PlatformInfo.PlatformConfig platformConfig,
                                 SocialListener<Bundle> listener) {
        // Precondition: platformConfig is a non-null APPIDPlatformConfig. Another type throws
        // ClassCastException, and null throws NullPointerException at getAppId.
        PlatformInfo.APPIDPlatformConfig config = (PlatformInfo.APPIDPlatformConfig) platformConfig;
        if (StringVerifyUtil.isEmpty(config.getAppId())) {
            LogHelper.e(TAG, "showSocialCenter: riversdk_naver_cafeId is not set");
            if (listener != null) {
                listener.onFailure(0, "no cafe id");
            }
            return;
        }
        // init runs before every showHome, so a changed config takes effect on the next call.
        // Success is reported as soon as showHome returns, not when the user leaves the cafe.
        NaverCafe.init(activity, config.getAppKey(), config.getAppSecret(), config.getAppId());
        NaverCafe.showHome(activity);
        if (listener != null) {
            listener.onSuccess(new Bundle());
        }
    }
}
