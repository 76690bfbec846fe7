/*
 * Detects a repeated tap on a view by storing the last accepted click time, as a string, in one of
 * the view's keyed tags.
 */
package com.lanrato.riversdk.core.monitor.utils;

import android.text.TextUtils;
import android.view.View;

import com.lanrato.riversdk.core.R;

public class MonitorUtil {

    public static boolean isDoubleClick(View v) {
        if (v != null) {
            try {
                long now_timeStamp = System.currentTimeMillis();
                String oldClickTime = (String) v.getTag(R.id.river_data_monitor_tag_view_onclick_timestamp);
                if (!TextUtils.isEmpty(oldClickTime)) {
                    long oldTimeStamp = Long.parseLong(oldClickTime);
                    // Within 500 ms this returns true without updating the tag, so the window
                    // counts from the last accepted click: taps at 1000, 1300 and 1600 ms give
                    // false, true, false.
                    if (now_timeStamp - oldTimeStamp < 500) {
                        return true;
                    }
                }
                v.setTag(R.id.river_data_monitor_tag_view_onclick_timestamp, String.valueOf(now_timeStamp));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;
    }

}
