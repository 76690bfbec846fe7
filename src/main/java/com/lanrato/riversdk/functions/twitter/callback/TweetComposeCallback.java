/*
 * Outcome of a tweet compose: a result, a coded failure, or a cancel.
 */
package com.lanrato.riversdk.functions.twitter.callback;

public interface TweetComposeCallback<T> {
    void onSuccess(T result);

    void onFailed(int errorCode, String errorDesc);

    void onCancel();
}
