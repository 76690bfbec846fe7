package com.lanrato.riversdk.core.constant;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Developer hints shown in debug mode, keyed by server result code.
 */
public class SDKErrorGuideInfos {
    public static final Map<Integer, String> mGuideInfos = new ConcurrentHashMap<>();
}
