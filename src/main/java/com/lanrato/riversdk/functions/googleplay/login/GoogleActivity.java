/*
 * Hosts one Google sign-in or sign-out request, configured through intent extras, and returns its
 * outcome to the caller as this activity's result. onCreate applies the requested orientation and
 * builds a GoogleLoginApi with this activity as both connection listeners. The client connects in
 * onStart, disconnects in onStop and is released in onDestroy. The first onConnected runs sign-in
 * or sign-out according to REQUEST_CODE. Activity results and connection failures are forwarded to
 * GoogleLoginApi, which sets the result and finishes the activity.
 */
package com.lanrato.riversdk.functions.googleplay.login;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;
import android.view.Window;

import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.common.utils.FixOrientationUtil;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Google SDK入口的Activity
 *
 */
public class GoogleActivity  extends FragmentActivity
        implements GoogleApiClient.OnConnectionFailedListener,
        GoogleApiClient.ConnectionCallbacks {

    public static final String TAG = GoogleActivity.class.getSimpleName();
    private GoogleLoginApi googleLoginApi = null;

    /**
     * Set on the first onConnected so the sign-in or sign-out step runs only once, even if an
     * onStop/onStart pair reconnects the client and onConnected fires again.
     */
    private AtomicBoolean resolveStatus = new AtomicBoolean(false);

    public static final String REQUEST_CODE = "REQUEST_CODE";
    public static final int REQUEST_GOOGLE_SIGNIN = 80000;
    public static final int REQUEST_GOOGLE_SIGNOUT = 80001;
    public static final String SCREEN_ORIENTATION = "SCREEN_ORIENTATION";

    public static final String SERVER_CLIENT_ID = "SERVER_CLIENT_ID";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        LogHelper.i(TAG,"onCreate");
        // Requesting the no-title feature has to happen before any content is set, so it comes
        // ahead of super.onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        FixOrientationUtil.FixOrientionBug(this);
        super.onCreate(savedInstanceState);
        // A missing extra defaults to 1, which falls to the default branch of setScreenOrientation
        // and gives sensor landscape.
        setScreenOrientation(getIntent().getIntExtra(SCREEN_ORIENTATION, 1));
        String serverClientId = getIntent().getStringExtra(SERVER_CLIENT_ID);

        googleLoginApi = new GoogleLoginApi();
        // If Play services are missing, this call finishes the activity with RESULT_ERROR and
        // builds no client, so the later lifecycle calls do nothing.
        googleLoginApi.initGoogleApi(this,serverClientId,this,this);


    }

    @Override
    protected void onStart() {
        LogHelper.i(TAG,"onStart");
        super.onStart();
        if (googleLoginApi != null){
            googleLoginApi.connectService();
        }
    }

    @Override
    protected void onStop() {
        LogHelper.i(TAG,"onStop");
        super.onStop();
        if (googleLoginApi != null){
            googleLoginApi.disConnectServices();
        }
    }

    @Override
    protected void onDestroy() {
        LogHelper.i(TAG,"onDestroy");
        super.onDestroy();
        if (googleLoginApi != null){
            googleLoginApi.onDestory();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogHelper.i(TAG,"onActivityResult");
        super.onActivityResult(requestCode, resultCode, data);

        if (googleLoginApi != null){
            googleLoginApi.onActivityResult(this,requestCode,resultCode,data);
        }
    }

    @Override
    public void onConnected(Bundle bundle) {
        //对需要在onConnected后执行的操作做一次初始化保护
        if (resolveStatus.compareAndSet(false, true) && googleLoginApi != null) {
            // A missing extra means sign-in. Any other value matches neither branch, so nothing
            // runs, yet the flag stays set.
            int requestCode = getIntent().getIntExtra(REQUEST_CODE, REQUEST_GOOGLE_SIGNIN);
            if (requestCode == REQUEST_GOOGLE_SIGNIN) {
                //GoogleApi准备完成后调用登录
                googleLoginApi.auth(this);
            } else if (requestCode == REQUEST_GOOGLE_SIGNOUT) {
                googleLoginApi.logout(this);
            }
        }

    }

    @Override
    public void onConnectionSuspended(int cause) {
        if (googleLoginApi != null){
            // Suspension is reported with a null ConnectionResult; GoogleLoginApi uses that null
            // to map the suspension cause to its own error code.
            googleLoginApi.onConnectionFailed(this,cause,null);
        }
    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
        LogHelper.i(TAG,"onConnectionFailed");

        if (googleLoginApi != null){
            googleLoginApi.onConnectionFailed(this,connectionResult.getErrorCode(),connectionResult);
        }
    }

    /**
     * set require of screenOrientation
     * @param requestorientation SDK的屏幕方向值，-1 表示不设置
     */
    protected void setScreenOrientation(int requestorientation) {
        // Mapping: -1 leaves the orientation untouched, 0 is unspecified, 2 is sensor portrait, 3
        // is full sensor, and every other value (1 included) is sensor landscape.
        switch (requestorientation) {
            case -1:
                break;
            case 0:
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
                break;
            case 2:
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
                break;
            case 3:
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
                break;
            default:
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
                break;
        }
    }

}
