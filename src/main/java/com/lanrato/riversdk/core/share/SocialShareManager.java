/*
 * Routes a caller's share request to one of five per-platform social actions (LINE, Facebook,
 * Messenger through Facebook, Twitter, Kakao), and also handles a Facebook friend lookup, a
 * Facebook friend invite and deep-link reading. shareToSocialApp picks a platform helper, which
 * picks a content-URL or image route. That route hands a ShareContent or a path to a SocialAction
 * together with a SocialListener. Each listener turns the platform outcome into one
 * SDKCallback.onResult call: code 1 with a "msg" map on success, -1 on cancel, and the platform
 * code (or 0 for local checks) on failure. One lazily created singleton owns the action objects,
 * so every caller shares them.
 */
package com.lanrato.riversdk.core.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.common.utils.GsonWrapper;
import com.lanrato.riversdk.common.utils.ResourceUtils;
import com.lanrato.riversdk.common.utils.StringVerifyUtil;
import com.lanrato.riversdk.component.core.model.PlatformInfo;
import com.lanrato.riversdk.core.auth.actions.AuthAction;
import com.lanrato.riversdk.core.auth.listener.AuthListener;
import com.lanrato.riversdk.core.callback.ResultCallback;
import com.lanrato.riversdk.core.callback.SDKCallback;
import com.lanrato.riversdk.core.controler.DebugController;
import com.lanrato.riversdk.core.facebook.social.model.Friend;
import com.lanrato.riversdk.core.model.UserInformation;
import com.lanrato.riversdk.core.social.actions.SocialAction;
import com.lanrato.riversdk.core.social.listener.SocialListener;
import com.lanrato.riversdk.core.social.model.ShareContent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SocialShareManager {

    /**
     * Used only by the log call in uploadImage2Kakao.
     */
    private static final String TAG = SocialShareManager.class.getSimpleName();
    /**
     * Each action gets its platform fixed once, when the singleton is built. Field initializers
     * like these run before the constructor body, so these objects exist before
     * PlatformInfo.setKakao and setLine are called.
     */
    private SocialAction lineSocialAction = new SocialAction().setPlatform(PlatformInfo.Platform.LINE);
    private SocialAction fbSocialAction = new SocialAction().setPlatform(PlatformInfo.Platform.FACEBOOK);
    /**
     * Used only by getFBFriendInfo, which logs in before the friend query runs through
     * fbSocialAction.
     */
    private AuthAction fbAuthAction = new AuthAction().setPlatform(PlatformInfo.Platform.FACEBOOK);
    private SocialAction twitterSocialAction = new SocialAction().setPlatform(PlatformInfo.Platform.TWITTER);
    private SocialAction kakaoSocialAction = new SocialAction().setPlatform(PlatformInfo.Platform.KAKAO);
    
    /**
     * volatile is part of the double-checked locking in getInstance. It makes a thread that sees a
     * non-null instance also see its fully initialized fields.
     */
    private volatile static SocialShareManager instance;
    /**
     * Kakao and LINE are configured once here. Twitter is configured on every share in
     * share2Twitter instead, because its keys are read from resources through an Activity.
     */
    private SocialShareManager(){
        PlatformInfo.setKakao();
        PlatformInfo.setLine();
    }
    public static SocialShareManager getInstance(){
        // The outer check skips the lock once the instance exists. The inner check, under the
        // class lock, stops two threads that both saw null from each creating an instance.
        if (instance == null){
            synchronized (SocialShareManager.class){
                if (instance == null){
                    instance = new SocialShareManager();
                }
            }
        }
        return instance;
    }

    /**
     * 分享方法
     * @param activity Activity or FragmentActivity
     * @param socialType 分享类型
     * @param title 分享标题
     * @param shareUrl 分享链接（优先于图片分享）
     * @param imgPath 图片本地路径
     * @param callback 回调接口
     */
    public void shareToSocialApp(Activity activity, SocialType socialType, String title, String shareUrl, String imgPath, final SDKCallback callback) {

        // A null socialType makes the enum switch throw NullPointerException before any case runs.
        // Any constant not listed here reaches the default branch and throws. Either way no
        // callback is invoked.
        switch (socialType) {
            case LINE_TYPE:
                //分享到line
                share2Line(activity, title, shareUrl, imgPath, callback);
                break;
            case FACEBOOK_TYPE:
                //分享到fb
                share2Facebook(activity, shareUrl, imgPath, callback);
                break;
            case MESSENGER_TYPE:
                //分享到MESSENGER推送（即接着打开FB,进入到发送列表）
                share2Messager(activity, shareUrl, callback);
                break;
            case TWITTER_TYPE:
                //分享到twitter
                share2Twitter(activity, title, shareUrl, imgPath, callback);
                break;
            case KAKAO_TYPE:
                //分享到kakao
                share2Kakao(activity, title, shareUrl, imgPath, callback);
                break;
            default:
                throw new IllegalArgumentException("only support line,facebook,messenger,twitter and kakao.");
        }
    }

    /* ------------------------------------------ --------------砍咔分享----------------------------- --------------------------------*/

    /**
     * share content to kakao
     * @param activity Activity or FragmentActivity
     * @param title Share title
     * @param shareUrl  Share Url
     * @param imgPath image file path
     * @param callback callback
     */
    private void share2Kakao(final Activity activity, final String title, final String shareUrl, final String imgPath, final SDKCallback callback) {

        // The URL takes priority, so an image is shared only when shareUrl is empty. For example,
        // shareUrl "" with a non-empty imgPath goes to the upload route. When both are empty, the
        // caller gets code 0 and the localized invalid-params message, and the platform is never
        // called.
        if (StringVerifyUtil.isNotEmpty(shareUrl)) {
            share2KakaoByContentUrl(activity, title, shareUrl, callback);
        } else if (StringVerifyUtil.isNotEmpty(imgPath)) {
            uploadImage2Kakao(activity, title, imgPath, callback);
        } else {
            String msg = ResourceUtils.getString(activity, "r1_social_invalid_params");
            handleFailedCallback(0, msg, callback);
        }
    }

    private void share2KakaoByContentUrl(final Activity activity, String title, String contentUrl, final SDKCallback callback) {

        // The listeners resolve their strings through the application context taken here.
        final Context applicationContext = activity.getApplicationContext();
        // When the action is null, the method returns without invoking the callback at all.
        if (kakaoSocialAction != null) {
            ShareContent kakaocontent = new ShareContent();
            kakaocontent.title = title;
            kakaocontent.contentUrl = contentUrl;
            
            // The Bundle passed to onSuccess is ignored. The caller always gets code 1 and the
            // localized share-success text under "msg".
            kakaoSocialAction.share(activity, kakaocontent, new SocialListener<Bundle>() {
                @Override
                public void onFailure(int iErrCode, String sErrMsg) {
                    handleFailedCallback(iErrCode, sErrMsg, callback);
                }

                @Override
                public void onCancel() {
                    handleCancelCallback(applicationContext, callback);
                }

                @Override
                public void onError(int iErrCode, String sErrMsg, Map<String, Object> platformReturn) {
                    // onError drops platformReturn and delegates to onFailure, so the caller
                    // cannot tell an error from a failure.
                    onFailure(iErrCode, sErrMsg);
                }

                @Override
                public void onSuccess(Bundle params) {
                    Map<String, String> sucessParams = new HashMap<String, String>();
                    String msg = ResourceUtils.getString(applicationContext, "r1_social_share_success");
                    sucessParams.put("msg", msg);
                    callback.onResult(1, sucessParams);
                }
            });
        }
    }

    /**
     * This is the first half of the Kakao image flow. The file is uploaded, and the URL the
     * platform returns is shared by share2KakaoByImgUrl. The caller therefore gets exactly one
     * result: the upload's failure or cancel, or the outcome of the second share.
     */
    private void uploadImage2Kakao(final Activity activity, final String title, String imagePath, final SDKCallback callback) {

        LogHelper.i(TAG, "uploadImage");
        final Context applicationContext = activity.getApplicationContext();
        //kakaosdk 分享时必须先上传图片
        kakaoSocialAction.uploadFile2PlatServer(activity, imagePath, new SocialListener<Bundle>() {
            @Override
            public void onFailure(int iErrCode, String sErrMsg) {
                // Upload failures always report code 0 and discard iErrCode. Failures in the share
                // step pass the platform code through.
                handleFailedCallback(0, sErrMsg, callback);
            }

            @Override
            public void onCancel() {
                handleCancelCallback(applicationContext, callback);
            }

            @Override
            public void onError(int iErrCode, String sErrMsg, Map<String, Object> platformReturn) {
                onFailure(iErrCode, sErrMsg);
            }

            @Override
            public void onSuccess(Bundle resultBundle) {
                // The uploaded image's address comes back under "RESOURCE_URL". If the key is
                // absent, getString yields null, and that null is passed to the share step
                // unchanged.
                String resUrl = resultBundle.getString("RESOURCE_URL");
                share2KakaoByImgUrl(activity, title, resUrl, callback);
            }
        });
    }

    private void share2KakaoByImgUrl(final Activity activity, String title, String imgUrl, final SDKCallback callback) {
        final Context applicationContext = activity.getApplicationContext();
        if (kakaoSocialAction != null) {
            // Title and the uploaded image URL go in the first and third constructor arguments;
            // the other two are empty strings.
            ShareContent kakaocontent = new ShareContent(title, "", imgUrl, "");
            kakaoSocialAction.share(activity, kakaocontent, new SocialListener<Bundle>() {
                @Override
                public void onFailure(int iErrCode, String sErrMsg) {
                    handleFailedCallback(iErrCode, sErrMsg, callback);
                }

                @Override
                public void onCancel() {
                    handleCancelCallback(applicationContext, callback);
                }

                @Override
                public void onError(int iErrCode, String sErrMsg, Map<String, Object> platformReturn) {
                    onFailure(iErrCode, sErrMsg);
                }

                @Override
                public void onSuccess(Bundle params) {
                    Map<String, String> sucessParams = new HashMap<String, String>();
                    String msg = ResourceUtils.getString(applicationContext, "r1_social_share_success");
                    sucessParams.put("msg", msg);
                    callback.onResult(1, sucessParams);
                }
            });
        }
    }

    /**
     * 推送打开FACEBOOK，进入指定模块
     * @param activity Activity or FragmentActivity
     * @param shareUrl 推送链接
     * @param callback callback
     */
    private void share2Messager(final Activity activity, final String shareUrl, final SDKCallback callback){

        // Unlike the other platforms, Messenger has no image fallback. An empty URL fails at once
        // with code 0 and the link-is-empty message.
        if (StringVerifyUtil.isEmpty(shareUrl)) {
            String msg = ResourceUtils.getString(activity, "r1_social_share_link_is_empty");
            handleFailedCallback(0, msg, callback);
        } else {
            // fbType 2 is the only thing that separates this flow from the Facebook URL share,
            // which passes 1 to the same method.
            share2FacebookByContentUrl(activity, shareUrl, 2, callback);
        }
    }

    /* ------------------------------------------ --------------FACEBOOK分享----------------------------- --------------------------------*/

    /**
     *
     * @param activity Activity or FragmentActivity
     * @param shareUrl 分享链接
     * @param imgPath 分享图片的本地路径
     * @param callback callback
     */
    private void share2Facebook(Activity activity, final String shareUrl, String imgPath, final SDKCallback callback) {
        if (StringVerifyUtil.isNotEmpty(shareUrl)) {

            share2FacebookByContentUrl(activity, shareUrl, 1, callback);
        } else if (StringVerifyUtil.isNotEmpty(imgPath)) {
            share2FacebookByImgPath(activity, imgPath, callback);
        } else {
            String msg = ResourceUtils.getString(activity, "r1_social_invalid_params");
            handleFailedCallback(0, msg, callback);
        }
    }

    private void share2FacebookByContentUrl(Activity activity, String contentUrl, int fbType, final SDKCallback callback){

        if (fbSocialAction != null) {
            final Context applicationContext = activity.getApplicationContext();
            ShareContent content = new ShareContent();
            content.contentUrl = contentUrl;
            // arg1 carries fbType to fbSocialAction, which distinguishes the Messenger and feed
            // flows by it.
            content.arg1 = fbType;
            fbSocialAction.share(activity, content, new SocialListener<Bundle>() {
                @Override
                public void onFailure(int iErrCode, String sErrMsg) {
                    handleFailedCallback(iErrCode, sErrMsg, callback);
                }

                @Override
                public void onCancel() {
                    handleCancelCallback(applicationContext, callback);
                }

                @Override
                public void onError(int iErrCode, String sErrMsg, Map<String, Object> platformReturn) {
                    onFailure(iErrCode, sErrMsg);
                }

                @Override
                public void onSuccess(Bundle params) {
                    Map<String, String> sucessParams = new HashMap<String, String>();
                    // Facebook success returns the platform's "postId" (null when the bundle lacks
                    // it) and the literal "success" rather than a localized message.
                    String postId = params.getString("postId");
                    sucessParams.put("postId", postId);
                    sucessParams.put("msg", "success");
                    callback.onResult(1, sucessParams);
                }
            });
        }
    }

    /**
     * The local image path goes straight to the String overload of share; no upload step is
     * needed, unlike Kakao.
     */
    private void share2FacebookByImgPath(Activity activity, String imgPath, final SDKCallback callback){
        if (fbSocialAction != null) {
            final Context applicationContext = activity.getApplicationContext();
            // The listener is the same as the URL route's, so the caller sees the same result
            // shape either way.
            fbSocialAction.share(activity, imgPath, new SocialListener<Bundle>() {
                @Override
                public void onFailure(int iErrCode, String sErrMsg) {
                    handleFailedCallback(iErrCode, sErrMsg, callback);
                }

                @Override
                public void onCancel() {
                    handleCancelCallback(applicationContext, callback);
                }

                @Override
                public void onError(int iErrCode, String sErrMsg, Map<String, Object> platformReturn) {
                    onFailure(iErrCode, sErrMsg);
                }

                @Override
                public void onSuccess(Bundle params) {
                    Map<String, String> sucessParams = new HashMap<String, String>();
                    String postId = params.getString("postId");
                    sucessParams.put("postId", postId);
                    sucessParams.put("msg", "success");
                    callback.onResult(1, sucessParams);
                }
            });
        }
    }

    /* ------------------------------------------ --------------LINE分享----------------------------- --------------------------------*/

    /**
     * share to line
     *
     * @param activity Activity or FragmentActivity
     * @param title share title
     * @param url share url
     */
    private void share2Line(final Activity activity, final String title, final String url, final String imgPath, final SDKCallback callback) {

        // Same priority as Kakao: the URL wins over the image, and neither gives code 0 with the
        // invalid-params message.
        if (StringVerifyUtil.isNotEmpty(url)) {
            share2LineByContentUrl(activity, title, url, callback);
        } else if(StringVerifyUtil.isNotEmpty(imgPath)) {
            share2LineByImgPath(activity, imgPath, callback);
        } else {
            String msg = ResourceUtils.getString(activity, "r1_social_invalid_params");
            handleFailedCallback(0, msg, callback);
        }
    }

    private void share2LineByContentUrl(final Activity activity, String title, String url, final SDKCallback callback) {
        final Context applicationContext = activity.getApplicationContext();
        if (lineSocialAction != null) {
            ShareContent content = new ShareContent();
            content.title = title;
            content.contentUrl = url;
            // Success ignores the returned Bundle and reports code 1 with the localized
            // share-success text.
            lineSocialAction.share(activity, content, new SocialListener<Bundle>() {
                @Override
                public void onFailure(int iErrCode, String sErrMsg) {
                    handleFailedCallback(iErrCode, sErrMsg, callback);
                }

                @Override
                public void onCancel() {
                    handleCancelCallback(applicationContext, callback);
                }

                @Override
                public void onError(int iErrCode, String sErrMsg, Map<String, Object> platformReturn) {
                    onFailure(iErrCode, sErrMsg);
                }

                @Override
                public void onSuccess(Bundle params) {
                    Map<String, String> sucessParams = new HashMap<String, String>();
                    String msg = ResourceUtils.getString(applicationContext, "r1_social_share_success");
                    sucessParams.put("msg", msg);
                    callback.onResult(1, sucessParams);
                }
            });
        }
    }

    private void share2LineByImgPath(Activity activity, String imgPath, final SDKCallback callback) {
        final Context applicationContext = activity.getApplicationContext();
        if (lineSocialAction != null) {
            // The image path goes to the String overload of share, as on Facebook.
            lineSocialAction.share(activity, imgPath, new SocialListener<Bundle>() {
                @Override
                public void onFailure(int iErrCode, String sErrMsg) {
                    handleFailedCallback(iErrCode, sErrMsg, callback);
                }

                @Override
                public void onCancel() {
                    handleCancelCallback(applicationContext, callback);
                }

                @Override
                public void onError(int iErrCode, String sErrMsg, Map<String, Object> platformReturn) {
                    onFailure(iErrCode, sErrMsg);
                }

                @Override
                public void onSuccess(Bundle params) {
                    Map<String, String> sucessParams = new HashMap<String, String>();
                    String msg = ResourceUtils.getString(applicationContext, "r1_social_share_success");
                    sucessParams.put("msg", msg);
                    callback.onResult(1, sucessParams);
                }
            });
        }
    }

    /* ------------------------------------------ twitter分享----------------------------- --------------------------------*/
    private void share2Twitter(Activity activity, String title, final String url, final String imgPath, final SDKCallback callback) {

        // Key and secret are read from string resources on every call. They are passed with the
        // current debug flag to PlatformInfo.setTwitter before any Twitter route runs.
        String consumerKey = ResourceUtils.getString(activity, "com.twitter.sdk.android.CONSUMER_KEY");
        String consumerSecret = ResourceUtils.getString(activity, "com.twitter.sdk.android.CONSUMER_SECRET");
        PlatformInfo.setTwitter(consumerKey, consumerSecret, DebugController.isDebug());

        // Routing differs from the other platforms: an image wins when both are given. A URL with
        // no image goes to the content route. An image with a URL shares the URL as text, an image
        // with only a title shares the title, and a bare image shares empty text. For example, url
        // "u" and imgPath "p" lead to share2TwitterByImgPath(activity, "u", "p", callback). With
        // no URL and no image, the caller gets code 0.
        if (StringVerifyUtil.isNotEmpty(url)
            && StringVerifyUtil.isEmpty(imgPath)) {
            share2TwitterByContentUrl(activity, title, url, callback);
        } else if(StringVerifyUtil.isNotEmpty(imgPath)) {
            if(StringVerifyUtil.isNotEmpty(url)){
                share2TwitterByImgPath(activity, url, imgPath, callback);
            } else if(StringVerifyUtil.isNotEmpty(title)) {
                // The title goes into the url parameter, so it becomes the text that accompanies
                // the image.
                share2TwitterByImgPath(activity, title, imgPath, callback);
            } else {
                share2TwitterByImgPath(activity, imgPath, callback);
            }
        } else {
            String msg = ResourceUtils.getString(activity, "r1_social_invalid_params");
            handleFailedCallback(0, msg, callback);
        }

    }

    /**
     * Title and URL are both set on the ShareContent; success ignores the returned Bundle.
     */
    private void share2TwitterByContentUrl(final Activity activity, String title, String url, final SDKCallback callback) {

        final Context applicationContext = activity.getApplicationContext();
        if (twitterSocialAction != null) {
            ShareContent content = new ShareContent();
            content.title = title;
            content.contentUrl = url;
            twitterSocialAction.share(activity, content, new SocialListener<Bundle>() {
                @Override
                public void onFailure(int iErrCode, String sErrMsg) {
                    handleFailedCallback(iErrCode, sErrMsg, callback);
                }

                @Override
                public void onCancel() {
                    handleCancelCallback(applicationContext, callback);
                }

                @Override
                public void onError(int iErrCode, String sErrMsg, Map<String, Object> platformReturn) {
                    onFailure(iErrCode, sErrMsg);
                }

                @Override
                public void onSuccess(Bundle params) {
                    Map<String, String> sucessParams = new HashMap<String, String>();
                    String msg = ResourceUtils.getString(applicationContext, "r1_social_share_success");
                    sucessParams.put("msg", msg);
                    callback.onResult(1, sucessParams);
                }
            });
        }
    }

    /**
     * Fills the text slot with an empty string for an image-only tweet.
     */
    private void share2TwitterByImgPath(Activity activity, String imgPath, final SDKCallback callback){
        share2TwitterByImgPath(activity,"", imgPath, callback);
    }

    private void share2TwitterByImgPath(Activity activity, String url, String imgPath, final SDKCallback callback){

        final Context applicationContext = activity.getApplicationContext();
        if (twitterSocialAction != null) {
            // This share overload takes the text and the image path as separate arguments.
            twitterSocialAction.share(activity, url, imgPath, new SocialListener<Bundle>() {
                @Override
                public void onFailure(int iErrCode, String sErrMsg) {
                    handleFailedCallback(iErrCode, sErrMsg, callback);
                }

                @Override
                public void onCancel() {
                    handleCancelCallback(applicationContext, callback);
                }

                @Override
                public void onError(int iErrCode, String sErrMsg, Map<String, Object> platformReturn) {
                    onFailure(iErrCode, sErrMsg);
                }

                @Override
                public void onSuccess(Bundle params) {
                    Map<String, String> sucessParams = new HashMap<String, String>();
                    String msg = ResourceUtils.getString(applicationContext, "r1_social_share_success");
                    sucessParams.put("msg", msg);
                    callback.onResult(1, sucessParams);
                }
            });
        }
    }

    /*---------------------------------------------Facebook Friend Info -------------------------------------------------------*/
    public void getFBFriendInfo(Activity activity, final SDKCallback callback){
        // Two steps: Facebook auth runs first, and only its success starts the friend query, whose
        // result is merged with the login data. When fbAuthAction is null, nothing runs and the
        // callback is never invoked.
        if (fbAuthAction != null) {

            // The listener keeps only the application context, so the Activity can be released
            // while auth is in progress.
            final Context applicationContext = activity.getApplicationContext();
            // setAuthListener returns the action itself, so the listener is attached in the same
            // chain and before auth(activity, 2) starts.
            fbAuthAction.setAuthListener(new AuthListener<Bundle>() {
                @Override
                public void onSuccess(Bundle resultBundle) {
                    // The application context is taken up front, so the friend query does not
                    // need the Activity to still be alive.
                    facebookGetInGameFriendsInfo(applicationContext, resultBundle, callback);
                }

                @Override
                public void onFailure(int iErrCode, String sErrMsg) {
                    // An auth failure or cancel ends the flow; the friend query is never
                    // attempted.
                    handleFailedCallback(iErrCode, sErrMsg, callback);
                }

                @Override
                public void onCancel() {
                    handleCancelCallback(applicationContext, callback);
                }

                @Override
                public void onError(int iErrCode, String sErrMsg, Map platformReturn) {
                    onFailure(iErrCode, sErrMsg);
                }
            }).auth(activity, 2);
        }
    }

    /**
     * The login Bundle is only carried through here, so getInGameFriendsInfo can put the user's
     * fields next to the friends list.
     */
    private void facebookGetInGameFriendsInfo(final Context applicationContext, final Bundle userInfo, final SDKCallback callback){

        if (fbSocialAction != null) {

            // The query gets the application context, not the Activity.
            fbSocialAction.getInGameFriendsInfo(applicationContext,
                    new SocialListener<Bundle[]>() {
                        @Override
                        public void onFailure(int errCode,
                                              String message) {

                            handleFailedCallback(errCode, message, callback);
                        }

                        @Override
                        public void onCancel() {

                            handleCancelCallback(applicationContext, callback);
                        }

                        @Override
                        public void onError(int errCode,
                                            String errMessage,
                                            Map<String, Object> extra) {

                            // Errors are folded into onFailure, keeping the platform code and
                            // dropping the extra map.
                            onFailure(errCode, errMessage);
                        }

                        @Override
                        public void onSuccess(Bundle[] friendsInfoBundle) {

                            // Merging and the final callback happen in getInGameFriendsInfo, so
                            // this listener's success path makes exactly one onResult call.
                            getInGameFriendsInfo(applicationContext, userInfo, friendsInfoBundle, callback);
                        }
                    });
        }
    }

    /**
     * Builds a single code-1 result. The logged-in user's fields are always present, and
     * "friendsInfo" is added only when friends were found.
     */
    private void getInGameFriendsInfo( Context applicationContext,
                                       Bundle userInfo,
                                       Bundle[] friendsInfoBundle,
                                       SDKCallback callback) {

        Map<String, String> sucessParams = new HashMap<String, String>();

        //add login userInfo result
        sucessParams.put("fbid", userInfo.getString("fbid"));
        // The access token from the login Bundle is passed to the caller as-is; a missing key
        // yields a null value.
        sucessParams.put("accessToken", userInfo.getString("accessToken"));
        sucessParams.put("picture", userInfo
                .getString("picture"));

        // The Bundle key "name" is renamed to "fb_name" for the caller.
        sucessParams.put("fb_name", userInfo
                .getString("name"));

        // A null array and a zero-length array both take the empty branch. That branch is still
        // code 1 but carries the friend-info-empty message and no "friendsInfo" key.
        if (friendsInfoBundle != null && friendsInfoBundle.length > 0) {
            List<Friend> friendList = new ArrayList<Friend>();
            // Each Bundle becomes one Friend, with "inviteToken" mapped to the token field. Two
            // Bundles give a JSON array of two entries.
            for (Bundle friendInfo : friendsInfoBundle) {
                Friend friend = new Friend();
                friend.setToken(friendInfo
                        .getString("inviteToken"));
                friend.setName(friendInfo.getString("name"));
                friend.setPicture(friendInfo
                        .getString("picture"));
                friend.setFbId(friendInfo.getString("fbid"));

                friendList.add(friend);
            }

            // The list is sent as one JSON string, because the callback map only holds String
            // values.
            String friendsInfo = GsonWrapper.getGson().toJson(friendList);
            sucessParams.put("friendsInfo", friendsInfo);
            String msg = ResourceUtils.getString(applicationContext, "r1_sdk_get_fb_friendinfo_success");
            sucessParams.put("msg", msg);
            callback.onResult(1, sucessParams);

        } else {
            //add got friendsInfo empty status
            String msg = ResourceUtils.getString(applicationContext, "r1_sdk_fb_friendinfo_empty");
            sucessParams.put("msg", msg);
            // The same success code as the non-empty case, so callers must check "friendsInfo" or
            // the message to tell the two apart.
            callback.onResult(1, sucessParams);
        }
    }

    /****************************************************************DeepLink ************************************/
    //Get deepLink's params.
    public void getDeepLinkData(Activity activity, Intent intent, ResultCallback<Map<String, String>> callback) {

        // A null Intent fails at once with code 0; the stored deep link is not consulted in that
        // case.
        if (intent == null) {
            String msg = ResourceUtils.getString(activity, "r1_get_deeplink_fail");
            callback.onFailure(0, msg);
        } else {
            // The Intent's data comes first. The URL kept in the UserInformation singleton is
            // parsed only when the Intent has no data and that URL is non-empty.
            Uri deeplink = intent.getData();
            if(deeplink == null && StringVerifyUtil.isNotEmpty(UserInformation.getInstance().getDeepLinkURL())){
               deeplink = Uri.parse(UserInformation.getInstance().getDeepLinkURL());
            }
            if(deeplink != null){
                Map<String, String> successParams = new HashMap<>();
                String msg = ResourceUtils.getString(activity, "r1_get_deepklink_success");
                successParams.put("msg", msg);
                successParams.put("deeplink_url", deeplink.toString());
                // Success reports code 1 with the localized message and the link under
                // "deeplink_url".
                callback.onSuccess(1, successParams);
            }else {
                String msg = ResourceUtils.getString(activity, "r1_get_deeplink_fail");
                callback.onFailure(0, msg);
            }

        }
    }

    /**
     * No Facebook login step runs before the invite here, unlike getFBFriendInfo. When
     * fbSocialAction is null, the callback is never invoked.
     */
    public void inviteFBFriends(Activity activity, String title, String message, final SDKCallback callback){

        if (fbSocialAction != null) {
            final Context applicationContextxt = activity.getApplicationContext();
            // Message comes before title in this call's argument order, and the fourth argument is
            // null.
            fbSocialAction.inviteFriends(activity, message, title, null,
                    new SocialListener<Bundle>() {
                        @Override
                        public void onFailure(int errCode, String message) {

                            handleFailedCallback(errCode, message, callback);
                        }

                        @Override
                        public void onCancel() {

                            handleCancelCallback(applicationContextxt, callback);
                        }

                        @Override
                        public void onError(int errCode, String errMessage,
                                            Map<String, Object> extra) {

                            onFailure(errCode, errMessage);
                        }

                        @Override
                        public void onSuccess(Bundle response) {

                            Map<String, String> sucessParams = new HashMap<String, String>();
                            // The invite success reuses the share-success message text.
                            String msg = ResourceUtils.getString(applicationContextxt, "r1_social_share_success");
                            sucessParams.put("msg", msg);

                            // The invited IDs are JSON-encoded only when the list is non-null and
                            // non-empty; otherwise the "friendsId" key is absent.
                            ArrayList<String> friendsIdList = response.getStringArrayList("friendsId");
                            if(friendsIdList != null && friendsIdList.size() > 0) {
                                String friendsId = GsonWrapper.getGson().toJson(friendsIdList);
                                sucessParams.put("friendsId", friendsId);
                            }
                            callback.onResult(1, sucessParams);
                        }
                    });
        }

    }

    /**
     * Every cancel, on every platform and flow, reaches the caller as code -1 with the localized
     * user-cancel text.
     */
    private void handleCancelCallback(Context context, SDKCallback callback){

        String msg = ResourceUtils.getString(context, "r1_user_cancel");
        Map<String, String> errorParams = new HashMap<String, String>();
        errorParams.put("msg", msg);
        callback.onResult(-1, errorParams);
    }

    /**
     * The code is passed through unchanged. It is 0 for the local checks in this class and the
     * platform's own code otherwise, and msg is stored as given, even if null.
     */
    private void handleFailedCallback(int code, String msg, SDKCallback callback){

        Map<String, String> errorParams = new HashMap<String, String>();
        errorParams.put("msg", msg);
        callback.onResult(code, errorParams);
    }

}
