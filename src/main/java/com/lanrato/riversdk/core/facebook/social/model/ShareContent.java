package com.lanrato.riversdk.core.facebook.social.model;

import org.json.JSONObject;

/**
 * Share content given by the social server ({"TITLE","DESCRIPTION","THUMB","LINK"}); a null
 * object leaves every field empty.
 */
public class ShareContent extends com.lanrato.riversdk.core.social.model.ShareContent {

    public ShareContent(JSONObject object) {
        if (object != null) {
            title = object.optString("TITLE");
            description = object.optString("DESCRIPTION");
            imageUrl = object.optString("THUMB");
            contentUrl = object.optString("LINK");
        }
    }
}
