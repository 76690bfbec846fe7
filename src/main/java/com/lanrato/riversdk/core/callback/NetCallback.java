/*
 * An asynchronous network reply: a parsed result on success, or an error message on failure.
 */
package com.lanrato.riversdk.core.callback;

public interface NetCallback<T> {

    void callbackSuccess(T result);

    void callbackError(String msg);
}
