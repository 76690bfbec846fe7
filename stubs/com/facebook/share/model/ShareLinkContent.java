/* Stand-in for the Facebook SDK's ShareLinkContent (not served by Maven Central). */
package com.facebook.share.model;

import android.net.Uri;

public class ShareLinkContent extends ShareContent {
    private final String title;
    private final String description;
    private final Uri imageUrl;

    public ShareLinkContent(Uri contentUrl, String title, String description, Uri imageUrl) {
        super(contentUrl);
        this.title = title;
        this.description = description;
        this.imageUrl = imageUrl;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public Uri getImageUrl() {
        return imageUrl;
    }
}
