/*
 * Reports install attribution, with up to three attempts per onCreate. onCreate stores the
 * application context and report URL, decides between a first and a later launch from a stored
 * flag, and records the install time or the active days. It then starts a TackerTask on the SDK
 * executor. The task fetches and caches the Google advertising ID off the main thread and posts a
 * message to a main-looper handler, which calls report to POST the bundle. Only a server result of
 * 1 sets the stored flag, so launches keep counting as first until then.
 */
package com.lanrato.riversdk.core.ad;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.appsflyer.AppsFlyerLib;
import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.common.utils.ApplicationPrefUtils;
import com.lanrato.riversdk.common.utils.CommonUtils;
import com.lanrato.riversdk.common.utils.SDKExecutorService;
import com.lanrato.riversdk.common.utils.StringVerifyUtil;
import com.lanrato.riversdk.core.callback.NetCallback;
import com.lanrato.riversdk.core.model.RequestEntity;
import com.lanrato.riversdk.core.model.SDKInformation;
import com.lanrato.riversdk.core.model.UserInformation;
import com.lanrato.riversdk.core.monitor.RiverDataMonitor;
import com.lanrato.riversdk.core.net.DoRequestUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 归因追踪管理类
 */
public class SDKTrackerManager {

    public static final String TAG = "SDKTrackerManager";
    //发送消息对应的消息码
    public static final int REPORT_INSTALL_INFO = 10000;

    /**
     * Report URL, taken from the bundle's "url" entry in onCreate; report posts to it.
     */
    private static String installUrl;

    private static Context mContext;

    /**
     * Created on the first startGMTracker call with that call's context and bundle, then reused by
     * later calls, which only change its request count.
     */
    private static TackerTask mTask;

    /**
     * Bound to the main looper at class load, so report always runs on the main thread.
     */
    private static TackerHandler mHandler = new TackerHandler(Looper.getMainLooper());

    public static void onCreate(Context context, Bundle requestBundle) {

        //初始化上下文
        mContext = context.getApplicationContext();
        // 获取上报地址
        installUrl = requestBundle.getString("url");
        // "url" is removed from a copy so it is not sent as a request parameter, while the
        // caller's bundle keeps it for a later call (a re-created activity).
        requestBundle = new Bundle(requestBundle);
        requestBundle.remove("url");
        //判断是否首次启动app
        boolean isFirst = ApplicationPrefUtils.getBoolean(mContext, ADPlugin.FIRST_RUN_FLAG, false);
        // The flag is written only when the server accepts a report, so until then every launch
        // takes this branch and rewrites the install time.
        if (!isFirst) {
            //第一次启动app
            UserInformation.getInstance().setFirstRunFlag(1);
            Long installTime = System.currentTimeMillis();
            ApplicationPrefUtils.setLong(mContext, ADPlugin.TAG, ADPlugin.INSTALL_TIME, installTime);
        } else {
            //非第一次启动
            UserInformation.getInstance().setFirstRunFlag(0);
            //计算活跃天数，年月日时分秒
            int activeDays = 0;
            // Reads the time written by the first-launch branch, using the same ADPlugin.TAG
            // argument, and defaults to 0 if it is absent.
            long installTime = ApplicationPrefUtils.getLong(mContext, ADPlugin.TAG, ADPlugin.INSTALL_TIME, 0L);
            try {
                activeDays = CommonUtils.calculateSpanTimeNow(installTime);
                LogHelper.i(TAG, "activeDays:" + activeDays);
                //触发留存事件
                RiverDataMonitor.getInstance().trackUserActiveDays(activeDays);
            } catch (Exception e) {
                e.printStackTrace();
                // If the day count or tracking throws, an AppsFlyer event records the install
                // time, the current time, the activeDays value reached (0 if the calculation
                // itself threw) and the error.
                Map<String, Object> eventValue = new HashMap<String, Object>();
                eventValue.put(ADPlugin.INSTALL_TIME, installTime);
                eventValue.put(ADPlugin.CURRENT_TIME, System.currentTimeMillis());
                eventValue.put("activeDays", activeDays);
                eventValue.put("errorMsg", e.toString());
                AppsFlyerLib.getInstance().trackEvent(mContext, "reportActiveError", eventValue);
            }
        }
        //谷歌广告追踪
        startGMTracker(mContext, requestBundle, 1);
    }

    /**
     * 谷歌广告追踪
     * 启动获取GPID
     *
     * @param context
     */
    private static void startGMTracker(Context context, Bundle requestBundle, int requestCount) {
        if (mTask == null) {
            mTask = new TackerTask(context, requestBundle);
        }
        // Attempt numbers start at 1, and a fourth attempt is dropped. Example: three failed
        // reports call this with 2, 3 and then 4, and the call with 4 returns without submitting.
        if (requestCount > 3) {
            return;
        }
        // 需要设置当前请求次数
        mTask.setRequestCount(requestCount);
        SDKExecutorService.getInstance().submit(mTask);
    }

    /**
     * 获取GPID，归因等上报
     *
     * @param context
     */
    private static void report(Context context, Bundle requestBundle, int requestCount) {
        RequestEntity requestEntity = new RequestEntity(requestBundle);
        // 归因统计上报
        DoRequestUtil.getInstance().doPostRequest(context, installUrl, requestEntity, false, new NetCallback<JSONObject>() {
            @SuppressWarnings("static-access")
            @Override
            public void callbackSuccess(JSONObject response) {
                // Any result other than 1, including a missing result (optInt gives 0), counts as
                // a failure and schedules the next attempt.
                int retValue = response.optInt("result");
                if (retValue == 1) {
                    // 仅服务器已接收到归因数据时才设置标记
                    ApplicationPrefUtils.setBoolean(context, ADPlugin.FIRST_RUN_FLAG, true);
                } else {
                    startGMTracker(context, requestBundle, requestCount + 1);
                }
            }

            @SuppressWarnings("static-access")
            @Override
            public void callbackError(String msg) {
                startGMTracker(context, requestBundle, requestCount + 1);
            }
        });
    }

    private static class TackerTask implements Runnable {

        private Context context;

        private Bundle requestBundle;

        private int requestCount;

        public TackerTask(Context context, Bundle requestBundle) {
            this.context = context;
            this.requestBundle = requestBundle;
        }

        public void setRequestCount(int requestCount) {
            this.requestCount = requestCount;
        }

        @Override
        public void run() {
            String googleId = SDKInformation.getInstance().getGpid();
            // The advertising ID is fetched only when none is cached, and is stored for later
            // runs.
            if (StringVerifyUtil.isEmpty(googleId)) {
                googleId = CommonUtils.getGoogleAdvertisingId(context);
                SDKInformation.getInstance().setGpid(context, googleId);
            }
            // arg1 carries the attempt number and obj the bundle, so the handler can pass both to
            // report.
            Message msg = Message.obtain();
            msg.what = REPORT_INSTALL_INFO;
            msg.arg1 = requestCount;
            msg.obj = requestBundle;
            mHandler.sendMessage(msg);
        }
    }

    /**
     * 接收消息 & 处理消息
     * <p>
     * 在主线程中接收消息，并调用SDKTrackerManager 中的上报处理
     */
    private static class TackerHandler extends Handler {

        public TackerHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case REPORT_INSTALL_INFO:
                    int requestCount = msg.arg1;
                    Bundle requestBundle = (Bundle) msg.obj;
                    // Uses the application context stored by onCreate, not the task's own context.
                    report(mContext, requestBundle, requestCount);
                    break;
                default:
                    break;
            }
        }
    }

}
