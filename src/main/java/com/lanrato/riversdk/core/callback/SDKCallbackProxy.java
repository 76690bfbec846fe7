/*
 * Decorates a game callback. Each result is logged, checked against the guide-text table keyed by
 * code, and a guide dialog is posted to the current activity when a text exists. The result is
 * then forwarded to the wrapped callback. The activity is replaceable, so later dialogs appear on
 * whichever screen is in front.
 */
package com.lanrato.riversdk.core.callback;

import android.app.Activity;

import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.common.utils.CommonUtils;
import com.lanrato.riversdk.common.utils.StringVerifyUtil;
import com.lanrato.riversdk.core.constant.SDKErrorGuideInfos;
import com.lanrato.riversdk.core.view.DynamicGuideDialog;

import java.util.Map;

/**
 * Debug-mode wrapper of a game callback: forwards every result and, when the code has a guide
 * text in SDKErrorGuideInfos, shows it to the developer.
 */
public class SDKCallbackProxy extends SDKCallback {
    private static final String TAG = "SDKCallbackProxy";

    private final SDKCallback mRealCallback;
    /**
     * Not final, so setActivity can move later dialogs to a newer activity.
     */
    private Activity mActivity;

    public SDKCallbackProxy(SDKCallback callback, Activity activity) {
        this.mRealCallback = callback;
        this.mActivity = activity;
    }

    public void setActivity(Activity activity) {
        this.mActivity = activity;
    }

    @Override
    public void onResult(int code, Map<String, String> result) {
        LogHelper.d(TAG, "onResult code=" + code, result);
        // The dialog is only posted here, and the game's callback runs right after without waiting
        // for it.
        showGuideDialogIfNeed(mActivity, code, result);
        // A null wrapped callback is allowed; the result is then only logged and checked for a
        // guide.
        if (mRealCallback != null) {
            mRealCallback.onResult(code, result);
        }
    }

    public void showGuideDialogIfNeed(final Activity activity, int code, Map<String, String> params) {
        // The int code is autoboxed for the lookup. An unknown code gives null, which isEmpty
        // treats as empty.
        final String guide = SDKErrorGuideInfos.mGuideInfos.get(code);
        if (StringVerifyUtil.isEmpty(guide) || !CommonUtils.isValidActivity(activity)) {
            return;
        }
        // The dialog shows the result's "msg" entry alongside the guide; null params give a null
        // message.
        final String msg = params == null ? null : params.get("msg");
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Checked again on the UI thread, because the activity may have finished between
                // posting and running.
                if (CommonUtils.isValidActivity(activity)) {
                    new DynamicGuideDialog(activity).setText(msg, guide, null).show();
                }
            }
        });
    }
}
