/*
 * Implements the account-and-password login mode. Auto login reuses the last stored credentials
 * when the stored user type is normal, and login and register each send a signed POST request to
 * the passport host. When the server reports result 1, the stored and in-memory user profile is
 * updated before the base class success handler runs. Any other result goes to the failure
 * handler. If credentials are missing, login opens the login screen, while register only writes a
 * log line.
 */
package com.lanrato.riversdk.global.login.manager;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.lanrato.riversdk.common.encrypt.MD5Util;
import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.common.utils.CommonUtils;
import com.lanrato.riversdk.common.utils.StringVerifyUtil;
import com.lanrato.riversdk.core.callback.NetCallback;
import com.lanrato.riversdk.core.callback.ResultCallback;
import com.lanrato.riversdk.core.login.LoginNetCallbackWrapper;
import com.lanrato.riversdk.core.login.activity.SDKLoginActivity;
import com.lanrato.riversdk.core.login.model.UserType;
import com.lanrato.riversdk.core.model.DataBundle;
import com.lanrato.riversdk.core.model.RequestEntity;
import com.lanrato.riversdk.core.model.SDKInformation;
import com.lanrato.riversdk.core.model.UserInformation;
import com.lanrato.riversdk.core.monitor.RiverDataMonitor;
import com.lanrato.riversdk.core.net.DoRequestUtil;
import com.lanrato.riversdk.global.constant.GlobalUrlConstant;
import com.lanrato.riversdk.global.login.dao.GlobalLoginDao;

import java.util.Map;

import org.json.JSONObject;

public class NormalLoginManagerImpl extends GlobalBaseLoginManager {

    @Override
    public void autoLogin(Activity activity, ResultCallback<Map<String, String>> loginCallback) {
        // When auto login is not allowed, only the login screen is opened, and loginCallback is
        // not called here.
        boolean canAutoLogin = canAutoLogin(activity);
        if (canAutoLogin == false) {
            LogHelper.i("GlobalBaseLoginManager", "doAutoLoginAction canAutoLogin=" + canAutoLogin);
            presentLoginView(activity);

        } else {
            // An empty stored type, or one that parses to NULL_TYPE, falls back to NORMAL_TYPE.
            // For example, on first use with nothing stored, the stored account and password are
            // tried.
            UserType curUserType = UserType.NULL_TYPE;
            // 获取当前正在使用的用户type
            String curUserTypeStr = GlobalLoginDao.getInstance().getUserType(activity);
            if (StringVerifyUtil.isNotEmpty(curUserTypeStr)) {
                curUserType = UserType.toUserType(curUserTypeStr);
            }
            if (curUserType == UserType.NULL_TYPE) {
                curUserType = UserType.NORMAL_TYPE;
            }

            DataBundle params = new DataBundle();

            // Only the normal type gets stored credentials. Other types get an empty bundle, and
            // doLoginAction picks how they log in.
            if (curUserType == UserType.NORMAL_TYPE) {
                String username = GlobalLoginDao.getInstance().getLastLoginAccount(activity);
                String pwd = GlobalLoginDao.getInstance().getLastLoginPwd(activity);

                params.putStringData("LOGIN_USERNAME", username);
                params.putStringData("LOGIN_PWD", pwd);
            }

            doLoginAction(activity, curUserType, params, loginCallback);
        }
    }

    @Override
    public void presentLoginView(Activity activity) {
        // SDKLoginActivity is given the class path of the content view to show. Its result comes
        // back with request code 100 to the calling activity's onActivityResult, which
        // GlobalLoginManager forwards here.
        Intent intent = new Intent(activity, SDKLoginActivity.class);
        intent.putExtra("IVIEW_CLASS_PATH", "com.lanrato.riversdk.global.login.view.GlobalLoginContentView");
        activity.startActivityForResult(intent, 100);
    }


    @Override
    public void normalLogin(final Activity activity,
                                     DataBundle params,
                                     final ResultCallback<Map<String, String>> loginCallback) {
        // A null bundle or missing keys give "", which leads to the login screen instead of a
        // request.
        final String account = params == null ? "" : params.getStringData("LOGIN_USERNAME", "");
        final String pwd = params == null ? "" : params.getStringData("LOGIN_PWD", "");
        LogHelper.i("GlobalBaseLoginManager", "normalLogin activity = " + activity + " username = " + account);

        if (!StringVerifyUtil.isEmpty(account) && !StringVerifyUtil.isEmpty(pwd)) {
            UserInformation.getInstance().setThirdPlatform("mac");
            String cal_timeStamp = CommonUtils.getSystemTimeMillis();
            String gameCode = SDKInformation.getInstance().getSdkConfigMap().getStringData("GAMECODE");
            String productId = SDKInformation.getInstance().getSdkConfigMap().getStringData("PRODUCTID");
            String secretKey = SDKInformation.getInstance().getSdkConfigMap().getStringData("SECRETKEY");

            // The signature input joins account, password, game code, timestamp and secret key in
            // exactly this order. For example, account "a", password "b", game code "g" and
            // timestamp "1700" give "abg1700" followed by the key. The same timestamp string is
            // sent as timeStamp, and reordering or changing any part makes the result differ.
            String signInfo = account + pwd + gameCode + cal_timeStamp + secretKey;
            String sign = MD5Util.getMd5(signInfo);

            Bundle bundle = new Bundle();
            bundle.putString("loginName", account);
            bundle.putString("loginPwd", pwd);
            bundle.putString("timeStamp", cal_timeStamp);
            bundle.putString("gameCode", gameCode);
            bundle.putString("gameId", productId);
            bundle.putString("sign", sign);

            RequestEntity httpRequestEntity = new RequestEntity(bundle);

            //登陆接口
            String url = GlobalUrlConstant.getPassportHost() + "login/sdk_login";
            // A transport error is reported as onError with status 10001. Server responses,
            // whether they succeed or fail, go through handleCallbackSuccess.
            NetCallback<JSONObject> netCallback = new NetCallback<JSONObject>() {
                @Override
                public void callbackSuccess(JSONObject data) {
                    handleCallbackSuccess(activity, UserType.NORMAL_TYPE, false, account, pwd, data, loginCallback);
                }

                @Override
                public void callbackError(String errorMessage) {
                    loginCallback.onError(10001, errorMessage);
                }
            };
            // The request URL uses the login path, and the callback is wrapped in
            // LoginNetCallbackWrapper tagged with NORMAL_TYPE.
            DoRequestUtil.getInstance().doPostRequest(activity, url, httpRequestEntity, true, new LoginNetCallbackWrapper(UserType.NORMAL_TYPE, netCallback));

        } else {
            LogHelper.i("GlobalBaseLoginManager", "normalLogin the username or pwd is empty!");
            presentLoginView(activity);
        }

    }

    @Override
    public void register(Activity activity, DataBundle params, final ResultCallback<Map<String, String>> loginCallback) {
        final String account = params == null ? "" : params.getStringData("LOGIN_USERNAME", "");
        final String pwd = params == null ? "" : params.getStringData("LOGIN_PWD", "");
        LogHelper.i("GlobalBaseLoginManager", "register activity = " + activity + " username = " + account);

        if (!StringVerifyUtil.isEmpty(account) && !StringVerifyUtil.isEmpty(pwd)) {
            UserInformation.getInstance().setThirdPlatform("mac");
            String cal_timeStamp = CommonUtils.getSystemTimeMillis();
            String gameCode = SDKInformation.getInstance().getSdkConfigMap().getStringData("GAMECODE");
            String productId = SDKInformation.getInstance().getSdkConfigMap().getStringData("PRODUCTID");
            String secretKey = SDKInformation.getInstance().getSdkConfigMap().getStringData("SECRETKEY");

            String signInfo = account + pwd + gameCode + cal_timeStamp + secretKey;
            String sign = MD5Util.getMd5(signInfo);

            Bundle bundle = new Bundle();
            bundle.putString("loginName", account);
            bundle.putString("loginPwd", pwd);
            bundle.putString("timeStamp", cal_timeStamp);
            bundle.putString("gameCode", gameCode);
            bundle.putString("gameId", productId);
            bundle.putString("sign", sign);

            RequestEntity httpRequestEntity = new RequestEntity(bundle);

            //注册接口
            String url = GlobalUrlConstant.getPassportHost() + "register/sdk_register";
            NetCallback<JSONObject> netCallback = new NetCallback<JSONObject>() {
                @Override
                public void callbackSuccess(JSONObject data) {
                    handleCallbackSuccess(activity, UserType.NORMAL_TYPE, true, account, pwd, data, loginCallback);
                }

                @Override
                public void callbackError(String errorMessage) {
                    loginCallback.onError(10001, errorMessage);
                }
            };
            LoginNetCallbackWrapper loginNetCallbackWrapper = new LoginNetCallbackWrapper(UserType.NORMAL_TYPE, netCallback);
            // Marks the wrapper as a registration so that its handling can differ from a plain
            // login.
            loginNetCallbackWrapper.setRegister();
            DoRequestUtil.getInstance().doPostRequest(activity, url, httpRequestEntity, true, loginNetCallbackWrapper);

        } else {
            LogHelper.i("GlobalBaseLoginManager", "register the username or pwd is empty!");
        }

    }

    private void handleCallbackSuccess(Activity activity,
                                       UserType userType,
                                       boolean isRegist,
                                       String username,
                                       String pwd,
                                       JSONObject serverParam,
                                       ResultCallback<Map<String, String>> loginCallback) {
        LogHelper.i("GlobalBaseLoginManager", " handleCallbackSuccess userType = " + userType + " username = " + username + " result = " + StringVerifyUtil.objectToString(serverParam));
        // A null response does nothing, so loginCallback is never called in that case.
        if (serverParam != null) {
            int result = serverParam.optInt("result");
            String msg = serverParam.optString("msg");
            JSONObject dataJsonObject = serverParam.optJSONObject("data");
            // Only result 1 counts as success. A missing result reads as 0 through optInt and goes
            // to the failure path.
            if (result == 1) {
                // The profile in storage and in memory is updated before loginSuccessCallback, so
                // code run from the success callback already sees the new user data.
                GlobalLoginDao.getInstance().updateUserProfileInApps(activity,
                        userType,
                        dataJsonObject);
                GlobalLoginDao.getInstance().updateUserProfileInMemory(activity,
                        username,
                        pwd,
                        userType);
                String isFirstPlay = dataJsonObject.optString("FIRST_PLAY");
                // Registration tracking runs only when the server sets FIRST_PLAY to "1", so
                // repeated logins of an existing account are not counted.
                if ("1".equals(isFirstPlay)) {
                    // 如果当前是第一次登陆，给收集个第三方注册数据
                    RiverDataMonitor.getInstance().trackSDKRegister(userType);
                }


                loginSuccessCallback(activity, userType, msg, dataJsonObject, loginCallback);
            } else {
                // isRegist is passed on so the failure handler can tell a failed registration from
                // a failed login.
                loginFailedCallback(activity, userType, isRegist, msg, dataJsonObject, loginCallback);
            }
        }
    }

    @Override
    protected void handleLoginErrorCode1(Activity activity, UserType userType, ResultCallback<Map<String, String>> loginCallback) {
        presentLoginView(activity);
        platformLogout(activity, userType, new ResultCallback<Map<String, String>>() {
            @Override
            public void onSuccess(int statusCode, Map<String, String> responseParams) {

            }

            @Override
            public void onFailure(int statusCode, String msg) {

            }

            @Override
            public void onError(int statusCode, String msg) {

            }
        });
    }
}
