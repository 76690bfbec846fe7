/*
 * Debug-mode notice dialog whose single button dismisses it. The constructor builds the whole view
 * and dims the background, so the dialog is ready to show as soon as it is created.
 */
package com.lanrato.riversdk.core.view;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.lanrato.riversdk.common.utils.ResourceUtils;
import com.lanrato.riversdk.core.monitor.RiverDataMonitor;

/**
 * Debug模式提示弹框
 */
public class DebugTipDialog extends BaseDialog implements View.OnClickListener {
    private TextView mBtnCommit;

    public DebugTipDialog(Activity activity) {
        super(activity);
        View view = LayoutInflater.from(activity).inflate(ResourceUtils.getLayoutId(activity, "r1_sdk_debug_dialog"), null);
        // View ids are resolved by name, and the button is wired to this dialog's own onClick.
        mBtnCommit = view.findViewById(ResourceUtils.getResourceId(activity, "btn_commit"));
        mBtnCommit.setOnClickListener(this);
        setContentView(view);
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        //背景灰度
        lp.dimAmount = 0.4f;
        getWindow().setAttributes(lp);
        //背景变暗
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
    }

    @Override
    public void onClick(View view) {
        // The click is logged first, and the isShowing check skips dismissing a dialog that is
        // already closed.
        RiverDataMonitor.getInstance().trackViewClick(this, view);
        if (isShowing()) {
            dismiss();
        }
    }
}
