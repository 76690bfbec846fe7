/*
 * Static helpers for the SDK's web views: building query URLs from maps or Bundles, opening a URL
 * in an external browser or in WebViewActivity, reporting the OS level as a flag, and working out
 * a file's local cache path. All four URL builders add a "?" or "&" separator, then "key=value&"
 * for each entry, then delete the final character. That last step removes the trailing "&", or
 * removes the separator itself when no entries remain. The builders that take the "url" entry out
 * of a map or Bundle change the caller's object.
 */
package com.lanrato.riversdk.core.webveiew.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.common.utils.StringVerifyUtil;
import com.lanrato.riversdk.core.webveiew.WebViewActivity;
import com.lanrato.riversdk.core.webveiew.model.SDUrlCache;

import java.io.File;
import java.net.URLEncoder;
import java.util.Map;

public abstract class WebViewUtil {
    public static final String TAG = WebViewUtil.class.getSimpleName();
    public static final String FAQ = "FAQ";
    public static final String SUBMIT = "submit";
    public static final String CONTACT = "contact";
    public static final String RESULTS = "results";


    /**
     * WebView 界面类型
     */
    public static enum WebType {
        CUSTOM,//自定义界面
        FAQ,
        RECHARGE,
        SELECT_RECHARGE,
        ACCOUNT,//sdk账号相关界面
        UPDATE,//更新界面
        AUTOCHAT,//聊天
        FIND_PWD,//找回密码
        CHATVIP,
        ANNOUNCEMENT,

        USERCENTER_BIND,
        FLOATVIEW_MENU,
        NOTIFICATION_FUNCTION,
        SERVICE,
        PRIVACY,
        BBS,
        WRITE_USER_INFO
    }

    public static String parseMap2URL(String url, Map<String, Object> map) {
        if (StringVerifyUtil.isEmpty(url)) {
            return "";
        }
        if (map != null && !map.isEmpty()) {
            StringBuffer urlBuffer = new StringBuffer();
            urlBuffer.append(url);
            if (!url.contains("?")) {
                urlBuffer.append("?");
            } else {
                urlBuffer.append("&");
            }
            for (Map.Entry<String, Object> keyValue : map.entrySet()) {
                try {
                    urlBuffer.append(keyValue.getKey()).append("=")
                            .append((keyValue.getValue() == null) ? "" : URLEncoder.encode(keyValue.getValue().toString(), "UTF-8"))
                            .append("&");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            urlBuffer.deleteCharAt(urlBuffer.length() - 1);
            return urlBuffer.toString();
        }
        return url;
    }

    public static String parseMap2URL(Map<String, Object> map) {
        if (map != null && !map.isEmpty() && map.containsKey("url")) {
            String url = (map.get("url") == null) ? "" : map.remove("url").toString();
            if (StringVerifyUtil.isEmpty(url)) {
                return "";
            }
            StringBuffer urlBuffer = new StringBuffer();
            urlBuffer.append(url);
            if (!url.contains("?")) {
                urlBuffer.append("?");
            } else {
                urlBuffer.append("&");
            }
            for (Map.Entry<String, Object> keyValue : map.entrySet()) {
                try {
                    urlBuffer.append(keyValue.getKey()).append("=")
                            .append((keyValue.getValue() == null) ? "" : URLEncoder.encode(keyValue.getValue().toString(), "UTF-8"))
                            .append("&");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            urlBuffer.deleteCharAt(urlBuffer.length() - 1);
            return urlBuffer.toString();
        }
        return "";
    }

    public static String parseMap2URLString(Map<String, String> map) {
        if (map != null && !map.isEmpty() && map.containsKey("url")) {
            String url = (map.get("url") == null) ? "" : map.remove("url");
            String routeAction = "";
            if (url.contains("#")) {
                int index = url.indexOf("#");
                routeAction = url.substring(index);
                url = url.substring(0, index);
            }

            if (StringVerifyUtil.isEmpty(url)) {
                return "";
            }
            StringBuffer urlBuffer = new StringBuffer();
            urlBuffer.append(url);
            if (!url.contains("?")) {
                urlBuffer.append("?");
            } else {
                urlBuffer.append("&");
            }
            for (Map.Entry<String, String> keyValue : map.entrySet()) {
                try {
                    urlBuffer.append(keyValue.getKey()).append("=")
                            .append((keyValue.getValue() == null) ? "" : URLEncoder.encode(keyValue.getValue(), "UTF-8"))
                            .append("&");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            urlBuffer.deleteCharAt(urlBuffer.length() - 1);
            urlBuffer.append(routeAction);
            return urlBuffer.toString();
        }
        return "";
    }

    /**
     * Works like parseMap2URLString but reads a Bundle. Any value type is allowed, and each value
     * is turned into text with toString() before encoding, so an int extra 5 becomes "5".
     */
    public static String parseBundle2URL(Bundle bundle) {
        if (bundle != null && !bundle.isEmpty() && bundle.containsKey("url")) {
            String url = (bundle.get("url") == null) ? "" : bundle.get("url").toString();
            // The "url" key is removed from the caller's Bundle even when its value is null, so it
            // is never repeated as a query parameter.
            bundle.remove("url");
            String routeAction = "";
            if (url.contains("#")) {
                int index = url.indexOf("#");
                routeAction = url.substring(index);
                url = url.substring(0, index);
            }

            if (StringVerifyUtil.isEmpty(url)) {
                return "";
            }
            StringBuffer urlBuffer = new StringBuffer();
            urlBuffer.append(url);
            if (!url.contains("?")) {
                urlBuffer.append("?");
            } else {
                urlBuffer.append("&");
            }
            for (String key : bundle.keySet()) {
                Object value = bundle.get(key);
                try {
                    urlBuffer.append(key).append("=")
                            .append((value == null) ? "" : URLEncoder.encode(value.toString(), "UTF-8"))
                            .append("&");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            urlBuffer.deleteCharAt(urlBuffer.length() - 1);
            urlBuffer.append(routeAction);
            return urlBuffer.toString();
        }
        return "";
    }

    /**
     * 功能：打开浏览器
     *
     * @param activity
     * @param url      浏览器地址
     */
    public static void openBrowser(Activity activity, String url) {
        LogHelper.i(TAG, "openBrowser activity=" + activity + " url = " + url);
        // Does nothing for an empty url or a null activity. When no installed app can handle the
        // VIEW intent, ActivityNotFoundException is logged and not thrown.
        if (StringVerifyUtil.isNotEmpty(url) && activity != null) {
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(uri);
            try {
                activity.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                LogHelper.i(TAG, "openBrowser no activity to handle url = " + url);
            }
        }
    }

    /**
     * 功能：WebView打开指定界面
     *
     * @param activity
     * @param url      页面地址
     */
    public static void openWebView(Activity activity, String url) {
        LogHelper.i(TAG, "openWebView activity=" + activity + " url = " + url);
        if (StringVerifyUtil.isEmpty(url)) {
            LogHelper.i(TAG, "openWebView the url is empty!");
        } else {
            // Only url is checked, so activity must be non-null here. The two injection extras are
            // always sent as empty strings, and only URL carries caller data.
            Intent intent = new Intent(activity, WebViewActivity.class);
            intent.putExtra("JS_METHOD_CLASS_PATH", "");
            intent.putExtra("INJECT_OBJECT_NAME", "");
            intent.putExtra("URL", url);
            activity.startActivity(intent);
        }
    }

    /**
     * 功能：获取手机系统版本
     *
     * @return 0、版本低于5.0   1、版本不低于5.0
     */
    public static String getPhoneVersion() {
        String phoneVersion = "1";
        // Returns a String flag rather than the SDK level: "0" below API 21 (LOLLIPOP) and "1" at
        // 21 or above.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            phoneVersion = "0";
        }
        return phoneVersion;
    }

    /**
     * 功能：根据url获取本地缓存路径
     *
     * @return
     */
    public static String getUrlCachePath(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        } else {
            String fileName = url.substring(url.lastIndexOf("/") + 1);
            String dirPath = SDUrlCache.getInstance().getSDCachePath();
            return dirPath + File.separator + fileName;
        }
    }

}
