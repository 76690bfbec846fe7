package com.lanrato.riversdk.core.view;

import android.app.Activity;

/**
 * Short message that slides in at the top of the screen and hides itself (a SnackBar).
 */
public class TopToast extends SnackBar {

    public TopToast(Activity activity, String msg) {
        super(activity, msg);
    }
}
