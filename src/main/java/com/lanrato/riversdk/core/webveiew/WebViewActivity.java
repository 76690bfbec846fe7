/*
 * Hosts a pluggable content view inside an activity. The class named by the CONTENT_VIEW_PATH
 * extra, or a default web content view, is created by reflection from this activity and the intent
 * extras. It is then set as the content and given its onCreate. Lifecycle callbacks, new intents
 * and activity results are forwarded to it after the superclass call. A back press goes to the
 * view instead of the superclass. Showing the screen notifies the WEBVIEW callback held by
 * SDKCallbackInstance, and destroying the screen removes that callback and reports the dismissal.
 */
package com.lanrato.riversdk.core.webveiew;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.common.utils.StringVerifyUtil;
import com.lanrato.riversdk.core.activity.BaseActivity;
import com.lanrato.riversdk.core.callback.BaseCallback;
import com.lanrato.riversdk.core.callback.SDKCallbackInstance;
import com.lanrato.riversdk.core.model.DataBundle;
import com.lanrato.riversdk.core.util.ObjectUtil;
import com.lanrato.riversdk.core.webveiew.view.IContentView;

public class WebViewActivity extends BaseActivity {
    public static final String TAG = WebViewActivity.class.getSimpleName();

    /**
     * Intent extra keys. CONTENT_VIEW_PATH picks the content view class, and all extras reach that
     * view through the DataBundle built in init.
     */
    public static final String WEBVIEW_PATH = "WEBVIEW_PATH";
    public static final String CONTENT_VIEW_PATH = "CONTENT_VIEW_PATH";
    public static final String JS_METHOD_CLASS_PATH = "JS_METHOD_CLASS_PATH";
    public static final String ACTIVITY_PRESENTER_CLASS_PATH = "ACTIVITY_PRESENTER_CLASS_PATH";
    public static final String URL = "URL";
    public static final String INJECT_OBJECT_NAME = "INJECT_OBJECT_NAME";
    public static final String EXTEND_VIEW_PATH = "EXTEND_VIEW_PATH";

    /**
     * Null until init runs in onCreate; the null checks in the callbacks cover calls that arrive
     * with no view built.
     */
    private IContentView iContentView = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        LogHelper.d(TAG, "onCreate");
        super.onCreate(savedInstanceState);

        //创建contentView
        init();
        // init has to finish first, because both this call and the view's onCreate use the
        // instance it builds.
        setContentView(iContentView);
        iContentView.onCreate(this);

        // Reads the WEBVIEW callback without removing it, so onDestroy can still find and remove
        // it later.
        showCallback();
    }

    private void init() {
        String contentViewClassPath = getIntent().getStringExtra(CONTENT_VIEW_PATH);
        if (StringVerifyUtil.isEmpty(contentViewClassPath)) {
            // Default class used when the extra is missing or empty.
            contentViewClassPath = "com.lanrato.riversdk.core.webveiew.view.DefaultWebContentView";
        }
        LogHelper.d(TAG, "init contentViewClassPath = " + contentViewClassPath);

        // The chosen class needs a constructor with exactly these parameter types, which receive
        // this activity and the wrapped extras.
        Class[] types = {Activity.class, DataBundle.class};
        DataBundle dataBundle = new DataBundle();
        // Copies every intent extra, including the URL and path keys above, into the bundle the
        // view receives.
        dataBundle.putBundle(getIntent().getExtras());
        Object[] initargs = {this, dataBundle};

        Object obj = ObjectUtil.getObject(contentViewClassPath, types, initargs);
        // Throws ClassCastException if the loaded class does not implement IContentView.
        iContentView = (IContentView)obj;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if(iContentView != null){
            iContentView.onNewIntent(intent);
        }
    }

    @Override
    protected void onStart() {
        LogHelper.d(TAG, "onStart");
        super.onStart();
        if(iContentView != null){
            iContentView.onStart(this);
        }
    }

    @Override
    protected void onPause() {
        LogHelper.d(TAG, "onPause");
        super.onPause();
        if(iContentView != null){
            iContentView.onPause(this);
        }
    }

    @Override
    protected void onStop() {
        LogHelper.d(TAG, "onStop");
        super.onStop();
        if(iContentView != null){
            iContentView.onStop(this);
        }
    }

    @Override
    protected void onResume() {
        LogHelper.d(TAG, "onResume");
        super.onResume();
        if(iContentView != null){
            iContentView.onResume(this);
        }
    }

    @Override
    protected void onRestart() {
        LogHelper.d(TAG, "onRestart");
        super.onRestart();
        if(iContentView != null){
            iContentView.onRestart(this);
        }
    }

    @Override
    protected void onDestroy() {
        LogHelper.d(TAG, "onDestroy");
        super.onDestroy();
        // Removes the WEBVIEW callback before the view is destroyed, so a callback registered
        // later is not tied to this screen.
        dissmissCallback();
        if(iContentView != null){
            iContentView.onDestroy(this);
        }
    }

    @Override
    public void onBackPressed() {
        LogHelper.d(TAG, "onBackPressed");
        if(iContentView != null){
            iContentView.onBackPressed();
        }else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogHelper.d(TAG, "onActivityResult");
        super.onActivityResult(requestCode, resultCode, data);
        if(iContentView != null){
            iContentView.onActivityResult(this, requestCode, resultCode, data);
        }
    }

    private void showCallback(){
        BaseCallback baseCallback = SDKCallbackInstance.getInstance().getCallback(SDKCallbackInstance.SDKCallbackType.WEBVIEW);
        if(baseCallback != null){
            baseCallback.onViewShow();
        }
    }

    private void dissmissCallback(){
        BaseCallback baseCallback = SDKCallbackInstance.getInstance().removeCallback(SDKCallbackInstance.SDKCallbackType.WEBVIEW);
        if(baseCallback != null){
            baseCallback.onViewDismiss();
        }
    }

    /**
     * Gives subclasses access to the view; it is null before onCreate.
     */
    protected IContentView getContentView() {
        return iContentView;
    }
}
