/*
 * Wraps the advertising and attribution libraries behind a process-wide singleton. initAdSdk must
 * be called first: it validates and stores the SDK config map and request bundle, configures
 * ADManager, caches the AppsFlyer unique ID and starts AppsFlyerLib with a conversion listener.
 * Later lifecycle calls use what it stored: onCreate forwards the request bundle to
 * SDKTrackerManager for install reporting, and onResume reads the Facebook app ID from the config
 * map. getApps resolves the AppsFlyer ID from memory, storage or the API. Install conversion
 * results go to a callback set through setInstallConversionResultCallback.
 */
package com.lanrato.riversdk.core.ad;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;

import com.ad.sdk.ADManager;
import com.ad.sdk.config.ADConfig;
import com.appsflyer.AFLogger;
import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerLib;
import com.facebook.appevents.AppEventsLogger;
import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.common.utils.ResourceUtils;
import com.lanrato.riversdk.common.utils.SDKExecutorService;
import com.lanrato.riversdk.common.utils.StringVerifyUtil;
import com.lanrato.riversdk.core.RiverSDKApplicationProxy;
import com.lanrato.riversdk.core.callback.ResultCallback;
import com.lanrato.riversdk.core.login.dao.LoginDao;
import com.lanrato.riversdk.core.model.DataMap;
import com.lanrato.riversdk.data.annotation.RiverLogger;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class ADPlugin {
    /**
     * Declared volatile so that the double-checked locking in getInstance publishes a fully built
     * instance.
     */
    private static volatile ADPlugin instance = null;

    /**
     * Cached AppsFlyer unique ID, static and shared; a null or empty value makes getApps look it
     * up again.
     */
    private static String mApps;

    private LoginDao loginDao;

    private DataMap mSdkConfigMap;

    public final static String TAG = "ADPlugin";

    /**
     * Receives conversion results; while it is null, results are only logged.
     */
    private ResultCallback<Map<String, String>> mInstallConversionResultCallback;

    private static Bundle mRequestBundle;

    /************************
     * 首次安装启动标识相关
     ************************/
    public static final String AF_STATUS = "af_status";
    public static final String IS_FIRST_LAUNCH = "is_first_launch";
    public static final String NON_ORGANIC = "Non-organic";
    public static final String FIRST_RUN_FLAG = "FirstRunFlag";
    public static final String INSTALL_TIME = "install_time";
    public static final String CURRENT_TIME = "current_time";

    /**
     * Private, so instances come only from getInstance; the LoginDao created here persists the
     * AppsFlyer ID.
     */
    private ADPlugin() {
        loginDao = new LoginDao();
    }

    public static ADPlugin getInstance(){
        if (instance == null) {
            synchronized (ADPlugin.class) {
                if (instance == null) {
                    instance = new ADPlugin();
                }
            }
        }
        return instance;
    }

    @RiverLogger
    public void initAdSdk(Context context, DataMap sdkConfigMap, Bundle requestBundle) {
        LogHelper.d(TAG, "initAdSdk context=" + context + " sdkConfigMap=" + sdkConfigMap
                + " requestBundle=" + requestBundle);

        // Both inputs are required. A null or empty one throws IllegalArgumentException before any
        // library is touched or any state is stored.
        if (sdkConfigMap == null || sdkConfigMap.size() == 0) {
            throw new IllegalArgumentException("the sdk config map is null!");
        }
        if (requestBundle == null || requestBundle.size() == 0) {
            throw new IllegalArgumentException("the request bundle is null!");
        }
        // Kept statically for onCreate, which passes it to SDKTrackerManager.
        mRequestBundle = requestBundle;
        mSdkConfigMap = sdkConfigMap;
        // adv sdk plugin config
        ADConfig adConfig = new ADConfig();
        String appsFlyerKey = sdkConfigMap.getStringData("APPFLYER_KEY");
        // 读取google-service senderId
        String senderId = ResourceUtils.getString(context, "gcm_defaultSenderId");
        LogHelper.d(TAG, "-----report senderId:" + senderId);
        // An empty key leaves the AppsFlyer option off in ADConfig; AppsFlyerLib.init below is
        // still called with that key.
        if (!StringVerifyUtil.isEmpty(appsFlyerKey)) {
            adConfig.setAppsFlyer(true, appsFlyerKey, senderId);
        }
        // adv sdk plugin init
        ADManager.init(adConfig);
        // Runs after ADManager.init because setApps asks ADManager for the AppsFlyer unique ID.
        setApps(context);
        AppsFlyerLib.getInstance().setDebugLog(true);
        AppsFlyerLib.getInstance().setLogLevel(AFLogger.LogLevel.VERBOSE);
        AppsFlyerConversionListener conversionListerner = getConversionListener();
        AppsFlyerLib.getInstance().init(appsFlyerKey, conversionListerner,
                context.getApplicationContext());
    }

    public void onCreate(Context con) {
        Activity activity;
        // A null context falls back to the proxy's current activity and returns quietly if there
        // is none. A non-null context is cast, so it must be an Activity.
        if (con == null) {
            activity = RiverSDKApplicationProxy.getCurrentActivity();
            if (activity == null) {
                LogHelper.d(TAG, "onCreate no current activity");
                return;
            }
        }else {
            activity = (Activity) con;
        }
        // SDKTrackerManager receives the bundle stored statically by initAdSdk, so initAdSdk must
        // have run before this.
        ADManager.getInstance().onCreate(activity);

        // 广告追踪
        SDKTrackerManager.onCreate(activity.getApplicationContext(), mRequestBundle);
    }

    public void onStart(Activity con) {
    }

    public void onResume(Context con) {

        Context context;
        if (con == null) {
            context = RiverSDKApplicationProxy.getCurrentActivity();
            if (context == null) {
                LogHelper.d(TAG, "onResume no current activity");
                return;
            }
        }else {
            context = con;
        }

        // Reads the config map stored by initAdSdk, so initAdSdk must have run before this.
        String appId = mSdkConfigMap.getStringData("FACEBOOK_APP_ID");
        // 广告激活
        AppEventsLogger.activateApp(context.getApplicationContext(), appId);
    }

    public void onPause(Activity con) {
    }

    public void onStop(Activity con) {
    }

    public void onDestroy(Activity con) {
    }

    /************************
     * 广告分析相关
     ************************/
    public void setApps(Context con) {
        // Always queries ADManager and overwrites the cache, then stores getApps()'s result
        // through LoginDao. If the query came back empty, getApps falls back to storage or a
        // second query.
        mApps = ADManager.getInstance().getAppsFlyerUniqueId(con.getApplicationContext());
        if (loginDao != null) {
            loginDao.setApps(con.getApplicationContext(), getApps());
        }
    }

    public String getApps() {
        // Lookup order is memory, then LoginDao storage, then the ADManager API, and each hit is
        // cached in mApps. Example: with nothing in memory but a stored ID, the stored value is
        // returned without an API call.
        if (StringVerifyUtil.isNotEmpty(mApps)) {
            LogHelper.i(TAG, "getApps use memory mApps=" + mApps);
            return mApps;
        }else{
            Context con = RiverSDKApplicationProxy.getApplication();
            // Without an Application yet, whatever is cached is returned, which may be null or
            // empty.
            if (con == null) {
                return mApps;
            }
            if (loginDao != null) {
                mApps = loginDao.getApps(con.getApplicationContext());
                if (StringVerifyUtil.isNotEmpty(mApps)) {
                    LogHelper.i(TAG, "getApps use sp mApps=" + mApps);
                    return mApps;
                }
            }

            mApps = ADManager.getInstance().getAppsFlyerUniqueId(con.getApplicationContext());
            LogHelper.i(TAG, "getApps use api mApps=" + mApps);
            // Only this last path turns null into an empty string.
            if (mApps == null) {
                mApps = "";
            }
            return mApps;
        }
    }

    public AppsFlyerConversionListener getConversionListener() {
        LogHelper.d(TAG, "getConversionListener");
        AppsFlyerConversionListener conversionListerner = new AppsFlyerConversionListener() {

            @Override
            public void onInstallConversionDataLoaded(Map<String, String> conversionData) {
                LogHelper.d(TAG, "onInstallConversionDataLoaded conversionData size=" + conversionData.size());

                Map<String, String> sdkExtradata = new HashMap<>();

                // The entries are copied into a new map, so the callback receives its own map
                // rather than the library's.
                for (String key : conversionData.keySet()) {
                    LogHelper.d(TAG, "key:" + key + ",value:" + conversionData.get(key));
                    sdkExtradata.put(key, conversionData.get(key));
                }

                // Only a non-organic first launch reaches the callback, with code 1. Example:
                // af_status "Organic" or is_first_launch "false" logs the data and returns without
                // calling it.
                if (mInstallConversionResultCallback != null
                        && NON_ORGANIC.equals(conversionData.get(AF_STATUS))
                        && "true".equals(conversionData.get(IS_FIRST_LAUNCH))) {
                    LogHelper.d(TAG, "非自然安装，首次启动app");
                    mInstallConversionResultCallback.onSuccess(1, sdkExtradata);
                }
            }

            @Override
            public void onInstallConversionFailure(String errorMessage) {
                LogHelper.d(TAG, "error getting conversion data: " + errorMessage);
                if (mInstallConversionResultCallback != null) {
                    // Failures are reported with code 0 and the library's message.
                    mInstallConversionResultCallback.onFailure(0, errorMessage);
                }
            }

            // Open attribution data and attribution failures are only logged and are not forwarded
            // to the callback.
            @Override
            public void onAppOpenAttribution(Map<String, String> conversionData) {
                LogHelper.d(TAG, "onAppOpenAttribution");
            }

            @Override
            public void onAttributionFailure(String errorMessage) {
                LogHelper.d(TAG, "onAttributionFailure errorMessage=" + errorMessage);
            }
        };
        return conversionListerner;
    }

    public void setInstallConversionResultCallback(ResultCallback<Map<String, String>> conversionResultCallback) {
        mInstallConversionResultCallback = conversionResultCallback;
    }

    /**
     * 找到appsflyer注册的ActivityLifecycleCallbacks，并调用一次其onActivityResumed 方法
     *
     * @param application
     */
    public void notifyAppsflyerInitFinished(final Application application) {
        // APIv14 上才支持ActivityLifecycleCallbacks接口
        if (Build.VERSION.SDK_INT >= 14) {
            if (application != null) {
                try {
                    // Reads Application's private callback list by reflection. If the field is
                    // missing, inaccessible or not an ArrayList, the exception is printed and the
                    // method returns without notifying anything.
                    Field mActivityLifecycleCallbacksField = Application.class
                            .getDeclaredField("mActivityLifecycleCallbacks");
                    mActivityLifecycleCallbacksField.setAccessible(true);
                    Object mObject = mActivityLifecycleCallbacksField.get(application);
                    if (mObject != null) {
                        ArrayList<Application.ActivityLifecycleCallbacks> mActivityLifecycleCallbacks = (ArrayList<Application.ActivityLifecycleCallbacks>) mObject;
                        // Iterates a copy, so callbacks registered or removed meanwhile do not
                        // disturb the loop.
                        CopyOnWriteArrayList<Application.ActivityLifecycleCallbacks> mCopyOnWriteArrayList = new CopyOnWriteArrayList<>();
                        mCopyOnWriteArrayList.addAll(mActivityLifecycleCallbacks);
                        if (!mCopyOnWriteArrayList.isEmpty()) {
                            for (final Application.ActivityLifecycleCallbacks activityLifecycleCallbacks : mCopyOnWriteArrayList) {
                                String packageName = activityLifecycleCallbacks.getClass().getPackage().getName();
                                LogHelper.d(TAG, "ActivityLifecycleCallbacks packageName:" + packageName);
                                // 找到appsflyer的对象，并强制调用onActivityResumed
                                if (packageName.contains("appsflyer")) {
                                    // Only the first callback whose package name contains
                                    // "appsflyer" is notified; the loop stops there.
                                    notifyActivityOnResumed(activityLifecycleCallbacks);
                                    break;
                                }
                            }
                        }
                    }
                } catch (NoSuchFieldException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                } catch (ClassCastException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 在主线程中以当前activity调用onActivityResumed
     *
     * @param activityLifecycleCallbacks
     */
    private void notifyActivityOnResumed(final Application.ActivityLifecycleCallbacks activityLifecycleCallbacks) {
        // Posted to the main thread, where lifecycle callbacks normally run. The activity is read
        // when the runnable executes and is null if none is current.
        SDKExecutorService.getInstance().executeInMainThread(new Runnable() {
            @Override
            public void run() {
                activityLifecycleCallbacks.onActivityResumed(RiverSDKApplicationProxy.getCurrentActivity());
            }
        });
    }

}
