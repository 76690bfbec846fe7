package com.lanrato.riversdk.core.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.lanrato.riversdk.core.callback.SDKCallback;
import com.lanrato.riversdk.core.callback.ShowViewCallback;
import com.lanrato.riversdk.core.login.model.UserType;
import com.lanrato.riversdk.core.share.SocialType;

import java.util.List;

/**
 * Public contract of the SDK. The onCreate through onDestroy methods are named after the Activity
 * lifecycle callbacks and receive that Activity, alongside onActivityResult and onNewIntent.
 */
public interface RiverSDKBaseApi {
    /**
     * Registers where ad channel data is delivered. The method returns nothing, so the callback is
     * the only channel for that data.
     */
    void sqSDKSetAdChannelDataCallback(Activity activity, SDKCallback sdkCallback);

    /**
     * Overload of sqSDKInit without a callback. Callers that need the init result use the
     * two-argument form below.
     */
    void sqSDKInit(Activity activity);

    /**
     * 初始化 SDK
     *
     * @param activity
     * @param sqCallback 初始化回调
     */
    void sqSDKInit(Activity activity, SDKCallback sqCallback);

    /**
     * 检查是否自动登录
     *
     * @param activity
     * @param sqCallback
     */
    void sqSDKAutoLogin(Activity activity, SDKCallback sqCallback);

    /**
     * @return hasLogin
     */
    boolean sqSDKhasLogin();

    /**
     * 显示登录
     *
     * @param activity
     * @param sqCallback
     */
    void sqSDKPresentLoginView(Activity activity, SDKCallback sqCallback);

    /**
     * 设置本地语言编号
     *
     * @param activity
     * @param languageId 自定义语言ID
     */
    void sqSDKSetLocalLanguage(Activity activity, int languageId);

    /**
     * 注销
     */
    void sqSDKLogout(Context context,SDKCallback logoutCallback);

    /**
     * 设置自定义切换账号的监听
     */
    void sqSDKSetSwitchAccountCallback(SDKCallback sqCallback);

    /**
     * 设置自定义账号绑定结果的监听
     */
    void sqSDKSetAccountBindCallback(SDKCallback sqCallback);

    /**
     * 显示用户绑定中心的页面
     *
     * @param activity
     */
    void sqSDKPresentUserBindCenter(Activity activity, ShowViewCallback showViewCallback);
    /**
     * Like the bind center, these view methods report through ShowViewCallback rather than
     * SDKCallback. FAQ and local FAQ are separate entry points with identical signatures.
     */
    void sqSDKPresentUserCenterView(Activity activity, ShowViewCallback showViewCallback);
    void sqSDKPresentFAQView(Activity activity, ShowViewCallback showViewCallback);
    void sqSDKPresentLocalFAQView(Activity activity, ShowViewCallback showViewCallback);
    /**
     * 打开用户支持助手页面
     *
     * @param activity
     */
    void sqSDKOpenGameHelper(Activity activity);

    /**
     * 获取游戏内的Facebook好友信息
     *
     * @param activity
     * @param sqCallback
     */
    void sqSDKFBInGameFriendInfo(Activity activity, SDKCallback sqCallback);
    void sqSDKSetGameVersion(String gameVersion);
    /**
     * @param activity
     */
    void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

    /**
     * 通过 Facebook Service 分享
     *
     * @param title      分享出去链接时,用户所看到的标题
     * @param content    分享出去链接时,用户所看到的内容
     * @param link       需要分享的链接
     * @param imageURL   需要分享的图片
     * @param sqCallback 分享结果回调
     */
     void sqSDKFacebookShare(Activity activity, String title, String content,
                            String link, String imageURL,String hashTag,SDKCallback sqCallback);


    /**
     * 通过 Facebook Service 邀请好友
     *
     * @param title
     * @param message
     * @param sqCallback
     */
    void sqSDKInviteFBFriends(Activity activity, String title, String message,
                             SDKCallback sqCallback);

    /**
     * 支付api
     *
     * @param activity
     * @param sdkCallback
     * @param bundle    包含 item 的详细参数
     */
    void sqSDKInAppPurchase(Activity activity, Bundle bundle, SDKCallback sdkCallback);

    /**
     * @param activity
     */
    void onCreate(Activity activity);

    /**
     * @param activity
     * @param intent
     */
    void onNewIntent(Activity activity, Intent intent);

    /**
     * @param activity
     */
    void onStart(Activity activity);

    /**
     * @param activity
     */
    void onResume(Activity activity);

    /**
     * @param activity
     */
    void onPause(Activity activity);

    /**
     * @param activity
     */
    void onStop(Activity activity);

    /**
     * @param activity
     */
    void onRestart(Activity activity);

    /**
     * @param activity
     */
    void onDestroy(Activity activity);

    /**
     * 获取 google 商店的商品详情
     *
     * @param skuType    商品类型
     * @param skuList    商品sku编号
     * @param sqCallback 获取商品的回调
     */
    void sqSDKRequestGoogleSkuDetail(Activity activity, int skuType, List<String> skuList, SDKCallback sqCallback);

    /**
     * 获取 google 商店的商品列表
     *
     * @param skuList    商品sku编号
     * @param sqCallback 获取商品的回调
     */
    void sqSDKRequestGoogleSkuDetail(Activity activity, List<String> skuList, SDKCallback sqCallback);

    /**
     * 通过 deepLinking 打开app
     *
     * @param intent
     * @param sqCallback
     */
    void sqSDKGetDeepLinkData(Activity activity, Intent intent, SDKCallback sqCallback);

    /**
     * 跟踪事件
     * @param eventID
     * @param param1
     * @param param2
     */
    void sqSDKTrackGameEvent(String eventID, String param1, String param2);

    /**
     * 记录Facebook事件
     * @param eventName 事件名称
     * @param valueToSum 累计量
     * @param jsonStr 自定义参数
     */
    void sqSDKReportFacebookEvent(Context context,String eventName, double valueToSum, String jsonStr);

    /**
     * 记录Google事件
     * @param eventName 事件名称
     * @param jsonStr 自定义参数
     */
    void sqSDKReportGoogleEvent(Context context,String eventName, String jsonStr);

    /**
     * 提交区服CODE
     * @param serverCode
     */
    void  sqSDKReportServerCode(Activity activity, String serverCode);

    /**
     * 提交区服CODE\名字\ID
     * @param serverCode
     * @param serverName
     * @param roleId
     */
    void  sqSDKReportServerCode(Activity activity, String serverCode, String serverName, String roleId);

    /**
     * 提交区服信息
     * @param serverInfo
     */
    void  sqSDKReportServerCode(Activity activity, Bundle serverInfo);
    /**
     * 分享到系统能处理的app应用
     * @param title
     * @param content
     * @param link
     * @param logoUrl
     * @param sqCallback
     */
    void sqSDKShareToSocialAPP(Activity activity, SocialType socialType, String title, String content, String link, String logoUrl, String hashtag, SDKCallback sqCallback);

    /**
     * 分享到特定app
     * @param title
     * @param content
     * @param logoUrl
     * @param sqCallback
     */
    void sqSDKShareToSocialAPP(Activity activity, SocialType socialType, String title, String content, String logoUrl, SDKCallback sqCallback);

    /**
     * The title, position and url are plain Strings. No accepted position values are defined in
     * this interface.
     */
    void sqSDKOpenWebFloatView(Activity activity, String title, String position, String url);

    /**
     * openType, position and Language are free-form Strings. Language is a parameter name, not a
     * type.
     */
    void sqSDKPresentFacebookSocialCenter(Activity activity, String openType, String position, String Language);

    /**
     * Opening a link reports through ShowViewCallback, the same as the other view methods.
     */
    void sqSDKOpenLink(Activity activity, String url,ShowViewCallback showViewCallback);

    void sqSDKPresentNaverSDKMainView(Activity activity);

    void sqSDKPresentOnlineChatView(Activity activity);

    /**
     * The button label and both URLs are passed as plain Strings. The share result arrives through
     * the SDKCallback.
     */
    void sqSDKKakaoShare(Activity activity,String title, String desc, String playUrl, String imgUrl, String button, SDKCallback callback);

    /**
     * Unlike the other present methods, this one takes a Context instead of an Activity.
     */
    void sqSDKPresentNoticeView(Context context, ShowViewCallback showViewCallback);

    /**
     * The platform is chosen by UserType. The parameter is named context but is typed Activity, so
     * a plain Context does not compile here.
     */
    void sqSDKBindPlatform(Activity context, UserType userType, SDKCallback sqCallback);

    void sqSDKUnbindPlatform(Activity context, UserType userType, SDKCallback sqCallback);

    /**
     * Price and currency are passed as Strings, not numbers. This form carries no count or extra.
     * The Bundle overload above passes item details as key/value pairs instead.
     */
    void sqSDKInAppPurchase(Activity activity, String productId, String productName, String productPrice, String productCurrency, String openId, String serverId,String roleId, SDKCallback sdkCallback);

    /**
     * Same as the previous overload, with an int count added before the callback.
     */
    void sqSDKInAppPurchase(Activity activity, String productId, String productName, String productPrice, String productCurrency, String openId, String serverId,String roleId, int count, SDKCallback sdkCallback);
    /**
     * Adds a String extra ahead of count. Argument order matters, because productId through roleId
     * are all Strings and a swap still compiles.
     */
    void sqSDKInAppPurchase(Activity activity, String productId, String productName, String productPrice, String productCurrency, String openId, String serverId, String roleId, String extra, int count, SDKCallback sdkCallback);

    /**
     * facebookLogin
     * @param activity
     * @param sqCallback
     */
    void sqSDKFacebookLogin(Activity activity, SDKCallback sqCallback);

    /**
     * 游客login
     * @param activity
     * @param sqCallback
     */
    void sqSDKGuestLogin(Activity activity, SDKCallback sqCallback);

    /**
     * googleLogin
     * @param activity
     * @param sqCallback
     */
    void sqSDKGoogleLogin(Activity activity, SDKCallback sqCallback);

    /**
     * lineLogin
     * @param activity
     * @param sqCallback
     */
    void sqSDKLineLogin(Activity activity, SDKCallback sqCallback);

    /**
     * naverLogin
     * @param activity
     * @param sqCallback
     */
    void sqSDKNaverLogin(Activity activity, SDKCallback sqCallback);

    /**
     * 华为登录
     * @param activity
     * @param sqCallback
     */
    void sqSDKHuaweiLogin(Activity activity, SDKCallback sqCallback);

    /**
     * twitterLogin
     * @param activity
     * @param sqCallback
     */
    void sqSDKTwitterLogin(Activity activity, SDKCallback sqCallback);
}
