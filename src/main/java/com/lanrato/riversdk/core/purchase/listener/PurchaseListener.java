package com.lanrato.riversdk.core.purchase.listener;

import java.util.Map;

/**
 * Result of one purchase step or job. Exactly one of the four is called.
 */
public interface PurchaseListener<T> {
    void onSuccess(T result);

    void onFailure(int code, String msg);

    void onError(int code, String msg, Map<String, Object> params);

    void onCancel();
}
