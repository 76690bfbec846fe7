package com.lanrato.riversdk.core.auth.listener;

import java.util.Map;

/**
 * Result of a platform auth step (login, sign-out, profile).
 */
public interface AuthListener<T> {

    void onSuccess(T result);

    void onCancel();

    void onFailure(int code, String msg);

    void onError(int code, String msg, Map<String, String> params);
}
