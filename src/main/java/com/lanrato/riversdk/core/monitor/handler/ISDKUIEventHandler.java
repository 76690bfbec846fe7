package com.lanrato.riversdk.core.monitor.handler;

import android.view.View;

public interface ISDKUIEventHandler {

    /**
     * object is the dialog or screen being shown.
     */
    void trackUIShow(Object object);

    /**
     * object is the click listener (or its owner), view the clicked view.
     */
    void trackViewClick(Object object, View view);
}
