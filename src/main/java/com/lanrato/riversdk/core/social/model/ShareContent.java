package com.lanrato.riversdk.core.social.model;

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

    @Override
    public String toString() {
        return "ShareContent{title='" + title + "', description='" + description + "', imageUrl='" + imageUrl
                + "', contentUrl='" + contentUrl + "', arg1=" + arg1 + "}";
    }
}
