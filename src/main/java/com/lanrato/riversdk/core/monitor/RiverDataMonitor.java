/*
 * Collects SDK analytics through a process-wide singleton. init builds the TrackEventHandler that
 * every track method forwards to, registers the activity lifecycle callbacks and starts a
 * background HandlerThread. Foreground and background switches from RiverDataLifeCallback drive a
 * play-time timer on that thread, which reports every three minutes and uses EventDao to carry the
 * unreported part of a period across background spells. Until init has run, every track method
 * does nothing beyond logging, because each one checks the handler for null first. Some methods
 * filter before forwarding: network load times by interceptors, UI shows by class-name substrings,
 * active days by range, and dollar events by remote config.
 */
package com.lanrato.riversdk.core.monitor;

import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.view.View;

import com.lanrato.riversdk.common.encrypt.MD5Util;
import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.common.utils.SDKExecutorService;
import com.lanrato.riversdk.component.core.model.PlatformInfo;
import com.lanrato.riversdk.core.firebase.remoteconfig.ConditionEvent;
import com.lanrato.riversdk.core.firebase.remoteconfig.DollarEvent;
import com.lanrato.riversdk.core.firebase.remoteconfig.RemoteConfigManager;
import com.lanrato.riversdk.core.login.model.UserType;
import com.lanrato.riversdk.core.model.RoleData;
import com.lanrato.riversdk.core.model.SDKInformation;
import com.lanrato.riversdk.core.monitor.analytics.AnalyticsProvider;
import com.lanrato.riversdk.core.monitor.analytics.IRiverDataAnalytics;
import com.lanrato.riversdk.core.monitor.dao.EventDao;
import com.lanrato.riversdk.core.monitor.dao.WebOperationsDao;
import com.lanrato.riversdk.core.monitor.handler.EmptyCustomEventHandler;
import com.lanrato.riversdk.core.monitor.handler.IBaseEventHandler;
import com.lanrato.riversdk.core.monitor.handler.IEventHandler;
import com.lanrato.riversdk.core.monitor.handler.TrackEventHandler;
import com.lanrato.riversdk.core.monitor.interceptor.TrackNetworkInterceptor;
import com.lanrato.riversdk.core.monitor.listener.ITrackEventListener;
import com.lanrato.riversdk.core.purchase.model.PurchaseInfo;
import com.lanrato.riversdk.core.share.SocialType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicReference;

/**
 * @Description 数据采集入口类
 */
public final class RiverDataMonitor implements IRiverDataMonitor {

    /**
     * volatile so that the double-checked locking in getInstance publishes a fully built instance.
     */
    private static volatile RiverDataMonitor instance;
    public static final String TAG = "RiverDataMonitor";
    /**
     * 3 * 60 * 1000 = 180000 ms, the steady gap between play-time reports.
     */
    private static final long TRACK_PLAY_TIME_INTERVAL = 3 * 60 * 1000;
    private static final int MSG_TRACK_PLAY_TIME = 0x37;
    /**
     * Upper bound on how many reports a single trackNDollars call sends.
     */
    private static final int MAX_REPORT_DOLLAR_EVENT_TIMES = 100;
    /**
     * Replaced on every foreground switch; the AtomicReference makes each new id visible to
     * readers on any thread.
     */
    private AtomicReference<String> mPlayId = new AtomicReference<>();
    private Context mContext;
    private HandlerThread mTrackPlayTimeThread;
    private Handler mTrackPlayTimeHandler;
    /**
     * Wall-clock start of the current play-time period. It is set at init, moved back at
     * foreground by the saved through time, and reset after each report.
     */
    private long mLastTrackPlayTime;
    /**
     * Delay until the next play-time report; at foreground it is shortened by the time already
     * spent in the period.
     */
    private long mInterval = TRACK_PLAY_TIME_INTERVAL;
    private IEventHandler mTrackEventHandler;
    private List<TrackNetworkInterceptor> mTrackNetworkInterceptors = new ArrayList<>();
    /**
     * Class-name substrings whose UI shows trackUIShow drops.
     */
    private Set<String> mIgoreShowUINameSet = new HashSet<>();
    /**
     * Largest day count that trackUserActiveDays forwards.
     */
    private static final int MAX_REPORT_ACTIVE_DAYS = 7;
    /**
     * Guards init so that a second call changes nothing.
     */
    private boolean mInited;
    private String mGameVersion = "";

    private RiverDataLifeCallback.AppStatusListener mAppStatusListener = new RiverDataLifeCallback.AppStatusListener() {
        @Override
        public void onForeground(boolean isLaunch) {
            LogHelper.i(TAG, "onForeground isLaunch=" + isLaunch);
            generatePlayId();
            // Resumes the period saved at the last background. Example: a saved 60000 ms gives
            // mInterval 120000, so the first report comes two minutes later, and
            // mLastTrackPlayTime is set one minute in the past. A saved time above 180000 makes
            // the delay negative, which Handler treats as zero, so the report is sent at once.
            long lastThroughTime = EventDao.getInstance().getThroughTimeInPeroid(mContext);
            mInterval = TRACK_PLAY_TIME_INTERVAL - lastThroughTime;
            mLastTrackPlayTime = System.currentTimeMillis() - lastThroughTime;
            mTrackPlayTimeHandler.sendEmptyMessageDelayed(MSG_TRACK_PLAY_TIME, mInterval);
            // Only returns from the background are tracked; the first foreground after launch
            // sends no app_foreground event.
            if (!isLaunch) {
                trackEvent("custom_sdk_statistics", "app_foreground",
                        new HashMap<String, Object>());
            }

        }

        @Override
        public void onBackground() {
            // Foreground time used in the current period, counted from the last play-time report or
            // from the period start restored at foreground. It is saved so the next
            // foreground resumes the same period instead of restarting it.
            long currentThroughTime = System.currentTimeMillis() - mLastTrackPlayTime;
            LogHelper.i(TAG, "onBackground Current period through time=" + currentThroughTime / 1000 + "s");
            // Stops the timer so that no report fires while in the background; the next
            // onForeground schedules it again.
            mTrackPlayTimeHandler.removeMessages(MSG_TRACK_PLAY_TIME);
            EventDao.getInstance().saveThroughTimeInPeriod(mContext, currentThroughTime);
            trackEvent("custom_sdk_statistics", "app_background",
                    new HashMap<String, Object>());
        }
    };

    /**
     * Runs on mTrackPlayTimeThread. Each report starts a new period and schedules the next report
     * a full interval later, so reports repeat until onBackground removes the pending message.
     */
    private class TrackPlayTimeHandler extends Handler {

        public TrackPlayTimeHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            if (MSG_TRACK_PLAY_TIME == msg.what) {
                LogHelper.i(TAG, "trackPlayTime interval time=" + mInterval / 1000 + "s");
                trackPlayTime();
                mLastTrackPlayTime = System.currentTimeMillis();
                mInterval = TRACK_PLAY_TIME_INTERVAL;
                sendEmptyMessageDelayed(MSG_TRACK_PLAY_TIME, mInterval);
            }
        }

    }


    private RiverDataMonitor() {
    }

    /**
     * The unlocked check skips the lock once the instance exists; the locked check keeps two
     * racing threads from both creating one.
     */
    public static RiverDataMonitor getInstance() {
        if (null == instance) {
            synchronized (RiverDataMonitor.class) {
                if (null == instance) {
                    instance = new RiverDataMonitor();
                }
            }
        }
        return instance;
    }

    public void init(Context context) {
        // Uses the default analytics provider constant from AnalyticsProvider.
        init(context, AnalyticsProvider.APPSFLYER);
    }

    public void init(Context context, IRiverDataAnalytics sdkDataAnalytics) {
        if (!mInited) {
            // Keeps only the application context, so the singleton does not hold on to a caller's
            // Activity.
            mContext = context.getApplicationContext();
            // Seeds the period start, so a background that comes before any foreground still
            // measures its through time from init.
            mLastTrackPlayTime = System.currentTimeMillis();

            mTrackEventHandler = new TrackEventHandler(mContext, sdkDataAnalytics);

            // Activity lifecycle callbacks exist only from API 14. Below that, no switches are
            // seen and the play-time timer is never scheduled, since only onForeground schedules
            // it.
            if (Build.VERSION.SDK_INT >= 14) {
                Application application = (Application) context.getApplicationContext();
                application.registerActivityLifecycleCallbacks(new RiverDataLifeCallback(mAppStatusListener));
                application.registerActivityLifecycleCallbacks(new RiverActivityLifecycleCallback());
            }

            // The handler needs this thread's looper, so the thread must be started before the
            // handler is built.
            mTrackPlayTimeThread = new HandlerThread("TrackPlayTime Thread");
            mTrackPlayTimeThread.start();
            mTrackPlayTimeHandler = new TrackPlayTimeHandler(mTrackPlayTimeThread.getLooper());
            WebOperationsDao.getInstance().init(mContext);
            mInited = true;
        }
    }

    @Override
    public boolean hasReportedEvent(String key) {
        // Returns false before init.
        return (null != mTrackEventHandler) ? mTrackEventHandler.hasReportedEvent(key) : false;
    }

    @Override
    public void registerTrackEventListener(ITrackEventListener listener) {
        if (null != mTrackEventHandler) {
            mTrackEventHandler.registerTrackEventListener(listener);
        }
    }

    /**
     * Builds a fresh id on each foreground as the MD5 of the gpid string followed by the current
     * millis. getPlayId returns null until the first foreground.
     */
    private void generatePlayId() {
        String gpid = SDKInformation.getInstance().getGpid();
        mPlayId.set(MD5Util.getMd5(gpid + System.currentTimeMillis()));
        LogHelper.i(TAG, "playId init success! playId=" + mPlayId);
    }

    /**
     * Each trackEvent overload forwards its arguments unchanged; before init the event is dropped,
     * not kept for later.
     */
    @Override
    public void trackEvent(String eventType, String eventName, String properities) {
        if (null != mTrackEventHandler) {
            mTrackEventHandler.trackEvent(eventType, eventName, properities);
        }
    }

    @Override
    public void trackEvent(String eventType, String eventName, Map<String , Object> data) {
        if (null != mTrackEventHandler) {
            mTrackEventHandler.trackEvent(eventType, eventName, data);
        }
    }

    @Override
    public void trackEvent(String eventName, String properities) {
        if (null != mTrackEventHandler) {
            mTrackEventHandler.trackEvent(eventName, properities);
        }
    }

    @Override
    public void trackEvent(String eventName, Map<String, Object> data) {
        if (null != mTrackEventHandler) {
            mTrackEventHandler.trackEvent(eventName, data);
        }
    }

    @Override
    public void trackNetErrorEvent(String eventType, String eventName, String url, String msg) {
        if (null != mTrackEventHandler) {
            mTrackEventHandler.trackNetErrorEvent(eventType, eventName, url, msg);
        }
    }

    @Override
    public void trackGameEvent(String eventName, String eventKey, String eventValue) {
        LogHelper.i(TAG, "trackGameEvent eventName=" + eventName
                + " ,eventKey=" + eventKey
                + " ,eventValue=" + eventValue);
        if (null != mTrackEventHandler) {
            mTrackEventHandler.trackGameEvent(eventName, eventKey, eventValue);
        }
    }

    @Override
    public String getPlayId() {
        return mPlayId.get();
    }


    @Override
    public void addTrackNetworkInterceptor(TrackNetworkInterceptor networkInterceptor) {
        // Null interceptors are ignored; duplicates are kept, and each interceptor is asked in
        // order of addition.
        if (null != networkInterceptor) {
            mTrackNetworkInterceptors.add(networkInterceptor);
        }
    }

    @Override
    public void addIgoreUIShowList(Set<String> igoreUIShow) {
        // Names merge into a set, so a repeated name is stored once and later calls add to the
        // earlier names rather than replace them.
        if (null != igoreUIShow) {
            mIgoreShowUINameSet.addAll(igoreUIShow);
        }
    }

    @Override
    public void setGameVersion(String gameVersion) {
        LogHelper.i(TAG, "gameVersion=" + gameVersion);
        mGameVersion = gameVersion;
    }

    @Override
    public String getGameVersion() {
        return mGameVersion;
    }

    @Override
    public IBaseEventHandler withAnylytics(IRiverDataAnalytics analtics) {
        // Before init, callers get an EmptyCustomEventHandler instead of null.
        return (null != mTrackEventHandler)
                ? mTrackEventHandler.withAnylytics(analtics) : new EmptyCustomEventHandler();
    }

    @Override
    public void trackSDKInit() {
        if (null != mTrackEventHandler) {
            mTrackEventHandler.trackSDKInit();
        }
    }

    @Override
    public void trackShowPrivacy() {
        if (null != mTrackEventHandler) {
            mTrackEventHandler.trackShowPrivacy();
        }
    }

    @Override
    public void trackCallLogin(String channel) {
        if (null != mTrackEventHandler) {
            mTrackEventHandler.trackCallLogin(channel);
        }
    }

    @Override
    public void trackLoginCallback(String channel) {
        if (null != mTrackEventHandler) {
            mTrackEventHandler.trackLoginCallback(channel);
        }
    }

    @Override
    public void trackCallBind(String channel) {
        if (null != mTrackEventHandler) {
            mTrackEventHandler.trackCallBind(channel);
        }
    }

    @Override
    public void trackBindCallback(String channel) {
        if (null != mTrackEventHandler) {
            mTrackEventHandler.trackBindCallback(channel);
        }
    }

    @Override
    public void trackCallPurchase(PurchaseInfo purchaseInfo) {
        if (null != mTrackEventHandler) {
            mTrackEventHandler.trackCallPurchase(purchaseInfo);
        }
    }

    @Override
    public void trackConcretePurchase(PurchaseInfo purchaseInfo, String channel) {
        if (null != mTrackEventHandler) {
            mTrackEventHandler.trackConcretePurchase(purchaseInfo, channel);
        }
    }

    @Override
    public void trackAddServer(RoleData gameRoleData) {
        if (null != mTrackEventHandler) {
            mTrackEventHandler.trackAddServer(gameRoleData);
        }
    }

    @Override
    public void trackShare(SocialType socialType, String status) {
        if (null != mTrackEventHandler) {
            mTrackEventHandler.trackShare(socialType, status);
        }
    }

    @Override
    public void trackInvite(SocialType socialType, String status) {
        if (null != mTrackEventHandler) {
            mTrackEventHandler.trackInvite(socialType, status);
        }
    }

    @Override
    public void trackUserCenter(String channel) {
        if (null != mTrackEventHandler) {
            mTrackEventHandler.trackUserCenter(channel);
        }
    }

    @Override
    public void trackPlayTime() {
        if (null != mTrackEventHandler) {
            mTrackEventHandler.trackPlayTime();
        }
    }

    @Override
    public void trackNetWorkLoadTime(Map<String, Object> networkLoadInfo) {
        // Drops the record when any interceptor returns true for its "url" entry, and stops asking
        // at the first match. A missing or null url is never intercepted; a url value that is not
        // a String throws ClassCastException at the cast.
        if (null != mTrackEventHandler && null != networkLoadInfo) {
            String url = (String) networkLoadInfo.get("url");
            boolean shouldIntercept = false;
            if (null != url) {
                for (TrackNetworkInterceptor networkInterceptor : mTrackNetworkInterceptors) {
                    if (networkInterceptor.intercept(url)) {
                        shouldIntercept = true;
                        break;
                    }
                }
            }
            if (!shouldIntercept) {
                mTrackEventHandler.trackNetWorkLoadTime(networkLoadInfo);
            }
        }
    }

    @Override
    public void trackWebLoadTime(Map<String, Object> webLoadInfo) {
        if (null != mTrackEventHandler) {
            mTrackEventHandler.trackWebLoadTime(webLoadInfo);
        }
    }

    @Override
    public void trackUIShow(Object object) {
        if (null != mTrackEventHandler) {
            // Matching is by substring of the fully qualified class name, so an entry "Login"
            // drops a show from com.example.LoginActivity. A null object is never dropped.
            for (String igoreName: mIgoreShowUINameSet) {
                if (null != object && object.getClass().getName().contains(igoreName)) {
                    return;
                }
            }
            mTrackEventHandler.trackUIShow(object);
        }
    }

    @Override
    public void trackViewClick(Object object, View view) {
        if (null != mTrackEventHandler) {
            mTrackEventHandler.trackViewClick(object, view);
        }
    }

    @Override
    public void trackSDKRegister(UserType userType) {
        if (null != mTrackEventHandler) {
            mTrackEventHandler.trackSDKRegister(userType);
        }
    }

    @Override
    public void trackUserActiveDays(int days) {
        if (null != mTrackEventHandler) {
            // Only values from 1 to MAX_REPORT_ACTIVE_DAYS inclusive are forwarded; 0, negatives
            // and 8 or more are dropped without notice.
            if (days > 0 && days <= MAX_REPORT_ACTIVE_DAYS) {
                mTrackEventHandler.trackUserActiveDays(days);
            }
        }
    }

    @Override
    public void trackFirstPurchase(PurchaseInfo purchaseInfo) {
        if (null != mTrackEventHandler) {
            mTrackEventHandler.trackFirstPurchase(purchaseInfo);
        }
    }

    /**
     * 一元事件接口调用
     * 
     * 其中的翻倍是通过上报多次一元事件来实现的
     * 
     */
    @Override
    public void trackNDollars(final float dollars) {
        LogHelper.i(TAG, "trackNDollars dollars=" + dollars);
        if (null != mTrackEventHandler) {
            // Reports go out only when the remote condition event exists, the amount is above
            // zero, and the dollar event's isWork flag is the string "1".
            ConditionEvent conditionEvent = RemoteConfigManager.getInstance().getConditionEvent(mContext);
            if (null != conditionEvent && !(dollars <= 0)) {
                DollarEvent dollarEvent = conditionEvent.getDollarEvent();
                if (null != dollarEvent && "1".equals(dollarEvent.getIsWork())) {
                    // A base that is not an integer string makes Integer.valueOf throw inside this
                    // try; the exception is printed and nothing is reported.
                    try {
                        //判断当前需要上报的次数
                        int base = Integer.valueOf(dollarEvent.getBase());
                        // Reports = ceil(dollars / base). Example: 4.99 with base 1 gives 5; 250
                        // with base 2 gives 125, which is then cut to 100.
                        int reportTimes = (int) Math.ceil((1.0f * dollars / base));
                        LogHelper.i(TAG, "一元事件需要上报的次数为" + reportTimes + "次");
                        final int realReportCount = (reportTimes <= MAX_REPORT_DOLLAR_EVENT_TIMES)
                                ? reportTimes : MAX_REPORT_DOLLAR_EVENT_TIMES;
                        // The reports run on SDKExecutorService, so the caller returns before any
                        // report is sent, and each report passes the full dollars amount rather
                        // than a share.
                        SDKExecutorService.getInstance().submit(new Runnable() {
                            @Override
                            public void run() {
                                for (int i = 0; i < realReportCount; i++) {
                                    mTrackEventHandler.trackNDollars(dollars);
                                }
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    @Override
    public void trackLoginFailed(UserType userType, int errorCode, String msg) {
        if (null != mTrackEventHandler) {
            mTrackEventHandler.trackLoginFailed(userType, errorCode, msg);
        }
    }

    @Override
    public void trackRegisterFailed(int errorCode, String msg) {
        if (null != mTrackEventHandler) {
            mTrackEventHandler.trackRegisterFailed(errorCode, msg);
        }
    }

    @Override
    public void trackPurchaseFailed(PurchaseInfo purchaseInfo, PlatformInfo.Platform platform, int errorCode, String msg) {
        if (null != mTrackEventHandler) {
            mTrackEventHandler.trackPurchaseFailed(purchaseInfo, platform, errorCode, msg);
        }
    }

    @Override
    public void trackWebLoadError(String failingUrl, String description,
                                  int errorCode) {
        if (null != mTrackEventHandler) {
            mTrackEventHandler.trackWebLoadError(failingUrl, description, errorCode);
        }
    }

    @Override
    public void trackAddServerFailed(RoleData gameRoleData, int errorCode, String msg) {
        if (null != mTrackEventHandler) {
            mTrackEventHandler.trackAddServerFailed(gameRoleData, errorCode, msg);
        }
    }

}
