package com.lanrato.riversdk.core.resupply.callback;

/**
 * What the resupply dialogs report back to the purchase: the user asked for customer service, or the resupply
 * ended.
 */
public interface OnContactServiceAction<T> {
    void onContactService();

    void onResupplySuccess(Object data);

    void onResupplyFailure(String errorMsg);

    void onResupplyCancel();
}
