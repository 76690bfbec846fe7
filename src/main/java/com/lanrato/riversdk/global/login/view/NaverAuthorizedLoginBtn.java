package com.lanrato.riversdk.global.login.view;

import android.app.Activity;
import android.content.Context;

import com.lanrato.riversdk.common.utils.ResourceUtils;
import com.lanrato.riversdk.core.callback.ResultCallback;
import com.lanrato.riversdk.core.login.model.UserType;
import com.lanrato.riversdk.global.login.presenter.GlobalLoginPresenter;

import java.util.Map;

public class NaverAuthorizedLoginBtn extends BaseAuthorizedLoginButton {
    public NaverAuthorizedLoginBtn(Context context,
                                   GlobalLoginPresenter presenter,
                                   ResultCallback<Map<String, String>> loginCallback) {
        super(context, presenter, loginCallback);
    }

    @Override
    public UserType getLoginType() {
        return UserType.NAVER_TYPE;
    }

    @Override
    public int getAuthorizedAppIconResId() {
        return ResourceUtils.getDrawableId(mContext, "g1_sdk_naver_login_icon");
    }

    @Override
    public int getAuthorizedAppNameId() {
        return ResourceUtils.getStringId(mContext, "g1_sdk_naver");
    }

    @Override
    public void login(Activity mActivity, ResultCallback<Map<String, String>> loginCallback) {
        if (mPresenter != null) {
            mPresenter.naverLogin(mActivity, loginCallback);
        }
    }
}
