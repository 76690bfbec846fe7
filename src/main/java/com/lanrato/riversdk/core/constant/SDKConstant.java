package com.lanrato.riversdk.core.constant;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class SDKConstant {
    /** Fallback AES key for local storage, read by reflection when no resource can be reached. */
    public static final String RIVER_KEY = "riversdkdemokey1";

    /** Publish platforms (meta-data RiverSDK.PublishPlatform) that pay through Google Play directly. */
    public static final List<String> publishPlatformList = Collections.unmodifiableList(Arrays.asList("google", "googleplay"));
}
