/*
 * Shows a two-button dialog whose texts and listener come from a DialogParams filled through the
 * Builder. The constructor inflates a layout looked up by name and binds the three text views, and
 * only then applies the params, because initData writes into those views. Both buttons and the
 * back key report to the listener through onConfirm or onCancel, and the listener is read from the
 * params at the moment of each event.
 */
package com.lanrato.riversdk.core.login.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.lanrato.riversdk.common.utils.ResourceUtils;
import com.lanrato.riversdk.common.utils.StringVerifyUtil;
import com.lanrato.riversdk.core.callback.OnBtnClickListener;
import com.lanrato.riversdk.core.monitor.RiverDataMonitor;
import com.lanrato.riversdk.core.view.BaseDialog;

/**
 * @Description: 同步数据弹窗
 */
public class UpdateDialog extends BaseDialog implements View.OnClickListener {

    private DialogParams mParams;
    private Context mContext;

    private TextView tvContent;
    private TextView tvCancel;
    private TextView tvConfirm;


    public UpdateDialog(Context context, DialogParams params) {
        super(context);
        // Touching outside the dialog leaves it open and fires no listener.
        setCanceledOnTouchOutside(false);
        mParams = params;
        mContext = context;
        initView();
        initData();
    }

    @Override
    public void onClick(View v) {
        // The click is reported to the monitor before the dialog is dismissed or the listener
        // runs.
        RiverDataMonitor.getInstance().trackViewClick(this, v);
        if (v.equals(tvCancel)) {
            // The dialog is dismissed before the callback, so the listener runs with it already
            // closed.
            dismiss();
            if (mParams.onBtnClickListener != null) {
                mParams.onBtnClickListener.onCancel();
            }

        } else if (v.equals(tvConfirm)) {
            dismiss();
            if (mParams.onBtnClickListener != null) {
                mParams.onBtnClickListener.onConfirm();
            }

        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Back counts as cancel once the base class has handled the key, and the listener may be
        // null when none was set.
        if (mParams.onBtnClickListener != null) {
            mParams.onBtnClickListener.onCancel();
        }
    }

    private void initView() {
        // Layout and view ids are resolved by name at runtime, so the layout must hold TextViews
        // named tv_content, tv_cancel and tv_confirm for the casts and the listener setup below to
        // work.
        View content = LayoutInflater.from(mContext).inflate(ResourceUtils.getLayoutId(mContext, "r1_sdk_user_update_dialog"), null);
        setContentView(content);

        tvContent = (TextView) content.findViewById(ResourceUtils.getResourceId(mContext, "tv_content"));
        tvCancel = (TextView) content.findViewById(ResourceUtils.getResourceId(mContext, "tv_cancel"));
        tvConfirm = (TextView) content.findViewById(ResourceUtils.getResourceId(mContext, "tv_confirm"));

        tvCancel.setOnClickListener(this);
        tvConfirm.setOnClickListener(this);
    }

    private void initData() {
        // An empty text leaves whatever the layout defines in place.
        if (StringVerifyUtil.isNotEmpty(mParams.content)) {
            tvContent.setText(mParams.content);
        }

        // -1 means the size was never set; any other value goes to setTextSize in sp units, so 16
        // shows 16sp text.
        if (mParams.contentSize != -1) {
            tvContent.setTextSize(mParams.contentSize);
        }
        if (StringVerifyUtil.isNotEmpty(mParams.cancelText)) {
            tvCancel.setText(mParams.cancelText);
        }
        if (StringVerifyUtil.isNotEmpty(mParams.comfirmText)) {
            tvConfirm.setText(mParams.comfirmText);
        }
    }

    public static final class Builder {
        private DialogParams mParams;

        public Builder() {
            mParams = new DialogParams();
        }

        public Builder setContent(String content) {
            mParams.content = content;
            return this;
        }

        public Builder setContentSize(int contentSize) {
            mParams.contentSize = contentSize;
            return this;
        }

        public Builder setComfirmText(String comfirmText) {
            mParams.comfirmText = comfirmText;
            return this;
        }

        public Builder setCancelText(String cancelText) {
            mParams.cancelText = cancelText;
            return this;
        }

        public Builder setOnBtnClickListener(OnBtnClickListener listener) {
            mParams.onBtnClickListener = listener;
            return this;
        }

        public UpdateDialog build(Context context) {
            // The builder's own params object is passed, not a copy, so a setter called after
            // build changes the listener that an already built dialog calls.
            return new UpdateDialog(context, mParams);
        }
    }

    public static class DialogParams {
        public String content;
        public int contentSize = -1;
        public String comfirmText;
        public String cancelText;
        public OnBtnClickListener onBtnClickListener;
    }
}
