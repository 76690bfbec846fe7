/*
 * Config map whose string reads call SDKParamsIniter.initSDKConfig on this map and retry when a
 * key's value is empty or missing.
 */
package com.lanrato.riversdk.core.model;

import com.lanrato.riversdk.common.utils.StringVerifyUtil;

public class SDKConfigDataMap extends DataMap {

    private static final long serialVersionUID = 1L;

    public SDKConfigDataMap(int capacity) {
        super(capacity);
    }

    @Override
    public String getStringData(String key) {
        String value = super.getStringData(key);
        // This happens on every such read, and a key still empty afterwards returns empty text.
        if (StringVerifyUtil.isEmpty(value)) {
            SDKParamsIniter.initSDKConfig(this);
            value = super.getStringData(key);
        }
        return value;
    }

}
