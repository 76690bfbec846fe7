/*
 * Specializes the authorized login button for FACEBOOK_TYPE. It supplies the g1_sdk_fb_login_iv
 * drawable and the g1_sdk_fb string, both looked up by name through ResourceUtils, and on click
 * forwards to the presenter's facebookLogin.
 */
package com.lanrato.riversdk.global.login.view;

import android.app.Activity;
import android.content.Context;

import com.lanrato.riversdk.common.utils.ResourceUtils;
import com.lanrato.riversdk.core.callback.ResultCallback;
import com.lanrato.riversdk.core.login.model.UserType;
import com.lanrato.riversdk.global.login.presenter.GlobalLoginPresenter;

import java.util.Map;

public class FbAuthorizedLoginBtn extends BaseAuthorizedLoginButton {
    public FbAuthorizedLoginBtn(Context context, GlobalLoginPresenter presenter, ResultCallback<Map<String, String>> callback) {
        super(context, presenter, callback);
    }

    @Override
    public void login(Activity activity, ResultCallback<Map<String, String>> callback) {
        // With a null presenter the click does nothing and the callback is never invoked.
        if (mPresenter != null) {
            mPresenter.facebookLogin(activity, callback);
        }
    }

    @Override
    public UserType getLoginType() {
        return UserType.FACEBOOK_TYPE;
    }

    @Override
    public int getAuthorizedAppIconResId() {
        return ResourceUtils.getDrawableId(mContext, "g1_sdk_fb_login_iv");
    }

    @Override
    public int getAuthorizedAppNameId() {
        return ResourceUtils.getStringId(mContext, "g1_sdk_fb");
    }
}
