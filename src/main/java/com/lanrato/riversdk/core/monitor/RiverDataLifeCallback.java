/*
 * Tracks whether the app as a whole is in the foreground by counting started activities, and
 * reports each switch to an AppStatusListener. onActivityStarted raises the count and arms a
 * pending foreground switch. onActivityResumed fires onForeground only once the screen is
 * interactive, and onActivityStopped lowers the count and fires onBackground when it reaches zero.
 * A stop caused by a configuration change leaves the count as it is, and the flag it sets makes
 * the next start skip its increment, so recreating an activity never looks like leaving the app.
 */
package com.lanrato.riversdk.core.monitor;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;

import com.lanrato.riversdk.common.log.LogHelper;

/**
 * 用来统计app前后台切换的时机
 * 
 */
public class RiverDataLifeCallback implements Application.ActivityLifecycleCallbacks {
    public static final String TAG = "RiverDataLifeCallback";
    
    /**
     * 统计可见的Activity数量，根据这个数量应用是否在前台，统计应用何时退到后台的时机
     */
    private int foregroundActivityCount = 0;
    
    /**
     * 改变屏幕方向的Activity
     */
    private boolean isChangingConfigActivity = false;
    
    private boolean willSwitchToForeground = false;
    
    private boolean isForegroundNow = false;
    
    /**
     * True until the first onForeground call, which receives it so a cold launch can be told apart
     * from a later return.
     */
    private boolean isLaunch = true;
    
    private AppStatusListener mAppStatusListener;
    
    public static interface AppStatusListener {
        void onForeground(boolean isLaunch);

        void onBackground();
    }

    public RiverDataLifeCallback(AppStatusListener mAppStatusListener) {
        super();
        this.mAppStatusListener = mAppStatusListener;
        LogHelper.i(TAG, "RiverDataLifeCallback init thread id=" + Thread.currentThread());
    }
    
    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        LogHelper.d(TAG, "onActivityCreated" + getActivityName(activity));
    }

    @Override
    public void onActivityStarted(Activity activity) {
        LogHelper.d(TAG, "onActivityStarted " + getActivityName(activity));
        if (foregroundActivityCount == 0 || !isForegroundNow) {
            willSwitchToForeground = true;
        }
        // Example: rotating the only visible activity gives a stop (count stays 1, flag set), then
        // a start (flag cleared, count stays 1).
        if (isChangingConfigActivity){
            isChangingConfigActivity = false;
        }else{
            foregroundActivityCount++;
        }
    }
    
    @Override
    public void onActivityResumed(Activity activity) {
        LogHelper.d(TAG, "onActivityResumed" + getActivityName(activity));
        if (willSwitchToForeground && isInteractive(activity)) {
            //屏幕可交互时才算切到前台
            isForegroundNow = true;
            LogHelper.d(TAG, "switch to foreground");
            mAppStatusListener.onForeground(isLaunch);
            isLaunch = false;
        }
        // The pending switch is cleared only once foreground is reached, so a resume while the
        // screen is off keeps it armed and a later interactive resume still fires onForeground.
        if (isForegroundNow) {
           willSwitchToForeground = false;
        }
    }
    
    

    @Override
    public void onActivityPaused(Activity activity) {
        LogHelper.d(TAG, "onActivityPaused" + getActivityName(activity));
    }

    @Override
    public void onActivityStopped(Activity activity) {
        LogHelper.d(TAG, "onActivityStopped" + getActivityName(activity));
        if (activity.isChangingConfigurations()) {
            //说明这个Activity马上会重新创建
            isChangingConfigActivity = true;
        } else {
            foregroundActivityCount--;
            // onBackground is called only here, even if onForeground never fired because every
            // resume came while the screen was not interactive.
            if (foregroundActivityCount == 0 ) {
                isForegroundNow = false;
                mAppStatusListener.onBackground();
            }
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        LogHelper.d(TAG, "onActivitySaveInstanceState" + getActivityName(activity));
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        LogHelper.d(TAG, "onActivityDestroyed" + getActivityName(activity));
    }

    private boolean isInteractive(Context context) {
        PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        // API 20 and above use isInteractive; older levels fall back to isScreenOn.
        return (Build.VERSION.SDK_INT >= 20 ? powerManager.isInteractive()
                : powerManager.isScreenOn());
    }

    private String getActivityName(Activity activity) {
        return activity.getClass().getCanonicalName();
    }
    
}
