package com.lanrato.riversdk.core.monitor;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * Reports every SDK screen that is created as a UI-show event, like BaseDialog does for dialogs.
 * The game's own activities are not reported.
 */
public class RiverActivityLifecycleCallback implements Application.ActivityLifecycleCallbacks {

    private static final String SDK_PACKAGE = "com.lanrato.riversdk.";

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        if (activity.getClass().getName().startsWith(SDK_PACKAGE)) {
            RiverDataMonitor.getInstance().trackUIShow(activity);
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
