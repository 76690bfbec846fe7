/*
 * Shows a dialog that asks the user to enable app notifications, configured by a DialogParams
 * filled through Builder. The constructor inflates the layout found by resource name, binds the
 * title, content, confirm button, close icon and notice icon, then copies each set parameter onto
 * those views. Taps on the close icon or confirm button are first reported to RiverDataMonitor,
 * then dismiss the dialog and call onCancel or onConfirm on the optional listener. The back key
 * also calls onCancel, and outside touches do not close the dialog.
 */
package com.lanrato.riversdk.core.firebase.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanrato.riversdk.common.utils.ResourceUtils;
import com.lanrato.riversdk.common.utils.StringVerifyUtil;
import com.lanrato.riversdk.core.callback.OnBtnClickListener;
import com.lanrato.riversdk.core.monitor.RiverDataMonitor;
import com.lanrato.riversdk.core.view.BaseDialog;

/**
 * 应用通知权限引导dialog
 */
public class NoticePermissionDialog extends BaseDialog implements View.OnClickListener {

    protected Context mContext;
    protected DialogParams mParams;
    protected TextView tvTitle, tvContent;
    protected Button btnCommit;
    protected ImageView ivCancel, ivNoticeIcon;


    public NoticePermissionDialog(Context context, DialogParams params) {
        super(context);
        // With outside touches disabled, the close icon, confirm button and back key are the ways
        // out, and each one notifies the listener.
        setCanceledOnTouchOutside(false);
        mParams = params;
        mContext = context;
        // initView must run before initData, because initData writes into the views that initView
        // looks up.
        initView();
        initData();
    }


    @Override
    public void onClick(View v) {
        RiverDataMonitor.getInstance().trackViewClick(this, v);
        // Clicks on any other view are only tracked; the dialog stays open and no listener method
        // runs.
        if (v.equals(ivCancel)) {
            dismiss();
            if (mParams.onBtnClickListener != null)
                mParams.onBtnClickListener.onCancel();
        } else if (v.equals(btnCommit)) {
            dismiss();
            if (mParams.onBtnClickListener != null)
                mParams.onBtnClickListener.onConfirm();
        }
    }

    @Override
    public void onBackPressed() {
        // The superclass handles closing the dialog; onCancel then follows, the same outcome as
        // the close icon.
        super.onBackPressed();
        if (mParams.onBtnClickListener != null)
            mParams.onBtnClickListener.onCancel();
    }

    protected void initView() {
        // The layout and every view id are looked up from name strings at runtime, so these names
        // must exist in the app's resources.
        View layout = LayoutInflater.from(mContext).inflate(ResourceUtils.getLayoutId(mContext, "r1_sdk_notice_permission_dialog"), null);
        setContentView(layout);
        tvContent = layout.findViewById(ResourceUtils.getResourceId(mContext, "tv_content"));
        tvTitle = layout.findViewById(ResourceUtils.getResourceId(mContext, "tv_title"));
        btnCommit = layout.findViewById(ResourceUtils.getResourceId(mContext, "btn_commit"));
        ivCancel = layout.findViewById(ResourceUtils.getResourceId(mContext, "iv_close_btn"));
        ivNoticeIcon = layout.findViewById(ResourceUtils.getResourceId(mContext, "iv_notice_icon"));

        ivCancel.setOnClickListener(this);
        btnCommit.setOnClickListener(this);
    }

    protected void initData() {
        // Each field replaces the layout's default only when set; null or empty strings keep the
        // text from the layout.
        if (StringVerifyUtil.isNotEmpty(mParams.content)) {
            tvContent.setText(mParams.content);
        }

        // -1 is the sentinel for keeping the layout size; any other value is applied in scaled sp
        // units.
        if (mParams.contentSize != -1) {
            tvContent.setTextSize(mParams.contentSize);
        }

        if (StringVerifyUtil.isNotEmpty(mParams.title)) {
            tvTitle.setText(mParams.title);
        }
        if (StringVerifyUtil.isNotEmpty(mParams.comfirmText)) {
            btnCommit.setText(mParams.comfirmText);
        }

        // 0 means unset, so a fully transparent color value of 0 cannot be applied through this
        // field.
        if (mParams.btnColor != 0) {
            btnCommit.setBackgroundColor(mParams.btnColor);
        }

        if (mParams.iconRes != null) {
            ivNoticeIcon.setImageDrawable(mParams.iconRes);
        }

    }

    /**
     * Plain holder read by the dialog; null fields, contentSize -1 and btnColor 0 all mean keep
     * the layout default.
     */
    public static class DialogParams {

        public Drawable iconRes;
        public String title;
        public String content;
        public int contentSize = -1;
        public String comfirmText;
        public int btnColor;

        public OnBtnClickListener onBtnClickListener;
    }

    public final static class Builder {

        /**
         * One params object per builder, handed to each dialog by reference.
         */
        private DialogParams mParams;

        public Builder() {
            mParams = new DialogParams();
        }

        public Builder setContent(String content) {
            mParams.content = content;
            return this;
        }

        public Builder setContentSize(int size) {
            mParams.contentSize = size;
            return this;
        }

        public Builder setComfirmText(String comfirmText) {
            mParams.comfirmText = comfirmText;
            return this;
        }

        /**
         * Takes a Drawable, not a resource id; null keeps the layout icon.
         */
        public Builder setIconResId(Drawable iconResId) {
            mParams.iconRes = iconResId;
            return this;
        }


        public Builder setBtnColor(int btnColor) {
            mParams.btnColor = btnColor;
            return this;
        }


        public Builder setOnBtnClickListener(OnBtnClickListener onBtnClickListener) {
            mParams.onBtnClickListener = onBtnClickListener;
            return this;
        }


        /**
         * The dialog keeps this same params object, and its views are filled during construction;
         * later setter calls change only the listener that onClick reads at click time.
         */
        public NoticePermissionDialog build(Context context) {
            NoticePermissionDialog confirmPanel = new NoticePermissionDialog(context, mParams);
            return confirmPanel;
        }
    }
}
