/* Stand-in for the Facebook SDK's CallbackManager (not served by Maven Central): the activity
   results of the Facebook screens (login) come back through it. */
package com.facebook;

import android.content.Intent;

import com.facebook.internal.CallbackManagerImpl;

public interface CallbackManager {
    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    class Factory {
        public static CallbackManager create() {
            return new CallbackManagerImpl();
        }
    }
}
