/*
 * The Builder collects optional texts and a listener, and build(activity) creates the dialog,
 * inflating its layout and finding its views by resource name. Each click is first sent to
 * RiverDataMonitor, then the dialog is dismissed, and then the listener is told which button was
 * pressed.
 */
package com.lanrato.riversdk.core.floatview.view;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lanrato.riversdk.common.utils.ResourceUtils;
import com.lanrato.riversdk.common.utils.StringVerifyUtil;
import com.lanrato.riversdk.core.callback.OnBtnClickListener;
import com.lanrato.riversdk.core.monitor.RiverDataMonitor;
import com.lanrato.riversdk.core.view.BaseDialog;

/**
 * Asks for the overlay permission. Both buttons close the dialog and then notify the listener.
 */
public class ApplyPermissionDialog extends BaseDialog implements View.OnClickListener {

    /**
     * The dialog keeps the Builder itself rather than copies of its values, so onClick reads
     * whatever listener the Builder holds at click time.
     */
    private Builder mBuilder;
    private Button btnCancel;
    private Button btnCommit;

    private ApplyPermissionDialog(Activity activity, Builder builder) {
        super(activity);
        mBuilder = builder;
        // Outside touches do not dismiss it.
        setCanceledOnTouchOutside(false);
        View view = LayoutInflater.from(activity).inflate(ResourceUtils.getLayoutId(activity, "r1_sdk_floatview_apply_permission_dialog"), null);
        setContentView(view);
        TextView tvContent = view.findViewById(ResourceUtils.getResourceId(activity, "tv_content"));
        btnCancel = view.findViewById(ResourceUtils.getResourceId(activity, "btn_cancel"));
        btnCommit = view.findViewById(ResourceUtils.getResourceId(activity, "btn_commit"));
        // Each text is applied only when non-empty; otherwise the text from the layout stays.
        if (StringVerifyUtil.isNotEmpty(builder.content)) {
            tvContent.setText(builder.content);
        }
        if (StringVerifyUtil.isNotEmpty(builder.cancelText)) {
            btnCancel.setText(builder.cancelText);
        }
        if (StringVerifyUtil.isNotEmpty(builder.comfirmText)) {
            btnCommit.setText(builder.comfirmText);
        }
        btnCancel.setOnClickListener(this);
        btnCommit.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Tracking comes first, so the click is recorded even when no listener is set.
        RiverDataMonitor.getInstance().trackViewClick(this, v);
        dismiss();
        OnBtnClickListener listener = mBuilder.listener;
        if (listener == null) {
            return;
        }
        // Buttons are matched by identity against the two stored fields.
        if (v == btnCommit) {
            listener.onConfirm();
        } else if (v == btnCancel) {
            listener.onCancel();
        }
    }

    /**
     * Every value is optional and each setter returns the Builder for chaining. Each build() call
     * makes a new dialog that holds this same Builder.
     */
    public static class Builder {
        private String content;
        private String cancelText;
        private String comfirmText;
        private OnBtnClickListener listener;

        public Builder setContent(String content) {
            this.content = content;
            return this;
        }

        public Builder setCancelText(String cancelText) {
            this.cancelText = cancelText;
            return this;
        }

        public Builder setComfirmText(String comfirmText) {
            this.comfirmText = comfirmText;
            return this;
        }

        public Builder setOnBtnClickListener(OnBtnClickListener listener) {
            this.listener = listener;
            return this;
        }

        public ApplyPermissionDialog build(Activity activity) {
            return new ApplyPermissionDialog(activity, this);
        }
    }
}
