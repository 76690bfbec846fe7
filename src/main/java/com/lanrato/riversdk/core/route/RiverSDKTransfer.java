/*
 * Maps platform keys such as "gm99" or "kr37" to fully qualified class names in two static tables,
 * one for API classes and one for Application classes, and builds an instance for a requested key.
 * Both tables are filled once by the static initializer. The two lookup methods follow the same
 * path: read the class name for the key, pass it to ObjectUtil.getObject, fail on a null result,
 * and cast to the expected base type.
 */
package com.lanrato.riversdk.core.route;

import com.lanrato.riversdk.core.api.BaseApplication;
import com.lanrato.riversdk.core.api.RiverSDKBaseApi;
import com.lanrato.riversdk.core.model.DataBundle;
import com.lanrato.riversdk.core.util.ObjectUtil;

public class RiverSDKTransfer {

    /**
     * Platform key to API class name; holds the same eight keys as APPLICATION_PATH_CONFIG, so a
     * platform added to one table needs an entry in the other.
     */
    private static final DataBundle API_PATH_CONFIG = new DataBundle();
    private static final DataBundle APPLICATION_PATH_CONFIG = new DataBundle();

    static {
        // Runs once when the class loads, so both tables are complete before either public lookup
        // can run.
        initApiPathConfig();
        initApplicationPathConfig();
    }

    /**
     * 初始化Api配置
     */
    private static void initApiPathConfig() {
        API_PATH_CONFIG.putStringData("gm99", "com.lanrato.riversdk.gm99.GM99SDKApi");
        API_PATH_CONFIG.putStringData("jp37", "com.lanrato.riversdk.jp37.JPSDKApi");
        API_PATH_CONFIG.putStringData("ujoy", "com.lanrato.riversdk.ujoy.UjoySDKApi");
        API_PATH_CONFIG.putStringData("gmthai", "com.lanrato.riversdk.gmthai.GMThaiSDKApi");
        API_PATH_CONFIG.putStringData("vgm", "com.lanrato.riversdk.vgm.VGMSDKApi");
        API_PATH_CONFIG.putStringData("37games", "com.lanrato.riversdk.games37.Games37SDKApi");
        API_PATH_CONFIG.putStringData("kr37", "com.lanrato.riversdk.kr37.KoreaSDKApi");
        API_PATH_CONFIG.putStringData("global", "com.lanrato.riversdk.global.GlobalSDKApi");
    }

    /**
     * 初始化Application配置
     */
    private static void initApplicationPathConfig() {
        APPLICATION_PATH_CONFIG.putStringData("gm99", "com.lanrato.riversdk.gm99.GM99Application");
        APPLICATION_PATH_CONFIG.putStringData("jp37", "com.lanrato.riversdk.jp37.JPApplication");
        APPLICATION_PATH_CONFIG.putStringData("ujoy", "com.lanrato.riversdk.ujoy.UjoyApplication");
        APPLICATION_PATH_CONFIG.putStringData("gmthai", "com.lanrato.riversdk.gmthai.GMThaiSDKApplication");
        APPLICATION_PATH_CONFIG.putStringData("vgm", "com.lanrato.riversdk.vgm.VGMApplication");
        APPLICATION_PATH_CONFIG.putStringData("37games", "com.lanrato.riversdk.games37.Games37Application");
        APPLICATION_PATH_CONFIG.putStringData("kr37", "com.lanrato.riversdk.kr37.KoreaSDKApplication");
        APPLICATION_PATH_CONFIG.putStringData("global", "com.lanrato.riversdk.global.GlobalSDKApplication");
    }

    /**
     * 获取对应平台的Api
     *
     * @param platform 平台名（与API_PATH_CONFIG中对应）
     * @return 对应平台的Api
     */

    public static RiverSDKBaseApi getRiverSDKApi(String platform) {
        // The key must match a name registered in initApiPathConfig exactly.
        String fullClassPath = API_PATH_CONFIG.getStringData(platform);
        Object object = ObjectUtil.getObject(fullClassPath);
        // A null object makes this throw; the message carries both the class path and the platform
        // key to help trace a bad mapping.
        if (object == null) {
            throw new RuntimeException(fullClassPath + " RiverSDK:Create " + platform + " RiverSDKBaseApi Object Failed");
        }
        // The cast throws ClassCastException if the configured class is not a RiverSDKBaseApi.
        return (RiverSDKBaseApi) object;
    }

    /**
     * 获取对应平台的Application
     *
     * @param platform 平台名(与APPLICATION_PATH_CONFIG中对应）
     * @return 对应平台的Application
     */
    public static BaseApplication getRiverSDKApplication(String platform) {
        String fullClassPath = APPLICATION_PATH_CONFIG.getStringData(platform);
        Object object = ObjectUtil.getObject(fullClassPath);
        // Same failure rule as getRiverSDKApi; the cast below likewise requires the class to
        // extend BaseApplication.
        if (object == null) {
            throw new RuntimeException(fullClassPath + " RiverSDK:Create " + platform + " Application Object Failed");
        }
        return (BaseApplication) object;
    }
}
