/*
 * Decorator that logs each callback event before forwarding it to the wrapped callback. The
 * callback type labels every line, so results for different features can be told apart. A result
 * is logged between start and end banner lines, while view show and dismiss each get a single
 * line.
 */
package com.lanrato.riversdk.core.callback;

import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.common.utils.StringVerifyUtil;

import java.util.Map;

/**
 * Logs each result handed to the game, then forwards it to the real callback.
 */
public class LogSDKCallbackProxy extends SDKCallback {
    private static final String TAG = "SDKCallback";

    private final SDKCallbackInstance.SDKCallbackType mCallbackType;
    /**
     * Any BaseCallback can be wrapped, since every method being forwarded exists on the base
     * class.
     */
    private final BaseCallback mRealCallback;

    public LogSDKCallbackProxy(SDKCallbackInstance.SDKCallbackType type, BaseCallback callback) {
        this.mCallbackType = type;
        this.mRealCallback = callback;
    }

    @Override
    public void onResult(int code, Map<String, String> result) {
        // The banners bracket the code and result lines, so one result's lines stay together in
        // the log.
        printLogStart(mCallbackType, "onResult");
        log("code=" + code + " result=" + StringVerifyUtil.objectToString(result));
        printLogEnd(mCallbackType, "onResult");
        // Forwarding comes after logging, so the log shows the result before any work the game
        // does in its handler.
        mRealCallback.onResult(code, result);
    }

    @Override
    public void onViewShow() {
        log(mCallbackType + " onViewShow");
        mRealCallback.onViewShow();
    }

    @Override
    public void onViewDismiss() {
        log(mCallbackType + " onViewDismiss");
        mRealCallback.onViewDismiss();
    }

    /**
     * Public and static, so other code can print banners in the same format.
     */
    public static void printLogStart(SDKCallbackInstance.SDKCallbackType type, String method) {
        LogHelper.i(TAG, "======== callback " + type + " " + method + " start ========");
    }

    public static void log(String msg) {
        LogHelper.i(TAG, msg);
    }

    public static void printLogEnd(SDKCallbackInstance.SDKCallbackType type, String method) {
        LogHelper.i(TAG, "======== callback " + type + " " + method + " end ========");
    }
}
