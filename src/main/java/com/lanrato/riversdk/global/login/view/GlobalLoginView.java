/*
 * Shows the account-and-password login screen, pre-filled from the last stored login, with a row
 * of authorized-login buttons and a drop-down list of saved accounts. Clicks go to
 * GlobalLoginPresenter, and the view itself is the ResultCallback for the login request. On
 * success it returns the result map to the game's stored LOGIN callback; on failure or error it
 * shows the message and may ask the callback proxy for a guide dialog. The saved accounts load on
 * a background thread, while widget changes are posted to the main thread.
 */
package com.lanrato.riversdk.global.login.view;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.common.utils.ResourceUtils;
import com.lanrato.riversdk.common.utils.SDKExecutorService;
import com.lanrato.riversdk.common.utils.StringVerifyUtil;
import com.lanrato.riversdk.core.callback.BaseCallback;
import com.lanrato.riversdk.core.callback.ResultCallback;
import com.lanrato.riversdk.core.callback.SDKCallback;
import com.lanrato.riversdk.core.callback.SDKCallbackInstance;
import com.lanrato.riversdk.core.callback.SDKCallbackProxy;
import com.lanrato.riversdk.core.login.model.UserInfo;
import com.lanrato.riversdk.core.login.model.UserType;
import com.lanrato.riversdk.core.monitor.RiverDataMonitor;
import com.lanrato.riversdk.core.view.IView;
import com.lanrato.riversdk.global.login.adapter.AccountListAdapter;
import com.lanrato.riversdk.global.login.dao.GlobalLoginDao;
import com.lanrato.riversdk.global.login.manager.GlobalLoginManager;
import com.lanrato.riversdk.global.login.presenter.GlobalLoginPresenter;
import com.lanrato.riversdk.global.utils.LoginTypeUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 普通账号登录界面
 *
 */
public class GlobalLoginView extends IView implements ResultCallback<Map<String, String>>, AdapterView.OnItemClickListener, AccountListAdapter.OnDeleteCallback {

    public static final String TAG = "GlobalLoginView";

    public static GlobalLoginView newInstance(Activity activity, GlobalLoginPresenter presenter) {
        GlobalLoginView globalLoginView = new GlobalLoginView(activity, presenter);
        globalLoginView.setTag(TAG);
        return globalLoginView;
    }

    /**
     * Built lazily the first time the more-accounts button is tapped, then reused for every later
     * open.
     */
    private PopupWindow accountListView;
    private Button btnLogin;
    private Button btnRegister;
    private EditText etAccount;
    private EditText etPassword;
    private ImageView ivForgetPwd;
    private ImageView ivMoreAccount;
    private LinearLayout llAuthrizedAppList;

    private GlobalLoginPresenter presenter;

    /**
     * Filled on an SDK worker thread by initLocalData and stays null until that load finishes, so
     * early taps on the more-accounts button do nothing.
     */
    private ArrayList<UserInfo> mAccountList;

    /**
     * This constructor leaves presenter null, so onClick ignores every click until
     * setLoginPresenter is called, and the authorized-login buttons built in initView receive a
     * null presenter.
     */
    public GlobalLoginView(Activity activity) {
        super(activity);
        initView();
        initLocalData();
    }

    /**
     * The presenter is assigned before initView, so the authorized-login buttons created there are
     * given this presenter rather than null.
     */
    public GlobalLoginView(Activity activity, GlobalLoginPresenter presenter) {
        super(activity);
        this.presenter = presenter;
        initView();
        initLocalData();
    }

    public GlobalLoginView(Activity activity, Bundle savedInstanceState) {
        super(activity, savedInstanceState);
        initView();
        initLocalData();
    }

    private void initView(){
        inflate(mActivity, ResourceUtils.getLayoutId(mActivity, "g1_sdk_login_view_layout"),this);
        llAuthrizedAppList = (LinearLayout) findViewById(ResourceUtils.getResourceId(getContext(),
                "ll_authrized_app_list"));
        etAccount = (EditText) findViewById(ResourceUtils.getResourceId(getContext(), "et_account"));
        etPassword = (EditText)findViewById(ResourceUtils.getResourceId(getContext(), "et_password"));
        setEditTextPwdInputType(etPassword);
        btnLogin = (Button) findViewById(ResourceUtils.getResourceId(getContext(), "btn_login"));
        btnRegister = (Button) findViewById(ResourceUtils.getResourceId(getContext(), "btn_register"));
        ivForgetPwd = (ImageView) findViewById(ResourceUtils.getResourceId(getContext(), "iv_forget_pwd"));
        ivMoreAccount = (ImageView)findViewById(ResourceUtils.getResourceId(getContext(), "iv_more_account"));

        btnLogin.setOnClickListener(this);
        btnRegister.setOnClickListener(this);
        ivForgetPwd.setOnClickListener(this);
        ivMoreAccount.setOnClickListener(this);

        // The fields are filled when either stored value is non-empty; a stored account "abc" with
        // no stored password fills the account and leaves the password blank.
        String lastLoginAccount = GlobalLoginDao.getInstance().getLastLoginAccount(getActivity());
        String lastLoginPwd = GlobalLoginDao.getInstance().getLastLoginPwd(getActivity());
        if (StringVerifyUtil.isNotEmpty(lastLoginAccount) || StringVerifyUtil.isNotEmpty(lastLoginPwd)){
            etAccount.setText(lastLoginAccount);
            etPassword.setText(lastLoginPwd);
        }

        addAuthorizedLogintBtn();
        this.setTag(TAG);
    }

    /**
     * 如果存在授权登录，添加授权登录按钮
     */
    private void addAuthorizedLogintBtn() {
        // An empty or missing type array adds no buttons at all, not even the anonymous one.
        String[] loginTypeStrArr = getResources().getStringArray(ResourceUtils.getArrayId(getContext(), "g1_sdk_third_login_type_array"));
        if (loginTypeStrArr != null && loginTypeStrArr.length != 0) {
            List<String> loginTypeList = new ArrayList<>();
            for (String loginType : loginTypeStrArr) {
                loginTypeList.add(loginType);
            }
            // The anonymous type is put at the front only when the array lacks it; if the array
            // already lists it, it keeps its place in the array order.
            if (!loginTypeList.contains(UserType.ANYNOMOUS_TYPE.name())) {
                loginTypeList.add(0, UserType.ANYNOMOUS_TYPE.name());
            }
            for (String userTypeStr : loginTypeList) {
                LogHelper.d(TAG, "login type=" + userTypeStr);
                UserType userType = UserType.toUserType(userTypeStr);
                // Types for which LoginTypeUtils returns no button are skipped.
                BaseAuthorizedLoginButton btn = LoginTypeUtils.createLoginButton(userType, getContext(), presenter, this);
                if (btn != null) {
                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT);
                    lp.gravity = Gravity.CENTER;
                    // Every button gets weight 1, so the buttons added share the row's width
                    // equally and are centred in their slots.
                    lp.weight = 1;
                    llAuthrizedAppList.addView(btn, lp);
                }
            }
        }
    }

    public void setLoginPresenter(GlobalLoginPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onClick(View view) {
        // The click is tracked before the presenter check, so clicks are recorded even when they
        // are then ignored.
        RiverDataMonitor.getInstance().trackViewClick(GlobalLoginView.this, view);
        if (presenter != null){
            if (view.equals(btnLogin)){
                // Both fields are trimmed, so a password with leading or trailing spaces is sent
                // without them.
                String account = etAccount.getText().toString().trim();
                String pwd = etPassword.getText().toString().trim();
                presenter.normalLogin(getActivity(), account,pwd, this);
            }
            else if (view.equals(btnRegister)){
                presenter.showRegisterView();
            }
            else if (view.equals(ivForgetPwd)){
                presenter.openFindPwd(getActivity());
            }
            else if (view.equals(ivMoreAccount)) {
                showAccountList();
            }
        }
    }

    private void showAccountList() {
        // Before the background load has set the list, the tap is ignored rather than opening an
        // empty popup.
        if (mAccountList == null) {
            return;
        }
        if (accountListView == null) {
            initPopWindow();
        }
        accountListView.showAsDropDown(etAccount, 0, 0);
    }

    /**
     * 创建账号列表弹出框，并设置弹出框宽高位置
     */
    private void initPopWindow() {
        // The popup is as wide as the account field's parent, 300 pixels high and focusable, and
        // it is anchored below the account field.
        accountListView = new PopupWindow(etAccount, ((View)etAccount.getParent()).getWidth(), 300, true);

        accountListView.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Rechecks the account count when the popup closes so the more-accounts button can
                // be hidden after deletions.
                updateAccountList();
            }
        });

        View view = LayoutInflater.from(mActivity)
                .inflate(ResourceUtils.getLayoutId(mActivity, "g1_sdk_login_pop_account_list"), null);
        ListView lvAccountList = (ListView) view.findViewById(ResourceUtils.getResourceId(mActivity, "lvAccountList"));
        // The adapter is given this same list object and this view as its delete callback, which
        // receives delete and empty calls.
        lvAccountList.setAdapter(new AccountListAdapter(mActivity, mAccountList, this));
        lvAccountList.setOnItemClickListener(this);
        accountListView.setContentView(view);
        accountListView.setTouchable(true);
        // A non-null background drawable is needed on older Android versions for a focusable
        // PopupWindow to dismiss on outside touches and the back key.
        accountListView.setBackgroundDrawable(new BitmapDrawable());
    }

    /**
     * 获取本地账号并更新所有帐号列表
     */
    private void initLocalData() {
        SDKExecutorService.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // Uses the application context so the background read does not depend on the
                // activity object.
                mAccountList = GlobalLoginDao.getInstance().getAllAccountInfo(mActivity.getApplicationContext());
                updateAccountList();
            }
        });

    }

    /**
     * 更新帐号列表数据
     */
    private void updateAccountList() {
        // Posted to the main thread because it is also called from the worker thread in
        // initLocalData, and views may only be touched on the main thread. The button is only ever
        // hidden here, never made visible again.
        SDKExecutorService.getInstance().executeInMainThread(new Runnable() {
            @Override
            public void run() {
                //如果没有账号或只有一个则不显示更多按钮
                if (mAccountList == null || mAccountList.size() < 2) {
                    ivMoreAccount.setVisibility(View.GONE);
                }
            }
        });

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The popup is dismissed first, which also triggers updateAccountList; the chosen row's
        // stored username and password then replace both fields.
        accountListView.dismiss();
        UserInfo userInfo = mAccountList.get(position);
        etAccount.setText(userInfo.getUsername());
        etPassword.setText(userInfo.getPwd());
    }

    /**
     * Adapter callback for a deleted row: the account is removed from local storage by username,
     * and if it was the one shown in the account field, the first entry of the list is shown
     * instead.
     */
    @Override
    public void delete(UserInfo userInfo) {
        //从本地数据库删除
        GlobalLoginDao.getInstance().deleteAccountInfo(mActivity, userInfo.getUsername());
        //当删除当前的时候，显示列表第一条
        if (userInfo.getUsername().equals(etAccount.getText().toString().trim()) && mAccountList.size() > 0) {
            UserInfo newUserInfo = mAccountList.get(0);
            etAccount.setText(newUserInfo.getUsername());
            etPassword.setText(newUserInfo.getPwd());
        }
    }

    /**
     * Adapter callback for when no saved accounts remain: it clears both fields, hides the
     * more-accounts button, blanks the stored last-login account and password so the next screen
     * is not pre-filled, and closes the popup.
     */
    @Override
    public void empty() {
        etAccount.setText("");
        etPassword.setText("");
        ivMoreAccount.setVisibility(View.GONE);
        // 清空最近一次登录的帐号密码
        GlobalLoginDao.getInstance().setLastLoginAccount(mActivity.getApplicationContext(), "");
        GlobalLoginDao.getInstance().setLastLoginPwd(mActivity.getApplicationContext(), "");
        accountListView.dismiss();
    }

    @Override
    public void onSuccess(int statusCode, Map<String, String> stringStringMap) {
        // A "NEED_COMPLETE" value of "1" sets activity result 222; any other value, or a missing
        // key, leaves the result unchanged.
        String needCompleteUserInfo = stringStringMap.get("NEED_COMPLETE");
        //登录成功,如果需要补全,返回码为222,标识游戏接收到自己的流程.补全流程也是登录流程
        if ("1".equals(needCompleteUserInfo)) {
            mActivity.setResult(222);
        }

        presenter.showWelcomeToast(mActivity);

        // The LOGIN callback is removed, not just read, so the game receives a successful login
        // result once; when no callback is stored, nothing is sent.
        BaseCallback callback = SDKCallbackInstance.getInstance().removeCallback(SDKCallbackInstance.SDKCallbackType.LOGIN);
        if (callback != null) {
            GlobalLoginManager.getInstance().callback2Game(stringStringMap, callback);
        }
    }

    @Override
    public void onFailure(int statusCode, String msg) {
        errorCallback(statusCode, msg);
    }

    @Override
    public void onError(int statusCode, String msg) {
        errorCallback(statusCode, msg);
    }

    /**
     * Failure and error are handled the same way. Nothing happens when the message is null or
     * empty, so neither the toast nor the guide dialog appears.
     */
    private void errorCallback(int statusCode, String msg){
        if (StringVerifyUtil.isNotEmpty(msg)) {
            presenter.showTopToast(mActivity, msg);

            // The LOGIN callback is read without being removed, so it stays registered for a retry
            // after the failure.
            SDKCallback sdkCallback = (SDKCallback) SDKCallbackInstance.getInstance().getCallback(SDKCallbackInstance.SDKCallbackType.LOGIN);
            if (null != sdkCallback && (sdkCallback instanceof SDKCallbackProxy)) {
                // The message is passed in a map under "msg", together with the status code, so
                // the proxy can decide whether a guide dialog applies.
                Map<String, String> params = new HashMap<String, String>();
                params.put("msg", msg);
                ((SDKCallbackProxy) sdkCallback).setActivity(mActivity);
                ((SDKCallbackProxy) sdkCallback).showGuideDialogIfNeed(mActivity, statusCode, params);
            }
        }

    }

    /**
     * The IView lifecycle hooks are required overrides; this view does nothing in any of them
     * except onActivityResult.
     */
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

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // Activity results are passed on to GlobalLoginManager so that it, rather than this view,
        // handles results returned to the activity.
        GlobalLoginManager.getInstance().onActivityResult(activity, requestCode, resultCode, data);
    }

}
