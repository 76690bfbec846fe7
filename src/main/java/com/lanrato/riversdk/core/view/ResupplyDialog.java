/*
 * Wraps a MaterialDialog that shows a message with confirm and cancel buttons reporting to an
 * OnBtnClickListener. The full constructor configures everything at once. The one-argument
 * constructor is used builder-style, and there setContent must come before setClickListener,
 * because setClickListener rebuilds the dialog from the stored title and content. show displays
 * the dialog only when CommonUtils.isValidActivity accepts the stored activity.
 */
package com.lanrato.riversdk.core.view;

import android.app.Activity;
import android.view.View;

import com.lanrato.riversdk.common.utils.CommonUtils;
import com.lanrato.riversdk.core.callback.OnBtnClickListener;
import com.lanrato.riversdk.core.monitor.RiverDataMonitor;

public class ResupplyDialog {
    public static final String TAG = "ResupplyDialog";
    private Activity mActivity;
    private String mTitle;
    private String mContent;
    private String mConfirmText;
    private String mCancelText;
    private OnBtnClickListener mListener;

    private MaterialDialog mDialog;

    public ResupplyDialog(Activity activity, String title, String message, String positiveText, String negativeText, OnBtnClickListener listener) {
        mActivity = activity;
        mTitle = title;
        mContent = message;
        mConfirmText = positiveText;
        mCancelText = negativeText;
        mListener = listener;
        // The dialog is created before initView, so the null check inside initView does not create
        // a second one on this path.
        mDialog = new MaterialDialog(activity);
        initView(activity, title, message, positiveText, negativeText, listener);
    }

    /**
     * The chained form that ResupplyManager builds: content and buttons are set after creation.
     */
    public ResupplyDialog(Activity activity) {
        mActivity = activity;
        // mTitle stays null on this path, and setClickListener later passes that null title to
        // MaterialDialog.
        mDialog = new MaterialDialog(activity);
    }

    public ResupplyDialog setCanceled(boolean cancelable) {
        // The same flag controls both back-press cancel and outside-touch cancel.
        mDialog.setCancelable(cancelable);
        setCanceledOnTouchOutside(cancelable);
        return this;
    }

    public ResupplyDialog setContent(String content) {
        mContent = content;
        // The content is also stored in mContent, so a later setClickListener, which sets the
        // message again, keeps it.
        mDialog.setMessage(content);
        return this;
    }

    public ResupplyDialog setContent(int contentResId) {
        // Resolves the id against the stored activity and defers to the String overload.
        return setContent(mActivity.getString(contentResId));
    }

    /**
     * Button texts as string ids; -1 leaves that button out.
     */
    public ResupplyDialog setClickListener(int confirmResId, int cancelResId, OnBtnClickListener listener) {
        // A value of -1 maps to a null text that is passed on to MaterialDialog. Example:
        // setClickListener(okId, -1, l) stores the ok string as the confirm text and null as the
        // cancel text.
        mConfirmText = confirmResId == -1 ? null : mActivity.getString(confirmResId);
        mCancelText = cancelResId == -1 ? null : mActivity.getString(cancelResId);
        mListener = listener;
        initView(mActivity, mTitle, mContent, mConfirmText, mCancelText, listener);
        return this;
    }

    /**
     * Each button dismisses the dialog first and only then notifies the listener. With a null
     * listener, a click just dismisses.
     */
    private void initView(Activity activity, String title, String message, String positiveText, String negativeText, final OnBtnClickListener listener) {
        if (mDialog == null) {
            mDialog = new MaterialDialog(activity);
        }
        mDialog.setTitle(title)
                .setMessage(message)
                .setPositiveButton(positiveText, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        RiverDataMonitor.getInstance().trackViewClick(this, v);
                        mDialog.dismiss();
                        if (listener != null) {
                            listener.onConfirm();
                        }
                    }
                })
                .setNegativeButton(negativeText, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        RiverDataMonitor.getInstance().trackViewClick(this, v);
                        mDialog.dismiss();
                        if (listener != null) {
                            listener.onCancel();
                        }
                    }
                });
    }

    /**
     * 弹框是否可消失
     */
    public void setCanceledOnTouchOutside(boolean cancel) {
        if (mDialog != null) {
            mDialog.setCanceledOnTouchOutside(cancel);
        }
    }

    /**
     * 显示弹框
     */
    public void show() {
        // Returns without showing anything when the activity fails isValidActivity.
        if (mDialog != null && CommonUtils.isValidActivity(mActivity)) {
            mDialog.show();
        }
    }

    public void dismiss() {
        if (mDialog != null) {
            mDialog.dismiss();
        }
    }
}
