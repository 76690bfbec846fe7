package com.lanrato.riversdk.core.social.listener;

import java.util.Map;

/**
 * Result of a social operation: exactly one of the four methods is called.
 */
public interface SocialListener<T> {
    void onSuccess(T result);

    void onFailure(int code, String msg);

    void onCancel();

    void onError(int code, String msg, Map<String, Object> platformReturn);
}
