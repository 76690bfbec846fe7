package com.lanrato.riversdk.global.login.view;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.common.utils.ResourceUtils;
import com.lanrato.riversdk.common.utils.StringVerifyUtil;
import com.lanrato.riversdk.core.callback.OnBtnClickListener;
import com.lanrato.riversdk.core.model.SDKInformation;
import com.lanrato.riversdk.core.monitor.RiverDataMonitor;
import com.lanrato.riversdk.core.view.BaseDialog;
import com.lanrato.riversdk.core.webveiew.SDKWebView;
import com.lanrato.riversdk.core.webveiew.model.SDKJSMethod;
import com.lanrato.riversdk.global.webview.model.GlobalJSMethod;
import com.lanrato.riversdk.global.webview.utils.GlobalWebParamsWrapper;

public class GlobalWebPrivacyDialog extends BaseDialog implements View.OnClickListener {

    public static final String TAG = "GlobalWebPrivacyDialog";

    private SDKWebView sdkWebView;
    private Button btnDecline;
    private Button btnAccept;
    private ProgressBar progressBar;

    private String url;

    private boolean accept = false;
    private OnBtnClickListener clickListener;
    private Activity activity;
    private FrameLayout flContentView;
    private ImageView ivSdkIcon;

    public GlobalWebPrivacyDialog(Activity activity, OnBtnClickListener clickListener) {
        super(activity, ResourceUtils.getStyleId(activity, "g1_dialog_style"));
        this.activity = activity;
        this.clickListener = clickListener;
        initView();
        fullScreen();
        setCanceledOnTouchOutside(false);
        setCancelable(false);
    }

    private void initView() {
        RiverDataMonitor.getInstance().trackShowPrivacy();
        LayoutInflater inflater = LayoutInflater.from(getContext());
        int contentLayoutId = ResourceUtils.getLayoutId(getContext(), "g1_sdk_webview_privacy_layout");
        View contentView = inflater.inflate(contentLayoutId, null);
        btnDecline = (Button) contentView.findViewById(ResourceUtils.getResourceId(getContext(), "btn_decline"));
        btnAccept = (Button) contentView.findViewById(ResourceUtils.getResourceId(getContext(), "btn_accept"));
        btnDecline.setText(ResourceUtils.getString(getContext(), "g1_sdk_dialog_decline_btn_text"));
        btnAccept.setText(ResourceUtils.getString(getContext(), "g1_sdk_dialog_accept_btn_text"));
        btnDecline.setOnClickListener(this);
        btnAccept.setOnClickListener(this);
        flContentView = (FrameLayout) contentView.findViewById(ResourceUtils.getResourceId(getContext(), "fl_content_view"));
        progressBar = (ProgressBar) contentView.findViewById(ResourceUtils.getResourceId(getContext(), "pb_progress"));
        ivSdkIcon = (ImageView) contentView.findViewById(ResourceUtils.getResourceId(getContext(), "iv_sdk_icon"));
        initWebView();
        if (SDKInformation.getInstance().getMetaDataBundle().getBoolData("RiverSDK.HideSDKLogo", false)) {
            ivSdkIcon.setVisibility(View.GONE);
        }
        flContentView.addView(sdkWebView);
        setContentView(contentView);
        loadUrl();
    }

    private void initWebView() {
        sdkWebView = new SDKWebView(activity, progressBar);
        SDKJSMethod sdkJSCtrl = new PrivacyJSMethod();
        sdkJSCtrl.setActivity(activity);
        sdkJSCtrl.setWebView(sdkWebView);
        sdkWebView.addJavascriptInterface(sdkJSCtrl, "sdkCtrl");
    }

    private void loadUrl() {
        if (StringVerifyUtil.isEmpty(url)) {
            url = GlobalWebParamsWrapper.getInstallServicesUrl();
        }
        sdkWebView.loadUrl(url);
    }

    @Override
    public void onClick(View view) {
        RiverDataMonitor.getInstance().trackViewClick(this, view);
        if (view.equals(btnDecline)) {
            accept = false;
            if (clickListener != null) {
                clickListener.onCancel();
            }
        } else if (view.equals(btnAccept)) {
            StringBuilder sb = new StringBuilder();
            sb.append("\"");
            sb.append(PrivacyJSMethod.SHOWNEXTPROTOCOL);
            sb.append("\"");
            sb.append(",");
            sb.append("\"\"");
            sdkWebView.invokeJSMethod(PrivacyJSMethod.JS_METHOD, sb.toString());
        }
    }

    // public: SDKJSMethod.invokeMethod calls the page's methods by reflection from another package
    public class PrivacyJSMethod extends GlobalJSMethod {
        private static final String TAG = "PrivacyJSMethod";

        public static final String JS_METHOD = "callJavascriptMethod";

        public static final String SHOWNEXTPROTOCOL = "showNextProtocol";

        public void viewProtocolFinish(String params) {
            if (!accept) {
                accept = true;
                LogHelper.i(TAG, "viewProtocolFinish params = " + params);
                GlobalWebPrivacyDialog.this.dismiss();
                if (clickListener != null) {
                    clickListener.onConfirm();
                }
            }
        }
    }
}
