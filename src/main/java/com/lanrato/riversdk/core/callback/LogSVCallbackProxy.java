/*
 * Wraps a BaseCallback for the WEBVIEW, USERCENTER and FAQ callback types, which
 * SDKCallbackInstance.setCallback builds it for, so that each view event is logged through
 * LogSDKCallbackProxy before it is passed on.
 */
package com.lanrato.riversdk.core.callback;

/**
 * LogSVCallbackProxy 打印日志用的
 * 代理 - 用于在SDK返回界面的显示回调，增加打印的日志的功能
 */
public class LogSVCallbackProxy extends ShowViewCallback {
    private final static String TAG="LogSVCallbackProxy";

    private BaseCallback mRealCallback;
    private SDKCallbackInstance.SDKCallbackType mCallbackType;

    public LogSVCallbackProxy(SDKCallbackInstance.SDKCallbackType type, BaseCallback showViewCallback) {
        this.mCallbackType = type;
        this.mRealCallback = showViewCallback;
    }

    /**
     * Logging runs first, framed by start and end markers tagged with the callback type, and only
     * then is the wrapped callback invoked; onViewDismiss follows the same order.
     */
    @Override
    public void onViewShow() {
        LogSDKCallbackProxy.printLogStart(mCallbackType,"onViewShow");
        String log = "onViewShow";
        LogSDKCallbackProxy.log(log);
        LogSDKCallbackProxy.printLogEnd(mCallbackType,"onViewShow");
        mRealCallback.onViewShow();
    }

    @Override
    public void onViewDismiss() {
        LogSDKCallbackProxy.printLogStart(mCallbackType,"onViewDismiss");
        String log = "onViewDismiss";
        LogSDKCallbackProxy.log(log);
        LogSDKCallbackProxy.printLogEnd(mCallbackType,"onViewDismiss");
        mRealCallback.onViewDismiss();
    }
}
