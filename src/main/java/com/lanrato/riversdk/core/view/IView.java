/*
 * Base for FrameLayout screens driven by a hosting Activity, which forwards its lifecycle,
 * activity-result, back and new-intent events to the hooks here. Default click handling only
 * reports to RiverDataMonitor, and the TextWatcher methods are empty, so subclasses override only
 * what they use. Only the Activity constructors set mActivity and mBundle.
 */
package com.lanrato.riversdk.core.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.lanrato.riversdk.core.monitor.RiverDataMonitor;

public abstract class IView extends FrameLayout implements View.OnClickListener, TextWatcher{
    protected Activity mActivity;
    protected Bundle mBundle;

    /**
     * The hooks receive the Activity explicitly, which matters for views built through the
     * AttributeSet constructors, where mActivity stays null.
     */
    public abstract void onCreate(Activity activity);
    public abstract void onStart(Activity activity);
    public abstract void onRestart(Activity activity);
    public abstract void onResume(Activity activity);
    public abstract void onStop(Activity activity);
    public abstract void onPause(Activity activity);
    public abstract void onDestroy(Activity activity);
    public abstract void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

    public IView(Activity activity) {
        // Supplies an empty Bundle so that mBundle is never null on this path.
        this(activity, new Bundle());
    }

    public IView(Activity activity, Bundle bundle) {
        super(activity);
        mActivity = activity;
        mBundle = bundle;
    }

    public IView(@NonNull Context context, @Nullable AttributeSet attrs) {
        // The AttributeSet constructors leave mActivity and mBundle null, so getActivity() returns
        // null for such views.
        super(context, attrs);
    }

    public IView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public IView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public void onClick(View view) {
        // Subclasses that override onClick lose this tracking unless they call super.
        RiverDataMonitor.getInstance().trackViewClick(this, view);
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    public void onBackPressed() {
    }

    public void onNewIntent(Intent intent) {
    }

    public Activity getActivity() {
        return mActivity;
    }


    /**
     *  EditText密码输入类型切换
     */
    public void setEditTextPwdInputType(EditText editText){
        // The default typeface is set first so the field does not keep a different font. The
        // transformation method then masks the characters without changing the input type.
        editText.setTypeface(Typeface.DEFAULT);
        editText.setTransformationMethod(new PasswordTransformationMethod());
    }

}
