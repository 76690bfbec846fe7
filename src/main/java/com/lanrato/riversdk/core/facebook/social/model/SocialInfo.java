package com.lanrato.riversdk.core.facebook.social.model;

import org.json.JSONObject;

/**
 * Social centre state sent by the server (social/basic data), kept as received; null becomes an empty object.
 */
public class SocialInfo {
    private final JSONObject data;

    public SocialInfo(JSONObject data) {
        this.data = data == null ? new JSONObject() : data;
    }

    public JSONObject getData() {
        return data;
    }
}
