/*
 * Hosts a view whose class is named by the intent's IVIEW_CLASS_PATH extra, and forwards the
 * activity's lifecycle, result and back-press events to it. The view is built during onCreate from
 * a copy of the intent extras. An empty class path finishes the activity, and any callback that
 * arrives while no view exists is skipped.
 */
package com.lanrato.riversdk.core.purchase.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;

import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.common.utils.StringVerifyUtil;
import com.lanrato.riversdk.core.activity.BaseActivity;
import com.lanrato.riversdk.core.util.ObjectUtil;
import com.lanrato.riversdk.core.view.IView;
import com.lanrato.riversdk.data.annotation.RiverLogger;

@RiverLogger
public class GooglePlayV3Activity extends BaseActivity{

    public static final String TAG = "GooglePlayV3Activity";

    private IView iView = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        LogHelper.d(TAG,"onCreate savedInstanceState=" + savedInstanceState);
        super.onCreate(savedInstanceState);
        // The no-title feature has to be requested before setContentView, which is why this call
        // comes before init and the content setup.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        init();
        // With no view, onCreate returns without setting content. For an empty class path finish
        // has already been requested, but if the reflective construction yields null, the activity
        // stays open with no content.
        if (iView == null) {
            return;
        }
        setContentView(iView);
        iView.onCreate(this);
    }

    private void init(){
        LogHelper.d();
        String iViewClassPath = getIntent().getStringExtra("IVIEW_CLASS_PATH");
        if(StringVerifyUtil.isNotEmpty(iViewClassPath)){
            // The copy carries every extra, including the class path itself, to the view's
            // constructor.
            Bundle bundle = new Bundle();
            bundle.putAll(getIntent().getExtras());
            // instantiate the view reflectively through its (Activity, Bundle) constructor
            iView = (IView) ObjectUtil.getObject(iViewClassPath,new Class[]{Activity.class,Bundle.class},new Object[]{this,bundle});
        }else {
            LogHelper.w(TAG,"the class path is empty!");
            finish();
        }
    }

    @Override
    protected void onStart() {
        LogHelper.d();
        super.onStart();
        if(iView != null){
            iView.onStart(this);
        }
    }

	@Override
    protected void onPause() {
        LogHelper.d();
        super.onPause();
        if(iView != null){
            iView.onPause(this);
        }
    }
    @Override
    protected void onStop() {
        LogHelper.d();
        super.onStop();
        if(iView != null){
            iView.onStop(this);
        }
    }

    @Override
    protected void onResume() {
        LogHelper.d();
        super.onResume();
        if(iView != null){
            iView.onResume(this);
        }
    }

    @Override
    protected void onRestart() {
        LogHelper.d();
        super.onRestart();
        if(iView != null){
            iView.onRestart(this);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogHelper.d(TAG,"onActivityResult requestCode="+requestCode + " resultCode="+resultCode + " data="+data);
        super.onActivityResult(requestCode, resultCode, data);
        if(iView != null){
            iView.onActivityResult(this,requestCode,resultCode,data);
        }
    }

	@Override
    protected void onDestroy() {
		LogHelper.d();
        super.onDestroy();
        if(iView != null){
            iView.onDestroy(this);
        }
    }

    /**
     * super.onBackPressed is not called, so the back key closes the activity only if the view does
     * that itself.
     */
    @Override
    public void onBackPressed() {
        LogHelper.d();
        if(iView != null){
            iView.onBackPressed();
        }
    }
}
