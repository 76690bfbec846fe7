/*
 * Builds event payloads, sends them to an IRiverDataAnalytics sink, then records the event name
 * and notifies listeners. The public trackEvent overloads differ in input shape: a map sent as it
 * is, a JSON string parsed into a map, or either of these serialized to one JSON string stored
 * under eventKey. Every overload ends in track, which does nothing when the sink is null.
 * addPublicParams supplies shared device, user and SDK fields, while clipGetRequsetUrl and
 * handleMsg trim a payload before it is sent.
 */
package com.lanrato.riversdk.core.monitor.utils;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.common.utils.GsonWrapper;
import com.lanrato.riversdk.core.model.SDKInformation;
import com.lanrato.riversdk.core.model.UserInformation;
import com.lanrato.riversdk.core.monitor.RiverDataMonitor;
import com.lanrato.riversdk.core.monitor.analytics.IRiverDataAnalytics;
import com.lanrato.riversdk.core.monitor.dao.EventDao;
import com.lanrato.riversdk.core.monitor.listener.ITrackEventListener;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 事件上报功能的工具类
 */
public class TrackEventUtil {
    public static final String TAG = "TrackEventUtil";

    public static final int MSG_MAX_LENGTH = 500;

    public static void trackEvent(Context context, String eventName, Map<String, Object> data, boolean needPublicParams,
                                  IRiverDataAnalytics riverDataAnalytics, List<ITrackEventListener> eventListenerList) {
        LogHelper.i(TAG, "trackEvent eventName=" + eventName + ", data=" + data.toString());

        // The caller's map is filled in place, so public fields overwrite any keys it already has,
        // except roleId, roleName and serverId.
        if (needPublicParams) {
            addPublicParams(data);
        }
        track(context, eventName, data, riverDataAnalytics, eventListenerList);
    }

    public static void trackEvent(Context context, String eventName, Map<String, Object> data,
                                  IRiverDataAnalytics riverDataAnalytics, List<ITrackEventListener> eventListenerList) {
        trackEvent(context, eventName, data, true, riverDataAnalytics, eventListenerList);
    }

    public static void trackEvent(Context context, String eventName, String properities, IRiverDataAnalytics riverDataAnalytics, List<ITrackEventListener> eventListenerList) {
        LogHelper.i(TAG, "trackEvent eventName=" + eventName + ", properities=" + properities);
        Map<String, Object> data = new HashMap<>();
        try {
            // A null or blank string gives a null map and an event with only public fields.
            // Malformed JSON throws JsonSyntaxException, and the event is not tracked at all.
            Map<String, Object> properitiesMap = GsonWrapper.getGson().fromJson(properities, Map.class);
            if (properitiesMap != null) {
                data.putAll(properitiesMap);
            }
            trackEvent(context, eventName, data, riverDataAnalytics, eventListenerList);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
    }

    public static void trackEvent(Context context, String eventName, String eventKey, String properities,
                                  IRiverDataAnalytics riverDataAnalytics, List<ITrackEventListener> eventListenerList) {
        Map<String, Object> reportMap = new HashMap<>();
        // Public fields go in first, so same-named keys from properities replace them here, the
        // reverse of the map overload below.
        addPublicParams(reportMap);

        Gson gson = GsonWrapper.getGson();
        if (!TextUtils.isEmpty(properities)) {
            try {
                Map<String, Object> properitiesMap = gson.fromJson(properities, Map.class);
                if (properitiesMap != null) {
                    reportMap.putAll(properitiesMap);
                }

                // The whole merged map becomes one JSON string, so the sink receives a one-entry
                // map whose only value, under eventKey, is that JSON text.
                String jsonstr = gson.toJson(reportMap);
                Map<String, Object> eventValue = new HashMap<>();
                eventValue.put(eventKey, jsonstr);
                LogHelper.i(TAG, "trackEvent eventName=" + eventName + ", key=" + eventKey + ", properities=" + jsonstr);
                track(context, eventName, eventValue, riverDataAnalytics, eventListenerList);
            } catch (JsonSyntaxException e) {
                // Malformed properities drops the event, while the empty branch below still sends
                // the public fields alone.
                e.printStackTrace();
            }
        } else {
            String jsonstr = gson.toJson(reportMap);
            Map<String, Object> eventValue = new HashMap<>();
            eventValue.put(eventKey, jsonstr);
            LogHelper.i(TAG, "trackEvent eventName=" + eventName + ", key=" + eventKey + ", properities=" + jsonstr);
            track(context, eventName, eventValue, riverDataAnalytics, eventListenerList);
        }
    }

    public static void trackEvent(Context context, String eventName, String eventKey, Map<String, Object> data,
                                  IRiverDataAnalytics riverDataAnalytics, List<ITrackEventListener> eventListenerList) {
        // Public fields are added to the caller's own map before it is serialized, so the caller
        // sees them afterwards too.
        addPublicParams(data);

        Gson gson = GsonWrapper.getGson();
        String jsonstr = gson.toJson(data);
        Map<String, Object> eventValue = new HashMap<>();
        eventValue.put(eventKey, jsonstr);
        LogHelper.i(TAG, "trackEvent eventName=" + eventName + ", key=" + eventKey + ", eventValue=" + jsonstr);
        track(context, eventName, eventValue, riverDataAnalytics, eventListenerList);
    }

    /**
     * @param riverDataAnalytics 上报上行（流类型）
     * @param eventListenerList  监听上报事件
     */
    private static void track(Context context, String eventName, Map<String, Object> data,
                              IRiverDataAnalytics riverDataAnalytics, List<ITrackEventListener> eventListenerList) {
        // With no sink, the event is neither recorded nor passed to listeners.
        if (riverDataAnalytics != null) {
            // The name is recorded after the sink call and before listeners run, so the record is
            // already in place when each listener is called.
            riverDataAnalytics.trackEvent(context, eventName, data);
            // 记录已上报的事件
            EventDao.getInstance().recordEvent(context, eventName);
            // 还需要控制上报逻辑的，在这设置
            notifyEventListener(eventName, data, eventListenerList);
        }
    }

    /**
     * 监听上报事件（控制上报逻辑）
     *
     * @param eventName         监听上报事件
     * @param data              事件参数
     * @param eventListenerList 监听事件上报列表
     */
    private static void notifyEventListener(String eventName, Map<String, Object> data, List<ITrackEventListener> eventListenerList) {
        if (eventListenerList != null && !eventListenerList.isEmpty()) {
            // Listeners run in list order, synchronously, and share the same data map, so a change
            // made by one is seen by the later ones.
            for (ITrackEventListener listener : eventListenerList) {
                listener.onTrack(eventName, data);
            }
        }
    }

    public static void addPublicParams(Map<String, Object> reportMap) {
        String loginAccount = UserInformation.getInstance().getLoginAccount();
        String gameId = SDKInformation.getInstance().getSdkConfigMap().getStringData("PRODUCTID");
        String timeStamp = String.valueOf(System.currentTimeMillis());
        // Values are read fresh on each call; timeStamp is epoch milliseconds as a string.
        reportMap.put("country", SDKInformation.getInstance().getCountry());
        reportMap.put("loginAccount", loginAccount);
        reportMap.put("language", SDKInformation.getInstance().getLanguage());
        reportMap.put("battery", SDKInformation.getInstance().getBattery());
        reportMap.put("isFirst", String.valueOf(UserInformation.getInstance().getFirstRunFlag()));
        reportMap.put("phoneModel", SDKInformation.getInstance().getDeviceModel());
        reportMap.put("devicePlate", SDKInformation.getInstance().getDeviceType());
        reportMap.put("play_id", RiverDataMonitor.getInstance().getPlayId());
        reportMap.put("osVersion", SDKInformation.getInstance().getOsVersion());
        reportMap.put("publishPlatForm", SDKInformation.getInstance().getMetaDataBundle().getStringData("RiverSDK.PublishPlatform"));
        reportMap.put("sdkVersion", SDKInformation.getInstance().getSdkVersionCode());
        reportMap.put("sdkVersionName", SDKInformation.getInstance().getSdkVersionName());
        reportMap.put("gameId", gameId);
        reportMap.put("netType", SDKInformation.getInstance().getNetType());
        reportMap.put("timeZone", SDKInformation.getInstance().getTimeZone());
        reportMap.put("packageVersion", SDKInformation.getInstance().getPackageVersion());
        reportMap.put("timeStamp", timeStamp);
        reportMap.put("ratio", SDKInformation.getInstance().getRatio());
        reportMap.put("appLanguage", UserInformation.getInstance().getAppLanguage());
        reportMap.put("device_brand", Build.BRAND);
        reportMap.put("gameVersion", RiverDataMonitor.getInstance().getGameVersion());
        // These three keep a value the caller supplied, so an event can name a role or server
        // other than the current user's.
        if (!reportMap.containsKey("roleId")) {
            reportMap.put("roleId", UserInformation.getInstance().getRoleId());
        }
        if (!reportMap.containsKey("roleName")) {
            reportMap.put("roleName", UserInformation.getInstance().getRoleName());
        }
        if (!reportMap.containsKey("serverId")) {
            reportMap.put("serverId", UserInformation.getInstance().getServerId());
        }

    }

    /**
     * 响应裁剪，把多余请求字段过滤减少发送数据量
     */
    public static void clipGetRequsetUrl(Map<String, Object> data) {
        // 只取地址，去掉查询参数
        String url = (String) data.get("url");
        if (!TextUtils.isEmpty(url)) {
            int index = url.indexOf("?");
            // index > 0 keeps the part before the first '?', so "/api/list?page=2" becomes
            // "/api/list". A URL that starts with '?' or has none is stored unchanged.
            if (index > 0) {
                url = url.substring(0, index);
            }
            data.put("url", url);
        }
    }

    /**
     * 处理特殊字符及超长的堆栈信息
     */
    public static void handleMsg(Map<String, Object> reportMap) {
        String msg = (String) reportMap.get("msg");
        if (!TextUtils.isEmpty(msg)) {
            // Each double quote, tab, carriage return or line feed becomes one space, so the
            // length stays the same before the cut.
            Pattern p = Pattern.compile("\"|\t|\r|\n");
            Matcher m = p.matcher(msg);
            String result = m.replaceAll(" ");
            // The message is cut to its first 500 characters, so a 700-character trace keeps
            // characters 0 to 499.
            if (result.length() > MSG_MAX_LENGTH) {
                result = result.substring(0, MSG_MAX_LENGTH);
            }
            reportMap.put("msg", result);
        }
    }

}
