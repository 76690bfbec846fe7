/*
 * Builds a modal privacy-consent dialog from a layout resource, with accept, close, terms and
 * privacy controls. It cannot be dismissed by the back key or by touching outside, so the user
 * must accept or close. Accepting or closing dismisses it and reports onConfirm or onCancel to the
 * listener. The terms and privacy links open a browser and leave the dialog up.
 */
package com.lanrato.riversdk.global.login.view;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanrato.riversdk.common.utils.ResourceUtils;
import com.lanrato.riversdk.core.callback.OnBtnClickListener;
import com.lanrato.riversdk.core.monitor.RiverDataMonitor;
import com.lanrato.riversdk.core.view.BaseDialog;
import com.lanrato.riversdk.global.utils.GlobalSDKUtils;
import com.lanrato.riversdk.global.webview.utils.GlobalWebParamsWrapper;
import com.lanrato.riversdk.global.webview.utils.GlobalWebViewUtil;

public class GlobalPrivacyDialog extends BaseDialog implements View.OnClickListener {

    public static final String TAG = GlobalPrivacyDialog.class.getSimpleName();
    private boolean accept = false;
    private Activity activity;
    private ImageView ivCloseBtn;
    private TextView tvAgreementTip;
    private TextView btnAccept;
    private TextView btnTerms;
    private TextView btnPrivacy;
    /**
     * May be null; both buttons still dismiss the dialog, just without notifying anyone.
     */
    private OnBtnClickListener clickListener;

    public GlobalPrivacyDialog(Activity activity, OnBtnClickListener clickListener) {
        super(activity);
        this.activity = activity;
        this.clickListener = clickListener;
        initView();

        // Outside touches and the back key are both disabled, so only the accept button or the
        // close icon end the dialog.
        setCanceledOnTouchOutside(false);
        setCancelable(false);
    }

    private void initView() {
        // The dialog's display is tracked when its view is built in the constructor, not when show
        // is called.
        RiverDataMonitor.getInstance().trackShowPrivacy();
        View view = LayoutInflater.from(getContext()).inflate(ResourceUtils.getLayoutId(getContext(), "g1_sdk_privacy_layout"), null);
        ivCloseBtn = (ImageView) view.findViewById(ResourceUtils.getResourceId(getContext(), "iv_close_btn"));
        tvAgreementTip = (TextView) view.findViewById(ResourceUtils.getResourceId(getContext(), "tv_agreements_tips"));
        btnAccept = (TextView) view.findViewById(ResourceUtils.getResourceId(getContext(), "btn_accept"));
        btnTerms = (TextView) view.findViewById(ResourceUtils.getResourceId(getContext(), "btn_terms"));
        btnPrivacy = (TextView) view.findViewById(ResourceUtils.getResourceId(getContext(), "btn_privacy"));

        ivCloseBtn.setOnClickListener(this);
        btnAccept.setOnClickListener(this);
        btnTerms.setOnClickListener(this);
        btnPrivacy.setOnClickListener(this);
        this.setContentView(view);

        String agreements = ResourceUtils.getString(getContext(), "g1_sdk_brand");
        // The brand string is passed as a format argument into the agreement tip.
        String agreementText = ResourceUtils.getString(getContext(), "g1_sdk_agreements_tips", agreements);
        //VGM屏蔽隐私协议文案中的品牌
        if (GlobalSDKUtils.isVGM()) {
            // For VGM the tip is reloaded without the brand argument, so the brand-free text
            // replaces the formatted one.
            agreementText = ResourceUtils.getString(getContext(), "g1_sdk_agreements_tips");
        }
        tvAgreementTip.setText(agreementText);
    }

    @Override
    public void onClick(View view) {
        RiverDataMonitor.getInstance().trackViewClick(GlobalPrivacyDialog.this, view);
        // The dialog is dismissed before the listener runs, so the listener can open other UI
        // without this dialog staying on top.
        if (view.equals(btnAccept)) {
            dismiss();
            if (clickListener != null) {
                clickListener.onConfirm();
            }
        } else if (view.equals(ivCloseBtn)) {
            accept = false;
            dismiss();
            if (clickListener != null) {
                clickListener.onCancel();
            }
        } else if (view.equals(btnTerms)) {
            // The terms and privacy links leave the dialog open, so the user returns to it from
            // the browser and must still accept or close.
            GlobalWebViewUtil.openBrowser(activity, GlobalWebParamsWrapper.getServiceUrl());
        } else if (view.equals(btnPrivacy)) {
            GlobalWebViewUtil.openBrowser(activity, GlobalWebParamsWrapper.getPrivacyUrl());
        }
    }
}
