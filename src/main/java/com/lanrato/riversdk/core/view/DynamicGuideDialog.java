/*
 * Guide dialog with up to three text lines and one button that dismisses it. The constructor
 * inflates the layout and dims the background. Callers then fill the lines through setText, which
 * returns the dialog so the call can be chained into show().
 */
package com.lanrato.riversdk.core.view;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.lanrato.riversdk.common.utils.ResourceUtils;
import com.lanrato.riversdk.core.monitor.RiverDataMonitor;

/**
 * 通用动态新手引导弹框
 */
public class DynamicGuideDialog extends BaseDialog implements View.OnClickListener {
    private TextView mTvFirst, mTvSecond, mTvThird;
    private Button mBtnCommit;

    public DynamicGuideDialog(Activity activity) {
        super(activity);
        // initView must run before setText can be used, because setText dereferences the three
        // TextViews assigned there.
        initView(activity);

        WindowManager.LayoutParams lp = getWindow().getAttributes();
        //背景灰度
        lp.dimAmount = 0.4f;
        getWindow().setAttributes(lp);
        //背景变暗
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
    }

    private void initView(Activity activity) {
        View view = LayoutInflater.from(activity).inflate(ResourceUtils.getLayoutId(activity, "r1_dynamic_guide_dialog"), null);
        setContentView(view);

        mTvFirst = view.findViewById(ResourceUtils.getResourceId(activity, "tv_first"));
        mTvSecond = view.findViewById(ResourceUtils.getResourceId(activity, "tv_second"));
        mTvThird = view.findViewById(ResourceUtils.getResourceId(activity, "tv_third"));

        mBtnCommit = view.findViewById(ResourceUtils.getResourceId(activity, "btn_commit"));
        mBtnCommit.setOnClickListener(this);
    }


    /**
     * A null or empty argument hides its line with GONE. A non-empty one sets the text but never
     * restores visibility, so a line hidden by an earlier call stays hidden. Example: setText("A",
     * null, "C") shows only the first and third lines.
     */
    public DynamicGuideDialog setText(String text1, String text2, String text3) {
        if (TextUtils.isEmpty(text1)) {
            mTvFirst.setVisibility(View.GONE);
        } else {
            mTvFirst.setText(text1);
        }
        if (TextUtils.isEmpty(text2)) {
            mTvSecond.setVisibility(View.GONE);
        } else {
            mTvSecond.setText(text2);
        }
        if (TextUtils.isEmpty(text3)) {
            mTvThird.setVisibility(View.GONE);
        } else {
            mTvThird.setText(text3);
        }
        return this;
    }


    @Override
    public void onClick(View view) {
        // Logs the click, then dismisses only if the dialog is still showing.
        RiverDataMonitor.getInstance().trackViewClick(this, view);
        if (this.isShowing()) {
            dismiss();
        }
    }
}
