/* Stand-in for the Facebook SDK's MessageDialog (not served by Maven Central): sends to Messenger
   the way ShareDialog posts. */
package com.facebook.share.widget;

import android.app.Activity;

public class MessageDialog extends ShareDialog {
    public MessageDialog(Activity activity) {
        super(activity);
    }
}
