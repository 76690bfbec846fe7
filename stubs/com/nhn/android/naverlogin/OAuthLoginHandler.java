/* Stand-in for the Naver login SDK's OAuthLoginHandler (not served by Maven Central). */
package com.nhn.android.naverlogin;

import android.os.Handler;

public abstract class OAuthLoginHandler extends Handler {
    public abstract void run(boolean success);
}
