package com.lanrato.riversdk.core.presenter;

import android.app.Activity;

import com.lanrato.riversdk.common.utils.CommonUtils;

/**
 * Base of the presenters that carry out what a web page asks the SDK to do.
 */
public abstract class IJSBusinessPresenter {

    /**
     * Reply to the page: the JS function to call and its (JSON) argument text.
     */
    public interface BusinessCallback {
        void onFinished(String jsMethodName, String params);
    }

    /** Closes the page by finishing its activity. */
    public void closeWebView(Activity activity) {
        if (CommonUtils.isValidActivity(activity)) {
            activity.finish();
        }
    }
}
