/*
 * Turns SDK activity into analytics events: most methods build a map of string keys to values and
 * pass it, with a category string as the provider argument and an event name, to the generic
 * trackEvent, which forwards to TrackEventUtil with the context, the analytics object and the
 * listener list. "custom_sdk_func" groups flow steps, "custom_sdk_statistics" timings and play
 * state, "custom_sdk_ui" screens and "custom_sdk_failed" failures. Register, active-day,
 * first-purchase and dollar events instead go straight to the Firebase provider, and game events
 * to both AppsFlyer and Firebase. The listener list starts with a Firebase condition listener,
 * grows through registration and is shared with handlers from withAnylytics.
 */
package com.lanrato.riversdk.core.monitor.handler;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.lanrato.riversdk.common.utils.GsonWrapper;
import com.lanrato.riversdk.component.core.model.PlatformInfo;
import com.lanrato.riversdk.core.login.model.UserType;
import com.lanrato.riversdk.core.model.RoleData;
import com.lanrato.riversdk.core.model.UserInformation;
import com.lanrato.riversdk.core.monitor.analytics.AnalyticsProvider;
import com.lanrato.riversdk.core.monitor.analytics.IRiverDataAnalytics;
import com.lanrato.riversdk.core.monitor.constants.CallLoginType;
import com.lanrato.riversdk.core.monitor.dao.EventDao;
import com.lanrato.riversdk.core.monitor.listener.FirebaseConditionEventListener;
import com.lanrato.riversdk.core.monitor.listener.ITrackEventListener;
import com.lanrato.riversdk.core.monitor.utils.RiverAutoTrackHelper;
import com.lanrato.riversdk.core.monitor.utils.TrackEventUtil;
import com.lanrato.riversdk.core.purchase.model.PurchaseInfo;
import com.lanrato.riversdk.core.share.SocialType;
import com.google.gson.Gson;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TrackEventHandler implements IEventHandler {

    public static final String TAG = "TrackEventHandler";

    private Context mContext;

    private IRiverDataAnalytics mRiverDataAnalytics;

    /**
     * Passed with every generic trackEvent call; the same list object goes to handlers made by
     * withAnylytics, so later registrations reach them too.
     */
    private List<ITrackEventListener> mEventListeners;

    public TrackEventHandler(Context context, IRiverDataAnalytics riverDataAnalytics) {
        mContext = context;
        mRiverDataAnalytics = riverDataAnalytics;
        // The list must exist before any track or register call, since all of them use it.
        initTrackEventListeners();
    }

    private void initTrackEventListeners() {
        mEventListeners = new ArrayList<>();
        // FirebaseConditionEventListener always comes first; registered listeners follow in
        // registration order.
        mEventListeners.add(new FirebaseConditionEventListener());
    }

    @Override
    public boolean hasReportedEvent(String eventName){
        // Looks the event up in the EventDao singleton with the context given at construction.
        return EventDao.getInstance().hasReportedEvent(mContext, eventName);
    }

    @Override
    public void registerTrackEventListener(ITrackEventListener eventListener) {
        // Null listeners are dropped; duplicates are not checked, so registering the same listener
        // twice adds it twice.
        if (eventListener != null) {
            mEventListeners.add(eventListener);
        }
    }

    @Override
    public IBaseEventHandler withAnylytics(IRiverDataAnalytics riverDataAnalytics) {
        // The returned handler uses the given analytics object but shares this handler's context
        // and listener list.
        return new CustomEventHandlerImpl(mContext, riverDataAnalytics, mEventListeners);
    }

    private String formatTime(long time) {
        Date date = new Date(time);
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String dateStr = formatter.format(date);
        return dateStr;
    }

    @Override
    public void trackEvent(String provider, String eventName, String properities) {
        TrackEventUtil.trackEvent(mContext, provider, eventName, properities, mRiverDataAnalytics, mEventListeners);
    }

    @Override
    public void trackEvent(String provider, String eventName, Map<String, Object> data) {
        TrackEventUtil.trackEvent(mContext, provider, eventName, data, mRiverDataAnalytics, mEventListeners);
    }

    @Override
    public void trackEvent(String eventName, String properities) {
        TrackEventUtil.trackEvent(mContext, eventName, properities, mRiverDataAnalytics,
                             mEventListeners);
    }

    @Override
    public void trackEvent(String eventName, Map<String, Object> data) {
        TrackEventUtil.trackEvent(mContext, eventName, data, mRiverDataAnalytics, mEventListeners);
    }

    @Override
    public void trackNetErrorEvent(String provider, String eventName, String properities, String msg) {
        Gson gson = GsonWrapper.getGson();
        Map<String, Object> reportMap = new HashMap<>();

        // msg goes in before the parsed properties, so a "msg" key in the JSON replaces it.
        reportMap.put("msg", msg);
        if (!TextUtils.isEmpty(properities)) {
            // Gson parses into a generic map where numbers become Double: {"code":5} with msg
            // "timeout" gives {msg=timeout, code=5.0}. Malformed JSON makes Gson throw.
            Map<String, Object> properitiesMap = gson.fromJson(properities, Map.class);
            reportMap.putAll(properitiesMap);
            trackEvent(provider, eventName, reportMap);
        } else {
            trackEvent(provider, eventName, reportMap);
        }
    }

    @Override
    public void trackGameEvent(String eventName, String eventKey, String eventValue) {
        // The one-entry map goes out twice: under eventName to AppsFlyer with no listeners, and
        // under eventKey to Firebase with the listener list. ("level_up", "level", "10") sends
        // level_up {level=10} and level {level=10}.
        Map<String, Object> reportMap = new HashMap<>();
        reportMap.put(eventKey, eventValue);
        TrackEventUtil.trackEvent(mContext, eventName, reportMap, false, AnalyticsProvider.APPSFLYER, null);
        TrackEventUtil.trackEvent(mContext, eventKey, reportMap, false, AnalyticsProvider.FIREBASE, mEventListeners);
    }

    @Override
    public void trackSDKInit() {
        // SDK init and privacy display send an empty property map.
        trackEvent("custom_sdk_func", "sdk_init", new HashMap<>());
    }

    @Override
    public void trackShowPrivacy() {
        trackEvent("custom_sdk_func", "show_privacy", new HashMap<>());
    }

    @Override
    public void trackCallLogin(String type) {
        // Login, bind and their callbacks send only the type string, each under its own event
        // name.
        Map<String, Object> reportMap = new HashMap<>();
        reportMap.put("type", type);
        trackEvent("custom_sdk_func", "call_login", reportMap);
    }

    @Override
    public void trackLoginCallback(String type) {
        Map<String, Object> reportMap = new HashMap<>();
        reportMap.put("type", type);
        trackEvent("custom_sdk_func", "login_callback", reportMap);
    }

    @Override
    public void trackCallBind(String type) {
        Map<String, Object> reportMap = new HashMap<>();
        reportMap.put("type", type);
        trackEvent("custom_sdk_func", "call_bind", reportMap);
    }

    @Override
    public void trackBindCallback(String type) {
        Map<String, Object> reportMap = new HashMap<>();
        reportMap.put("type", type);
        trackEvent("custom_sdk_func", "bind_callback", reportMap);
    }

    @Override
    public void trackCallPurchase(PurchaseInfo purchaseInfo) {
        Map<String, Object> reportMap = new HashMap<>();
        addPurchaseParams(purchaseInfo, reportMap);
        trackEvent("custom_sdk_func", "purchase", reportMap);
    }

    @Override
    public void trackConcretePurchase(PurchaseInfo purchaseInfo, String purchaseChannelType) {
        Map<String, Object> reportMap = new HashMap<>();
        addPurchaseParams(purchaseInfo, reportMap);
        // type always holds the channel, but only "third_part" also becomes the event name; any
        // other channel, such as "google", is reported as event "store" with type "google".
        reportMap.put("type", purchaseChannelType);
        if ("third_part".equals(purchaseChannelType)) {
            trackEvent("custom_sdk_func", purchaseChannelType, reportMap);
        } else {
            trackEvent("custom_sdk_func", "store", reportMap);
        }
    }

    @Override
    public void trackAddServer(RoleData roleData) {
        // Null role data reports nothing.
        if (roleData != null) {
            Map<String, Object> reportMap = new HashMap<>();
            addRoleDataParams(roleData, reportMap);
            trackEvent("custom_sdk_func", "add_server", reportMap);
        }
    }

    @Override
    public void trackShare(SocialType socialType, String status) {
        // A null social type reports nothing; otherwise its simple name becomes type and status is
        // sent as given. Invites follow the same rule.
        if (socialType != null) {
            String type = socialType.getSimpleName();
            Map<String, Object> reportMap = new HashMap<>();
            reportMap.put("status", status);
            reportMap.put("type", type);
            trackEvent("custom_sdk_func", "share", reportMap);
        }
    }

    @Override
    public void trackInvite(SocialType socialType, String status) {
        if (socialType != null) {
            String type = socialType.getSimpleName();
            Map<String, Object> reportMap = new HashMap<>();
            reportMap.put("status", status);
            reportMap.put("type", type);
            trackEvent("custom_sdk_func", "invite", reportMap);
        }

    }

    @Override
    public void trackUserCenter(String type) {
        Map<String, Object> reportMap = new HashMap<>();
        reportMap.put("type", type);
        trackEvent("custom_sdk_func", "user_center", reportMap);
    }

    @Override
    public void trackPlayTime() {
        String roleId = UserInformation.getInstance().getRoleId();
        Map<String, Object> reportMap = new HashMap<>();
        // status is "1" when the current user has a role id and "0" when it is null or empty.
        if (TextUtils.isEmpty(roleId)) {
            reportMap.put("status", "0");
        } else {
            reportMap.put("status", "1");
        }
        trackEvent("custom_sdk_statistics", "play_time", reportMap);
    }

    @Override
    public void trackNetWorkLoadTime(Map<String, Object> reportMap) {
        if (reportMap != null) {
            // TrackEventUtil.clipGetRequsetUrl receives the caller's own map before it is
            // reported, so any change it makes is visible to the caller; a null map reports
            // nothing.
            TrackEventUtil.clipGetRequsetUrl(reportMap);
            trackEvent("custom_sdk_statistics", "network", reportMap);
        }
    }

    @Override
    public void trackWebLoadTime(Map<String, Object> reportMap) {
        if (reportMap != null) {
            TrackEventUtil.clipGetRequsetUrl(reportMap);
            trackEvent("custom_sdk_statistics", "web_load_time", reportMap);
        }
    }

    @Override
    public void trackUIShow(Object object) {
        if (object != null) {
            // The event name is the runtime class's simple name, so an object of class LoginDialog
            // reports "LoginDialog" with no properties.
            String event = object.getClass().getSimpleName();
            Map<String, Object> reportMap = new HashMap<>();
            trackEvent("custom_sdk_ui", event, reportMap);
        }
    }

    @Override
    public void trackViewClick(Object object, View view) {
        // Click tracking is left entirely to RiverAutoTrackHelper; no map is built here.
        RiverAutoTrackHelper.trackViewOnClick(object, view);
    }

    @Override
    public void trackSDKRegister(UserType type) {
        if (type != null) {
            // CallLoginType turns the user type into the string sent as type; the event skips the
            // analytics object and goes to the Firebase provider only.
            String userType = CallLoginType.get(type);
            Map<String, Object> reportMap = new HashMap<>();
            reportMap.put("type", userType);
            TrackEventUtil.trackEvent(mContext,"sdk_register", reportMap, AnalyticsProvider.FIREBASE, mEventListeners);
        }
    }

    @Override
    public void trackUserActiveDays(int day) {
        // Only positive days are reported: day 7 becomes event "activeDays_7".
        if (day > 0) {
            String event = "activeDays_" + day;
            TrackEventUtil.trackEvent(mContext,event, new HashMap<String,Object>(), AnalyticsProvider.FIREBASE, mEventListeners);
        }
    }

    @Override
    public void trackFirstPurchase(PurchaseInfo purchaseInfo) {
        if (purchaseInfo != null) {
            Map<String, Object> reportMap = new HashMap<>();
            String productId = purchaseInfo.getProductId();

            reportMap.put("productId", productId);
            // Only the product id is sent, and only to the Firebase provider.
            TrackEventUtil.trackEvent(mContext,"first_purchase", reportMap, AnalyticsProvider.FIREBASE, mEventListeners);
        }
    }


    @Override
    public void trackNDollars(float dollars) {
        Map<String, Object> reportMap = new HashMap<>();
        // The event name is fixed to "one_dollar" and no properties are sent.
        TrackEventUtil.trackEvent(mContext,"one_dollar", reportMap, AnalyticsProvider.FIREBASE, mEventListeners);
    }

    @Override
    public void trackLoginFailed(UserType userType, int errorCode, String msg) {
        if (userType != null) {
            // The login type string from CallLoginType is the event name, so each login method
            // gets its own failure event; a null type reports nothing.
            String loginType = CallLoginType.get(userType);
            Map<String, Object> reportMap = new HashMap<>();

            // errorCode is sent as a string: 1002 becomes "1002".
            reportMap.put("errorCode", String.valueOf(errorCode));
            reportMap.put("msg", msg);
            // handleMsg runs after msg is inserted and before reporting, so it works on the
            // finished map.
            TrackEventUtil.handleMsg(reportMap);
            trackEvent("custom_sdk_failed", loginType, reportMap);
        }
    }

    @Override
    public void trackRegisterFailed(int errorCode, String msg) {
        Map<String, Object> reportMap = new HashMap<>();
        reportMap.put("errorCode", String.valueOf(errorCode));
        reportMap.put("msg", msg);
        TrackEventUtil.handleMsg(reportMap);
        trackEvent("custom_sdk_failed", "register", reportMap);
    }

    @Override
    public void trackPurchaseFailed(PurchaseInfo purchaseInfo, PlatformInfo.Platform platform, int errorCode, String msg) {
        if (purchaseInfo != null) {
            Map<String, Object> reportMap = new HashMap<>();
            addPurchaseParams(purchaseInfo, reportMap);
            // The platform's enum constant name becomes type.
            reportMap.put("type", platform.name());
            reportMap.put("errorCode", String.valueOf(errorCode));
            reportMap.put("msg", msg);
            TrackEventUtil.handleMsg(reportMap);
            // Purchases whose isReward equals "1" are reported as pre_register; all others,
            // including a null isReward, as store.
            if ("1".equals(purchaseInfo.isReward())) {
                trackEvent("custom_sdk_failed", "pre_register", reportMap);
            } else {
                trackEvent("custom_sdk_failed", "store", reportMap);
            }
        }
    }

    @Override
    public void trackWebLoadError(String url, String description, int errorCode) {
        Map<String, Object> reportMap = new HashMap<>();
        reportMap.put("url", url);
        reportMap.put("msg", description);
        // Unlike the other failure events, errorCode stays an int here rather than a string.
        reportMap.put("errorCode", errorCode);
        // The URL step runs before handleMsg, and both run before reporting.
        TrackEventUtil.clipGetRequsetUrl(reportMap);
        TrackEventUtil.handleMsg(reportMap);
        trackEvent("custom_sdk_failed", "webview", reportMap);
    }

    @Override
    public void trackAddServerFailed(RoleData roleData, int errorCode, String msg) {
        if (roleData != null) {
            Map<String, Object> reportMap = new HashMap<>();
            addRoleDataParams(roleData, reportMap);
            reportMap.put("errorCode", String.valueOf(errorCode));
            reportMap.put("msg", msg);
            TrackEventUtil.handleMsg(reportMap);
            trackEvent("custom_sdk_failed", "add_server", reportMap);
        }
    }

    private void addPurchaseParams(PurchaseInfo purchaseInfo, Map<String, Object> reportMap) {
        // Callers must pass non-null purchase info; fields are copied as returned, nulls included,
        // and only purchaseType is turned into a string.
        reportMap.put("productId", purchaseInfo.getProductId());
        reportMap.put("serverId", purchaseInfo.getServerId());
        reportMap.put("roleId", purchaseInfo.getRoleId());
        reportMap.put("roleName", purchaseInfo.getRoleName());
        reportMap.put("roleLevel", purchaseInfo.getRoleLevel());
        reportMap.put("cpOrderId", purchaseInfo.getCpOrderId());
        reportMap.put("isReward", purchaseInfo.isReward());
        reportMap.put("purchaseType", String.valueOf(purchaseInfo.getPurchaseType()));
    }

    private void addRoleDataParams(RoleData roleData, Map<String, Object> reportMap) {
        reportMap.put("serverId", roleData.getServerId());
        reportMap.put("roleId", roleData.getRoleId());
        reportMap.put("roleName", roleData.getRoleName());
        reportMap.put("roleLevel", roleData.getRoleLevel());

        // vipLevel and diamonds are added only when non-empty, while the four basic role fields
        // are always put, even when null.
        if (!TextUtils.isEmpty(roleData.getVipLevel())) {
            reportMap.put("vipLevel", roleData.getVipLevel());
        }

        if(!TextUtils.isEmpty(roleData.getDiamonds())){
            reportMap.put("diamonds", roleData.getDiamonds());
        }

    }
}
