package com.lanrato.riversdk.core.monitor.utils;

import android.content.DialogInterface;
import android.view.View;

import com.lanrato.riversdk.core.monitor.RiverDataMonitor;

import java.util.HashMap;
import java.util.Map;

/**
 * Reports clicks as "custom_sdk_ui"/"click" events with the page (the class that owns the click
 * listener) and the clicked view's id name.
 */
public class RiverAutoTrackHelper {

    public static final String CLICK = "click";

    /**
     * A second click on the same view within 500 ms is not reported.
     */
    public static void trackViewOnClick(Object object, View view) {
        if (view == null || MonitorUtil.isDoubleClick(view)) {
            return;
        }
        track(object, getViewName(view));
    }

    public static void trackDialogClick(DialogInterface dialog, int which) {
        String button;
        switch (which) {
            case DialogInterface.BUTTON_POSITIVE:
                button = "positive";
                break;
            case DialogInterface.BUTTON_NEGATIVE:
                button = "negative";
                break;
            case DialogInterface.BUTTON_NEUTRAL:
                button = "neutral";
                break;
            default:
                button = String.valueOf(which);
        }
        track(dialog, button);
    }

    private static void track(Object page, String view) {
        Map<String, Object> reportMap = new HashMap<>();
        reportMap.put("page", getPageName(page));
        reportMap.put("view", view);
        RiverDataMonitor.getInstance().trackEvent("custom_sdk_ui", CLICK, reportMap);
    }

    /**
     * Anonymous listeners are named after the class that declares them.
     */
    private static String getPageName(Object object) {
        if (object == null) {
            return "";
        }
        Class<?> cls = object.getClass();
        while (cls.isAnonymousClass() && cls.getEnclosingClass() != null) {
            cls = cls.getEnclosingClass();
        }
        return cls.getSimpleName();
    }

    private static String getViewName(View view) {
        if (view.getId() != View.NO_ID) {
            try {
                return view.getResources().getResourceEntryName(view.getId());
            } catch (Exception e) {
                // id set in code, not from resources
            }
        }
        return view.getClass().getSimpleName();
    }
}
