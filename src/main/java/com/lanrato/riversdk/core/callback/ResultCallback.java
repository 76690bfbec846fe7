/*
 * A coded outcome: success with a result, failure with a message, or error with a message.
 */
package com.lanrato.riversdk.core.callback;

public interface ResultCallback<T> {

    void onSuccess(int code, T result);

    void onFailure(int code, String msg);

    void onError(int code, String msg);
}
