/* Stand-in for the Facebook SDK's SharePhotoContent (not served by Maven Central). */
package com.facebook.share.model;

import android.net.Uri;

public class SharePhotoContent extends ShareContent {
    public SharePhotoContent(Uri imageUri) {
        super(imageUri);
    }
}
