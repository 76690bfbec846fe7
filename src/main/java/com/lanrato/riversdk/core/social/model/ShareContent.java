package com.lanrato.riversdk.core.social.model;

import org.json.JSONObject;

/**
 * What to share. arg1 carries a platform-specific choice (Facebook: 1 feed, 2 Messenger).
 */
public class ShareContent {
    public String title;
    public String description;
    public String imageUrl;
    public String contentUrl;
    public int arg1;

    public ShareContent() {
    }

    public ShareContent(String title, String description, String imageUrl, String contentUrl) {
        this.title = title;
        this.description = description;
        this.imageUrl = imageUrl;
        this.contentUrl = contentUrl;
    }

    /**
     * Share content given by the social server ({"TITLE","DESCRIPTION","THUMB","LINK"}); a null
     * object leaves every field empty.
     */
    public ShareContent(JSONObject object) {
        if (object != null) {
            title = object.optString("TITLE");
            description = object.optString("DESCRIPTION");
            imageUrl = object.optString("THUMB");
            contentUrl = object.optString("LINK");
        }
    }

    @Override
    public String toString() {
        return "ShareContent{title='" + title + "', description='" + description + "', imageUrl='" + imageUrl
                + "', contentUrl='" + contentUrl + "', arg1=" + arg1 + "}";
    }
}
