/*
 * Collects device, network, package and SDK-build details into one process-wide singleton that the
 * rest of the SDK reads through getters. Loading the class fills the static config map through
 * SDKParamsIniter. init then stores the application context, fills each field from utility calls,
 * reloads manifest meta-data into the shared bundle and reads the advertiser code from the config
 * map. The advertising ID is taken from LoginDao storage when present; otherwise it is fetched on
 * the SDK executor and saved through setGpid. reInitData runs init only while isInit is false, and
 * clearData sets it back to false.
 */
package com.lanrato.riversdk.core.model;

import android.content.Context;

import com.lanrato.riversdk.common.encrypt.MD5Util;
import com.lanrato.riversdk.common.utils.CommonUtils;
import com.lanrato.riversdk.common.utils.DeviceUUIDFactory;
import com.lanrato.riversdk.common.utils.DevicesUtil;
import com.lanrato.riversdk.common.utils.DisPlayUtil;
import com.lanrato.riversdk.common.utils.MacAddressUtil;
import com.lanrato.riversdk.common.utils.ManifestUtil;
import com.lanrato.riversdk.common.utils.NetUtil;
import com.lanrato.riversdk.common.utils.PackageUtil;
import com.lanrato.riversdk.common.utils.ResourceUtils;
import com.lanrato.riversdk.common.utils.SDKExecutorService;
import com.lanrato.riversdk.common.utils.StringVerifyUtil;
import com.lanrato.riversdk.core.login.dao.LoginDao;

public class SDKInformation {
    public static final String TAG = "SDKInformation";

    /**
     * Volatile so the double-checked locking in getInstance never hands another thread a reference
     * to a half-built object.
     */
    private volatile static SDKInformation instance = null;

    private static String sdkConfigClassPath = "";

    /**
     * Keeps the application context rather than the caller's context so that this static field
     * outlives no Activity; it stays null until the first init, and the lazy reloads in getGpid
     * and getMetaDataBundle are skipped while it is null.
     */
    private static Context applicationContext = null;

    /**
     * Filled by the static block before any instance exists; getSdkConfigMap refills it if it is
     * ever found empty.
     */
    private static final DataMap sdkConfigMap = new SDKConfigDataMap(32);

    private static final DataBundle metaDataBundle = new DataBundle();

    /**
     * Set only as the last step of init, so an exception partway through leaves it false and a
     * later reInitData runs init again.
     */
    private boolean isInit = false;

    private String deviceType = "";
    private String deviceModel = "";
    private String deviceID = "";       //MD5 of the Android ID
    private String ueDeviceID = "";
    private String imei = "";
    private String gpid = "";           //Google advertising ID

    private String netType = "";

    private String mac = "";
    private String timeZone = "";
    private String ratio = "";
    private String battery = "";
    private String language = "";
    private String country = "";

    private String osVersion = "";
    private String customUserID = "";
    private String advertiser = "";         //平台
    private String packageName = "";
    private String packageVersion = "";

    private String sdkVersionName = "1.0";
    private String sdkVersionCode = "1";
    private LoginDao loginDao = new LoginDao();
    static {
        SDKParamsIniter.initSDKConfig(sdkConfigMap);
    }

    private SDKInformation() {

    }

    /**
     * The second null check inside the lock stops two threads that both passed the first check
     * from each creating an instance.
     */
    public static SDKInformation getInstance() {
        if (instance == null) {
            synchronized (SDKInformation.class) {
                if (instance == null) {
                    instance = new SDKInformation();
                }
            }
        }
        return instance;
    }

    /**
     * Does not check isInit itself, so a direct second call reads every value again; reInitData is
     * the guarded entry point.
     */
    public void init(Context context, String sdkConfigClassPath) {
        applicationContext = context.getApplicationContext();
        this.sdkConfigClassPath = sdkConfigClassPath;
        this.deviceType = DevicesUtil.getDeviceType();
        this.deviceModel = DevicesUtil.getDeviceModel();
        this.ueDeviceID = DevicesUtil.getAndroidID(context);
        // Hashes the raw Android ID from the line above, so the two assignments must stay in this
        // order.
        this.deviceID = MD5Util.getMd5(this.ueDeviceID);
        this.imei = DevicesUtil.getDeviceId(context);

        this.netType = NetUtil.getNetWorkType(context);

        this.mac = MacAddressUtil.getMacAddress(context);

        this.timeZone = DevicesUtil.getTimeZone();
        this.ratio = DisPlayUtil.getScreenResolution(context);
        this.battery = DevicesUtil.getBatteryStatus(context);
        this.language = DevicesUtil.getSystemLanguage();
        this.country = DevicesUtil.getSystemCountry();

        this.osVersion = DevicesUtil.getOSVersion();
        this.customUserID = new DeviceUUIDFactory(context).getDeviceUUID().toString();

        this.packageName = PackageUtil.getPackageName(context);

        // Cleared first so the bundle holds only the meta-data read by this call rather than
        // entries merged from an earlier init.
        metaDataBundle.clear();
        metaDataBundle.putBundle(ManifestUtil.getAllMetaData(context));
        this.packageVersion = PackageUtil.getVersionCode(context);

        this.advertiser = sdkConfigMap.getStringData("PTCODE");

        this.sdkVersionCode = String.valueOf(context.getResources().getInteger(ResourceUtils.getIntegerId(context, "riversdk_platform_version_code")));
        this.sdkVersionName = ResourceUtils.getString(context, "riversdk_platform_version_name");
        // May return before gpid is set, because a missing stored ID is fetched asynchronously;
        // isInit becomes true either way.
        initGPId(context);
        isInit = true;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public String getDeviceID() {
        return deviceID;
    }

    public String getUeDeviceID() {
        return ueDeviceID;
    }

    public String getImei() {
        return imei;
    }

    public String getGpid() {
        // Covers the window before the background fetch finishes: while the field is empty, each
        // call reads storage again, and it can still return an empty string.
        if (StringVerifyUtil.isEmpty(gpid) && applicationContext != null) {
            gpid = loginDao.getGPId(applicationContext);
        }

        return gpid;
    }

    public String getNetType() {
        return netType;
    }

    public String getMac() {
        return mac;
    }

    public String getTimeZone() {
        return timeZone;
    }

    public String getRatio() {
        return ratio;
    }


    public String getBattery() {
        return battery;
    }

    public String getLanguage() {
        return language;
    }

    public String getCountry() {
        return country;
    }

    public String getOsVersion() {
        return osVersion;
    }


    public String getPackageName() {
        return packageName;
    }

    public DataMap getSdkConfigMap() {
        if (sdkConfigMap.size() == 0) {
            SDKParamsIniter.initSDKConfig(sdkConfigMap);
        }
        return sdkConfigMap;
    }

    public DataBundle getMetaDataBundle() {
        // Reloads only when the bundle is empty and a context is known; before the first init this
        // returns the empty bundle.
        if(metaDataBundle.size() == 0 && applicationContext != null){
            metaDataBundle.putBundle(ManifestUtil.getAllMetaData(applicationContext));
        }
        return metaDataBundle;
    }

    public String getPackageVersion() {
        return packageVersion;
    }

    public String getCustomUserID() {
        return customUserID;
    }


    public String getAdvertiser() {
        return advertiser;
    }

    public String getDeviceModel() {
        return deviceModel;
    }

    public String getSdkVersionName() {
        return sdkVersionName;
    }

    public String getSdkVersionCode() {
        return sdkVersionCode;
    }

    /**
     * Updates the in-memory value and persists it, so later initGPId and getGpid calls find it in
     * storage.
     */
    public void setGpid(Context context, String gpADId) {
        this.gpid = gpADId;
        loginDao.setGPId(context, gpADId);
    }

    private void initGPId(final Context context) {

        String gpid = loginDao.getGPId(context);
        if (StringVerifyUtil.isEmpty(gpid)) {
            // fetch the advertising ID off the calling thread and cache it
            SDKExecutorService.getInstance().submit(new Runnable() {
                @Override
                public void run() {
                    // Whatever the lookup returns, including an empty value, is stored and
                    // persisted.
                    setGpid(context, CommonUtils.getGoogleAdvertisingId(context));
                }
            });
        } else {
            this.gpid = gpid;
        }
    }

    /**
     * A no-op after a successful init until clearData runs; otherwise it re-reads the device data
     * and then rewrites the config map from SDKConfig.
     */
    public void reInitData(Context context, String sdkConfigClassPath) {
        if(isInit){
            return;
        }
        this.init(context, sdkConfigClassPath);
        SDKParamsIniter.initSDKConfig(sdkConfigMap);
    }

    /**
     * Overrides the system language read by init until the next init reads it again.
     */
    public void setLanguage(String lan) {
        this.language = lan;
    }

    /**
     * Resets only the flag; every field keeps its value until reInitData runs init again.
     */
    public void clearData() {
        isInit = false;
    }
}
