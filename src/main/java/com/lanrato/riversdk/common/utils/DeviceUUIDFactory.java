package com.lanrato.riversdk.common.utils;

import android.content.Context;

import java.util.UUID;

/**
 * This class should be used to get a unique ID for the device, that persists
 * until the device is wiped or the app data is cleared. In the latter case
 * the returned will be a new one.
 *
 */
public class DeviceUUIDFactory {
    public static final String SETTINGS_FILE = "DeviceUUID_Setting";
    protected static final String PREFS_DEVICE_ID = "customUserId";
    /**
     * Static and shared, so the first constructor call fixes the id for the whole process. Later
     * contexts do not change it.
     */
    protected static UUID uuid;

    /**
     * The Constructor
     */
    public DeviceUUIDFactory(Context context) {
        // Use a randomly generated unique UUID
        synchronized (DeviceUUIDFactory.class) {
            // The class lock ensures concurrent constructors create and store at most one random
            // UUID.
            if (uuid == null) {
                String id = ApplicationPrefUtils.getString(context.getApplicationContext(), SETTINGS_FILE, PREFS_DEVICE_ID, null);

                // A stored value that is not valid UUID text makes UUID.fromString throw
                // IllegalArgumentException.
                if (id != null) {
                    // Use the ids previously computed and stored in the prefs file
                    uuid = UUID.fromString(id);
                } else {
                    // No stored id yet, generate a random UUID
                    uuid = UUID.randomUUID();
                    // Write the value out to the prefs file
                    ApplicationPrefUtils.setString(context.getApplicationContext(), SETTINGS_FILE, PREFS_DEVICE_ID, uuid.toString());
                }
            }
        }
    }

    /**
     * Returns a unique UUID for the current android device.
     *
     * @return a UUID that identifies the device.
     */
    public UUID getDeviceUUID() {
        // Never null once any instance has been constructed.
        return uuid;
    }

}
