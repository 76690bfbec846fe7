package com.lanrato.riversdk.core.login;

import com.lanrato.riversdk.core.callback.NetCallback;
import com.lanrato.riversdk.core.login.model.UserType;
import com.lanrato.riversdk.core.monitor.RiverDataMonitor;

import org.json.JSONObject;

/**
 * Wraps a JSONObject NetCallback, passes success through unchanged and reports each error with
 * code 10001 to RiverDataMonitor before forwarding it. The report is a register failure once
 * setRegister was called, otherwise a login failure for the stored user type.
 */
public class LoginNetCallbackWrapper implements NetCallback<JSONObject> {

    private UserType userType;
    /**
     * False until setRegister is called; nothing here resets it.
     */
    private boolean isRegister;
    private NetCallback<JSONObject> netCallback;

    public LoginNetCallbackWrapper(UserType userType, NetCallback<JSONObject> netCallback) {
        this.userType = userType;
        this.netCallback = netCallback;
    }

    @Override
    public void callbackSuccess(JSONObject response) {
        if (netCallback != null) {
            netCallback.callbackSuccess(response);
        }
    }

    @Override
    public void callbackError(String error) {
        // The flag decides which failure event is tracked; the error string is forwarded either
        // way.
        if (isRegister) {
            RiverDataMonitor.getInstance().trackRegisterFailed(10001, error);
        } else {
            RiverDataMonitor.getInstance().trackLoginFailed(userType, 10001, error);
        }
        if (netCallback != null) {
            netCallback.callbackError(error);
        }
    }

    public void setRegister() {
        isRegister = true;
    }
}
