/*
 * Keeps at most one download running per URL. runTask adds the URL to the shared mRunning set
 * before it calls WebViewRequestUtil.downloadResource. Success, failure and error all go through
 * finish, which logs the outcome and removes the URL so a later runTask can fetch it again. A call
 * for a URL that is already running returns without downloading.
 */
package com.lanrato.riversdk.core.webveiew.manager;

import android.content.Context;

import com.lanrato.riversdk.core.callback.ResultCallback;
import com.lanrato.riversdk.core.webveiew.model.CacheEntry;
import com.lanrato.riversdk.core.webveiew.utils.WebViewLog;
import com.lanrato.riversdk.core.webveiew.utils.WebViewRequestUtil;

import java.io.File;
import java.util.HashSet;
import java.util.Set;

/**
 * Downloads web resources into the cache, one download per URL at a time.
 */
public class DownloadManager {
    /**
     * volatile is needed for the double-checked locking below, so another thread never sees a
     * half-built instance.
     */
    private static volatile DownloadManager instance;
    private final Set<String> mRunning = new HashSet<>();

    private DownloadManager() {
    }

    public static DownloadManager getInstance() {
        if (instance == null) {
            synchronized (DownloadManager.class) {
                if (instance == null) {
                    instance = new DownloadManager();
                }
            }
        }
        return instance;
    }

    public void runTask(Context context, CacheEntry entry) {
        final String url = entry.getUrl();
        synchronized (mRunning) {
            // Set.add returns false when the URL is already present, so a duplicate request stops
            // here.
            if (!mRunning.add(url)) {
                return;
            }
        }
        WebViewRequestUtil.downloadResource(context, entry, new ResultCallback<File>() {
            @Override
            public void onSuccess(int code, File result) {
                finish(url, "saved " + result);
            }

            @Override
            public void onFailure(int code, String msg) {
                finish(url, msg);
            }

            @Override
            public void onError(int code, String msg) {
                finish(url, msg);
            }
        });
    }

    private void finish(String url, String msg) {
        WebViewLog.d("download " + url + ": " + msg);
        synchronized (mRunning) {
            mRunning.remove(url);
        }
    }
}
