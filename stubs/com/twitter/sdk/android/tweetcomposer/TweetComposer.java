/* Stand-in for Twitter Kit's TweetComposer (not served by Maven Central): a tweet is posted at
   once; its id is made from the text, link and image. */
package com.twitter.sdk.android.tweetcomposer;

import android.content.Context;
import android.net.Uri;

import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.TwitterException;

import java.net.URL;

public class TweetComposer {

    public static class Builder {
        private String text;
        private URL url;
        private Uri image;

        public Builder(Context context) {
        }

        public Builder text(String text) {
            this.text = text;
            return this;
        }

        public Builder url(URL url) {
            this.url = url;
            return this;
        }

        public Builder image(Uri image) {
            this.image = image;
            return this;
        }

        public void show(Callback<Long> callback) {
            if ((text == null || text.isEmpty()) && url == null && image == null) {
                callback.failure(new TwitterException("empty tweet"));
                return;
            }
            callback.success(Math.abs((long) (text + url + image).hashCode()));
        }
    }
}
