/* Stand-in for the ad SDK's ADConfig (vendor library not served by Maven Central). The project hands it the
   AppsFlyer settings and reads none of them back; AppsFlyer itself is started by the project's ADPlugin. */
package com.ad.sdk.config;

public class ADConfig {

    public void setAppsFlyer(boolean enabled, String key, String senderId) {
    }
}
