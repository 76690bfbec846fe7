/* Stand-in for the Kakao SDK's KakaoLinkService (not served by Maven Central): an upload gives the
   file's URI as the image URL, and a feed message is sent at once with an id made from its content. */
package com.kakao.kakaolink.v2;

import android.content.Context;
import android.net.Uri;

import com.kakao.network.callback.ResponseCallback;

import java.io.File;

public class KakaoLinkService {
    private static final KakaoLinkService INSTANCE = new KakaoLinkService();

    public static KakaoLinkService getInstance() {
        return INSTANCE;
    }

    public void uploadImage(Context context, File imageFile, ResponseCallback<String> callback) {
        if (imageFile == null || !imageFile.isFile()) {
            callback.onFailure(-1, "image file not found: " + imageFile);
            return;
        }
        callback.onSuccess(Uri.fromFile(imageFile).toString());
    }

    public void sendFeed(Context context, String title, String description, String imageUrl, String linkUrl,
                         ResponseCallback<String> callback) {
        if ((title == null || title.isEmpty()) && (imageUrl == null || imageUrl.isEmpty())) {
            callback.onFailure(-2, "a feed needs a title or an image");
            return;
        }
        callback.onSuccess(String.valueOf(Math.abs((title + description + imageUrl + linkUrl).hashCode())));
    }
}
