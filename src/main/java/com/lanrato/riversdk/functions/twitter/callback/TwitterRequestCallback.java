/*
 * Outcome of a Twitter login: a result, or a failure message with no code.
 */
package com.lanrato.riversdk.functions.twitter.callback;

public interface TwitterRequestCallback<T> {
    void onSuccess(T result);

    void onFailed(String errorDesc);
}
