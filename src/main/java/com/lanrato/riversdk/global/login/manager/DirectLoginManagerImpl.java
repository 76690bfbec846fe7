/*
 * Login manager for direct mode. Auto-login chooses between the last third-party platform and
 * guest, then hands off to the inherited doLoginAction. The manual path opens SDKLoginActivity
 * with the global login view.
 */
package com.lanrato.riversdk.global.login.manager;

import android.app.Activity;
import android.content.Intent;

import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.core.callback.ResultCallback;
import com.lanrato.riversdk.core.login.activity.SDKLoginActivity;
import com.lanrato.riversdk.core.login.model.UserType;
import com.lanrato.riversdk.global.login.dao.GlobalLoginDao;

import java.util.Map;

/**
 * Direct login mode (USER_MODE other than "1"): no SDK accounts. Auto-login repeats the last
 * third-party login, otherwise logs in as guest.
 */
public class DirectLoginManagerImpl extends GlobalBaseLoginManager {

    @Override
    public void autoLogin(Activity activity, ResultCallback<Map<String, String>> loginCallback) {
        // Guest is the fallback. For example, a stored Facebook login with canAutoLogin true
        // repeats Facebook. A stored guest type, or canAutoLogin returning false, keeps
        // ANYNOMOUS_TYPE.
        UserType userType = UserType.ANYNOMOUS_TYPE;
        if (canAutoLogin(activity)) {
            UserType lastType = UserType.toUserType(GlobalLoginDao.getInstance().getUserType(activity));
            if (isThirdPlatLogin(lastType)) {
                userType = lastType;
            }
        }
        LogHelper.i(TAG, "direct autoLogin userType=" + userType);
        doLoginAction(activity, userType, null, loginCallback);
    }

    @Override
    public void presentLoginView(Activity activity) {
        Intent intent = new Intent(activity, SDKLoginActivity.class);
        // The extra names the view class for SDKLoginActivity to show. The result returns to the
        // calling activity's onActivityResult under request code REQUEST_LOGIN.
        intent.putExtra("IVIEW_CLASS_PATH", "com.lanrato.riversdk.global.login.view.GlobalLoginContentView");
        activity.startActivityForResult(intent, REQUEST_LOGIN);
    }
}
