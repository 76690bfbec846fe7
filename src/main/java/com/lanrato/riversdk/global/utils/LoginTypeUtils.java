/*
 * Chooses the login button to build for a given user type, and reads the configured third-party
 * login types from the string-array resource "g1_sdk_third_login_type_array", which is looked up
 * by name. getSupportBindType turns those entries into two-letter codes. containSupportLoginType
 * checks whether the enum name of one type appears in the array. Both reader methods look up the
 * array again on every call.
 */
package com.lanrato.riversdk.global.utils;

import android.content.Context;

import com.lanrato.riversdk.common.utils.ResourceUtils;
import com.lanrato.riversdk.core.callback.ResultCallback;
import com.lanrato.riversdk.core.login.model.UserType;
import com.lanrato.riversdk.global.login.presenter.GlobalLoginPresenter;
import com.lanrato.riversdk.global.login.view.BaseAuthorizedLoginButton;
import com.lanrato.riversdk.global.login.view.FbAuthorizedLoginBtn;
import com.lanrato.riversdk.global.login.view.GoogleAuthrizedLoginBtn;
import com.lanrato.riversdk.global.login.view.GuestAuthorizedLoginBtn;
import com.lanrato.riversdk.global.login.view.LineAuthorizedLoginBtn;
import com.lanrato.riversdk.global.login.view.NaverAuthorizedLoginBtn;

import java.util.ArrayList;
import java.util.List;

public class LoginTypeUtils {
    /**
     * Returns null for any type without a case here, such as TWITTER_TYPE or MIGRATE_CODE. A null
     * userType makes the switch throw NullPointerException.
     */
    public static BaseAuthorizedLoginButton createLoginButton(UserType userType, Context context, GlobalLoginPresenter presenter, ResultCallback callback){
        BaseAuthorizedLoginButton button = null;
        switch (userType){
            case FACEBOOK_TYPE:
                button = new FbAuthorizedLoginBtn(context, presenter, callback);
                break;
            case GOOGLE_TYPE:
                button = new GoogleAuthrizedLoginBtn(context, presenter, callback);
                break;
            case LINE_TYPE:
                button = new LineAuthorizedLoginBtn(context, presenter, callback);
                break;
            case NAVER_TYPE:
                button = new NaverAuthorizedLoginBtn(context, presenter, callback);
                break;
            case ANYNOMOUS_TYPE:
                button = new GuestAuthorizedLoginBtn(context, presenter, callback);
                break;
        }

        return button;
    }

    /** 从配置文字获取三方类型列表 **/
    public static List<String> getSupportBindType(Context context){
        // Codes are added in array order, so a duplicated entry yields a duplicated code. Entries
        // whose type has no case below, such as the anonymous type, add nothing.
        List<String> supportLoginTypeList = new ArrayList<String>();
        try {
            String[] supportLoginTypeArr = context.getResources().getStringArray(ResourceUtils.getArrayId(context, "g1_sdk_third_login_type_array"));
            for(String loginType : supportLoginTypeArr){
                UserType userType = UserType.toUserType(loginType);
                switch (userType){
                    case FACEBOOK_TYPE:
                        supportLoginTypeList.add("fb");
                        break;
                    case LINE_TYPE:
                        supportLoginTypeList.add("ln");
                        break;
                    case NAVER_TYPE:
                        supportLoginTypeList.add("nv");
                        break;
                    case GOOGLE_TYPE:
                        supportLoginTypeList.add("gp");
                        break;
                    case TWITTER_TYPE:
                        supportLoginTypeList.add("tw");
                        break;
                    case MIGRATE_CODE:
                        supportLoginTypeList.add("mg");
                        break;
                }
            }
        } catch (Exception e) {
            // Any exception, for example from the resource lookup, is swallowed. The caller gets
            // only the codes added before it, which may be an empty list.
            e.printStackTrace();
        }

        return supportLoginTypeList;
    }

    public static boolean containSupportLoginType(Context context, UserType userType){
        boolean isSupport = false;
        // Exceptions are not caught here, unlike in getSupportBindType. Entries must match the
        // enum constant name exactly, case included, because they are compared with
        // userType.name() and are not parsed through toUserType.
        String[] supportLoginTypeArr = context.getResources().getStringArray(ResourceUtils.getArrayId(context, "g1_sdk_third_login_type_array"));
        if(supportLoginTypeArr != null){
            for(String loginType : supportLoginTypeArr){
                if(loginType.equals(userType.name())){
                    isSupport = true;
                    break;
                }
            }
        }

        return isSupport;
    }
}
