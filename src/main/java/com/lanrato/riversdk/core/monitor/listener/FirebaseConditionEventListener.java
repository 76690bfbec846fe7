/*
 * Reacts to each tracked event by checking remote-config conditions and, when one is met, logs a
 * derived event straight to Firebase Analytics and records it through EventDao. onTrack fetches
 * the condition set and drops SDK-internal events and disabled configs. It then runs single
 * conditions, which are tied to the current event name, before multi conditions, which are tied to
 * events already reported. Both passes share one try block, so an exception in the single pass
 * skips the multi pass for that event. Derived events go out through reportNewEvent rather than
 * the normal tracking path, so they are not fed back to listeners.
 */
package com.lanrato.riversdk.core.monitor.listener;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.core.RiverSDKApplicationProxy;
import com.lanrato.riversdk.core.firebase.remoteconfig.ConditionEvent;
import com.lanrato.riversdk.core.firebase.remoteconfig.MultiCondition;
import com.lanrato.riversdk.core.firebase.remoteconfig.RemoteConfigManager;
import com.lanrato.riversdk.core.firebase.remoteconfig.SingleCondition;
import com.lanrato.riversdk.core.monitor.RiverDataMonitor;
import com.lanrato.riversdk.core.monitor.dao.EventDao;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.List;
import java.util.Map;

/**
 * Remoteconfig 中配置的不直接上报到 firebase, 只是作为是否执行新事件对应的名字
 * 1、负责判断配置的系类事件条件是否符合给定的条件
 * 2、如果符合则上报新对应的新事件到 firepase
 */
public class FirebaseConditionEventListener implements ITrackEventListener {
    public static final String TAG = "FirebaseConditionEventListener";

    @Override
    public void onTrack(String eventName, Map<String, Object> data) {
        //过滤UI事件
        Context context = RiverSDKApplicationProxy.getApplication().getApplicationContext();
        ConditionEvent conditionEvent = RemoteConfigManager.getInstance().getConditionEvent(context);
        // The three SDK-internal event names are never evaluated, and a null condition set means
        // nothing is configured, which also ends the call.
        if ("custom_sdk_ui".equals(eventName) ||
                "custom_sdk_failed".equals(eventName) ||
                "custom_sdk_statistics".equals(eventName) ||
                conditionEvent == null) {
            return;
        }
        //条件是否执行  isWork = 1 执行   isWork = 0 不执行直接返回
        boolean isWork = "1".equals(conditionEvent.getIsWork());
        // Only the exact string "1" enables the feature; null, "0" or any other value returns
        // here.
        if (!isWork) {
            LogHelper.i(TAG, "remoteconfig condition_event isWork=0");
            return;
        }
        //获取远程配置中配置的特殊的事件名，报该事件统计新的对应名称的事件到firebase
        List<SingleCondition> singleConditionList = conditionEvent.getSingleConditions();
        List<MultiCondition> multiConditionList = conditionEvent.getMultiConditions();
        try {
            handleSingleConditions(context, eventName, singleConditionList, data);
            handleMultiConditions(context, multiConditionList, data);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    // 单条件：eventName 为游戏中配置的特殊的事件名，condition 为游戏自定义的上报改eventName需满足的触发条件
    private void handleSingleConditions(Context context, String eventName, List<SingleCondition> singleConditionList, Map<String, Object> data) {
        LogHelper.i(TAG, "handleSingleConditions eventName=" + eventName);
        if (singleConditionList == null || singleConditionList.size() == 0) {
            LogHelper.i(TAG, "there is no single condition.");
            return;
        }
        // Only conditions whose event name equals the current event are checked, and each match is
        // judged on its own, so several can fire for one event.
        for (SingleCondition singleCondition : singleConditionList) {
            String conditionEventName = singleCondition.getEventName();
            if (!eventName.equals(conditionEventName)) {
                continue;
            }
            String repeat = singleCondition.getRepeat();
            boolean isRepeat = "1".equals(repeat);
            String condition = singleCondition.getCondition();
            String reportName = singleCondition.getReportName();
            //检测是否已经上报reportName
            boolean hasReportNewEvent = RiverDataMonitor.getInstance().hasReportedEvent(reportName);
            // condition 为数字时比较事件值，否则视为需先上报的事件名
            try {
                // A numeric condition is a threshold on the value the event carries under its own
                // name. With condition "5" and data {eventName: "7"}, 7 >= 5, so reportName is
                // logged unless it was already reported and repeat is not "1". A non-numeric
                // condition falls to the catch below.
                int conditionValue = Integer.parseInt(condition);
                String eventValue = (String) data.get(eventName);
                if (TextUtils.isEmpty(eventValue)) {
                    continue;  // 上报值为空不上报
                }
                try {
                    // A value that is not an integer, such as "7.5", is only printed, and this
                    // condition is skipped.
                    boolean isUploadCondition = Integer.parseInt(eventValue) >= conditionValue;
                    if (isUploadCondition
                            && (isRepeat || !hasReportNewEvent)) {
                        reportNewEvent(context, reportName);
                    }
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            } catch (NumberFormatException e) {
                LogHelper.w(TAG, "the condition is not number!");
                // A non-numeric condition is read as the name of a prerequisite event: condition
                // "tutorial_done" fires reportName once that event has been reported, gated by
                // repeat and hasReportNewEvent as above.
                boolean hasReportCondition = RiverDataMonitor.getInstance().hasReportedEvent(condition);
                if (hasReportCondition && (isRepeat || !hasReportNewEvent)) {  //满足条件 且不是重复上报，则上报
                    reportNewEvent(context, reportName);
                }
            }
        }
    }


    // 多条件
    private void handleMultiConditions(Context context, List<MultiCondition> multiConditionList, Map<String, Object> data) {
        LogHelper.i(TAG, "handleMultiConditions");
        if (multiConditionList == null || multiConditionList.isEmpty()) {
            LogHelper.i(TAG, "there is no multi condition.");
            return;
        }
        for (MultiCondition multiCondition : multiConditionList) {
            List<String> conditionList = multiCondition.getConditions();
            if (conditionList == null || conditionList.isEmpty()) {
                continue;
            }
            //conditionList 中的事件都上报，才触发对应的reportName
            boolean isAllContainData = true;
            // Every listed event must already be recorded, and the first missing one stops the
            // scan; with conditions [a, b] and only a recorded, nothing fires.
            for (String condition : conditionList) {
                boolean hasReportCondition = EventDao.getInstance().hasReportedEvent(context, condition);
                if (!hasReportCondition) {
                    isAllContainData = false;
                    break;
                }
            }
            String reportName = multiCondition.getReportName();
            // No repeat flag applies here. The already-reported check uses RiverDataMonitor, while
            // the prerequisites above are checked through EventDao.
            if (isAllContainData && !RiverDataMonitor.getInstance().hasReportedEvent(reportName)) {  //仅上报一次避免重复上报
                reportNewEvent(context, reportName);
            }
        }
    }

    private void reportNewEvent(Context context, String reportName) {
        // An empty or missing reportName in the config is logged and skipped instead of being
        // sent.
        if (TextUtils.isEmpty(reportName)) {
            LogHelper.w(TAG, "reportName is null, please check remoteconfig json！！");
            return;
        }
        LogHelper.w(TAG, "report new event name=" + reportName);
        // Sent with an empty Bundle, so the derived event carries none of the triggering event's
        // parameters.
        FirebaseAnalytics.getInstance(context).logEvent(reportName, new Bundle());
        //记录已上报的事件
        EventDao.getInstance().recordEvent(context, reportName);
    }

}
