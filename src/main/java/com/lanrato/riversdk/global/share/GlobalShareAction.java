package com.lanrato.riversdk.global.share;

import android.app.Activity;

import com.lanrato.riversdk.core.callback.SDKCallback;
import com.lanrato.riversdk.core.share.ShareAction;
import com.lanrato.riversdk.core.share.SocialType;
import com.lanrato.riversdk.global.constant.GlobalUrlConstant;

/**
 * Rewarded share for the global release: Facebook, Kakao and Twitter, against the FB-apps host
 * with the same secret GlobalSDKApi uses for its Facebook and Kakao shares.
 */
public class GlobalShareAction extends ShareAction {

    public static final String SHARE_SECRET_KEY = "YOUR_SHARE_SECRET_KEY";

    public GlobalShareAction(Activity activity, SocialType socialType, SDKCallback callback) {
        super(activity, socialType, callback);
    }

    @Override
    protected String getAwardHost() {
        return GlobalUrlConstant.getFBAppsHost();
    }

    @Override
    protected String getSecretKey() {
        return SHARE_SECRET_KEY;
    }

    @Override
    protected boolean isSupportShareAward(SocialType socialType) {
        return socialType == SocialType.FACEBOOK_TYPE
                || socialType == SocialType.KAKAO_TYPE
                || socialType == SocialType.TWITTER_TYPE;
    }
}
