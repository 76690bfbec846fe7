package com.lanrato.riversdk.core.resupply.view;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.lanrato.riversdk.common.utils.ResourceUtils;
import com.lanrato.riversdk.core.callback.OnBtnClickListener;
import com.lanrato.riversdk.core.monitor.RiverDataMonitor;
import com.lanrato.riversdk.core.view.BaseDialog;

/**
 * Resupply prompt: a message and one or two buttons. A button closes the dialog, then calls the listener.
 */
public class ResupplyDialog extends BaseDialog implements View.OnClickListener {
    private final TextView tvContent;
    private final TextView tvConfirm;
    private final TextView tvCancel;
    private OnBtnClickListener listener;

    public ResupplyDialog(Activity activity) {
        super(activity);
        View view = LayoutInflater.from(activity).inflate(ResourceUtils.getLayoutId(activity, "r1_sdk_resupply_dialog"), null);
        setContentView(view);
        tvContent = view.findViewById(ResourceUtils.getResourceId(activity, "tv_content"));
        tvConfirm = view.findViewById(ResourceUtils.getResourceId(activity, "tv_confirm"));
        tvCancel = view.findViewById(ResourceUtils.getResourceId(activity, "tv_cancel"));
        tvConfirm.setOnClickListener(this);
        tvCancel.setOnClickListener(this);
    }

    public ResupplyDialog setCanceled(boolean cancelable) {
        setCancelable(cancelable);
        setCanceledOnTouchOutside(cancelable);
        return this;
    }

    public ResupplyDialog setContent(String content) {
        tvContent.setText(content);
        return this;
    }

    public ResupplyDialog setContent(int contentResId) {
        tvContent.setText(contentResId);
        return this;
    }

    /**
     * Button texts as string ids; -1 hides that button.
     */
    public ResupplyDialog setClickListener(int confirmResId, int cancelResId, OnBtnClickListener listener) {
        this.listener = listener;
        setButton(tvConfirm, confirmResId);
        setButton(tvCancel, cancelResId);
        return this;
    }

    private void setButton(TextView button, int resId) {
        if (resId == -1) {
            button.setVisibility(View.GONE);
        } else {
            button.setText(resId);
            button.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        RiverDataMonitor.getInstance().trackViewClick(this, v);
        dismiss();
        if (listener != null) {
            if (v == tvConfirm) {
                listener.onConfirm();
            } else {
                listener.onCancel();
            }
        }
    }
}
