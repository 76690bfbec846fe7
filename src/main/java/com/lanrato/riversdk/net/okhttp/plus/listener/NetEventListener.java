/*
 * OkHttp creates one listener per call through FACTORY; callStart records a nanosecond timestamp,
 * then either callEnd reports the elapsed milliseconds or callFailed reports the error, each to
 * RiverDataMonitor.
 */
package com.lanrato.riversdk.net.okhttp.plus.listener;

import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.core.monitor.RiverDataMonitor;

import org.json.JSONObject;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.EventListener;

/**
 * Times each call and reports it to the data monitor: the load time on success, a
 * network error event on failure.
 */
public class NetEventListener extends EventListener {

    private static final String TAG = "NetEventListener";

    /**
     * A new instance per call keeps startNanos private to that call, so concurrent calls cannot
     * overwrite each other's start time.
     */
    public static final EventListener.Factory FACTORY = new EventListener.Factory() {
        @Override
        public EventListener create(Call call) {
            return new NetEventListener();
        }
    };

    private long startNanos;

    @Override
    public void callStart(Call call) {
        startNanos = System.nanoTime();
    }

    @Override
    public void callEnd(Call call) {
        try {
            Map<String, Object> info = new HashMap<>();
            info.put("url", call.request().url().toString());
            info.put("method", call.request().method());
            // Nanoseconds divided by 1,000,000 and truncated, then sent as a string: 250,400,000
            // ns gives "250".
            info.put("time", String.valueOf((System.nanoTime() - startNanos) / 1000000));
            RiverDataMonitor.getInstance().trackNetWorkLoadTime(info);
        } catch (Exception e) {
            LogHelper.w(TAG, "callEnd track failed: " + e);
        }
    }

    @Override
    public void callFailed(Call call, IOException ioe) {
        try {
            String properties = new JSONObject().put("url", call.request().url().toString()).toString();
            RiverDataMonitor.getInstance().trackNetErrorEvent("custom_sdk_failed", "network", properties, String.valueOf(ioe));
        } catch (Exception e) {
            LogHelper.w(TAG, "callFailed track failed: " + e);
        }
    }
}
