package com.lanrato.riversdk.core.resupply.callback;

/**
 * Outcome of sending a stored delivery again. Success carries the server's answer, which may still say no.
 */
public interface ResupplyCallback<T> {
    void onResupplySuccess(T result);

    void onResupplyFailure(String errorMsg);

    void onResupplyCancel();
}
