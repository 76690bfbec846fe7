/*
 * Reads the Wi-Fi hardware address by walking the device's network interfaces and formatting the
 * first one named wlan0 as colon-separated hex pairs. Any failure, including no such interface,
 * ends in an empty string rather than an exception.
 */
package com.lanrato.riversdk.common.utils;

import android.content.Context;

import java.net.NetworkInterface;
import java.util.Collections;

public class MacAddressUtil {

    /**
     * Hardware address of wlan0 as "aa:bb:..", or "" when it cannot be read.
     */
    public static String getMacAddress(Context context) {
        try {
            // Only the first interface whose name matches wlan0, ignoring case, is used. The
            // context argument is never read.
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if (!"wlan0".equalsIgnoreCase(ni.getName())) {
                    continue;
                }
                byte[] mac = ni.getHardwareAddress();
                if (mac == null) {
                    return "";
                }
                StringBuilder sb = new StringBuilder();
                for (byte b : mac) {
                    if (sb.length() > 0) {
                        sb.append(':');
                    }
                    // For a byte, %02x yields its unsigned value, so -1 gives "ff"; six bytes give
                    // 17 characters such as "aa:bb:cc:dd:ee:ff".
                    sb.append(String.format("%02x", b));
                }
                return sb.toString();
            }
        } catch (Exception e) {
            // no interfaces readable
        }
        return "";
    }
}
