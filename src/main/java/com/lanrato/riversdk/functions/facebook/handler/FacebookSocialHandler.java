/*
 * Offers sharing, friend listing, invitations and gift sending by delegating each call to a
 * FacebookWrapper created in the constructor. Each public operation logs its arguments and returns
 * silently when the wrapper or listener is null. Otherwise it wraps the SocialListener in an
 * FBCallback whose success, failure and cancel are forwarded unchanged, except that string results
 * from link sharing are placed in a Bundle under postId. ShareContent.arg1 chooses the target:
 * MESSAGER goes to the Messenger path and anything else goes to the feed share.
 */
package com.lanrato.riversdk.functions.facebook.handler;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.common.utils.StringVerifyUtil;
import com.lanrato.riversdk.component.core.model.PlatformInfo;
import com.lanrato.riversdk.core.social.SocialHandler;
import com.lanrato.riversdk.core.social.listener.SocialListener;
import com.lanrato.riversdk.core.social.model.ShareContent;
import com.lanrato.riversdk.functions.facebook.FacebookWrapper;
import com.lanrato.riversdk.router.annotation.RiverRoute;

import java.util.Arrays;

/**
 * FacebookSocialHandler
 * <p/>
 * 功能1：使用Facebook分享功能
 * 功能2：使用Facebook邀请好友、游戏礼物功能相关
 */
@RiverRoute(path = "/facebook/social")
public class FacebookSocialHandler extends SocialHandler {
    private final static String TAG = "FacebookSocialHandler";

    private FacebookWrapper facebookWrapper;

    public FacebookSocialHandler() {
        facebookWrapper = new FacebookWrapper();
    }

    /**
     * No-op; the wrapper is created in the constructor and nothing else is set up here.
     */
    @Override
    public void init(Context context) {

    }

    // share targets, matched against ShareContent.arg1
    public static final int FACEBOOK          = 1;
    /**
     * FACEBOOK is never checked explicitly: the switch in share sends every arg1 other than
     * MESSAGER, including 0 and unknown values, to share2Facebook.
     */
    public static final int MESSAGER           = 2;

    /**
     * 使用Facebook SDK 进行分享
     *
     * @param activity
     * @param config
     * @param imgPath
     * @param socialListener
     */
    @Override
    public void share(Activity activity, PlatformInfo.PlatformConfig config, String imgPath, final SocialListener<Bundle> socialListener) {
        LogHelper.i(TAG, "share config = " + StringVerifyUtil.objectToString(config));
        LogHelper.i(TAG, "share imgPath = " + imgPath);

        // With a null listener the share is never started, because there would be nowhere to
        // report its result.
        if (facebookWrapper == null || socialListener == null) {
            return;
        }
        facebookWrapper.facebookSharePhoto(activity, imgPath, new FacebookWrapper.FBCallback<Bundle>() {
            @Override
            public void onSuccess(Bundle bundle) {
                socialListener.onSuccess(bundle);
            }

            @Override
            public void onFailed(int error, String msg) {
                socialListener.onFailure(error, msg);
            }

            @Override
            public void onCancel() {
                socialListener.onCancel();
            }
        });
    }

    @Override
    public void share(Activity activity, PlatformInfo.PlatformConfig config, ShareContent content, SocialListener<Bundle> socialListener) {
        LogHelper.i(TAG, "share config = " + StringVerifyUtil.objectToString(config));
        LogHelper.i(TAG, "share content = " + StringVerifyUtil.objectToString(content));

        // content is also required here because its fields feed both share paths.
        if (facebookWrapper == null || socialListener == null || content == null) {
            return;
        }
        // Example: arg1 = 2 sends only the content URL to Messenger; arg1 = 1 or 5 sends the
        // title, description, image and link to the feed share.
        switch (content.arg1) {
            case MESSAGER:
                share2Messager(activity, content, socialListener);
                break;

            default:
                share2Facebook(activity, content, socialListener);
                break;
        }
    }


    @Override
    public boolean isSupportShare() {
        // Reports sharing as available unconditionally; neither config nor wrapper state is
        // consulted.
        return true;
    }

    /**
     * Only title, description, imageUrl and contentUrl are sent; other ShareContent fields are
     * ignored on this path.
     */
    private void share2Facebook(Activity activity, ShareContent content, final SocialListener<Bundle> socialListener) {
        facebookWrapper.facebookShare(activity, content.title, content.description, content.imageUrl, content.contentUrl, new FacebookWrapper.FBCallback<String>() {
            @Override
            public void onSuccess(String postId) {
                Bundle bundle = new Bundle();
                // The post id string is wrapped in a Bundle so that both share overloads report
                // Bundle results.
                bundle.putString("postId", postId);
                socialListener.onSuccess(bundle);
            }

            @Override
            public void onFailed(int error, String msg) {
                socialListener.onFailure(error, msg);
            }

            @Override
            public void onCancel() {
                socialListener.onCancel();
            }
        });
    }

    /**
     * Only contentUrl is sent to Messenger; title, description and image are dropped.
     */
    private void share2Messager(Activity activity, ShareContent content, final SocialListener<Bundle> socialListener){
        facebookWrapper.messengerShare(activity, content.contentUrl, new FacebookWrapper.FBCallback<String>() {
            @Override
            public void onSuccess(String s) {
                Bundle bundle = new Bundle();
                // Uses the same postId key as the feed share, so callers read one key whatever
                // arg1 was.
                bundle.putString("postId", s);
                socialListener.onSuccess(bundle);
            }

            @Override
            public void onFailed(int error, String msg) {
                socialListener.onFailure(error, msg);
            }

            @Override
            public void onCancel() {
                socialListener.onCancel();
            }
        });
    }

    /**
     * 获取可invite的好友
     *
     * @param context
     * @param config
     * @param socialListener
     */
    @Override
    public void getInvitableFriendsInfo(Context context, PlatformInfo.PlatformConfig config, SocialListener<Bundle[]> socialListener) {
        LogHelper.i(TAG, "getInvitableFriendsInfo");

        if (facebookWrapper == null || socialListener == null) {
            return;
        }
        // The array from the wrapper is passed through unchanged; context and config are not used.
        facebookWrapper.facebookGetInvitableFriendsInfo(new FacebookWrapper.FBCallback<Bundle[]>() {
            @Override
            public void onSuccess(Bundle[] bundle) {
                socialListener.onSuccess(bundle);
            }

            @Override
            public void onFailed(int error, String msg) {
                socialListener.onFailure(error, msg);
            }

            @Override
            public void onCancel() {
                socialListener.onCancel();
            }
        });
    }

    /**
     * 获取玩游戏的好友
     *
     * @param context
     * @param config
     * @param socialListener
     */
    @Override
    public void getInGameFriendsInfo(Context context, PlatformInfo.PlatformConfig config, SocialListener<Bundle[]> socialListener) {
        LogHelper.i(TAG, "getInGameFriendsInfo");

        if (facebookWrapper == null || socialListener == null) {
            return;
        }
        // Same pass-through as getInvitableFriendsInfo, but for the wrapper's in-game friends
        // query.
        facebookWrapper.facebookGetInGameFriendsInfo(new FacebookWrapper.FBCallback<Bundle[]>() {
            @Override
            public void onSuccess(Bundle[] bundle) {
                socialListener.onSuccess(bundle);
            }

            @Override
            public void onFailed(int error, String msg) {
                socialListener.onFailure(error, msg);
            }

            @Override
            public void onCancel() {
                socialListener.onCancel();
            }
        });
    }

    /**
     * 邀请好友信息
     *
     * @param activity
     * @param config
     * @param message
     * @param title
     * @param toUserIds
     * @param socialListener
     */
    @Override
    public void inviteFriends(Activity activity, PlatformInfo.PlatformConfig config, String message, String title, String[] toUserIds, SocialListener<Bundle> socialListener) {
        LogHelper.i(TAG, "inviteFriends message = " + message + " title = " + title);
        // toUserIds may be null here; Arrays.toString prints "null" instead of throwing.
        LogHelper.i(TAG, "inviteFriends friendsInviteToken = " + Arrays.toString(toUserIds));

        if (facebookWrapper == null || socialListener == null) {
            return;
        }
        // message, title and recipient ids go to the wrapper unchanged, with no validation in this
        // handler.
        facebookWrapper.facebookInviteFriends(activity, message, title, toUserIds, new FacebookWrapper.FBCallback<Bundle>() {
            @Override
            public void onSuccess(Bundle bundle) {
                socialListener.onSuccess(bundle);
            }

            @Override
            public void onFailed(int error, String msg) {
                socialListener.onFailure(error, msg);
            }

            @Override
            public void onCancel() {
                socialListener.onCancel();
            }
        });
    }

    /**
     * FB 赠送游戏礼物宝箱给好友
     *
     * @param activity
     * @param config
     * @param message
     * @param title
     * @param objectID
     * @param toUserIds
     * @param socialListener
     */
    @Override
    public void sendGift(Activity activity, PlatformInfo.PlatformConfig config, String message, String title, String objectID, String[] toUserIds, SocialListener<Bundle> socialListener) {
        LogHelper.i(TAG, "sendGift message = " + message + " title = " + title+ " objectId = " + objectID);
        LogHelper.i(TAG, "sendGift friendsId = " + Arrays.toString(toUserIds));

        if (facebookWrapper == null || socialListener == null) {
            return;
        }
        // objectID is passed alongside the recipients; this handler does not check that either is
        // present.
        facebookWrapper.facebookSendGift(activity, message, title, objectID, toUserIds, new FacebookWrapper.FBCallback<Bundle>() {
            @Override
            public void onSuccess(Bundle bundle) {
                socialListener.onSuccess(bundle);
            }

            @Override
            public void onFailed(int error, String msg) {
                socialListener.onFailure(error, msg);
            }

            @Override
            public void onCancel() {
                socialListener.onCancel();
            }
        });
    }


    /**
     * 设置 FB sdk 分享的返回处理
     *
     * @param activity
     * @param requestCode
     * @param resultCode
     * @param data
     */
    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        if (facebookWrapper != null) {
            // Relays results only to this handler's own wrapper, which is a separate instance from
            // the one held by FacebookAuthHandler.
            facebookWrapper.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public String getName() {
        return "FacebookSocial";
    }
}
