/* Stand-in for the Facebook SDK's ShareContent (not served by Maven Central). */
package com.facebook.share.model;

import android.net.Uri;

public abstract class ShareContent {
    private final Uri contentUri;

    protected ShareContent(Uri contentUri) {
        this.contentUri = contentUri;
    }

    /** The link or image being shared. */
    public Uri getContentUri() {
        return contentUri;
    }
}
