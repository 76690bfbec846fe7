/*
 * Sends Kakao shares through KakaoLinkService. share posts a feed built from the ShareContent
 * title, description, image and link, and uploadFile2PlatServer uploads a local image file. Each
 * success is wrapped in a Bundle: the message id under postId, or the hosted image URL under
 * RESOURCE_URL. Failures pass Kakao's code and message through unchanged. A null content, path or
 * listener returns before any Kakao call, so the caller hears nothing back.
 */
package com.lanrato.riversdk.functions.kakao.handler;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.kakao.kakaolink.v2.KakaoLinkService;
import com.kakao.network.callback.ResponseCallback;
import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.component.core.model.PlatformInfo;
import com.lanrato.riversdk.core.social.SocialHandler;
import com.lanrato.riversdk.core.social.listener.SocialListener;
import com.lanrato.riversdk.core.social.model.ShareContent;
import com.lanrato.riversdk.router.annotation.RiverRoute;

import java.io.File;

/**
 * Kakao share through KakaoLink: a feed message (success Bundle "postId"), and image upload
 * (success Bundle "RESOURCE_URL", the uploaded image's URL).
 */
@RiverRoute(path = "/kakao/social")
public class KaKaoSocialHandler extends SocialHandler {
    private static final String TAG = "KaKaoSocialHandler";

    /**
     * No setup runs here; share and upload use KakaoLinkService directly.
     */
    @Override
    public void init(Context context) {
    }

    @Override
    public String getName() {
        return "KakaoSocial";
    }

    @Override
    public boolean isSupportShare() {
        return true;
    }

    @Override
    public void share(Activity activity, PlatformInfo.PlatformConfig config, ShareContent content,
                      final SocialListener<Bundle> listener) {
        LogHelper.i(TAG, "share content = " + content);
        // Returning here also means the listener is never called, so a null content leaves the
        // caller waiting.
        if (content == null || listener == null) {
            return;
        }
        // The config argument is not read; every feed field comes from content.
        KakaoLinkService.getInstance().sendFeed(activity, content.title, content.description, content.imageUrl,
                content.contentUrl, new ResponseCallback<String>() {
                    @Override
                    public void onSuccess(String messageId) {
                        Bundle bundle = new Bundle();
                        // postId carries Kakao's message id, the same key the Facebook photo share
                        // uses.
                        bundle.putString("postId", messageId);
                        listener.onSuccess(bundle);
                    }

                    @Override
                    public void onFailure(int errorCode, String errorMessage) {
                        listener.onFailure(errorCode, errorMessage);
                    }
                });
    }

    @Override
    public void uploadFile2PlatServer(Activity activity, PlatformInfo.PlatformConfig config, String picPath,
                                      final SocialListener<Bundle> listener) {
        LogHelper.i(TAG, "uploadFile2PlatServer picPath = " + picPath);
        if (picPath == null || listener == null) {
            return;
        }
        KakaoLinkService.getInstance().uploadImage(activity, new File(picPath), new ResponseCallback<String>() {
            @Override
            public void onSuccess(String imageUrl) {
                Bundle bundle = new Bundle();
                // The listener gets the URL Kakao returns for the uploaded file, not the local
                // path.
                bundle.putString("RESOURCE_URL", imageUrl);
                listener.onSuccess(bundle);
            }

            @Override
            public void onFailure(int errorCode, String errorMessage) {
                listener.onFailure(errorCode, errorMessage);
            }
        });
    }
}
