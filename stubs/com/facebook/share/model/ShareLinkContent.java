/* Stand-in for the Facebook SDK's ShareLinkContent (not served by Maven Central): a link to share; the
   share stand-in reads its content URL. */
package com.facebook.share.model;

import android.net.Uri;

public class ShareLinkContent extends ShareContent {

    public ShareLinkContent(Uri contentUrl, String title, String description, Uri imageUrl) {
        super(contentUrl);
    }
}
