/*
 * Wraps Twitter Kit behind one process-wide instance for login, tweet composing and session
 * clearing. init runs Twitter.initialize with the consumer key and secret, and is expected before
 * the other calls. login creates or reuses a TwitterAuthClient, whose result must be fed back
 * through onActivityResult from the hosting activity. Login and composer results reach the SDK's
 * own callback interfaces as Bundles. dispose drops the auth client, so the next login builds a
 * new one.
 */
package com.lanrato.riversdk.functions.twitter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.functions.twitter.callback.TweetComposeCallback;
import com.lanrato.riversdk.functions.twitter.callback.TwitterRequestCallback;
import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Twitter;
import com.twitter.sdk.android.core.TwitterAuthConfig;
import com.twitter.sdk.android.core.TwitterCore;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;
import com.twitter.sdk.android.core.identity.TwitterAuthClient;
import com.twitter.sdk.android.tweetcomposer.TweetComposer;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * The SDK's use of Twitter Kit. Login result Bundle: userId, userName, authToken, authSecret.
 * Tweet result Bundle: postId.
 */
public class TwitterApi {
    private static final String TAG = "TwitterApi";
    /**
     * volatile, so the double-checked lock in getInstance publishes a fully built object.
     */
    private static volatile TwitterApi instance;
    /**
     * Created on first login and kept, because onActivityResult must reach the same client that
     * started authorization. It is null before that and after dispose.
     */
    private TwitterAuthClient authClient;

    private TwitterApi() {
    }

    public static TwitterApi getInstance() {
        if (instance == null) {
            synchronized (TwitterApi.class) {
                if (instance == null) {
                    instance = new TwitterApi();
                }
            }
        }
        return instance;
    }

    public void init(Context context, String consumerKey, String consumerSecret, boolean isDebug) {
        Twitter.initialize(context, new TwitterAuthConfig(consumerKey, consumerSecret), isDebug);
    }

    public void login(Activity activity, final TwitterRequestCallback<Bundle> callback) {
        if (authClient == null) {
            authClient = new TwitterAuthClient();
        }
        // The result arrives asynchronously through the Callback. The long user id is stored as
        // its decimal string.
        authClient.authorize(activity, new Callback<TwitterSession>() {
            @Override
            public void success(TwitterSession session) {
                Bundle bundle = new Bundle();
                bundle.putString("userId", String.valueOf(session.getUserId()));
                bundle.putString("userName", session.getUserName());
                bundle.putString("authToken", session.getToken());
                bundle.putString("authSecret", session.getSecret());
                callback.onSuccess(bundle);
            }

            @Override
            public void failure(TwitterException exception) {
                // Only the exception message is passed on; this callback carries no error code.
                callback.onFailed(exception.getMessage());
            }
        });
    }

    public void clearActiveSession() {
        TwitterCore.getInstance().clearActiveSession();
    }

    public void share(Activity activity, String title, String url, TweetComposeCallback<Bundle> callback) {
        // link stays null for a null or empty url, so the tweet carries text only. A url that URL
        // rejects, such as "abc" with no protocol, fails with code 0 before any composer is shown.
        URL link = null;
        if (!TextUtils.isEmpty(url)) {
            try {
                link = new URL(url);
            } catch (MalformedURLException e) {
                callback.onFailed(0, e.getMessage());
                return;
            }
        }
        TweetComposer.Builder builder = new TweetComposer.Builder(activity).text(title);
        if (link != null) {
            builder.url(link);
        }
        compose(builder, callback);
    }

    public void shareImage(Activity activity, String imgPath, TweetComposeCallback<Bundle> callback) {
        // Image-only tweet: empty text, sent through the same composer path.
        shareImageAndText(activity, "", imgPath, callback);
    }

    public void shareImageAndText(Activity activity, String text, String imgPath, TweetComposeCallback<Bundle> callback) {
        compose(new TweetComposer.Builder(activity).text(text).image(Uri.fromFile(new File(imgPath))), callback);
    }

    private void compose(TweetComposer.Builder builder, final TweetComposeCallback<Bundle> callback) {
        // On success the posted tweet id is stored as a string under postId. Failures use code 0
        // with the exception message.
        builder.show(new Callback<Long>() {
            @Override
            public void success(Long tweetId) {
                LogHelper.i(TAG, "tweet posted id=" + tweetId);
                Bundle bundle = new Bundle();
                bundle.putString("postId", String.valueOf(tweetId));
                callback.onSuccess(bundle);
            }

            @Override
            public void failure(TwitterException exception) {
                callback.onFailed(0, exception.getMessage());
            }
        });
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results that arrive before any login, or after dispose, are dropped.
        if (authClient != null) {
            authClient.onActivityResult(requestCode, resultCode, data);
        }
    }

    public void dispose(Context context) {
        // Only the auth client is released; the active session and the Twitter initialization stay
        // in place.
        authClient = null;
    }
}
