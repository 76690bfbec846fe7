package com.lanrato.riversdk.global.login.view;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;

import com.lanrato.riversdk.common.utils.ResourceUtils;
import com.lanrato.riversdk.core.callback.OnBtnClickListener;
import com.lanrato.riversdk.core.monitor.RiverDataMonitor;
import com.lanrato.riversdk.core.view.BaseDialog;

public class RefusePrivacyDialog extends BaseDialog implements View.OnClickListener {

    public static final String TAG = RefusePrivacyDialog.class.getSimpleName();

    private Activity activity;
    private OnBtnClickListener clickListener;

    private Button btnCancel;
    private Button btnConfirm;

    public RefusePrivacyDialog(Activity activity, OnBtnClickListener clickListener) {
        super(activity);
        this.activity = activity;
        this.clickListener = clickListener;
        initView();
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        layoutParams.dimAmount = .4f;
        getWindow().setAttributes(layoutParams);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
    }

    private void initView() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        int contentLayoutId = ResourceUtils.getLayoutId(getContext(), "g1_sdk_refuse_privacy_layout");
        View contentView = inflater.inflate(contentLayoutId, null);
        btnCancel = (Button) contentView.findViewById(ResourceUtils.getResourceId(getContext(), "btn_cancel"));
        btnConfirm = (Button) contentView.findViewById(ResourceUtils.getResourceId(getContext(), "btn_confirm"));
        btnCancel.setOnClickListener(this);
        btnConfirm.setOnClickListener(this);
        setContentView(contentView);
    }

    @Override
    public void onClick(View v) {
        RiverDataMonitor.getInstance().trackViewClick(this, v);
        if (v.equals(btnCancel)) {
            if (clickListener != null) {
                clickListener.onCancel();
            }
            dismiss();
        } else if (v.equals(btnConfirm)) {
            if (clickListener != null) {
                clickListener.onConfirm();
            }
            dismiss();
        }
    }
}
