/*
 * Fetches the float view's images into Glide's cache on a worker thread, then reports completion
 * on the main thread. A single shared instance records whether the latest batch fully succeeded.
 * Callers call download, and in onFinished they read isDownloadSuccess to decide whether the
 * cached images can be shown.
 */
package com.lanrato.riversdk.core.floatview.download;

import android.content.Context;
import android.text.TextUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.Target;
import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.common.utils.SDKExecutorService;
import com.lanrato.riversdk.core.floatview.model.FunctionInfo;
import com.lanrato.riversdk.core.floatview.model.MenuFunctionInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Fetches the float view images (logo, menu background, menu icons) into Glide's disk cache off the
 * main thread, then reports on the main thread.
 */
public class DownloadManager {

    public static final String TAG = "DownloadManager";

    /**
     * Volatile so the double-checked locking in getInstance publishes a fully built instance.
     */
    private static volatile DownloadManager instance;

    /**
     * Written on the worker thread and read from others, hence volatile; it stays false until the
     * first download completes.
     */
    private volatile boolean mSuccessFlag;

    public interface FinishCallback {
        void onFinished();
    }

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

    /**
     * True when every image of the last download arrived.
     */
    public boolean isDownloadSuccess() {
        return mSuccessFlag;
    }

    public void download(final Context context, FunctionInfo functionInfo, final FinishCallback callback) {
        final List<String> urls = new ArrayList<>();
        // Order is logo, menu background, then each menu icon; empty and repeated URLs are
        // skipped.
        addUrl(urls, functionInfo.getSdk_icon());
        addUrl(urls, functionInfo.getSdk_bg_url());
        if (functionInfo.getFunction_lists() != null) {
            for (MenuFunctionInfo item : functionInfo.getFunction_lists()) {
                addUrl(urls, item.getFUNCTION_ICON());
            }
        }
        SDKExecutorService.getInstance().submit(new Runnable() {
            @Override
            public void run() {
                boolean success = true;
                for (String url : urls) {
                    try {
                        // get() blocks the worker until each image is cached. A failure marks the
                        // batch as failed but does not stop the remaining downloads.
                        Glide.with(context.getApplicationContext()).load(url)
                                .downloadOnly(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL).get();
                    } catch (Exception e) {
                        LogHelper.e(TAG, "download " + url + " error:" + e);
                        success = false;
                    }
                }
                // Set before the callback is posted, so onFinished already sees this batch's
                // result. An empty URL list counts as success.
                mSuccessFlag = success;
                if (callback != null) {
                    // Posted to the main thread, so the callback can touch views.
                    SDKExecutorService.getInstance().executeInMainThread(new Runnable() {
                        @Override
                        public void run() {
                            callback.onFinished();
                        }
                    });
                }
            }
        });
    }

    private static void addUrl(List<String> urls, String url) {
        // The linear contains keeps the list unique, e.g. an icon shared by two menu items is
        // fetched once.
        if (!TextUtils.isEmpty(url) && !urls.contains(url)) {
            urls.add(url);
        }
    }
}
