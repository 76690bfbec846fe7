/*
 * Holds process-wide platform configuration in two static tables: app-id style configs, used for
 * auth and social, and api-key style configs, used for purchase. The static block creates one
 * mutable config object per listed platform up front. Each setter fetches that object and fills
 * its fields in place, so a setter must run before a checker sees the platform as configured. The
 * two config classes decide "configured" differently: the app-id class by an explicit flag that
 * every setter raises, and the api-key class by whether apiKey is non-empty. PlatformConfig
 * supplies null or false defaults for getters a subclass doesn't override.
 */
package com.lanrato.riversdk.component.core.model;

import com.lanrato.riversdk.common.utils.StringVerifyUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * For sdk, platform specification configuration
 */
public class PlatformInfo {

    public enum Platform {
        FACEBOOK, TWITTER, LINE, KAKAO, NAVER, GOOGLEPLAY, ONESTORE, THIRD_PARTY, HUAWEI
    }

    /**
     * Not every enum constant has an entry: THIRD_PARTY is in neither table, and one purchase
     * platform appears only in APIKEY_CONFIGS.
     */
    public static Map<Platform, PlatformConfig> APPID_CONFIGS = new HashMap<>();
    public static Map<Platform, PlatformConfig> APIKEY_CONFIGS = new HashMap<>();

    static {
        // Authorize and socialize config.
        APPID_CONFIGS.put(Platform.FACEBOOK, new APPIDPlatformConfig(Platform.FACEBOOK));
        APPID_CONFIGS.put(Platform.TWITTER, new APPIDPlatformConfig(Platform.TWITTER));
        APPID_CONFIGS.put(Platform.LINE, new APPIDPlatformConfig(Platform.LINE));
        APPID_CONFIGS.put(Platform.KAKAO, new APPIDPlatformConfig(Platform.KAKAO));
        APPID_CONFIGS.put(Platform.NAVER, new APPIDPlatformConfig(Platform.NAVER));
        APPID_CONFIGS.put(Platform.GOOGLEPLAY, new APPIDPlatformConfig(Platform.GOOGLEPLAY));

        // Purchase config.
        APIKEY_CONFIGS.put(Platform.GOOGLEPLAY, new ApiKeyPlatformConfig(Platform.GOOGLEPLAY));
        APIKEY_CONFIGS.put(Platform.ONESTORE, new ApiKeyPlatformConfig(Platform.ONESTORE));
        APIKEY_CONFIGS.put(Platform.HUAWEI, new ApiKeyPlatformConfig(Platform.HUAWEI));
    }

    /**
     * set facebook appId config
     */
    public static void setFacebook(String appId) {
        // The cast relies on the static block having stored an APPIDPlatformConfig under this key.
        APPIDPlatformConfig config = (APPIDPlatformConfig) APPID_CONFIGS.get(Platform.FACEBOOK);
        config.appId = appId;
        // The prefix is prepended to the id, so an appId of "123" gives an ext of "fb123".
        config.ext = "fb" + appId;
        // Raised even if appId is null or empty, because the config's isConfigured never inspects
        // the id.
        config.isConfigured = true;

    }

    /**
     * set twitter's key config
     */
    public static void setTwitter(String appKey, String appSecret, boolean isDebug) {
        // Stores key, secret and debug flag; appId and ext stay as they were.
        APPIDPlatformConfig config = (APPIDPlatformConfig) APPID_CONFIGS.get(Platform.TWITTER);
        config.appKey = appKey;
        config.appSecret = appSecret;
        config.isDebug = isDebug;
        config.isConfigured = true;
    }


    /**
     * set naver's key config
     */
    public static void setNaver(String cafeId,String consumerKey,String consumerSecret,
                                 String appName) {
        // The parameters land in the generic fields: cafeId in appId, consumerKey in appKey,
        // consumerSecret in appSecret and appName in ext.
        APPIDPlatformConfig config = (APPIDPlatformConfig) APPID_CONFIGS.get(Platform.NAVER);
        config.appId = cafeId;
        config.appKey = consumerKey;
        config.appSecret = consumerSecret;
        config.ext = appName;
        config.isConfigured = true;
    }

    /**
     * Only marks the platform configured; no credentials are stored.
     */
    public static void setKakao() {
        APPIDPlatformConfig config = (APPIDPlatformConfig) APPID_CONFIGS.get(Platform.KAKAO);
        config.isConfigured = true;
    }

    /**
     * Leaves appId untouched, so it stays null unless the overload below ran earlier.
     */
    public static void setLine() {
        APPIDPlatformConfig config = (APPIDPlatformConfig) APPID_CONFIGS.get(Platform.LINE);
        config.isConfigured = true;
    }

    public static void setLine(String channelId) {
        APPIDPlatformConfig config = (APPIDPlatformConfig) APPID_CONFIGS.get(Platform.LINE);
        config.appId = channelId;
        config.isConfigured = true;

    }

    public static void setGoogleLogin(String clientId, int screenOrientation) {
        APPIDPlatformConfig config = (APPIDPlatformConfig) APPID_CONFIGS.get(Platform.GOOGLEPLAY);
        config.appId = clientId;
        // The orientation is kept as a decimal string, so 1 becomes "1" and readers of getExt must
        // parse it back.
        config.ext = String.valueOf(screenOrientation);
        config.isConfigured = true;
    }

    public static void setGooglePlayStore(String signatureKey) {
        ApiKeyPlatformConfig config = (ApiKeyPlatformConfig) APIKEY_CONFIGS.get(Platform.GOOGLEPLAY);
        // Setting apiKey alone makes this config report configured; a null or empty key makes it
        // report unconfigured again.
        config.setApiKey(signatureKey);
    }

    public static void setOneStore(String clientPackName,String signatureKey) {
        ApiKeyPlatformConfig config = (ApiKeyPlatformConfig) APIKEY_CONFIGS.get(Platform.ONESTORE);
        // The client package name is stored in the appId field.
        config.setAppId(clientPackName);
        config.setApiKey(signatureKey);
    }

    /**
     * @param applicationId 应用Id app_id
     * @param clientId  开发者id  cp_id
     * @param apiKey    支付公钥  payKey
     */
    public static void setHuaweiStore(String applicationId, String clientId, String apiKey) {
        // Of the three values, only apiKey affects isConfigured.
        ApiKeyPlatformConfig config = (ApiKeyPlatformConfig) APIKEY_CONFIGS.get(Platform.HUAWEI);
        config.setAppId(applicationId);
        config.setClientId(clientId);
        config.setApiKey(apiKey);
    }

    /**
     * The fields are public so the setters above write them directly; isConfigured starts false
     * and no method here clears it once set.
     */
    public static class APPIDPlatformConfig extends PlatformConfig {
        public String ext;
        public boolean isConfigured;
        public String appId = null;
        public String appKey = null;
        public String appSecret = null;
        public boolean isDebug = false;
        public Platform platform;

        public APPIDPlatformConfig(Platform platform) {
            super();
            this.platform = platform;
        }

        @Override
        public Platform getName() {
            return platform;
        }

        @Override
        public boolean isConfigured() {
            return this.isConfigured;
        }

        @Override
        public boolean isDebug() {
            return this.isDebug;
        }

        public void setDebug(boolean isDebug) {
            this.isDebug = isDebug;
        }

        @Override
        public String getAppId() {
            return appId;
        }

        @Override
        public String getAppKey() {
            return appKey;
        }

        @Override
        public String getExt() {
            return ext;
        }

        public String getAppSecret() {
            return appSecret;
        }

        public void setExt(String ext) {
            this.ext = ext;
        }

        @Override
        public String toString() {
            return "APPIDPlatformConfig{" +
                    "appId='" + appId + '\'' +
                    ", appKey='" + appKey + '\'' +
                    ", appSecret='" + appSecret + '\'' +
                    ", ext='" + ext + '\'' +
                    ", isConfigured='" + isConfigured + '\'' +
                    ", platform=" + platform +
                    '}';
        }
    }

    /**
     * Has no configured flag; the state is derived from apiKey each time it is asked.
     */
    public static class ApiKeyPlatformConfig extends PlatformConfig {
        public String appId = null;
        public String clientId = null;
        public String apiKey = null;
        public boolean isDebug = false;
        public Platform platform;

        public ApiKeyPlatformConfig(Platform platform) {
            super();
            this.platform = platform;
        }

        @Override
        public Platform getName() {
            return platform;
        }

        @Override
        public boolean isConfigured() {
            // True for any value StringVerifyUtil counts as non-empty, whatever appId and clientId
            // hold.
            if (StringVerifyUtil.isNotEmpty(apiKey)) {
                return true;
            } else {
                return false;
            }
        }

        @Override
        public boolean isDebug() {
            return this.isDebug;
        }

        public void setDebug(boolean isDebug) {
            this.isDebug = isDebug;
        }

        @Override
        public String getApiKey() {
            return apiKey;
        }

        public void setApiKey(String apiKey) {
            this.apiKey = apiKey;
        }


        @Override
        public String getAppId() {
            return appId;
        }

        public void setAppId(String appId) {
            this.appId = appId;
        }


        public String getClientId() {
            return clientId;
        }

        public void setClientId(String clientId) {
            this.clientId = clientId;
        }

        @Override
        public String toString() {
            return "[ApiKeyPlatformConfig apiKey=" + apiKey
                    + " appId=" + appId
                    + " clientId=" + clientId
                    + " platform=" + platform
                    + "]";
        }
    }

    /**
     * Base type handed to ConfigHelper; only getName and isConfigured must be implemented, and the
     * other getters fall back to the defaults below.
     */
    public abstract static class PlatformConfig {
        /**
         * @return Name of platform
         */
        public abstract Platform getName();

        /**
         * @return Whether the parameter is configured
         */
        public abstract boolean isConfigured();

        /**
         * @return Whether debugging is turned on
         */
        public boolean isDebug() {
            // Both concrete configs override this with their own isDebug field.
            return false;
        }

        /**
         * @return Application id
         */
        public String getAppId() {
            return null;
        }

        /**
         * @return Application key
         */
        public String getAppKey() {
            return null;
        }

        /**
         * @return Application apiKey
         */
        public String getApiKey() {
            return null;
        }

        /**
         * @return Extra parameter of the platform
         */
        public String getExt() {
            return null;
        }

    }
}
