package com.lanrato.riversdk.global.login.view;

import android.app.Activity;
import android.content.Context;

import com.lanrato.riversdk.common.utils.ResourceUtils;
import com.lanrato.riversdk.core.callback.ResultCallback;
import com.lanrato.riversdk.core.login.model.UserType;
import com.lanrato.riversdk.global.login.presenter.GlobalLoginPresenter;

import java.util.Map;

public class GuestAuthorizedLoginBtn extends BaseAuthorizedLoginButton {

    public GuestAuthorizedLoginBtn(Context context, GlobalLoginPresenter presenter,
                                   ResultCallback<Map<String, String>> loginCallback) {
        super(context, presenter, loginCallback);
    }

    @Override
    public UserType getLoginType() {
        return UserType.ANYNOMOUS_TYPE;
    }

    @Override
    public int getAuthorizedAppIconResId() {
        return ResourceUtils.getDrawableId(mContext, "g1_sdk_guest_login_iv");
    }

    @Override
    public int getAuthorizedAppNameId() {
        return ResourceUtils.getStringId(mContext, "g1_sdk_guest");
    }

    @Override
    public void login(Activity mActivity, ResultCallback<Map<String, String>> loginCallback) {
        if (mPresenter != null) {
            mPresenter.guestLogin(mActivity, loginCallback);
        }
    }
}
