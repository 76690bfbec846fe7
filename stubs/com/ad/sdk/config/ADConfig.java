/* Stand-in for the ad SDK's ADConfig (vendor library not served by Maven Central). */
package com.ad.sdk.config;

public class ADConfig {
    private boolean appsFlyerEnabled;
    private String appsFlyerKey;
    private String senderId;

    public void setAppsFlyer(boolean enabled, String key, String senderId) {
        appsFlyerEnabled = enabled;
        appsFlyerKey = key;
        this.senderId = senderId;
    }

    public boolean isAppsFlyerEnabled() {
        return appsFlyerEnabled;
    }

    public String getAppsFlyerKey() {
        return appsFlyerKey;
    }
}
