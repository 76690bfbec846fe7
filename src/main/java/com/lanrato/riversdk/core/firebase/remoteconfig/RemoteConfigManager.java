/*
 * A lazily created singleton that applies values fetched from Firebase Remote Config.
 * checkPredictionEvent reads a two-row JSON array of flag keys and event names. It looks each flag
 * up in FirebaseRemoteConfig and sends the paired event through the Firebase analytics tracker,
 * skipping events EventDao says were already reported. setConditionEvent parses a condition-event
 * JSON into a ConditionEvent, keeps it in memory and persists the raw string through FirebaseDao;
 * getConditionEvent returns the memory copy or rebuilds it from that stored string.
 * getConditionKey derives a per-app key from the package name.
 */
package com.lanrato.riversdk.core.firebase.remoteconfig;

import android.content.Context;
import android.text.TextUtils;

import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.common.utils.GsonWrapper;
import com.lanrato.riversdk.common.utils.JsonUtil;
import com.lanrato.riversdk.common.utils.PackageUtil;
import com.lanrato.riversdk.core.firebase.dao.FirebaseDao;
import com.lanrato.riversdk.core.monitor.RiverDataMonitor;
import com.lanrato.riversdk.core.monitor.analytics.AnalyticsProvider;
import com.lanrato.riversdk.core.monitor.dao.EventDao;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.gson.JsonSyntaxException;

import java.util.HashMap;

import org.json.JSONArray;

/**
 * remoteconfig 管理类
 */
public class RemoteConfigManager {

    public static final String TAG = "RemoteConfigManager";
    /**
     * Volatile so that a thread passing the unlocked check in getInstance sees a fully constructed
     * instance.
     */
    private static volatile RemoteConfigManager instance;
    /**
     * Parsed condition config shared by the setter and getter; null until one of them parses a
     * value successfully.
     */
    private ConditionEvent conditionEvent;


    private RemoteConfigManager() {
    }

    public static RemoteConfigManager getInstance() {
        // The outer check skips locking once the instance exists; the inner check stops two
        // threads that both saw null from each creating an instance.
        if (instance == null) {
            synchronized (RemoteConfigManager.class) {
                if (instance == null) {
                    instance = new RemoteConfigManager();
                }
            }
        }
        return instance;
    }

    /**
     * 解析从remoteconfig获取的预测事件列表
     * @param json_array
     */
    public void checkPredictionEvent(Context context, String json_array) {
        LogHelper.w(TAG, "predictionEvent:\n" + JsonUtil.formatJson(json_array));
        // Null or empty input is ignored and nothing is reported.
        if (!TextUtils.isEmpty(json_array)) {
            JSONArray allEvent = null;
            try {
                allEvent = new JSONArray(json_array);
                // Expected shape is [["flag_a","flag_b"],["event_a","event_b"]]: row 0 holds flag
                // keys, row 1 the event names, paired by index.
                JSONArray checkpoint_array = allEvent.getJSONArray(0);
                JSONArray predict_event_array = allEvent.getJSONArray(1);
                // Rows of different length are rejected as a whole, so no event from this config
                // is reported.
                if (checkpoint_array.length() != predict_event_array.length()) {
                    LogHelper.w(TAG, "warning:Firebase remote config " + ConfigKey.PREDICTION_EVENT + " not match");
                    return;
                }
                for (int i = 0; i < checkpoint_array.length(); i++) {
                    String checkPoint = checkpoint_array.getString(i);
                    LogHelper.i(TAG, "checkPoint:" + checkPoint);
                    // A key with no remote or default value reads as false, so its event is not
                    // sent.
                    boolean checkPointValue = FirebaseRemoteConfig.getInstance().getBoolean(checkPoint);
                    String reportEvent = predict_event_array.getString(i);
                    //判断是否已经上报过 对应的预测事件
                    boolean hasReport = EventDao.getInstance().hasReportedEvent(context, reportEvent);
                    // Example: flag_a is true and event_a was never reported, so event_a is
                    // tracked with empty parameters; if flag_a is false it is skipped.
                    if (checkPointValue && !hasReport) {
                        LogHelper.i(TAG, "checkPoint:" + checkPoint + "_value:" + checkPointValue + " reportEvent:" + reportEvent);
                        RiverDataMonitor.getInstance().withAnylytics(AnalyticsProvider.FIREBASE).trackEvent(reportEvent, new HashMap<>());
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

    }

    /**
     * 缓存condition_event配置
     * @param context
     */
    public void setConditionEvent(Context context, String json_string) {
        LogHelper.w(TAG, "remoteconfig"+" conditionEvent:\n" + JsonUtil.formatJson(json_string));
        if (!TextUtils.isEmpty(json_string)) {
            try {
                // Parsing comes first, so malformed JSON throws before the store call and leaves
                // both the cache and the stored string unchanged.
                conditionEvent =  GsonWrapper.getGson().fromJson(json_string, ConditionEvent.class);
                FirebaseDao.getInstance().setConditionEventConfig(context, json_string);
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
            }
        }
    }

    public  ConditionEvent getConditionEvent(Context context) {
        if (conditionEvent != null) {
            return conditionEvent;
        }
        // If nothing is stored, Gson returns null for a null or empty string, so the method
        // returns null and reads storage again on the next call.
        String json_string = FirebaseDao.getInstance().getConditionEventConfig(context);
        try {
            conditionEvent =  GsonWrapper.getGson().fromJson(json_string, ConditionEvent.class);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
            // A corrupt stored string also gives null, so later calls retry the parse instead of
            // caching a failure.
            conditionEvent = null;
        }
        return conditionEvent;
    }


    public static String getConditionKey(Context context){
        // package name like:com.example.testapp
      String packageName =  PackageUtil.getPackageName(context);
      // Example: package com.example.testapp gives the key condition_comexampletestapp, since
      // every dot is removed.
      String conditionKey = "condition_" + packageName.replace(".","");
      LogHelper.i(TAG, "condition event key=" + conditionKey);
      return conditionKey;
    }

}
