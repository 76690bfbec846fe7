/*
 * Connects the login container view to the shared GlobalLoginManager singleton. Navigation calls
 * go to the GlobalLoginContentView given at construction and are skipped when it is null. Account
 * login and registration check their input first. On the first failed check they show a top toast
 * by string resource name and stop, and only input that passes reaches the manager, which reports
 * back through the caller's ResultCallback. The guest and third-party login methods skip
 * validation and pass only their UserType with a null DataBundle. The service and privacy pages
 * are picked by GlobalSDKUtils.isVGM() and open in the web view, while the find-password page
 * opens through openBrowser.
 */
package com.lanrato.riversdk.global.login.presenter;

import android.app.Activity;
import android.view.View;

import com.lanrato.riversdk.common.utils.ResourceUtils;
import com.lanrato.riversdk.common.utils.StringVerifyUtil;
import com.lanrato.riversdk.core.callback.ResultCallback;
import com.lanrato.riversdk.core.login.activity.SDKLoginActivity;
import com.lanrato.riversdk.core.login.model.UserType;
import com.lanrato.riversdk.core.model.DataBundle;
import com.lanrato.riversdk.core.view.TopToast;
import com.lanrato.riversdk.global.login.manager.GlobalLoginManager;
import com.lanrato.riversdk.global.login.view.GlobalLoginContentView;
import com.lanrato.riversdk.global.login.view.WelcomeDialog;
import com.lanrato.riversdk.global.utils.GlobalSDKUtils;
import com.lanrato.riversdk.global.webview.utils.GlobalWebParamsWrapper;
import com.lanrato.riversdk.global.webview.utils.GlobalWebViewUtil;

import java.util.Map;

public class GlobalLoginPresenter {

    /**
     * Container that receives navigation requests; if it is null, showRegisterView, showLoginView
     * and onBackPressed do nothing.
     */
    private GlobalLoginContentView containerView;

    public GlobalLoginPresenter(GlobalLoginContentView containerView) {
        this.containerView = containerView;
    }

    public void showRegisterView() {
        if (containerView != null) {
            containerView.showRegisterView();
        }
    }

    public void showLoginView() {
        if (containerView != null) {
            containerView.showLoginView();
        }
    }

    public void onBackPressed() {
        if (containerView != null) {
            containerView.onBackPressed();
        }
    }

    /**
     * 登录
     *
     * @param account  账号
     * @param pwd      密码
     * @param callback 回调
     */
    public void normalLogin(Activity activity, String account, String pwd,
                            ResultCallback<Map<String, String>> callback) {
        // Checks run in order and stop at the first failure, so an empty account with an empty
        // password shows only the account toast.
        if (StringVerifyUtil.isEmpty(account)) {
            showTopToastByResName(activity, "g1_sdk_enter_account_text");
        } else if (StringVerifyUtil.isEmpty(pwd)) {
            showTopToastByResName(activity, "g1_sdk_enter_pwd_text");
        } else {
            // Credentials reach the manager under the LOGIN_USERNAME and LOGIN_PWD keys with
            // NORMAL_TYPE; the guest and third-party flows pass a null bundle instead.
            DataBundle bundle = new DataBundle();
            bundle.putStringData("LOGIN_USERNAME", account);
            bundle.putStringData("LOGIN_PWD", pwd);
            GlobalLoginManager.getInstance().doLoginAction(activity, UserType.NORMAL_TYPE, bundle, callback);
        }
    }

    /**
     * 访客登录
     *
     * @param activity the activity
     * @param callback 回调
     */
    public void guestLogin(Activity activity, ResultCallback<Map<String, String>> callback) {
        // No credentials are collected here; the manager gets only ANYNOMOUS_TYPE and a null
        // bundle.
        GlobalLoginManager.getInstance().doLoginAction(activity, UserType.ANYNOMOUS_TYPE, null, callback);
    }

    /**
     * Facebook登录
     *
     * @param activity the activity
     * @param callback 回调
     */
    public void facebookLogin(Activity activity, ResultCallback<Map<String, String>> callback) {
        GlobalLoginManager.getInstance().doLoginAction(activity, UserType.FACEBOOK_TYPE, null, callback);
    }

    /**
     * Line登录
     *
     * @param activity the activity
     * @param callback 回调
     */
    public void lineLogin(Activity activity, ResultCallback<Map<String, String>> callback) {
        GlobalLoginManager.getInstance().doLoginAction(activity, UserType.LINE_TYPE, null, callback);
    }

    /**
     * Naver登录
     */
    public void naverLogin(Activity activity, ResultCallback<Map<String, String>> callback) {
        GlobalLoginManager.getInstance().doLoginAction(activity, UserType.NAVER_TYPE, null, callback);
    }

    /**
     * google登录
     */
    public void googleLogin(Activity activity, ResultCallback<Map<String, String>> callback) {
        GlobalLoginManager.getInstance().doLoginAction(activity, UserType.GOOGLE_TYPE, null, callback);
    }

    /**
     * 打开服务协议
     *
     * @param activity
     */
    public void openService(Activity activity) {
        String url = "";
        // isVGM() picks between two service URL sources, and either one is opened with
        // openWebView.
        if (GlobalSDKUtils.isVGM()) {
            url = GlobalWebParamsWrapper.getVGMServiceUrl();
        } else {
            url = GlobalWebParamsWrapper.getServiceUrl();
        }
        GlobalWebViewUtil.openWebView(activity, url);
    }

    /**
     * 打开隐私政策
     *
     * @param activity
     */
    public void openPrivacy(Activity activity) {
        String url = "";
        if (GlobalSDKUtils.isVGM()) {
            url = GlobalWebParamsWrapper.getVGMPrivacyUrl();
        } else {
            url = GlobalWebParamsWrapper.getPrivacyUrl();
        }
        GlobalWebViewUtil.openWebView(activity, url);
    }

    /**
     * 打开找回密码
     *
     * @param activity
     */
    public void openFindPwd(Activity activity) {
        // Unlike the service and privacy pages, this URL has no isVGM() branch and goes through
        // openBrowser rather than openWebView.
        String url = GlobalWebParamsWrapper.getFindPwdUrl();
        GlobalWebViewUtil.openBrowser(activity, url);
    }

    /**
     * 注册
     *
     * @param activity
     * @param account    用户名
     * @param pwd        密码
     * @param confirmPwd 确认密码
     * @param callback
     */
    public void register(Activity activity, String account, String pwd, String confirmPwd,
                         ResultCallback<Map<String, String>> callback) {
        // Registration checks the empty account first, then whether either password field is
        // empty, then StringVerifyUtil.isPasswdLegal on the pair, and each failure shows its own
        // toast. For example, account "a", pwd "x" and confirmPwd "" stop at the password-empty
        // toast before the match check is reached. The manager's register is called only when all
        // three checks pass.
        if (StringVerifyUtil.isEmpty(account)) {
            showTopToastByResName(activity, "g1_sdk_enter_account_text");
        } else if (StringVerifyUtil.isEmpty(pwd) || StringVerifyUtil.isEmpty(confirmPwd)) {
            showTopToastByResName(activity, "g1_sdk_enter_pwd_text");

        } else if (!StringVerifyUtil.isPasswdLegal(pwd, confirmPwd)) {
            showTopToastByResName(activity, "g1_sdk_password_not_match");

        } else {
            GlobalLoginManager.getInstance().register(activity, account, pwd, callback);
        }
    }

    public void close(Activity activity) {
        // A null activity is ignored, and an activity that is already finishing is skipped so
        // finish() is not requested twice.
        if (activity != null && !activity.isFinishing()) {
            activity.finish();
        }
    }

    public void showWelcomeToast(final Activity activity) {
        if (activity != null) {
            //隐藏显示内容
            View decorView = activity.getWindow().getDecorView();
            // find screen's root view
            View contentView = decorView.findViewById(android.R.id.content);
            // The activity's root content is hidden before the welcome dialog is shown, so only
            // the dialog stays visible.
            contentView.setVisibility(View.GONE);

            GlobalLoginManager.getInstance().showWelcomeToast(activity, new WelcomeDialog.FinishCallback() {
                @Override
                public void onFinished() {
                    // When the dialog finishes, the activity is closed only if it is an
                    // SDKLoginActivity; any other host stays open with its content still hidden.
                    if (activity instanceof SDKLoginActivity) {
                        close(activity);
                    }
                }
            });
        }
    }


    /**
     * Looks up the message text by resource name through ResourceUtils. Any exception from the
     * lookup or the toast is printed and swallowed, so a missing resource shows nothing instead of
     * failing the caller.
     */
    public void showTopToastByResName(Activity activity, String resName) {
        try {
            String title = ResourceUtils.getString(activity, resName);
            TopToast topToast = new TopToast(activity, title);
            topToast.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same as showTopToastByResName but takes a ready-made message string.
     */
    public void showTopToast(Activity activity, String msg) {
        try {
            TopToast topToast = new TopToast(activity, msg);
            topToast.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
