/*
 * Creates SDK component instances by matching a fully qualified class name string and calling the
 * matching constructor directly rather than through reflection. The one-argument overload covers
 * no-argument constructors. The three-argument overload also requires the parameter type array to
 * match a known constructor signature exactly, then casts the params entries at the same
 * positions. Any name or signature not listed yields null, so callers must treat null as "not
 * provided".
 */
package com.lanrato.riversdk.dereflection;

import android.app.Activity;
import android.os.Bundle;

import com.lanrato.riversdk.core.model.DataBundle;
import com.lanrato.riversdk.core.webveiew.manager.WebViewCacheInterceptor;
import com.lanrato.riversdk.global.GlobalSDKApi;
import com.lanrato.riversdk.global.GlobalSDKApplication;
import com.lanrato.riversdk.global.login.view.GlobalLoginContentView;
import com.lanrato.riversdk.global.purchase.view.GlobalPurchaseView;
import com.lanrato.riversdk.global.webview.GlobalWebviewInterceptor;
import com.lanrato.riversdk.global.webview.presenter.GlobalJSPresenter;
import com.lanrato.riversdk.global.webview.view.GlobalWebContentView;

/**
 * 使用硬编码方式获取实例
 */
public class ObjectProvider {
    /**
     * The literal is compared against className, so a null name falls through every branch and
     * returns null rather than throwing.
     */
    public static Object provideObject(String className) {
        if ("com.lanrato.riversdk.global.webview.presenter.GlobalJSPresenter".equals(className)) {
            return new GlobalJSPresenter();
        } else if ("com.lanrato.riversdk.global.GlobalSDKApplication".equals(className)) {
            return new GlobalSDKApplication();
        } else if ("com.lanrato.riversdk.global.GlobalSDKApi".equals(className)) {
            return new GlobalSDKApi();
        }
        return null;
    }


    /**
     * type and params are parallel arrays: type[i] names the constructor parameter and params[i]
     * is cast to it. Types are compared with ==, so a subclass such as a concrete Activity class
     * in type does not match; callers must pass Activity.class itself.
     */
    public static Object provideObject(String className, Class<?>[] type, Object[] params) {
        if ("com.lanrato.riversdk.global.webview.GlobalWebviewInterceptor".equals(className)) {
            if (type.length == 1) {
                Class claxx = type[0];
                if (WebViewCacheInterceptor.InterceptorConfig.class == claxx) {
                    WebViewCacheInterceptor.InterceptorConfig config = (WebViewCacheInterceptor.InterceptorConfig) params[0];
                    return new GlobalWebviewInterceptor(config);
                }
            }
        }
        if ("com.lanrato.riversdk.global.webview.view.GlobalWebContentView".equals(className)) {
            if (type.length == 2) {
                Class claxx1 = type[0];
                if (Activity.class == claxx1) {
                    Class claxx2 = type[1];
                    if (DataBundle.class == claxx2) {
                        Activity activity = (Activity) params[0];
                        DataBundle bundle = (DataBundle) params[1];
                        return new GlobalWebContentView(activity, bundle);
                    }
                }
            }
        }
        // This view takes an android.os.Bundle, while GlobalWebContentView above takes the SDK's
        // DataBundle; passing the other one falls through to null.
        if ("com.lanrato.riversdk.global.purchase.view.GlobalPurchaseView".equals(className)) {
            if (type.length == 2) {
                Class<?> claxx1 = type[0];
                if (Activity.class == claxx1) {
                    Class<?> claxx2 = type[1];
                    if (Bundle.class == claxx2) {
                        Activity activity = (Activity) params[0];
                        Bundle bundle = (Bundle) params[1];
                        return new GlobalPurchaseView(activity, bundle);
                    }
                }
            }

        }
        if ("com.lanrato.riversdk.global.login.view.GlobalLoginContentView".equals(className)) {
            if (type.length == 2) {
                Class claxx1 = type[0];
                if (Activity.class == claxx1) {
                    Class claxx2 = type[1];
                    if (Bundle.class == claxx2) {
                        Activity activity = (Activity) params[0];
                        Bundle bundle = (Bundle) params[1];
                        return new GlobalLoginContentView(activity, bundle);
                    }
                }
            }
            // A single Activity selects the one-argument constructor; a two-element array that
            // failed the Activity/Bundle check above fails here on length and ends at null.
            if (type.length == 1) {
                Class thatClass = type[0];
                if (Activity.class == thatClass) {
                    Activity activity = (Activity) params[0];
                    return new GlobalLoginContentView(activity);
                }
            }
        }
        return null;
    }

}
