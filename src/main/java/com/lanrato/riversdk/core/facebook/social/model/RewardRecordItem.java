package com.lanrato.riversdk.core.facebook.social.model;

import org.json.JSONObject;

/**
 * One entry of the server's record_list, kept as received; null becomes an empty object.
 */
public class RewardRecordItem {
    private final JSONObject data;

    public RewardRecordItem(JSONObject data) {
        this.data = data == null ? new JSONObject() : data;
    }

    public JSONObject getData() {
        return data;
    }
}
