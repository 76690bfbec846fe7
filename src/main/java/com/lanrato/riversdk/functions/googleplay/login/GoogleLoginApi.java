/*
 * Drives a GoogleApiClient configured for Google sign-in on behalf of a hosting FragmentActivity.
 * initGoogleApi must run first and builds the client only when Play services are available.
 * connectService and disConnectServices follow the host's onStart/onStop. auth and logout act only
 * while the client is connected. Their outcomes, and connection failures, come back through
 * onActivityResult, the sign-out callback and onConnectionFailed. Each result handler sets
 * RESULT_SUCCESS, RESULT_FAILED or RESULT_ERROR on the host, with string extras such as
 * "authCode", "idToken", "code" and "msg", and then finishes it.
 */
package com.lanrato.riversdk.functions.googleplay.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;

import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.common.utils.ResourceUtils;
import com.lanrato.riversdk.common.utils.StringVerifyUtil;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.Scopes;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.api.Status;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * GoogleApi接口，包括初始化，启动登陆界面，登出，连接断开以及与Activity和Fragment的交互。
 */
public class GoogleLoginApi {

    public static final String TAG = "GoogleLoginApi";

    /**
     * Result codes passed to the host's setResult, read by whoever started the host activity.
     */
    public static final int RESULT_FAILED = 30002;
    public static final int RESULT_SUCCESS = 30003;
    public static final int RESULT_ERROR = 30004;

    // this code is the requestCode for startActivityForResult
    public static final int REQ_CONNECT_SERVICE = 55332;
    /**
     * Request code for the sign-in intent; onActivityResult handles only this code.
     */
    public static final int RC_GET_AUTH_CODE = 9003;

    private GoogleApiClient googleApiClient;
    private AtomicBoolean resolveStatus;
    /**
     * Blocks a second sign-in intent while one is outstanding; cleared when its result arrives.
     */
    private boolean isRequesting = false;


    /**
     * 检查设备是否具有Google服务
     *
     * @param context
     * @return
     */
    public boolean isGooglePlayServicesAvailable(Context context) {
        // Any status other than SUCCESS counts as unavailable, including ones the user could
        // resolve by updating.
        int isAvailable = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context.getApplicationContext());
        if (isAvailable == ConnectionResult.SUCCESS) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 1、初始化GoogleApiClient
     *
     * @param activity 入口页面
     */
    public void initGoogleApi(FragmentActivity activity, String serverClientId, GoogleApiClient.ConnectionCallbacks onSuccessedlListener, GoogleApiClient.OnConnectionFailedListener onFailedlListener) {
        // Without Play services the host ends with RESULT_ERROR and googleApiClient stays null.
        // Every later method then returns early through its null check.
        if (isGooglePlayServicesAvailable(activity.getApplicationContext()) == false) {
            activity.setResult(GoogleLoginApi.RESULT_ERROR);
            activity.finish();
        } else {
            LogHelper.d(TAG, "initGoogleApi serverClientId = " + serverClientId);
            GoogleSignInOptions.Builder signInOptionsBuilder = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN);
            // The same server client id is used for both the server auth code and the ID token, so
            // a successful sign-in yields both values.
            signInOptionsBuilder.requestServerAuthCode(serverClientId);
            signInOptionsBuilder.requestIdToken(serverClientId);
            signInOptionsBuilder.requestScopes(new Scope(Scopes.PROFILE));
            GoogleSignInOptions signInOptions = signInOptionsBuilder.requestEmail().build();
            googleApiClient = new GoogleApiClient.Builder(activity)
                    .addConnectionCallbacks(onSuccessedlListener)
                    .addOnConnectionFailedListener(onFailedlListener)
                    .addApi(Auth.GOOGLE_SIGN_IN_API, signInOptions)
                    .build();
        }
    }


    /**
     * 2、登录获取授权信息。
     * <p/>
     * 需要等待GoogleApi连接成功。
     *
     * @param activity 入口页面 传入栈顶activity
     */
    public void auth(FragmentActivity activity) {
        // Returns with no activity result when a request is pending or the client is absent or
        // unconnected. The host is not finished in that case.
        if (isRequesting || googleApiClient == null || !googleApiClient.isConnected()) {
            return;
        }
        isRequesting = true;
        // The result of this intent returns through the host's onActivityResult under
        // RC_GET_AUTH_CODE.
        Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(googleApiClient);
        activity.startActivityForResult(signInIntent, RC_GET_AUTH_CODE);
    }


    /**
     * 3、 注销Google帐号
     */
    public void logout(final FragmentActivity activity) {
        LogHelper.d(TAG, "logout");
        // As in auth, this returns with no result and the host stays open.
        if (googleApiClient == null || !googleApiClient.isConnected()) {
            return;
        }

        // Sign-out completes asynchronously; the callback hands the Status to handleLogoutResult,
        // which finishes the host.
        Auth.GoogleSignInApi.signOut(googleApiClient).setResultCallback(new ResultCallback<Status>() {
            @Override
            public void onResult(Status status) {
                //注销结果处理
                handleLogoutResult(activity, status);
            }
        });
    }


    //-----------------------------------------------disconnect------------------------------------

    /**
     * onStart()中连接。
     * 连接成功后会进行auth等处理。
     */
    public void connectService() {
        // Skipped while already connected or connecting, so repeated onStart calls do not start
        // overlapping connections.
        if (googleApiClient != null && !googleApiClient.isConnected() && !googleApiClient.isConnecting()) {
            googleApiClient.connect();
        }
    }

    /**
     * onStop()中断开连接。
     */
    public void disConnectServices() {
        // Disconnects also during a pending connect, so a connection started in onStart cannot
        // complete after the host has stopped.
        if (googleApiClient != null && (googleApiClient.isConnected() || googleApiClient.isConnecting())) {
            googleApiClient.disconnect();
        }
    }

    /**
     * onDestroy() 中调用
     */
    public void onDestory() {
        // Nulling the client after disconnecting makes any later connect, auth or logout call a
        // no-op.
        disConnectServices();
        googleApiClient = null;
    }


    //-----------------------------------------------onActivityResult------------------------------------

    /**
     * Activity的onActivityResult方法中转发调用
     *
     * @param activity
     * @param requestCode
     * @param resultCode
     * @param data
     */
    public void onActivityResult(FragmentActivity activity, int requestCode, int resultCode, Intent data) {
        //触发登录
        if (requestCode == RC_GET_AUTH_CODE) {
            // Results for any other request code are ignored here.
            handleActivityResultByLogin(activity, requestCode, resultCode, data);
        }
    }

    /**
     * 用于授权结果的处理
     *
     * @param activity
     * @param requestCode 请求登录时的 requestCode
     * @param resultCode 授权的结果码
     * @param data 授权时的回调 Intent 携带着登录用户的相关信息
     */
    private void handleActivityResultByLogin(FragmentActivity activity, int requestCode, int resultCode, Intent data) {
        // Cleared before any checks, so every outcome, failures included, allows a later auth
        // call.
        isRequesting = false;

        // data 有可能为 null
        if (data == null) {
            LogHelper.w(TAG, "handleActivityResultByLogin intent data is null!");
            // With no intent there is nothing to parse, so the host gets RESULT_ERROR with no
            // extras.
            activity.setResult(GoogleLoginApi.RESULT_ERROR);
            activity.finish();
            return;
        }
        // Extracts the sign-in outcome that the Google sign-in activity packed into the returned
        // intent.
        GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
        if (result == null) {
            LogHelper.w(TAG, "handleActivityResultByLogin GoogleSignInResult is null!");
            activity.setResult(GoogleLoginApi.RESULT_ERROR);
            activity.finish();
            return;
        }
        LogHelper.i(TAG, "handleActivityResultByLogin GoogleSignInResult isSuccess = " + result.isSuccess() + " status = " + result.getStatus().toString() + " signInAccount = " + result.getSignInAccount());
        //获取授权的AuthCode
        if (result.isSuccess()) {
            // Success goes to handleAuthSuccess, which returns the codes; any other status goes to
            // handleAuthFail, which returns "code" and "msg".
            handleAuthSuccess(activity, result);
        } else {
            Status status = result.getStatus();
            handleAuthFail(activity, status);
        }
    }


    //-----------------------------------------------auth------------------------------------

    /**
     * 登录成功后处理逻辑（获取authCode）
     *
     * @param activity
     */
    private void handleAuthSuccess(Activity activity, GoogleSignInResult result) {
        //登录返回的帐号信息
        GoogleSignInAccount acct = result.getSignInAccount();
        //获取授权
        String authCode = acct.getServerAuthCode();
        //获取idToken
        String idToken = acct.getIdToken();
        LogHelper.d(TAG, "Auth success");
        // Returned to the caller as string extras "authCode" and "idToken" under RESULT_SUCCESS.
        Intent intent = new Intent();
        intent.putExtra("authCode", authCode);
        intent.putExtra("idToken", idToken);
        activity.setResult(GoogleLoginApi.RESULT_SUCCESS, intent);
        activity.finish();
    }

    /**
     * 登录失败后处理逻辑
     *
     * @param status
     */
    private void handleAuthFail(Activity activity, Status status) {
        Intent intent = new Intent();
        // When there is no status, 80002 is used as the code.
        int code = status == null ? 80002 : status.getStatusCode();
        intent.putExtra("code", String.valueOf(code));
        String msg = (status == null ? "" : status.getStatusMessage());
        // An empty status message is replaced by the generic text CommonStatusCodes gives for the
        // code.
        if (TextUtils.isEmpty(msg)) {
            msg = CommonStatusCodes.getStatusCodeString(code);
        } else {
            msg = status.getStatusMessage();
        }
        LogHelper.i(TAG, "handleAuthFail msg = " + msg);
        LogHelper.i(TAG, "handleAuthFail status getResolution:" + status.getResolution() + " getStatusCode=" + status.getStatusCode() + " getStatus=" + status.getStatus() + " msg = " + status.getStatusMessage());
        // Codes CommonStatusCodes does not know yield text containing "unknown status code". That
        // text is swapped for the app's "r1_gp_login_fail" string resource so the caller gets a
        // readable message.
        if (msg.contains("unknown status code")) {
            msg = ResourceUtils.getString(activity, "r1_gp_login_fail");
        }
        intent.putExtra("msg", msg);
        activity.setResult(GoogleLoginApi.RESULT_FAILED, intent);
        activity.finish();
    }


    /**
     * google连接服务失败，google的onConnectionFailed方法中请调用
     *
     * @param activity
     * @param code       错误码
     * @param connectionResult
     */
    public void onConnectionFailed(FragmentActivity activity, int code, ConnectionResult connectionResult) {
        LogHelper.d(TAG, "onConnectionFailed code:" + code + " result:" + StringVerifyUtil.objectToString(connectionResult));
        // A null ConnectionResult marks a suspension forwarded from onConnectionSuspended, where
        // code is the suspension cause rather than a ConnectionResult error code.
        if (null == connectionResult) {
            // 连接挂起时按挂起原因映射错误码
            int errCode = 80006;
            // Only CAUSE_NETWORK_LOST changes the code. For example, a lost network yields
            // "10001", while a service disconnect or any other cause stays at "80006". This path
            // sends no "msg" extra.
            if (code == GoogleApiClient.ConnectionCallbacks.CAUSE_NETWORK_LOST) {
                errCode = 10001;
            } else if (code == GoogleApiClient.ConnectionCallbacks.CAUSE_SERVICE_DISCONNECTED) {
                errCode = 80006;
            }
            Intent intent = new Intent();
            intent.putExtra("code", String.valueOf(errCode));
            activity.setResult(GoogleLoginApi.RESULT_FAILED, intent);
            activity.finish();
        } else {
            handleConnectFail(activity, connectionResult);
        }
    }

    //-----------------------------------------------logout------------------------------------


    private void handleLogoutResult(FragmentActivity activity, Status status) {
        LogHelper.i(TAG, "logout status:" + StringVerifyUtil.objectToString(status));
        // A null status ends the host with RESULT_ERROR and no extras. Otherwise success and
        // failure both return "code" and "msg" extras, and the host finishes in all three cases.
        if (status != null) {
            if (status.isSuccess()) {
                int statusCode = status.getStatusCode();
                // As in handleAuthFail, an empty status message falls back to the generic text for
                // the status code.
                String statusMesage = (TextUtils.isEmpty(status.getStatusMessage()) ? CommonStatusCodes.getStatusCodeString(statusCode) : status.getStatusMessage());


                Intent intent = new Intent();
                intent.putExtra("code", String.valueOf(statusCode));
                intent.putExtra("msg", statusMesage);
                activity.setResult(GoogleLoginApi.RESULT_SUCCESS, intent);
            } else {
                Intent intent = new Intent();
                int errorCode = status.getStatusCode();
                intent.putExtra("code", String.valueOf(errorCode));
                String errMsg = (TextUtils.isEmpty(status.getStatusMessage()) ? CommonStatusCodes.getStatusCodeString(errorCode) : status.getStatusMessage());
                LogHelper.w(TAG, "logout failed msg:" + errMsg);
                intent.putExtra("msg", errMsg);
                activity.setResult(GoogleLoginApi.RESULT_FAILED, intent);
            }
        } else {
            activity.setResult(GoogleLoginApi.RESULT_ERROR);
        }
        activity.finish();
    }

    private void handleConnectFail(Activity activity, ConnectionResult connectionResult) {
        Intent intent = new Intent();
        // The error code is sent as a string, matching the "code" extras of the other failure
        // paths.
        intent.putExtra("msg", connectionResult.getErrorMessage());
        intent.putExtra("code", String.valueOf(connectionResult.getErrorCode()));
        activity.setResult(GoogleLoginApi.RESULT_FAILED, intent);
        activity.finish();
    }

}
