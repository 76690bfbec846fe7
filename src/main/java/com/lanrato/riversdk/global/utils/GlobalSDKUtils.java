/*
 * Chooses the language the SDK shows and finds language-specific assets. initSDKLocale uses a
 * locale code saved in UserInformation first, then the LANGUAGE entry of the SDK config, then the
 * device language. configAppLanguage maps the result to a supported SDKLanguage or falls back to
 * en-US. The static block registers guide texts for three server error codes in SDKErrorGuideInfos
 * when the class is first loaded. getLocalFAQAssetPath depends on the language stored by
 * configAppLanguage, so it should run after initSDKLocale.
 */
package com.lanrato.riversdk.global.utils;

import android.content.Context;

import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.common.utils.AssetUtil;
import com.lanrato.riversdk.common.utils.DevicesUtil;
import com.lanrato.riversdk.common.utils.StringVerifyUtil;
import com.lanrato.riversdk.core.constant.SDKErrorGuideInfos;
import com.lanrato.riversdk.core.model.SDKInformation;
import com.lanrato.riversdk.core.model.UserInformation;
import com.lanrato.riversdk.core.util.SDKUtil;
import com.lanrato.riversdk.global.constant.GlobalServerResponseCode;
import com.lanrato.riversdk.global.model.SDKLanguage;

import java.util.Locale;

public class GlobalSDKUtils {
    public static final String TAG = "GlobalSDKUtils";

    static {
        // Runs once when the class loads, so the guide texts exist before any method of this class
        // is used.
        updateSDKGuideInfos();
    }

    /**
     * 根据当前系统语言匹配和SDK支持的语言
     * @return
     */
    public static String matchSDKLanguage() {
        //获取系统语言
        String systemLanguage = DevicesUtil.getSystemLanguage();
        String systemCountry = DevicesUtil.getSystemCountry();
        // fromLanguage returns null for combinations the SDK does not support, and those map to
        // the default en-US.
        SDKLanguage sdkLanguage = SDKLanguage.fromLanguage(systemLanguage, systemCountry);
        if (sdkLanguage == null) {
            systemLanguage = getDefaultLanguage();
        } else {
            systemLanguage = sdkLanguage.getLanguage();
        }
        return systemLanguage;
    }

    /**
     * 初始化语言设置
     * @param context
     */
    public static void initSDKLocale(Context context) {
        // A stored code of 0 means no locale has been saved yet; any other value is turned back
        // into a Locale and applied, and the config is skipped.
        int oldLocale = UserInformation.getInstance().getAppLocale();//非第一次打开
        if (oldLocale != 0) {
            Locale sysLocale = SDKUtil.getSysLocale(oldLocale);
            SDKUtil.configSDKLocale(context.getApplicationContext(), sysLocale);
            configAppLanguage(sysLocale.getLanguage(), sysLocale.getCountry());
            return;
        }
        String configLan = SDKInformation.getInstance().getSdkConfigMap().getStringData("LANGUAGE");//SDK Config中的语言设置
        if (StringVerifyUtil.isNotEmpty(configLan)) {
            // LANGUAGE holds a numeric locale code; it is saved to UserInformation so that later
            // calls take the first branch.
            int sdkLocale = Integer.valueOf(configLan);//默认语言
            Locale sysLocale = SDKUtil.getSysLocale(sdkLocale);
            UserInformation.getInstance().setAppLocale(sdkLocale);
            SDKUtil.configSDKLocale(context.getApplicationContext(), sysLocale);
            configAppLanguage(sysLocale.getLanguage(), sysLocale.getCountry());
        } else {
            // Without a saved code or a config value, only the app language is set; the SDK locale
            // is left as is and nothing is saved.
            configAppLanguage(DevicesUtil.getSystemLanguage(), DevicesUtil.getSystemCountry());
        }
    }

    /**
     * 根据系统语言和国家代码设置App展示的默认语言
     * @param systemLanguage
     * @param systemCountry
     */
    public static void configAppLanguage(String systemLanguage, String systemCountry) {
        LogHelper.i(TAG, "configAppLanguage language:" + systemLanguage);
        SDKLanguage sdkLanguage = SDKLanguage.fromLanguage(systemLanguage, systemCountry);
        if (sdkLanguage != null) {
            UserInformation.getInstance().setAppLanguage(sdkLanguage.getLanguage());
        } else {
            UserInformation.getInstance().setAppLanguage(getDefaultLanguage());
        }
    }

    public static String getDefaultLanguage() {
        return "en-US";
    }

    public static String getSystemLan() {
        //获取系统语言
        String systemLanguage = DevicesUtil.getSystemLanguage();
        String systemCountry = DevicesUtil.getSystemCountry();
        // Joins language and country with a hyphen, for example en and US give en-US, without
        // checking SDK support.
        systemLanguage += "-" + systemCountry;

        return systemLanguage;
    }

    private static void updateSDKGuideInfos(){
        SDKErrorGuideInfos.mGuideInfos.put(GlobalServerResponseCode.APP_INFO_EXCEPTION, "1、请确认使用我方提供的包名\n2、请联系运营检查app包名是否与后台匹配");
        SDKErrorGuideInfos.mGuideInfos.put(GlobalServerResponseCode.SIGN_VERIFY_EXCEPTION, "签名验证错误，请确保公钥正确，具体联系37服务端技术同事");
        SDKErrorGuideInfos.mGuideInfos.put(GlobalServerResponseCode.GUESS_LOGIN_EXCEPTION, "请检查手机是否装有谷歌框架");
    }

    /**
     * vgm地区
     *
     * @return
     */
    public static boolean isVGM() {
        String configLan = SDKInformation.getInstance().getSdkConfigMap().getStringData("LANGUAGE");//SDK Config中的语言设置
        boolean isVgmEnable = false;
        if (StringVerifyUtil.isNotEmpty(configLan)) {
            try {
                int sdkLocale = Integer.valueOf(configLan);//默认语言
                // Only config code 4 counts as VGM; an empty or non-numeric value gives false.
                if (4 == sdkLocale) {
                    isVgmEnable = true;
                }
            } catch (Exception e) {
            }
        }
        return isVgmEnable;
    }

    /**
     * 返回对应语言的FAQ文件路径
     * faq/gameCode/language/index.html
     *
     * @return 用于加载本地faq.html的路径
     */
    public static String getLocalFAQAssetPath(Context context) {
        String gameCode = SDKInformation.getInstance().getSdkConfigMap().getStringData("GAMECODE");
        String lanuage = UserInformation.getInstance().getAppLanguage();

        // The path is faq/<game code>/<language>/index.html; if that asset is missing, the en-US
        // folder is used instead without checking that it exists.
        StringBuilder localFaqPathBuilder = new StringBuilder("faq/").append(gameCode).append("/").append(lanuage).append("/index.html");
        //存在该配置文件，则使用
        //不存在的话，使用默认语言配置文件。
        if (!AssetUtil.exists(context, localFaqPathBuilder.toString())) {
            localFaqPathBuilder = new StringBuilder("faq/").append(gameCode).append("/").append(getDefaultLanguage()).append("/index.html");
        }
        LogHelper.i(TAG, "assetPath=" + localFaqPathBuilder.toString());
        return localFaqPathBuilder.toString();
    }

}
