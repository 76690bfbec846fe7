/*
 * Acts as the SDK's application delegate: the host application forwards attachBaseContext,
 * onCreate and other callbacks here. attachBaseContext reads the language and platform code from
 * SDKConfig by reflection, applies the language and picks a BaseApplication delegate, which
 * onCreate then starts. attachBaseContext must therefore run first, or the delegate stays null and
 * is skipped. onCreate also publishes the Application statically, starts router initialisation as
 * a prioritised igniter task and sets up the data monitor. Activity lifecycle callbacks keep a
 * static current activity and foreground flag, which other SDK classes read through
 * getCurrentActivity and currentActivityInForeground.
 */
package com.lanrato.riversdk.core;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.common.utils.ReflectUtil;
import com.lanrato.riversdk.common.utils.SDKExecutorService;
import com.lanrato.riversdk.core.api.BaseApplication;
import com.lanrato.riversdk.core.controler.IntentRequest;
import com.lanrato.riversdk.core.igniter.Task;
import com.lanrato.riversdk.core.init.InitIgniterManager;
import com.lanrato.riversdk.core.model.UserInformation;
import com.lanrato.riversdk.core.monitor.RiverDataMonitor;
import com.lanrato.riversdk.core.route.RiverSDKTransfer;
import com.lanrato.riversdk.core.util.SDKUtil;
import com.lanrato.riversdk.core.view.SDKProgressDialog;
import com.lanrato.riversdk.core.view.SnackBar;
import com.lanrato.riversdk.router.RiverRouter;
import com.lanrato.riversdk.router.thread.RouterThreadPool;

import java.util.HashSet;
import java.util.Set;

/********************************************************************
 描  述:  SDK 管理类
 *******************************************************************/
public class RiverSDKApplicationProxy {

    public static final String TAG = RiverSDKApplicationProxy.class.getSimpleName();

    /**
     * Most recently created or resumed activity, cleared only when that same activity is
     * destroyed. It is static, so every caller shares it, and it stays null below API 14 because
     * no callbacks are registered there.
     */
    private static Activity mCurrentActivity;
    /**
     * True from the current activity's resume until its pause or destruction.
     */
    private static boolean mCurrentActivityInForeground = false;



    /*********************************************
     * SDK Application 公共方法栏
     *********************************************/
    private BaseApplication mApplicationProxy;
    /**
     * Set in onCreate; getApplication returns null before that.
     */
    protected static Application application;

    public static Application getApplication() {
        return application;
    }

    public Context attachBaseContext(Application application, Context base) {
        // 1，配置SDK 使用的语言
        String lan = ReflectUtil.reflectGetValue("com.lanrato.riversdk.core.config.SDKConfig", "LANGUAGE");
        // An empty value or "0" leaves the language unchanged. Any other value must parse as an
        // int; otherwise the error is logged and startup continues without setting it.
        if (!TextUtils.isEmpty(lan) && !"0".equals(lan)) {
            try {
                int language = Integer.parseInt(lan);
                UserInformation.getInstance().setAppLocale(language);
            } catch (NumberFormatException e) {
                LogHelper.e(TAG, "language=" + lan);
                LogHelper.e(TAG, e.toString());
                e.printStackTrace();
            }
        }
        // This returned context, not base, is what the method hands back to the host.
        Context newBase = SDKUtil.attachBaseContext(base);

        String ptCode = ReflectUtil.reflectGetValue("com.lanrato.riversdk.core.config.SDKConfig", "PTCODE");
        // If this returns null, onCreate skips delegation entirely.
        mApplicationProxy = RiverSDKTransfer.getRiverSDKApplication(ptCode);
        return newBase;
    }

    public void onCreate(Application app) {

        application = app;

        //注册监听才能获得app生命的状态，鉴于必须所以先放第一个
        registerActivityListener(app);

        if (mApplicationProxy != null) {
            mApplicationProxy.onCreate(app.getApplicationContext());
        }

        //初始化路由组件
        Task rRouterInitTask = new Task("RiverRouterInit",
                3,
                false) {

            @Override
            public void execute() {
                RouterThreadPool.getInstance().setExecutor(SDKExecutorService.getInstance().getThreadPoolExecutor());
                RiverRouter.getInstance().init(app.getApplicationContext());
            }
        };
        // The task runs at maximum thread priority. The router pool is pointed at the shared SDK
        // executor before RiverRouter.init runs.
        rRouterInitTask.setThreadPriority(Thread.MAX_PRIORITY);
        InitIgniterManager.getInstance().getIgniterManager().addTask(rRouterInitTask).start();

        //初始化数据监控组件
        RiverDataMonitor.getInstance().init(app.getApplicationContext());
        // Class names in this set, the SDK's own progress dialog and snackbar, are passed to the
        // monitor's ignore list for UI-show events.
        Set<String> igoreSet = new HashSet<>();
        igoreSet.add(SDKProgressDialog.class.getName());
        igoreSet.add(SnackBar.class.getName());
        RiverDataMonitor.getInstance().addIgoreUIShowList(igoreSet);
    }

    public void onConfigurationChanged(Application application, Configuration newConfig) {
        // Makes the same SDKUtil.attachBaseContext call used at attach time, now on the
        // application context; the returned context is not kept.
        SDKUtil.attachBaseContext(application.getApplicationContext());
    }

    public void onTerminate(Application application) {

    }

    public void onLowMemory(Application application) {

    }

    public void onTrimMemory(Application application, int level) {

    }

    /**
     * 获取接入进来的sdk当前活动的activity
     *
     * @return 当前活动的activity
     */
    public static Activity getCurrentActivity() {
        return mCurrentActivity;
    }

    /**
     * 接入SDK后 运行当前sdk到底是否在前台 true:表示在前台，本身app处于背景状态也有可能 false:表示在后台
     *
     * @return true:在前台；false:在后台；
     */
    public static boolean currentActivityInForeground() {
        return mCurrentActivityInForeground;
    }

    /**
     * 监听
     *
     * @param application
     */
    private void registerActivityListener(Application application) {

        // ActivityLifecycleCallbacks exist from API 14; below it no activity tracking happens.
        if (Build.VERSION.SDK_INT >= 14) {
            application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
                public void onActivityCreated(Activity activity,
                                              Bundle savedInstanceState) {
                    LogHelper.i(TAG, "onActivityCreated activity=" + activity);
                    // The launching intent is handed to IntentRequest before the activity becomes
                    // current.
                    Intent intent = activity.getIntent();
                    IntentRequest.handleInboundIntent(activity, intent);
                    mCurrentActivity = activity;
                }

                public void onActivityStarted(Activity activity) {
                    LogHelper.i(TAG, "onActivityStarted activity=" + activity);
                }

                public void onActivityResumed(Activity activity) {
                    LogHelper.i(TAG, "onActivityResumed activity=" + activity);
                    mCurrentActivity = activity;
                    mCurrentActivityInForeground = true;
                }

                public void onActivityPaused(Activity activity) {
                    LogHelper.i(TAG, "onActivityPaused activity=" + activity);
                    // Pausing an activity other than the current one leaves the flag alone.
                    // Example: going back from B to A, B pauses while current (flag false), then A
                    // resumes (current A, flag true), and B's later destroy does not match A, so
                    // nothing is cleared.
                    if (activity.equals(mCurrentActivity)) {
                        mCurrentActivityInForeground = false;
                    }
                }

                public void onActivityStopped(Activity activity) {
                    LogHelper.i(TAG, "onActivityStopped activity=" + activity);
                }

                public void onActivitySaveInstanceState(Activity activity,
                                                        Bundle outState) {
                    LogHelper.i(TAG, "onActivitySaveInstanceState activity=" + activity);
                }

                public void onActivityDestroyed(Activity activity) {
                    LogHelper.i(TAG, "onActivityDestroyed activity=" + activity);
                    if (activity.equals(mCurrentActivity)) {
                        mCurrentActivity = null;
                        mCurrentActivityInForeground = false;
                    }
                }
            });
        }
    }

}
