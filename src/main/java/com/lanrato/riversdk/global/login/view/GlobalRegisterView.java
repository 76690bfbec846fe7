/*
 * Shows the registration screen with account, password and confirm-password fields, an agree
 * toggle, and agreement text whose service and privacy phrases are clickable spans. Registering
 * passes the trimmed fields to GlobalLoginPresenter with this view as the ResultCallback, but only
 * while the toggle is on. On success the result is returned to the game's stored LOGIN callback as
 * on the login screen; on failure only a toast is shown. The presenter must be set through
 * setLoginPresenter, which newInstance does, before clicks have any effect.
 */
package com.lanrato.riversdk.global.login.view;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanrato.riversdk.common.utils.ResourceUtils;
import com.lanrato.riversdk.common.utils.StringVerifyUtil;
import com.lanrato.riversdk.core.callback.BaseCallback;
import com.lanrato.riversdk.core.callback.ResultCallback;
import com.lanrato.riversdk.core.callback.SDKCallbackInstance;
import com.lanrato.riversdk.core.monitor.RiverDataMonitor;
import com.lanrato.riversdk.core.view.IView;
import com.lanrato.riversdk.global.login.manager.GlobalLoginManager;
import com.lanrato.riversdk.global.login.presenter.GlobalLoginPresenter;
import com.lanrato.riversdk.global.utils.GlobalSDKUtils;

import java.util.Map;

/**
 * 用户注册页面
 *
 */
public class GlobalRegisterView extends IView implements ResultCallback<Map<String, String>> {

    public static final String TAG = "GlobalRegisterView";

    /**
     * Tags that tell AgreementClickText which document to open; any tag other than PRIVACY_TAG
     * opens the service terms.
     */
    public static final String SERVICE_TAG = "SERVICE_TAG";
    public static final String PRIVACY_TAG = "PRIVACY_TAG";

    private EditText etAccount;
    private EditText etPassword;
    private EditText etConfirmPassword;

    private ImageView ivAgree;
    private Button btnRegister;
    private TextView tvAgreement;
    private TextView tvDecline;

    /**
     * Starts as agreed, and the toggle icon's selected state mirrors this flag.
     */
    private boolean isAgree = true;

    private GlobalLoginPresenter presenter;

    public GlobalRegisterView(Activity activity) {
        super(activity);
        initView();
    }

    public GlobalRegisterView(Activity activity, Bundle savedInstanceState) {
        super(activity, savedInstanceState);
        initView();
    }

    /**
     * The presenter is set after construction; this works because initView does not use the
     * presenter.
     */
    public static GlobalRegisterView newInstance(Activity activity, GlobalLoginPresenter presenter){
        GlobalRegisterView globalRegisterView = new GlobalRegisterView(activity);
        globalRegisterView.setTag(TAG);
        globalRegisterView.setLoginPresenter(presenter);
        return globalRegisterView;
    }

    private void initView() {
        inflate(mActivity, ResourceUtils.getLayoutId(mActivity, "g1_sdk_register_view_layout"), this);
        etAccount = (EditText) findViewById(ResourceUtils.getResourceId(getContext(), "et_account"));
        etPassword = (EditText) findViewById(ResourceUtils.getResourceId(getContext(), "et_password"));
        setEditTextPwdInputType(etPassword);
        etConfirmPassword = (EditText) findViewById(ResourceUtils.getResourceId(getContext(), "et_confirm_password"));
        setEditTextPwdInputType(etConfirmPassword);
        ivAgree = (ImageView) findViewById(ResourceUtils.getResourceId(getContext(), "iv_agree"));
        ivAgree.setSelected(isAgree);
        btnRegister = (Button) findViewById(ResourceUtils.getResourceId(getContext(), "btn_register"));
        tvDecline = (TextView) findViewById(ResourceUtils.getResourceId(getContext(), "tv_decline"));

        ivAgree.setOnClickListener(this);
        btnRegister.setOnClickListener(this);
        tvDecline.setOnClickListener(this);

        setTag(TAG);

        // The agreement text is built after the tag is set, so the view is fully wired when the
        // spans are applied.
        initArgeementTextView();
    }

    private void initArgeementTextView() {
        tvAgreement = (TextView) findViewById(ResourceUtils.getResourceId(getContext(), "tv_agreement"));
        String agreements = ResourceUtils.getString(getContext(), "g1_sdk_brand");
        String agreementStr1 = ResourceUtils.getString(getContext(), "g1_sdk_register_agree_text1", agreements);
        //VGM屏蔽隐私协议文案中的品牌
        if (GlobalSDKUtils.isVGM()) {
            agreementStr1 = ResourceUtils.getString(getContext(), "g1_sdk_register_agree_text1");
        }
        String agreementStr2 = ResourceUtils.getString(getContext(), "g1_sdk_register_agree_text2");
        String service = ResourceUtils.getString(getContext(), "g1_sdk_register_agree_service");
        String privacy = ResourceUtils.getString(getContext(), "g1_sdk_register_agree_privacy");
        StringBuilder agreeSpan = new StringBuilder();
        agreeSpan.append(agreementStr1 + " ");
        int dStart = agreeSpan.length();
        agreeSpan.append(service + " ");
        int dEnd = agreeSpan.length();
        agreeSpan.append(agreementStr2 + " ");
        int pStart = agreeSpan.length();
        agreeSpan.append(privacy);
        int pEnd = agreeSpan.length();

        SpannableStringBuilder agreeSpannable = new SpannableStringBuilder(agreeSpan.toString());
        // Exclusive-exclusive spans do not grow when text is later inserted at their edges.
        agreeSpannable.setSpan(new AgreementClickText(GlobalRegisterView.SERVICE_TAG), dStart, dEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        agreeSpannable.setSpan(new AgreementClickText(GlobalRegisterView.PRIVACY_TAG), pStart, pEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // LinkMovementMethod is what delivers taps to the ClickableSpans; without it the phrases
        // would be styled but not clickable.
        tvAgreement.setMovementMethod(LinkMovementMethod.getInstance());
        // A transparent highlight keeps a coloured block from appearing behind a phrase while it
        // is pressed.
        tvAgreement.setHighlightColor(Color.TRANSPARENT);
        tvAgreement.setText(agreeSpannable, TextView.BufferType.SPANNABLE);
    }

    public void setLoginPresenter(GlobalLoginPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onClick(View view) {
        RiverDataMonitor.getInstance().trackViewClick(GlobalRegisterView.this, view);
        if(view.equals(ivAgree)){
            // Tapping the icon flips the agreement flag and updates the icon so it always shows
            // the current state.
            isAgree = !isAgree;
            ivAgree.setSelected(isAgree);
        }
        else if (view.equals(btnRegister)){
            clickRegister();
        }
        else if(view.equals(tvDecline)){
            // Declining goes back through the presenter; with no presenter, the tap does nothing.
            if (presenter != null){
                presenter.onBackPressed();
            }
        }
    }

    private void clickRegister(){
        // With the toggle off, no request is sent and a toast from the named string resource is
        // shown instead.
        if(isAgree){
            if (presenter != null){
                String account = etAccount.getText().toString().trim();
                String pwd = etPassword.getText().toString().trim();
                String confirmPwd = etConfirmPassword.getText().toString().trim();
                presenter.register(getActivity(), account, pwd, confirmPwd, this);
            }
        }else{
            presenter.showTopToastByResName(mActivity, "g1_sdk_register_agreement_text");
        }
    }

    @Override
    public void onSuccess(int statusCode, Map<String, String> stringStringMap) {
        // Same success path as the login screen: a "NEED_COMPLETE" value of "1" sets activity
        // result 222, and the LOGIN callback is removed so the game receives the result once.
        String needCompleteUserInfo = stringStringMap.get("NEED_COMPLETE");
        //登录成功,如果需要补全,返回码为222,标识游戏接收到自己的流程.补全流程也是登录流程
        if ("1".equals(needCompleteUserInfo)) {
            mActivity.setResult(222);
        }

        presenter.showWelcomeToast(mActivity);

        BaseCallback callback = SDKCallbackInstance.getInstance().removeCallback(SDKCallbackInstance.SDKCallbackType.LOGIN);
        if (callback != null) {
            GlobalLoginManager.getInstance().callback2Game(stringStringMap, callback);
        }
    }

    @Override
    public void onFailure(int statusCode, String s) {
        // Failure is routed to onError, so both cases only show a toast when the message is
        // non-empty; no guide dialog is offered here.
        onError(statusCode, s);
    }

    @Override
    public void onError(int statusCode, String s) {
        if (StringVerifyUtil.isNotEmpty(s)) {
            presenter.showTopToast(mActivity, s);
        }
    }

    @Override
    public void onCreate(Activity activity) {

    }

    @Override
    public void onStart(Activity activity) {

    }

    @Override
    public void onResume(Activity activity) {

    }

    @Override
    public void onPause(Activity activity) {

    }

    @Override
    public void onStop(Activity activity) {

    }

    @Override
    public void onDestroy(Activity activity) {

    }

    @Override
    public void onRestart(Activity activity) {

    }

    /**
     * Registration does not pass activity results anywhere, unlike the login screen.
     */
    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {

    }
    /**
     * 点击用户服务协议和隐私协议的ClickType
     */
    class AgreementClickText extends ClickableSpan {
        /**
         * Set to SERVICE_TAG or PRIVACY_TAG when the span is created and compared in onClick.
         */
        private String tag;

        public AgreementClickText(String tag) {
            this.tag = tag;
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            // The colour is looked up from a resource on every draw, and the underline normally
            // added to ClickableSpans is removed.
            int highLightColor = ContextCompat.getColor(getContext(), ResourceUtils.getColorId(getContext(),
                    "g1_sdk_register_agree_highlight_color"));
            ds.setColor(highLightColor);
            ds.setUnderlineText(false);
        }

        @Override
        public void onClick(View view) {
            RiverDataMonitor.getInstance().trackViewClick(AgreementClickText.this, view);
            if (presenter != null) {
                // Only PRIVACY_TAG opens the privacy page; every other tag opens the service
                // terms, and nothing opens while no presenter is set.
                if (PRIVACY_TAG.equals(tag)) {
                    presenter.openPrivacy(getActivity());
                } else {
                    presenter.openService(getActivity());
                }
            }
        }
    }
}
