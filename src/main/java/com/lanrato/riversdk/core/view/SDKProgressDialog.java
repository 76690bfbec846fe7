package com.lanrato.riversdk.core.view;

import android.app.Activity;
import android.widget.ProgressBar;

import com.lanrato.riversdk.common.utils.CommonUtils;

/**
 * Spinner shown while a request runs; it cannot be cancelled by the user.
 */
public class SDKProgressDialog extends BaseDialog {
    private Activity mActivity;

    public SDKProgressDialog(Activity activity) {
        super(activity);
        mActivity = activity;
        setContentView(new ProgressBar(activity));
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    /** Shows the dialog unless it is already up or the activity is gone. */
    public void showDialog() {
        if (!isShowing() && CommonUtils.isValidActivity(mActivity)) {
            show();
        }
    }
}
