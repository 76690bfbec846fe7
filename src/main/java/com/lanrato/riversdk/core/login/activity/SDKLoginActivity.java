/*
 * onCreate asks ObjectUtil for an instance of the class named in the intent, passing the types
 * Activity and Bundle with this activity and a copy of the extras, and uses the result as the
 * content view. With an empty name or a null result the activity finishes at once and iView stays
 * null, so every later forward is skipped. Each lifecycle callback calls super first and then the
 * view; back presses go to the view instead of super whenever one exists.
 */
package com.lanrato.riversdk.core.login.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;

import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.common.utils.StringVerifyUtil;
import com.lanrato.riversdk.core.activity.BaseActivity;
import com.lanrato.riversdk.core.util.ObjectUtil;
import com.lanrato.riversdk.core.view.IView;

/**
 * Hosts the login IView named by the extra IVIEW_CLASS_PATH and forwards the lifecycle to it.
 */
public class SDKLoginActivity extends BaseActivity {

    public static final String TAG = "SDKLoginActivity";

    private IView iView = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        LogHelper.d(TAG, "onCreate savedInstanceState=" + savedInstanceState);
        super.onCreate(savedInstanceState);
        // Must run before setContentView below, because Android rejects a window feature request
        // once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        String iViewClassPath = getIntent().getStringExtra("IVIEW_CLASS_PATH");
        if (StringVerifyUtil.isEmpty(iViewClassPath)) {
            LogHelper.w(TAG, "the class path is empty!");
            finish();
            return;
        }
        Bundle bundle = new Bundle();
        // A new Bundle gives the view its own copy of the extras. getExtras() is non-null here
        // because the class path extra was read from it.
        bundle.putAll(getIntent().getExtras());
        iView = (IView) ObjectUtil.getObject(iViewClassPath, new Class[]{Activity.class, Bundle.class}, new Object[]{this, bundle});
        if (iView == null) {
            finish();
            return;
        }
        // The view is attached before its onCreate is called.
        setContentView(iView);
        iView.onCreate(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (iView != null) {
            iView.onStart(this);
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        if (iView != null) {
            iView.onRestart(this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (iView != null) {
            iView.onResume(this);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (iView != null) {
            iView.onPause(this);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (iView != null) {
            iView.onStop(this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (iView != null) {
            iView.onDestroy(this);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (iView != null) {
            iView.onNewIntent(intent);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogHelper.d(TAG, "onActivityResult requestCode=" + requestCode + " resultCode=" + resultCode);
        super.onActivityResult(requestCode, resultCode, data);
        if (iView != null) {
            iView.onActivityResult(this, requestCode, resultCode, data);
        }
    }

    @Override
    public void onBackPressed() {
        // super is skipped, so back does not close the activity on its own while a view exists.
        if (iView != null) {
            iView.onBackPressed();
        } else {
            super.onBackPressed();
        }
    }
}
