/*
 * Turns the SDK's integer language setting into a Locale and applies it to a context's resources.
 * It also maps a locale string to the app language code stored in UserInformation, and reports
 * configuration values to a server. attachBaseContext and configActivityLocale read the stored
 * code, resolve it with getSysLocale and apply it with configSDKLocale. An unknown code falls back
 * to the device locale. Applying a locale also changes the process-wide default Locale.
 * uploadADParams copies SDKConfig's fields into a Bundle, under keys taken from string resources,
 * and posts it with DoRequestUtil.
 */
package com.lanrato.riversdk.core.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.os.LocaleList;
import android.util.SparseArray;

import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.common.utils.DevicesUtil;
import com.lanrato.riversdk.common.utils.PackageUtil;
import com.lanrato.riversdk.common.utils.ResourceUtils;
import com.lanrato.riversdk.common.utils.StringVerifyUtil;
import com.lanrato.riversdk.common.utils.ToastUtil;
import com.lanrato.riversdk.core.callback.NetCallback;
import com.lanrato.riversdk.core.config.SDKConfig;
import com.lanrato.riversdk.core.model.RequestEntity;
import com.lanrato.riversdk.core.model.SDKInformation;
import com.lanrato.riversdk.core.model.UserInformation;
import com.lanrato.riversdk.core.net.DoRequestUtil;

import java.lang.reflect.Field;
import java.util.Locale;

import org.json.JSONObject;

/**
 * SDK 工具类
 *
 */
public class SDKUtil {
    public static final String TAG = "SDKUtil";

    /**
     * Codes 1 to 14 are the only ones with a fixed Locale. Any other code, including 0, makes
     * getSysLocale use the device locale.
     */
    private static final SparseArray<Locale> SUPPORT_LANGUAGES = new SparseArray<>(16);
    static {
        SUPPORT_LANGUAGES.put(1, Locale.SIMPLIFIED_CHINESE);
        SUPPORT_LANGUAGES.put(2, Locale.US);
        SUPPORT_LANGUAGES.put(3, Locale.TRADITIONAL_CHINESE);
        SUPPORT_LANGUAGES.put(4, new Locale("vi","VN"));
        SUPPORT_LANGUAGES.put(5, new Locale("th","TH"));
        SUPPORT_LANGUAGES.put(6, Locale.KOREA);
        SUPPORT_LANGUAGES.put(7, new Locale("tr","TR"));
        SUPPORT_LANGUAGES.put(8, Locale.JAPAN);

        SUPPORT_LANGUAGES.put(9, Locale.FRANCE);
        SUPPORT_LANGUAGES.put(10, Locale.GERMANY);
        SUPPORT_LANGUAGES.put(11, new Locale("pt","PT"));
        SUPPORT_LANGUAGES.put(12, new Locale("es","ES"));
        SUPPORT_LANGUAGES.put(13, new Locale("ru","RU"));
        SUPPORT_LANGUAGES.put(14, new Locale("it","IT"));
    }


    /**Override SDK 中相关的Activity的attachBaseContext接口,设置SDK语言环境
     * @param baseContext
     * @return
     */
    public static Context attachBaseContext(Context baseContext){
        int sdkLocale = UserInformation.getInstance().getAppLocale();
        Locale sysLocale = getSysLocale(sdkLocale);
        return configSDKLocale(baseContext, sysLocale);
    }

    /**判断Sdk本地语言是否为支持语言
     * @param sdkLocale  SDK本地语言
     * @return 是否是支持的语言
     */
    public static boolean isSupportLanguage(int sdkLocale){
        // indexOfKey returns a negative number for an absent key, so only codes put in the static
        // block count as supported.
        boolean bool = (SUPPORT_LANGUAGES.indexOfKey(sdkLocale)>= 0);
        return bool;
    }

    /**获取系统语言
     * @param sdkLocale  SDK本地语言
     * @return 系统语言
     */
    public static Locale getSysLocale(int sdkLocale){
        LogHelper.i(TAG, "getSysLocale sdkLocale:" + sdkLocale);
        Locale sysLocale;

        // For example, code 3 gives Locale.TRADITIONAL_CHINESE, while code 15 is logged and
        // replaced by the device locale.
        if (SDKUtil.isSupportLanguage(sdkLocale)){

            sysLocale = SUPPORT_LANGUAGES.get(sdkLocale);
        }else{
            LogHelper.i(TAG, "getSysLocale["+sdkLocale+"] not found in prepared map!!");
            sysLocale = DevicesUtil.getSystemLocale();
        }
        return sysLocale;
    }

    /**对Locale 和 Configuration 进行配置
     * @param baseContext
     * @param sysLocale
     * @return
     */
    public static Context configSDKLocale(Context baseContext,Locale sysLocale){
        LogHelper.i(TAG, "configSDKLocale locale:" + sysLocale.toString());
        Resources resources = baseContext.getResources();
        Configuration configuration = new Configuration();
        // Starting from a copy of the current configuration keeps the other settings; only the
        // locale is changed.
        configuration.setTo(resources.getConfiguration());

        // This sets the default for the whole process, not just for this context.
        Locale.setDefault(sysLocale);
        Context context = baseContext;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            LocaleList localeList = new LocaleList(sysLocale);
            LocaleList.setDefault(localeList);
            configuration.setLocales(localeList);
            // On Android 7.0 and later the new locale is carried by the returned context, so
            // callers need to use the return value. The shared Resources are updated as well.
            context = baseContext.createConfigurationContext(configuration);
            resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        } else {
            // Below Android 7.0 the locale is set on the copied configuration and written into the
            // shared Resources, and baseContext itself is returned. Releases before KitKat assign
            // the locale field directly.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                configuration.setLocale(sysLocale);
            } else {
                configuration.locale = sysLocale;
            }
            resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        }
        return context;
    }


    /**配置SDK的Activity 语言
     * @param context 调用SDK里面代码的context
     */
    public static void configActivityLocale(Context context){
        // Works like attachBaseContext but on an existing context. The context returned by
        // configSDKLocale is dropped, so only the shared Resources and the process default carry
        // the change.
        int sdkLocale = UserInformation.getInstance().getAppLocale();
        Locale sysLocale = getSysLocale(sdkLocale);
        configSDKLocale(context,sysLocale);
    }


    /**对Locale 和 Configuration 进行配置
     * @param baseContext
     * @param sdkLocale
     * @return
     */
    public static Configuration configSDKLocale(Context baseContext,int sdkLocale){
        LogHelper.i(TAG, "configSDKLocale sdkLocale:" + sdkLocale);
        // Unlike the Locale overload, this one resolves the code itself and returns the
        // configuration instead of a context.
        Locale sysLocale = getSysLocale(sdkLocale);
        Resources resources = baseContext.getResources();
        Configuration configuration = new Configuration();
        configuration.setTo(resources.getConfiguration());

        Locale.setDefault(sysLocale);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            LocaleList localeList = new LocaleList(sysLocale);
            LocaleList.setDefault(localeList);
            configuration.setLocales(localeList);
            // The context created here is not kept. The locale reaches the app through the
            // updateConfiguration call below, which runs on every Android version.
            baseContext.createConfigurationContext(configuration);
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                configuration.setLocale(sysLocale);
            } else {
                configuration.locale = sysLocale;
            }
        }
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        return configuration;
    }


    /**设置SDK中App语言
     * @param language 语言
     * @param loc
     */
    public static void configAppLanguage(String language, String loc){
        LogHelper.i(TAG,"configAppLanguage language:"+language + " locale:" + loc);
        // Checks run in order and the first match wins, so the Chinese regions are tested before
        // the two-letter languages. All tests are substring matches on loc.
        if (StringVerifyUtil.isNotEmpty(loc)) {
            // For example, zh_TW, zh_HK and zh_MO all map to tw, en_GB maps to en, zh_CN maps to
            // zh, and ja_JP maps to jp.
            if (loc.contains("zh") && loc.contains(Locale.TAIWAN.getCountry())) {
                UserInformation.getInstance().setAppLanguage("tw");
            } else if (loc.contains("zh") &&  loc.contains(new Locale("zh","HK").getCountry())) {
                UserInformation.getInstance().setAppLanguage("tw");
            } else if (loc.contains("zh") &&  loc.contains(new Locale("zh","MO").getCountry())) {
                UserInformation.getInstance().setAppLanguage("tw");
            } else if (loc.contains("en")) {
                UserInformation.getInstance().setAppLanguage("en");
            } else if (loc.contains("th")) {
                UserInformation.getInstance().setAppLanguage("th");
            } else if (loc.contains("vi")) {
                UserInformation.getInstance().setAppLanguage("vi");
            } else if (loc.contains("zh") && loc.contains("CN")) {
                UserInformation.getInstance().setAppLanguage("zh");
            } else if (loc.contains(Locale.JAPANESE.toString()) && loc.contains("JP")) {
                UserInformation.getInstance().setAppLanguage("jp");
            }else{
                UserInformation.getInstance().setAppLanguage(language);
            }
        }
    }

    /**广告参数上报
     *
     * @param activity
     * @param channel
     */
    public static void uploadADParams(final Activity activity, String channel) {
        // Each declared field of SDKConfig is read. The field name with the PARAMS_ prefix names a
        // string resource whose text becomes the Bundle key. The field value, or an empty string
        // for null, becomes the value.
        Field[] fileds = SDKConfig.class.getDeclaredFields();
        int len = fileds.length;
        Bundle bundleNameValuePair = new Bundle();
        // One try wraps the whole loop, so an exception on any field ends it and later fields are
        // not added. The fixed entries below are still put, and the request is still sent.
        try {
            String field = null;
            Object fieldValue = null;
            for (int i = 0; i < len; i++) {
                field = fileds[i].getName();
                fieldValue = fileds[i].get(field);// 属性值
                String value = (fieldValue == null) ? "" : fieldValue.toString();
                String paramKey = activity.getString(ResourceUtils.getStringId(activity, "PARAMS_" + field));
                bundleNameValuePair.putString(paramKey, value);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // other info
        String appType = "2";
        String packageName = activity.getPackageName();
        // platformId and curPlatformId both carry the channel argument, and the package name is
        // sent under two keys.
        bundleNameValuePair.putString("platformId", channel);
        bundleNameValuePair.putString("appType", appType);
        bundleNameValuePair.putString("curPlatformId", channel);
        bundleNameValuePair.putString("appPackageName", packageName);
        bundleNameValuePair.putString("gameId", SDKInformation.getInstance().getSdkConfigMap().getStringData("PRODUCTID"));
        bundleNameValuePair.putString("APP_PACKAGE_NAME", packageName);
        bundleNameValuePair.putString("APP_NAME", PackageUtil.getApplicationName(activity));

        // The key-hash and launcher-activity keys also come from string resources, like the field
        // keys above.
        String key = activity.getString(ResourceUtils.getStringId(activity, "PARAMS_FACEBOOK_KEYHASH"));
        bundleNameValuePair.putString(key, PackageUtil.getKeyHash(activity));

        key = activity.getString(ResourceUtils.getStringId(activity, "PARAMS_LAUNCHER_ACTIVITY"));
        bundleNameValuePair.putString(key, PackageUtil.getLauncherActivity(activity));

        RequestEntity httpRequestEntity = new RequestEntity(bundleNameValuePair);
        String callbackUrl = "https://reports.example/index.php?c=gameParams-checkParams&a=receiveParams";
        // Both results only show a toast on the given activity, and errors are also logged.
        // Nothing is returned to the caller.
        NetCallback<JSONObject> netCallback = new NetCallback<JSONObject>() {
            @Override
            public void callbackSuccess(JSONObject response) {
                ToastUtil.toastByData(activity, "上报成功！");
            }

            @Override
            public void callbackError(String msg) {
                ToastUtil.toastByData(activity, msg);
                LogHelper.e(TAG, "uploadADParams callbackError msg="+msg);
            }
        };
        DoRequestUtil.getInstance().doPostRequest(activity, callbackUrl, httpRequestEntity, netCallback);
    }

}
