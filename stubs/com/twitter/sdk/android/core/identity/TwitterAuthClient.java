/* Stand-in for Twitter Kit's TwitterAuthClient (not served by Maven Central): authorization
   succeeds at once with a session made from the consumer key and secret. */
package com.twitter.sdk.android.core.identity;

import android.app.Activity;
import android.content.Intent;

import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Twitter;
import com.twitter.sdk.android.core.TwitterAuthConfig;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;

public class TwitterAuthClient {

    public void authorize(Activity activity, Callback<TwitterSession> callback) {
        TwitterAuthConfig config = Twitter.getAuthConfig();
        if (config == null || config.getConsumerKey() == null || config.getConsumerKey().isEmpty()) {
            callback.failure(new TwitterException("Twitter consumer key not set"));
            return;
        }
        long userId = Math.abs((long) config.getConsumerKey().hashCode());
        TwitterSession session = new TwitterSession(userId, "user" + userId, userId + "-" + config.getConsumerKey(),
                Integer.toHexString((config.getConsumerSecret() + userId).hashCode()));
        callback.success(session);
    }

    /** Results are delivered by authorize itself, so nothing is pending here. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
