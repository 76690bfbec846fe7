package com.lanrato.riversdk.core.controler;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.core.model.UserInformation;

/**
 * Records the deep link an activity was opened with. Handling the same intent twice is harmless.
 */
public class IntentRequest {
    private static final String TAG = "IntentRequest";

    public static void handleInboundIntent(Context context, Intent intent) {
        if (intent == null) {
            return;
        }
        Uri data = intent.getData();
        if (data != null) {
            LogHelper.i(TAG, "deep link: " + data);
            UserInformation.getInstance().setDeeplinkFlag(1);
            UserInformation.getInstance().setDeepLinkURL(data.toString());
        }
    }
}
