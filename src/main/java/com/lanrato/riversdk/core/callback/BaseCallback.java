package com.lanrato.riversdk.core.callback;

import java.util.Map;

/**
 * Common parent of the game-facing callbacks. Every method is a no-op here, so a registry can
 * hold either kind and call any of them.
 */
public abstract class BaseCallback {

    public void onResult(int code, Map<String, String> result) {
    }

    public void onViewShow() {
    }

    public void onViewDismiss() {
    }
}
