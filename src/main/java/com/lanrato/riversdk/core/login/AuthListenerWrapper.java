/*
 * Wraps an AuthListener of Bundle results and forwards each callback to the wrapped listener when
 * it is not null. Cancel, failure and error are first reported to RiverDataMonitor as login
 * failures for the stored user type, with codes -1, -2 and 10001. For cancel, the message is the
 * localized "r1_user_cancel" string. Success is forwarded without tracking.
 */
package com.lanrato.riversdk.core.login;

import android.os.Bundle;

import com.lanrato.riversdk.common.utils.ResourceUtils;
import com.lanrato.riversdk.core.RiverSDKApplicationProxy;
import com.lanrato.riversdk.core.auth.listener.AuthListener;
import com.lanrato.riversdk.core.login.model.UserType;
import com.lanrato.riversdk.core.monitor.RiverDataMonitor;

import java.util.Map;

public class AuthListenerWrapper implements AuthListener<Bundle> {

    private UserType userType;
    /**
     * Raw type, and may be null; every callback checks it before forwarding.
     */
    private AuthListener authListener;

    public AuthListenerWrapper(UserType userType, AuthListener authListener) {
        this.userType = userType;
        this.authListener = authListener;
    }

    @Override
    public void onSuccess(Bundle result) {
        if (authListener != null) {
            authListener.onSuccess(result);
        }
    }

    @Override
    public void onCancel() {
        String errorManage = ResourceUtils.getString(RiverSDKApplicationProxy.getApplication().getApplicationContext(),
                "r1_user_cancel");
        RiverDataMonitor.getInstance().trackLoginFailed(userType, -1, errorManage);
        if (authListener != null) {
            authListener.onCancel();
        }
    }

    @Override
    public void onFailure(int errorCode, String errorMsg) {
        RiverDataMonitor.getInstance().trackLoginFailed(userType, -2, errorMsg);
        if (authListener != null) {
            authListener.onFailure(errorCode, errorMsg);
        }
    }

    @Override
    public void onError(int code, String msg, Map<String, String> params) {
        // The fixed code 10001 is what gets tracked, while the real code and params still go to
        // the wrapped listener.
        RiverDataMonitor.getInstance().trackLoginFailed(userType, 10001, msg);
        if (authListener != null) {
            authListener.onError(code, msg, params);
        }
    }
}
