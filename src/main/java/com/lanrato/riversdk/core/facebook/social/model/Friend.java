package com.lanrato.riversdk.core.facebook.social.model;

/**
 * A Facebook friend as sent to the game (Gson field names: token, name, picture, fbId).
 */
public class Friend {
    private String token;
    private String name;
    private String picture;
    private String fbId;

    public void setToken(String token) {
        this.token = token;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPicture(String picture) {
        this.picture = picture;
    }

    public void setFbId(String fbId) {
        this.fbId = fbId;
    }

    public String getFbId() {
        return fbId;
    }
}
