package com.lanrato.riversdk.global.callback;

/**
 * Outcome of the privacy consent dialog.
 */
public interface PrivacyCallback {

    void onAcceptPrivacy();

    void onRefusePrivacy();
}
