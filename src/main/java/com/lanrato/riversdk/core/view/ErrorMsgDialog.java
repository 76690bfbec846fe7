/*
 * Error dialog with one message text and one button. By default the button dismisses the dialog
 * through this class's onClick. setOnBtnClickListenr swaps in a caller callback, and from then on
 * closing the dialog is up to that callback, which receives the dialog for this purpose.
 */
package com.lanrato.riversdk.core.view;

import android.app.Activity;
import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.lanrato.riversdk.common.utils.ResourceUtils;
import com.lanrato.riversdk.core.monitor.RiverDataMonitor;

/**
 * 通用错误提示
 */
public class ErrorMsgDialog extends BaseDialog implements View.OnClickListener {
    private TextView mTvMsg;
    private Button mBtnCommit;

    public ErrorMsgDialog(Activity activity) {
        super(activity);
        initView(activity);
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        //背景灰度
        lp.dimAmount = 0.4f;
        getWindow().setAttributes(lp);
        //背景变暗
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
    }

    private void initView(Activity activity) {
        View view = LayoutInflater.from(activity).inflate(ResourceUtils.getLayoutId(activity, "r1_error_msg_dialog"), null);
        setContentView(view);
        mTvMsg = view.findViewById(ResourceUtils.getResourceId(activity, "tv_msg"));
        mBtnCommit = view.findViewById(ResourceUtils.getResourceId(activity, "btn_commit"));
        // Default handler; it is replaced when a non-null listener is passed to
        // setOnBtnClickListenr.
        mBtnCommit.setOnClickListener(this);
    }


    /**
     * Can be called before or after show, because the TextView already exists once the constructor
     * returns.
     */
    public ErrorMsgDialog setText(String msg) {
        mTvMsg.setText(msg);
        return this;
    }

    /**
     * A null listener keeps the default dismiss behaviour. A non-null one replaces it, so the
     * dialog stays open unless the callback dismisses it.
     */
    public ErrorMsgDialog setOnBtnClickListenr(final OnBtnClickListener onBtnClickListenr) {
        if (onBtnClickListenr != null) {
            mBtnCommit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    RiverDataMonitor.getInstance().trackViewClick(this, v);
                    onBtnClickListenr.onBtnClick(ErrorMsgDialog.this, v);
                }
            });
        }
        return this;
    }


    /**
     * Callback that receives this dialog and the clicked view.
     */
    public static interface OnBtnClickListener {
        public void onBtnClick(Dialog dialog, View v);
    }

    @Override
    public void onClick(View view) {
        RiverDataMonitor.getInstance().trackViewClick(this, view);
        if (this.isShowing()) {
            dismiss();
        }
    }
}
