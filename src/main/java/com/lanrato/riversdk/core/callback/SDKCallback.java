/*
 * A game callback that must implement onResult; the view show and dismiss hooks stay optional
 * no-ops.
 */
package com.lanrato.riversdk.core.callback;

import java.util.Map;

public abstract class SDKCallback extends BaseCallback {

    @Override
    public abstract void onResult(int code, Map<String, String> result);
}
