/*
 * Keeps one registered callback per SDKCallbackType in a static map and hands them out to the rest
 * of the SDK. setCallback wraps every callback in a logging proxy before storing it. getCallback
 * returns the stored proxy or, when none is registered, a fresh default that only logs an error,
 * so callers never get null from it.
 */
package com.lanrato.riversdk.core.callback;

import com.lanrato.riversdk.common.log.LogHelper;

import java.util.HashMap;
import java.util.Map;

public class SDKCallbackInstance {
    private static final String TAG = "SDKCallbackInstance";
    private static volatile SDKCallbackInstance sdkCallback = null;
    /**
     * Static, so all lookups share one map; putting a type again replaces its earlier callback.
     */
    private static Map<SDKCallbackType, BaseCallback> mCallbackMap = new HashMap<>();

    public enum SDKCallbackType {
        BIND,
        UNBIND,
        FAQ,
        INIT,
        LOGIN,
        LOGOUT,
        SWITCH,
        NOTICE,
        PURCHASE,
        SHARE,
        USERCENTER,
        WEBVIEW,
        GET_SKUDETAIL,
        FB_SOCIAL,
        ACCOUNT_BINDINFO;

        private SDKCallbackType() {
        }
    }

    public static SDKCallbackInstance getInstance() {
        if (sdkCallback == null) {
            synchronized (SDKCallbackInstance.class) {
                if (sdkCallback == null) {
                    sdkCallback = new SDKCallbackInstance();
                }
            }
        }
        return sdkCallback;
    }

    /**
     * 在我们这个回调设计中，认为必须传入回调，不能是空
     * @param type 回调类型
     * @param callback 回调对象
     */
    public void setCallback(SDKCallbackType type, BaseCallback callback) {
        if (type == null) {
            String msg="SDKCallbackType is null!";
            throw new RuntimeException(msg);
        }
        if (callback == null) {
            String msg="callback is null!";
            throw new RuntimeException(msg);
        }
        // The three view-style types get LogSVCallbackProxy, which forwards onViewShow and
        // onViewDismiss; every other type gets LogSDKCallbackProxy. Either way the map holds the
        // proxy, never the caller's object.
        if(type == SDKCallbackType.WEBVIEW
                || type== SDKCallbackType.USERCENTER
                || type== SDKCallbackType.FAQ){
            //代理也是BaseCalback类型（SDKCallback/ShowViewCallback）
            mCallbackMap.put(type, new LogSVCallbackProxy(type, callback));
        }else{
            mCallbackMap.put(type, new LogSDKCallbackProxy(type, callback));
        }
    }
    public BaseCallback getCallback(final SDKCallbackType type){
        if (type == null) {
            throw new RuntimeException("SDKCallbackType is null!");
        }
        LogHelper.i(TAG, type, mCallbackMap);
        // A default built here is not stored in the map, so each miss creates a new object and
        // hasCallback still returns false for the type.
        if( (!mCallbackMap.containsKey(type)) || (mCallbackMap.get(type) == null)){
            if(type == SDKCallbackType.WEBVIEW
                    ||type== SDKCallbackType.USERCENTER
                    ||type== SDKCallbackType.FAQ){
                return new ShowViewCallback() {
                    @Override
                    public void onViewShow() {
                        LogHelper.e(TAG, "callback[" + type + "] not found in map!! will use default ShowViewCallback!!! onViewShow");
                    }

                    @Override
                    public void onViewDismiss() {
                        LogHelper.e(TAG, "callback[" + type + "] not found in map!! will use default ShowViewCallback!!! onViewDismiss");
                    }
                };
            }else{
                return new SDKCallback() {
                    @Override
                    public void onResult(int statusCode, Map<String, String> message) {
                        LogHelper.e(TAG, "callback[" + type + "] not found in map!! will use default SDKCallback!!!");
                        // Example: onResult(1, {msg=ok}) logs statusCode1 msg=ok; a null map or
                        // one without a msg key logs msg=null.
                        LogHelper.e(TAG, "use default SDKCallback onResult:statusCode" + statusCode + " msg=" + (message == null ? "null" : message.containsKey("msg") ? message.get("msg") : "null"));
                    }
                };
            }

        }else{
            return mCallbackMap.get(type);
        }
    }

    /**
     * Unlike getCallback, a miss returns the given callback as is, without a logging proxy, and
     * returns null if that argument is null.
     */
    public BaseCallback getCallbackOrDefault(final SDKCallbackType type,final BaseCallback callback) {
        if (type == null) {
            throw new RuntimeException("SDKCallbackType is null!");
        }
        if (mCallbackMap.containsKey(type)
                && mCallbackMap.get(type) != null) {
            return mCallbackMap.get(type);
        }else {
            return callback;
        }
    }

    /**
     * Returns the stored proxy rather than the callback originally registered, or null when the
     * type is null or absent.
     */
    public BaseCallback removeCallback(SDKCallbackType type) {
        if(type == null ){
            String msg="SDKCallbackType is null!";
            LogHelper.w(TAG, msg);
            return null;
        }else{
            if(mCallbackMap.containsKey(type)){
                return mCallbackMap.remove(type);
            }
        }
        return null;
    }

    /**
     * A null type answers false here, while getCallback and setCallback throw for it.
     */
    public boolean hasCallback(SDKCallbackType type){
        if(type == null ){
            return false;
        }else{
            return mCallbackMap.containsKey(type);
        }
    }


}
