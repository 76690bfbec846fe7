/*
 * Gives the game one entry point to the River SDK. It is a lazily created singleton that asks
 * RiverSDKTransfer for the channel's RiverSDKBaseApi implementation and forwards each call to it.
 * Each call first checks that an implementation was found, and does nothing (or returns false)
 * when none was. Login, bind, server-report, purchase, share and invite calls also report the call
 * to RiverDataMonitor before delegating. Login, bind, share and invite calls wrap the caller's
 * callback so the result is tracked too. Login and bind results also pass through the debug
 * SDKCallbackProxy when DebugController reports debug mode.
 */
package com.lanrato.riversdk.core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.lanrato.riversdk.core.api.RiverSDKBaseApi;
import com.lanrato.riversdk.core.api.RiverSDKBaseApiImpl;
import com.lanrato.riversdk.core.callback.SDKCallback;
import com.lanrato.riversdk.core.callback.SDKCallbackProxy;
import com.lanrato.riversdk.core.callback.ShowViewCallback;
import com.lanrato.riversdk.core.controler.DebugController;
import com.lanrato.riversdk.core.login.model.UserType;
import com.lanrato.riversdk.core.model.RoleData;
import com.lanrato.riversdk.core.monitor.RiverDataMonitor;
import com.lanrato.riversdk.core.monitor.constants.CallLoginType;
import com.lanrato.riversdk.core.purchase.model.PurchaseInfo;
import com.lanrato.riversdk.core.route.RiverSDKTransfer;
import com.lanrato.riversdk.core.share.SocialType;

import java.util.List;
import java.util.Map;

/**
 * Implements the same interface it delegates to, so callers and the implementation share identical
 * signatures; each method is a null-guarded pass-through, with tracking added where noted below.
 */
public class RiverSDKApi implements RiverSDKBaseApi{

    /**
     * Volatile so the double-checked locking in getInstance publishes a fully constructed instance
     * to other threads.
     */
    private static volatile RiverSDKApi instance = null;
    /**
     * Static and written only by the private constructor, which getInstance runs at most once;
     * every public method reads it and skips its work while it is null.
     */
    private static RiverSDKBaseApi mBaseApiImpl = null;  //RiverSDK接口的实现类

    private RiverSDKApi(String channelInfo) {
        // The channelInfo string selects which implementation RiverSDKTransfer returns; a null
        // result leaves the whole facade inert rather than failing.
        mBaseApiImpl = RiverSDKTransfer.getRiverSDKApi(channelInfo);
    }

    /**
     * channelInfo matters only on the first call: once the instance exists, later calls return it
     * whatever they pass, so getInstance("a") followed by getInstance("b") both yield the object
     * built for "a".
     */
    public static RiverSDKApi getInstance(String channelInfo) {
        if (instance == null) {
            synchronized (RiverSDKApi.class) {
                // Second check inside the lock stops two threads that both saw null from building
                // two instances and assigning the static implementation twice.
                if (instance == null) {
                    instance = new RiverSDKApi(channelInfo);
                }
            }
        }
        return instance;
    }

    /**
     * SDK初始化
     *
     * @param activity
     */
    @Override
    public void sqSDKInit(Activity activity) {
        if (mBaseApiImpl != null) {
            // Debug mode is initialised from the activity before the implementation's own init
            // runs; later getSDKCallbackProxy calls consult DebugController.isDebug().
            DebugController.initDebugMode(activity);
            mBaseApiImpl.sqSDKInit(activity);
        }

    }

    /**
     * SDK初始化结果回调
     *
     * @param activity
     * @param sdkCallback
     */
    @Override
    public void sqSDKInit(Activity activity, SDKCallback sdkCallback) {
        if (mBaseApiImpl != null) {
            // Same ordering as the one-argument init; here the caller's callback goes to the
            // implementation unwrapped, with no tracking or debug proxy.
            DebugController.initDebugMode(activity);
            mBaseApiImpl.sqSDKInit(activity, sdkCallback);
        }

    }

    /**
     * 设置SDK的本地语言
     *
     * @param activity
     * @param languageIso
     */
    @Override
    public void sqSDKSetLocalLanguage(Activity activity, int languageIso) {
        if (mBaseApiImpl != null) {
            mBaseApiImpl.sqSDKSetLocalLanguage(activity, languageIso);
        }
    }

    /**
     * 静默登录
     *
     * @param activity
     * @param sdkCallback
     */
    @Override
    public void sqSDKAutoLogin(Activity activity, SDKCallback sdkCallback) {
        if (mBaseApiImpl != null) {
            final String type = "auto_login";
            // The attempt is tracked under its type before the login starts, and
            // wrapLoginSDKCallback tracks the same type again when a result arrives, giving one
            // call event and, if the implementation answers, one callback event.
            RiverDataMonitor.getInstance().trackCallLogin(type);
            // sdkCallback is not null-checked; callers must pass a non-null callback, or the
            // wrapper throws NullPointerException once the implementation reports a result.
            mBaseApiImpl.sqSDKAutoLogin(activity, wrapLoginSDKCallback(activity, type, sdkCallback));
        }
    }

    /**
     * 游客登录
     *
     * @param activity
     * @param sdkCallback
     */
    @Override
    public void sqSDKGuestLogin(Activity activity, SDKCallback sdkCallback) {
        if (mBaseApiImpl != null) {
            final String type = "guest";
            // Same track-then-wrap pattern as auto login, under type "guest".
            RiverDataMonitor.getInstance().trackCallLogin(type);
            mBaseApiImpl.sqSDKGuestLogin(activity, wrapLoginSDKCallback(activity, type, sdkCallback));
        }
    }

    /**
     * Facebook登录
     *
     * @param activity
     * @param sdkCallback
     */
    @Override
    public void sqSDKFacebookLogin(Activity activity, SDKCallback sdkCallback) {
        if (mBaseApiImpl != null) {
            final String type = "facebook";
            // Same pattern as the other logins, under type "facebook".
            RiverDataMonitor.getInstance().trackCallLogin(type);
            mBaseApiImpl.sqSDKFacebookLogin(activity, wrapLoginSDKCallback(activity, type, sdkCallback));
        }
    }

    /**
     * Google登录
     *
     * @param activity
     * @param sdkCallback
     */
    @Override
    public void sqSDKGoogleLogin(Activity activity, SDKCallback sdkCallback) {
        if (mBaseApiImpl != null) {
            final String type = "google";
            // Same pattern as the other logins, under type "google".
            RiverDataMonitor.getInstance().trackCallLogin(type);
            mBaseApiImpl.sqSDKGoogleLogin(activity, wrapLoginSDKCallback(activity, type, sdkCallback));
        }
    }

    /**
     * Twitter登录
     *
     * @param activity
     * @param sdkCallback
     */
    @Override
    public void sqSDKTwitterLogin(Activity activity, SDKCallback sdkCallback) {
        if (mBaseApiImpl != null) {
            final String type = "twitter";
            // Same pattern as the other logins, under type "twitter".
            RiverDataMonitor.getInstance().trackCallLogin(type);
            mBaseApiImpl.sqSDKTwitterLogin(activity, wrapLoginSDKCallback(activity, type, sdkCallback));
        }
    }

    /**
     * 登录页面调用
     *
     * @param activity
     * @param sdkCallback
     */
    @Override
    public void sqSDKPresentLoginView(Activity activity, SDKCallback sdkCallback) {
        if (mBaseApiImpl != null) {
            final String type = "login_view";
            // The login view is tracked as its own type, "login_view", regardless of which login
            // the user later picks inside it.
            RiverDataMonitor.getInstance().trackCallLogin(type);
            mBaseApiImpl.sqSDKPresentLoginView(activity, wrapLoginSDKCallback(activity, type, sdkCallback));
        }
    }

    /**
     * 绑定接口
     *
     * @param activity
     * @param userType
     * @param sdkCallback
     */
    @Override
    public void sqSDKBindPlatform(Activity activity, UserType userType, SDKCallback sdkCallback) {
        if (mBaseApiImpl != null) {
            // The tracking type is derived from userType through CallLoginType, and the same
            // string goes to wrapBindSDKCallback, so call and callback events carry matching
            // types.
            final String type = CallLoginType.get(userType);
            RiverDataMonitor.getInstance().trackCallBind(type);
            mBaseApiImpl.sqSDKBindPlatform(activity, userType, wrapBindSDKCallback(activity, type, sdkCallback));
        }
    }

    /**
     * 解绑接口
     *
     * @param activity
     * @param userType
     * @param sdkCallback
     */
    @Override
    public void sqSDKUnbindPlatform(Activity activity, UserType userType, SDKCallback sdkCallback) {
        if (mBaseApiImpl != null) {
            // Unlike bind, unbinding is neither tracked nor wrapped: the caller's callback reaches
            // the implementation directly and bypasses the debug proxy.
            mBaseApiImpl.sqSDKUnbindPlatform(activity, userType, sdkCallback);
        }
    }

    /**
     * 设置切换账号的回调
     *
     * @param sdkCallback
     */
    @Override
    public void sqSDKSetSwitchAccountCallback(SDKCallback sdkCallback) {
        if (mBaseApiImpl != null) {
            // Registered with the implementation exactly as given, without tracking or the debug
            // proxy.
            mBaseApiImpl.sqSDKSetSwitchAccountCallback(sdkCallback);
        }
    }

    /**
     * 设置账号绑定的回调
     *
     * @param sdkCallback
     */
    @Override
    public void sqSDKSetAccountBindCallback(SDKCallback sdkCallback) {
        if (mBaseApiImpl != null) {
            // As with the switch-account callback, no wrapping is applied, so bind events reported
            // through it are not tracked here.
            mBaseApiImpl.sqSDKSetAccountBindCallback(sdkCallback);
        }
    }

    /**
     * 上传区服信息
     *
     * @param context
     * @param serverCode
     */
    @Deprecated
    @Override
    public void sqSDKReportServerCode(Activity context, String serverCode) {
        if (mBaseApiImpl != null) {
            // This variant has only a server code and no role fields, so it is forwarded without
            // any tracking.
            mBaseApiImpl.sqSDKReportServerCode(context, serverCode);
        }
    }

    /**
     * 上传区服信息
     *
     * @param context
     * @param serverName
     * @param roleCode
     * @param roleName
     */
    @Deprecated
    @Override
    public void sqSDKReportServerCode(Activity context, String serverName, String roleCode, String roleName) {
        if (mBaseApiImpl != null) {
            // The RoleData is built from the three strings only for RiverDataMonitor; the
            // implementation still receives the original arguments.
            RoleData roleData = new RoleData(serverName, roleCode, roleName);
            RiverDataMonitor.getInstance().trackAddServer(roleData);
            mBaseApiImpl.sqSDKReportServerCode(context, serverName, roleCode, roleName);
        }
    }

    /**
     * 上报角色数据到River
     *
     * @param context
     */
    @Override
    public void sqSDKReportServerCode(Activity context, Bundle roleInfo) {
        if (mBaseApiImpl != null) {
            // Casts to RiverSDKBaseApiImpl to reuse its Bundle-to-RoleData conversion; an
            // implementation of any other class throws ClassCastException here, before anything is
            // tracked or forwarded.
            RiverSDKBaseApiImpl apiImpl = ((RiverSDKBaseApiImpl) mBaseApiImpl);
            RoleData roleData = apiImpl.convertRoleData(roleInfo);
            RiverDataMonitor.getInstance().trackAddServer(roleData);
            // The implementation receives the original Bundle, not the converted RoleData.
            mBaseApiImpl.sqSDKReportServerCode(context, roleInfo);
        }
    }

    /**
     * 弹出用户中心
     *
     * @param activity
     * @param callback
     */
    @Override
    public void sqSDKPresentUserCenterView(Activity activity, ShowViewCallback callback) {
        if (mBaseApiImpl != null) {
            // View-presenting calls like this one pass the ShowViewCallback straight through with
            // no tracking.
            mBaseApiImpl.sqSDKPresentUserCenterView(activity, callback);
        }
    }

    /**
     * 弹出绑定中心
     *
     * @param activity
     * @param callback
     */
    @Override
    public void sqSDKPresentUserBindCenter(Activity activity, ShowViewCallback callback) {
        if (mBaseApiImpl != null) {
            mBaseApiImpl.sqSDKPresentUserBindCenter(activity, callback);
        }
    }

    /**
     * No callback is involved, so nothing reports back to the caller when the chat view opens or
     * closes.
     */
    @Override
    public void sqSDKPresentOnlineChatView(Activity activity) {
        if (mBaseApiImpl != null) {
            mBaseApiImpl.sqSDKPresentOnlineChatView(activity);
        }
    }

    /**
     * Forwarded as is; sqSDKPresentLocalFAQView below differs only in the implementation method it
     * reaches.
     */
    @Override
    public void sqSDKPresentFAQView(Activity activity, ShowViewCallback callback) {
        if (mBaseApiImpl != null) {
            mBaseApiImpl.sqSDKPresentFAQView(activity, callback);
        }
    }

    @Override
    public void sqSDKPresentLocalFAQView(Activity activity, ShowViewCallback callback) {
        if (mBaseApiImpl != null) {
            mBaseApiImpl.sqSDKPresentLocalFAQView(activity, callback);
        }
    }

    /**
     * 应用内购下单
     *
     * @param activity
     * @param roleCode
     * @param roleName
     * @param level
     * @param serverId
     * @param productId
     * @param cpOrderId
     * @param ext
     * @param callback
     */
    @Deprecated
    @Override
    public void sqSDKInAppPurchase(Activity activity, String roleCode, String roleName, String level, String serverId, String productId, String cpOrderId, String ext, final SDKCallback callback) {
        if (mBaseApiImpl != null) {
            // The PurchaseInfo exists only for tracking the call; the callback is forwarded
            // unwrapped, so purchase results are neither tracked nor routed through the debug
            // proxy.
            final PurchaseInfo callPurchaseInfo = new PurchaseInfo(roleCode, roleName, level, serverId, productId, cpOrderId, ext);
            RiverDataMonitor.getInstance().trackCallPurchase(callPurchaseInfo);
            mBaseApiImpl.sqSDKInAppPurchase(activity, roleCode, roleName, level, serverId, productId, cpOrderId, ext, callback);
        }
    }

    /**
     * 应用内购下单
     *
     * @param activity
     * @param roleCode
     * @param roleName
     * @param level
     * @param serverId
     * @param productId
     * @param cpOrderId
     * @param ext
     * @param purchaseType
     * @param callback
     */
    @Deprecated
    @Override
    public void sqSDKInAppPurchase(Activity activity, final String roleCode, final String roleName, String level, String serverId, String productId, String cpOrderId, String ext, int purchaseType, final SDKCallback callback) {
        if (mBaseApiImpl != null) {
            // Adds purchaseType to the tracked PurchaseInfo; otherwise identical to the overload
            // above.
            final PurchaseInfo purchaseInfo = new PurchaseInfo(roleCode, roleName, level, serverId, productId, cpOrderId, ext, purchaseType);
            RiverDataMonitor.getInstance().trackCallPurchase(purchaseInfo);
            mBaseApiImpl.sqSDKInAppPurchase(activity, roleCode, roleName, level, serverId, productId, cpOrderId, ext, purchaseType, callback);
        }
    }

    /**
     * 应用内购下单
     *
     * @param activity
     * @param roleCode
     * @param roleName
     * @param level
     * @param serverId
     * @param productId
     * @param cpOrderId
     * @param cpProductId
     * @param ext
     * @param purchaseType
     * @param callback
     */
    @Deprecated
    @Override
    public void sqSDKInAppPurchase(Activity activity, final String roleCode, final String roleName, String level, String serverId, String productId, String cpOrderId, String cpProductId, String ext, int purchaseType, final SDKCallback callback) {
        if (mBaseApiImpl != null) {
            // Same as above with cpProductId placed after cpOrderId in both the tracked
            // PurchaseInfo and the forwarded arguments; swapping it with ext would mislabel both.
            final PurchaseInfo purchaseInfo = new PurchaseInfo(roleCode, roleName, level, serverId, productId, cpOrderId, cpProductId, ext, purchaseType);
            RiverDataMonitor.getInstance().trackCallPurchase(purchaseInfo);
            mBaseApiImpl.sqSDKInAppPurchase(activity, roleCode, roleName, level, serverId, productId, cpOrderId, cpProductId, ext, purchaseType, callback);
        }
    }

    @Override
    public void sqSDKInAppPurchase(Activity activity, Bundle orderInfo, SDKCallback callback) {
        if (mBaseApiImpl != null) {
            // Same cast precondition as the Bundle server report: the order Bundle can be
            // converted for tracking only when the implementation is a RiverSDKBaseApiImpl.
            RiverSDKBaseApiImpl apiImpl = ((RiverSDKBaseApiImpl) mBaseApiImpl);
            PurchaseInfo purchaseInfo = apiImpl.convertPurchaseInfo(orderInfo);
            RiverDataMonitor.getInstance().trackCallPurchase(purchaseInfo);
            // Only the Bundle is forwarded; the converted PurchaseInfo is used solely by
            // RiverDataMonitor.
            mBaseApiImpl.sqSDKInAppPurchase(activity, orderInfo, callback);
        }
    }

    /**
     * 上报与google广告相关事件
     *
     * @param context
     * @param adId
     * @param eventId
     */
    @Override
    public void sqSDKReportGoogleEvent(Context context, String adId, String eventId) {
        if (mBaseApiImpl != null) {
            // Ad event reporting is forwarded without any RiverDataMonitor tracking.
            mBaseApiImpl.sqSDKReportGoogleEvent(context, adId, eventId);
        }
    }

    /**
     * 上报与faceook广告相关事件
     *
     * @param context
     * @param eventName
     * @param valueToSum
     */
    @Override
    public void sqSDKReportFacebookEvent(Context context, String eventName, double valueToSum, String type) {
        if (mBaseApiImpl != null) {
            // The type argument is passed through unchanged alongside eventName and valueToSum.
            mBaseApiImpl.sqSDKReportFacebookEvent(context, eventName, valueToSum, type);
        }
    }

    /**
     * 弹出用户公告
     *
     * @param context
     * @param callback
     */
    @Override
    public void sqSDKPresentNoticeView(Context context, ShowViewCallback callback) {
        if (mBaseApiImpl != null) {
            // Takes a Context rather than an Activity, like the ad-event methods, and forwards it
            // unchanged.
            mBaseApiImpl.sqSDKPresentNoticeView(context, callback);
        }
    }

    /**
     * 弹出Facebook社区
     *
     * @param activity
     */
    @Override
    public void sqSDKPresentFacebookSocialCenter(Activity activity, String serverId, String playerId, String playerName) {
        if (mBaseApiImpl != null) {
            // The server and player fields are passed through untouched; no RoleData is built or
            // tracked for them.
            mBaseApiImpl.sqSDKPresentFacebookSocialCenter(activity, serverId, playerId, playerName);
        }
    }

    /**
     * 调用SDK web加载界面
     *
     * @param activity
     */
    @Override
    public void sqSDKOpenWebFloatView(Activity activity, String serverId, String roleId, String roleName) {
        if (mBaseApiImpl != null) {
            // Forwarded as is, with the same server and role triple as the Facebook community
            // call.
            mBaseApiImpl.sqSDKOpenWebFloatView(activity, serverId, roleId, roleName);
        }
    }


    /**
     * facebook分享
     *
     * @param activity
     * @param shareData 分享数据
     * @param callback  回调
     */
    @Deprecated
    @Override
    public void sqSDKFacebookShare(Activity activity, String shareData, String serverId, String roleId, String roleName, String path, SDKCallback callback) {
        if (mBaseApiImpl != null) {
            // Deprecated share entry points are forwarded untracked; only sqSDKShareToSocialAPP
            // reports shares to RiverDataMonitor.
            mBaseApiImpl.sqSDKFacebookShare(activity, shareData, serverId, roleId, roleName, path, callback);
        }
    }

    /**
     * kakao分享
     *
     * @param activity
     * @param shareData 分享数据
     * @param callback  回调
     */
    @Deprecated
    @Override
    public void sqSDKKakaoShare(Activity activity, String shareData, String serverId, String roleId, String roleName, String path, SDKCallback callback) {
        if (mBaseApiImpl != null) {
            // Same untracked forwarding as the deprecated Facebook share.
            mBaseApiImpl.sqSDKKakaoShare(activity, shareData, serverId, roleId, roleName, path, callback);
        }
    }

    /**
     * 登出接口
     *
     * @param activity
     * @param callback
     */
    @Override
    public void sqSDKLogout(Context activity, SDKCallback callback) {
        if (mBaseApiImpl != null) {
            // Logout passes the raw callback through; no tracking and no debug proxy are applied.
            mBaseApiImpl.sqSDKLogout(activity, callback);
        }
    }

    /**
     * 用于检测是否已经登陆
     *
     * @return 是否已经登陆
     */
    @Override
    public boolean sqSDKhasLogin() {
        if (mBaseApiImpl != null) {
            // With an implementation the answer is its own; without one the facade reports not
            // logged in.
            return mBaseApiImpl.sqSDKhasLogin();
        }
        return false;
    }

    /**
     * 请求谷歌商品列表信息
     *
     * @param mActivity
     * @param pidList
     * @param sdkCallback
     */
    @Deprecated
    @Override
    public void sqSDKRequestGoogleSkuDetail(Activity mActivity, List<String> pidList, SDKCallback sdkCallback) {
        if (mBaseApiImpl != null) {
            // Deprecated overload without skuType; forwarded as is.
            mBaseApiImpl.sqSDKRequestGoogleSkuDetail(mActivity, pidList, sdkCallback);
        }
    }

    /**
     * 请求谷歌可售商品统约定信息
     *
     * @param mActivity
     * @param skuType
     * @param pidList
     * @param sdkCallback
     */
    @Override
    public void sqSDKRequestGoogleSkuDetail(Activity mActivity, int skuType, List<String> pidList, SDKCallback sdkCallback) {
        if (mBaseApiImpl != null) {
            // skuType and the product id list reach the implementation unchanged; the result
            // arrives only through sdkCallback.
            mBaseApiImpl.sqSDKRequestGoogleSkuDetail(mActivity, skuType, pidList, sdkCallback);
        }
    }

    /**
     * 华为登陆
     */
    @Override
    public void sqSDKHuaweiLogin(final Activity activity, SDKCallback callback) {
        if (mBaseApiImpl != null) {
            final String type = "huawei";
            // Same call-then-callback tracking as the other logins, under type "huawei".
            RiverDataMonitor.getInstance().trackCallLogin(type);
            mBaseApiImpl.sqSDKHuaweiLogin(activity, wrapLoginSDKCallback(activity, type, callback));
        }
    }

    @Override
    public void sqSDKNaverLogin(final Activity activity, SDKCallback callback) {
        if (mBaseApiImpl != null) {
            final String type = "naver";
            // Same pattern, under type "naver".
            RiverDataMonitor.getInstance().trackCallLogin(type);
            mBaseApiImpl.sqSDKNaverLogin(activity, wrapLoginSDKCallback(activity, type, callback));
        }
    }

    @Override
    public void sqSDKLineLogin(final Activity activity, SDKCallback callback) {
        if (mBaseApiImpl != null) {
            final String type = "line";
            // Same pattern, under type "line".
            RiverDataMonitor.getInstance().trackCallLogin(type);
            mBaseApiImpl.sqSDKLineLogin(activity, wrapLoginSDKCallback(activity, type, callback));
        }
    }

    @Override
    public void sqSDKShareToSocialAPP(Activity activity, SocialType socialType, String title, String shareUrl, String imgPath, SDKCallback callback) {
        if (mBaseApiImpl != null) {
            // The call is recorded with "0" before sharing; the wrapper adds a "1" record only
            // when the result code equals 1.
            RiverDataMonitor.getInstance().trackShare(socialType, "0");
            // Share callbacks skip getSDKCallbackProxy, so they never pass through the debug
            // proxy, even in debug mode.
            mBaseApiImpl.sqSDKShareToSocialAPP(activity, socialType, title, shareUrl, imgPath, wrapShareSDKCallback(socialType, callback));
        }
    }

    /**
     * @param activity
     * @param socialType
     * @param awardId
     * @param imagPath
     * @param serverId
     * @param roleId
     * @param roleName
     * @param callback
     */
    @Override
    public void sqSDKShareToSocialAPP(Activity activity, SocialType socialType, String awardId, String imagPath, String serverId, String roleId, String roleName, SDKCallback callback) {
        if (mBaseApiImpl != null) {
            // The award-based overload tracks exactly like the title and URL overload above.
            RiverDataMonitor.getInstance().trackShare(socialType, "0");
            mBaseApiImpl.sqSDKShareToSocialAPP(activity, socialType, awardId, imagPath, serverId, roleId, roleName, wrapShareSDKCallback(socialType, callback));
        }
    }


    /**
     * 获取用户的邀请的好友
     *
     * @param activity
     * @param callback
     */
    @Override
    public void sqSDKFBInGameFriendInfo(Activity activity, SDKCallback callback) {
        if (mBaseApiImpl != null) {
            // Forwarded without tracking; the friend data arrives only through the callback.
            mBaseApiImpl.sqSDKFBInGameFriendInfo(activity, callback);
        }
    }

    /**
     * facebook邀请好友
     *
     * @param activity
     * @param invita
     * @param activityData
     * @param callback
     */
    @Override
    public void sqSDKInviteFBFriends(Activity activity, String invita, String activityData, SDKCallback callback) {
        if (mBaseApiImpl != null) {
            // Invites are always tracked as SocialType.FACEBOOK_TYPE, both here at call time and
            // inside the wrapper.
            RiverDataMonitor.getInstance().trackInvite(SocialType.FACEBOOK_TYPE, "0");
            mBaseApiImpl.sqSDKInviteFBFriends(activity, invita, activityData, wrapInviteSDKCallback(SocialType.FACEBOOK_TYPE, callback));
        }
    }

    /**
     * 外链、deepllink归因
     *
     * @param context
     * @param intent
     * @param callback
     */
    @Override
    public void sqSDKGetDeepLinkData(Activity context, Intent intent, SDKCallback callback) {
        if (mBaseApiImpl != null) {
            // The Intent is handed over unchanged; the facade does not read it.
            mBaseApiImpl.sqSDKGetDeepLinkData(context, intent, callback);
        }
    }

    /**
     * 根据传过来的Url进行解析和加载界面 --- 原生加载
     *
     * @param activity
     * @param url
     */
    @Override
    public void sqSDKOpenLink(Activity activity, String url, ShowViewCallback callback) {
        if (mBaseApiImpl != null) {
            // The url is not parsed here; the implementation receives it as given.
            mBaseApiImpl.sqSDKOpenLink(activity, url, callback);
        }
    }

    /**
     * 获取智投渠道数据回调--接口回调
     *
     * @param applicationContext
     * @param callback
     */
    @Override
    public void sqSDKSetAdChannelDataCallback(Activity applicationContext, SDKCallback callback) {
        if (mBaseApiImpl != null) {
            // Registered as given, with no tracking wrapper or debug proxy.
            mBaseApiImpl.sqSDKSetAdChannelDataCallback(applicationContext, callback);
        }
    }

    /**
     * 埋点数据上报
     *
     * @param gameEventType
     * @param gameEventName
     * @param gameEventRemark
     */
    @Override
    public void sqSDKTrackGameEvent(String gameEventType, String gameEventName, String gameEventRemark) {
        if (mBaseApiImpl != null) {
            // The three event strings are forwarded verbatim; no RiverDataMonitor record is made
            // here.
            mBaseApiImpl.sqSDKTrackGameEvent(gameEventType, gameEventName, gameEventRemark);
        }

    }

    /**
     * 游戏版本号
     *
     * @param gameVersion
     */
    @Override
    public void sqSDKSetGameVersion(String gameVersion) {
        if (mBaseApiImpl != null) {
            // Stored by the implementation only when one exists; with no implementation the
            // version is dropped.
            mBaseApiImpl.sqSDKSetGameVersion(gameVersion);
        }
    }

    /**
     * 打开游戏助手
     *
     * @param activity
     */
    @Override
    public void sqSDKOpenGameHelper(Activity activity) {
        if (mBaseApiImpl != null) {
            // Forwarded as is.
            mBaseApiImpl.sqSDKOpenGameHelper(activity);
        }
    }

    /**
     * naver论坛
     *
     * @param activity
     */
    @Override
    public void sqSDKPresentNaverSDKMainView(Activity activity) {
        if (mBaseApiImpl != null) {
            // Forwarded as is.
            mBaseApiImpl.sqSDKPresentNaverSDKMainView(activity);
        }
    }

    /**
     * The lifecycle hooks below are forwarded one-to-one; the implementation only sees each stage
     * if the host activity calls the matching method from its own lifecycle callback.
     */
    @Override
    public void onCreate(Activity activity) {
        if (mBaseApiImpl != null) {
            mBaseApiImpl.onCreate(activity);
        }
    }

    /**
     * River onStart 调用
     *
     * @param activity
     */
    @Override
    public void onStart(Activity activity) {
        if (mBaseApiImpl != null) {
            mBaseApiImpl.onStart(activity);
        }
    }

    /**
     * River onResume 调用
     *
     * @param activity
     */
    @Override
    public void onResume(Activity activity) {
        if (mBaseApiImpl != null) {
            mBaseApiImpl.onResume(activity);
        }
    }

    @Override
    public void onPause(Activity activity) {
        if (mBaseApiImpl != null) {
            mBaseApiImpl.onPause(activity);
        }
    }

    /**
     * River onStop 调用
     *
     * @param activity
     */
    @Override
    public void onStop(Activity activity) {
        if (mBaseApiImpl != null) {
            mBaseApiImpl.onStop(activity);
        }
    }

    @Override
    public void onDestroy(Activity activity) {
        if (mBaseApiImpl != null) {
            mBaseApiImpl.onDestroy(activity);
        }
    }

    @Override
    public void onRestart(Activity activity) {
        if (mBaseApiImpl != null) {
            mBaseApiImpl.onRestart(activity);
        }
    }

    @Override
    public void onNewIntent(Activity activity, Intent intent) {
        if (mBaseApiImpl != null) {
            mBaseApiImpl.onNewIntent(activity, intent);
        }
    }

    /**
     * 当调用的startActivityForResult回来后调用到的方法
     *
     * @param activity
     * @param requestCode
     * @param resultCode
     * @param data
     */
    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        if (mBaseApiImpl != null) {
            // Forwarded untouched; the facade does not inspect requestCode, resultCode or data.
            mBaseApiImpl.onActivityResult(activity, requestCode, resultCode, data);
        }
    }

    /**
     * 当SDK为debug模式时，返回SDKCallbackProxy代理；
     * 反之，则返回原有的SDKCallback
     */
    public SDKCallback getSDKCallbackProxy(Activity activity, SDKCallback sdkCallback) {
        // Outside debug mode getSDKCallbackProxy(a, cb) returns cb itself; in debug mode it
        // returns a new SDKCallbackProxy holding cb and a, built afresh on every call.
        return DebugController.isDebug() ? new SDKCallbackProxy(sdkCallback, activity) : sdkCallback;
    }

    /**
     * The returned callback records trackLoginCallback(type) before passing resultCode and map to
     * the caller unchanged, so the record is made even if the caller's handler throws. Wrapping
     * happens before the debug proxy is applied, so in debug mode the proxy holds this tracking
     * wrapper rather than the caller's callback.
     */
    private SDKCallback wrapLoginSDKCallback(Activity activity, final String type, final SDKCallback sdkCallback) {
        SDKCallback callback = new SDKCallback() {
            @Override
            public void onResult(int resultCode, Map<String, String> map) {
                RiverDataMonitor.getInstance().trackLoginCallback(type);
                sdkCallback.onResult(resultCode, map);
            }
        };
        return getSDKCallbackProxy(activity, callback);
    }

    /**
     * Same shape as wrapLoginSDKCallback but records trackBindCallback, keeping the type string
     * the bind call was tracked under.
     */
    private SDKCallback wrapBindSDKCallback(Activity activity, final String type, final SDKCallback sdkCallback) {
        SDKCallback callback = new SDKCallback() {
            @Override
            public void onResult(int resultCode, Map<String, String> map) {
                RiverDataMonitor.getInstance().trackBindCallback(type);
                sdkCallback.onResult(resultCode, map);
            }
        };
        return getSDKCallbackProxy(activity, callback);
    }

    /**
     * Unlike the login and bind wrappers, this one calls the caller first and tracks afterwards,
     * and only for resultCode 1. For example, onResult(1, m) forwards m and then records
     * trackShare(socialType, "1"), while onResult(0, m) only forwards. If the caller's handler
     * throws, the "1" record is skipped.
     */
    private SDKCallback wrapShareSDKCallback(final SocialType socialType, final SDKCallback sdkCallback) {
        SDKCallback callback = new SDKCallback() {
            @Override
            public void onResult(int resultCode, Map<String, String> resultMap) {
                sdkCallback.onResult(resultCode, resultMap);
                if (resultCode == 1) {
                    RiverDataMonitor.getInstance().trackShare(socialType, "1");
                }
            }
        };
        return callback;
    }

    /**
     * Mirrors wrapShareSDKCallback for invites, recording trackInvite(socialType, "1") after the
     * caller's callback when resultCode is 1, with no debug proxy.
     */
    private SDKCallback wrapInviteSDKCallback(final SocialType socialType, final SDKCallback sdkCallback) {
        SDKCallback callback = new SDKCallback() {
            @Override
            public void onResult(int resultCode, Map<String, String> resultMap) {
                sdkCallback.onResult(resultCode, resultMap);
                if (resultCode == 1) {
                    RiverDataMonitor.getInstance().trackInvite(socialType, "1");
                }
            }
        };
        return callback;
    }
}
