package com.lanrato.riversdk.global.login.view;

import android.app.Activity;
import android.content.Context;

import com.lanrato.riversdk.common.utils.ResourceUtils;
import com.lanrato.riversdk.core.callback.ResultCallback;
import com.lanrato.riversdk.core.login.model.UserType;
import com.lanrato.riversdk.global.login.presenter.GlobalLoginPresenter;

import java.util.Map;

public class GoogleAuthrizedLoginBtn extends BaseAuthorizedLoginButton {
    public GoogleAuthrizedLoginBtn(Context context, GlobalLoginPresenter presenter,
                                   ResultCallback<Map<String, String>> loginCallback) {
        super(context, presenter, loginCallback);
    }

    @Override
    public UserType getLoginType() {
        return UserType.GOOGLE_TYPE;
    }

    @Override
    public int getAuthorizedAppIconResId() {
        return ResourceUtils.getDrawableId(mContext, "g1_sdk_google_login_icon");
    }

    @Override
    public int getAuthorizedAppNameId() {
        return ResourceUtils.getStringId(mContext, "g1_sdk_google");
    }

    @Override
    public void login(Activity mActivity, ResultCallback<Map<String, String>> loginCallback) {
        if (mPresenter != null) {
            mPresenter.googleLogin(mActivity, loginCallback);
        }
    }
}
