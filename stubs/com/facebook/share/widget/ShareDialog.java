/* Stand-in for the Facebook SDK's ShareDialog (not served by Maven Central): a share succeeds at
   once with a post id made from the app id and the shared link or image. */
package com.facebook.share.widget;

import android.app.Activity;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.share.model.ShareContent;

public class ShareDialog {

    public static class Result {
        private final String postId;

        public Result(String postId) {
            this.postId = postId;
        }

        public String getPostId() {
            return postId;
        }
    }

    private FacebookCallback<Result> callback;

    public ShareDialog(Activity activity) {
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<Result> callback) {
        this.callback = callback;
    }

    public void show(ShareContent content) {
        if (content == null || content.getContentUri() == null) {
            callback.onError(new FacebookException("nothing to share"));
            return;
        }
        callback.onSuccess(new Result(FacebookSdk.getApplicationId() + "_" + Math.abs(content.getContentUri().hashCode())));
    }
}
