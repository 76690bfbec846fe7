/*
 * Stores the global SDK's login state as key-value preferences through ApplicationPrefUtils. Keys
 * are split between this class's own global store and the login and realtime stores inherited from
 * LoginDao. Bind info for five third-party account kinds is written both into
 * GlobalUserInformation in memory and into a bundle passed to setRealtimeBundle. The is…/get…
 * methods read it back under the same PREF_ keys. Passwords are AES-encrypted through AESWrapper
 * on the way in and decrypted on the way out, for both the last login and the saved account list.
 */
package com.lanrato.riversdk.global.login.dao;

import android.content.Context;
import android.os.Bundle;

import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.common.utils.ApplicationPrefUtils;
import com.lanrato.riversdk.common.utils.GsonWrapper;
import com.lanrato.riversdk.common.utils.StringVerifyUtil;
import com.lanrato.riversdk.core.floatview.model.FunctionInfo;
import com.lanrato.riversdk.core.login.dao.LoginDao;
import com.lanrato.riversdk.core.login.model.UserInfo;
import com.lanrato.riversdk.core.login.model.UserType;
import com.lanrato.riversdk.core.util.AESWrapper;
import com.lanrato.riversdk.global.model.GlobalUserInformation;
import com.google.gson.Gson;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Login Data Access Objects
 * <p>
 * Store the local account information or persistable information.
 *
 */
public class GlobalLoginDao extends LoginDao {

    public static final String TAG = "GlobalLoginDao";

    /**
     * Volatile so that the double-checked creation in getInstance publishes a fully built object
     * to other threads.
     */
    private static volatile GlobalLoginDao instance = null;

    /**
     * Double-checked locking: the unlocked check skips the lock once the instance exists. The
     * second check, inside the lock, stops two threads that both saw null from creating two
     * objects.
     */
    public static GlobalLoginDao getInstance() {
        if (instance == null) {
            synchronized (GlobalLoginDao.class) {
                if (instance == null) {
                    instance = new GlobalLoginDao();
                }
            }
        }
        return instance;
    }

    private GlobalLoginDao() {
    }

    /**
     * Store name for the global-only keys below, such as agreement state, user mode, float view
     * URL and privacy rule. Passwords, saved accounts and float view function info go to the
     * inherited RIVERSDK_LOGIN_SP_STORAGE instead.
     */
    protected static String RIVERSDK_GLOBAL_LOGIN_SP_STORAGE = "RIVERSDK_GLOBAL_LOGIN_SP_STORAGE";

    /**
     * update user bindInfo in memory and local file.
     * include (gp,fb,tw/line/naver)
     *
     * @param context
     * @param jsonData
     */
    public void updateUserBindInfo(Context context, UserType userType, JSONObject jsonData) throws
            RuntimeException {

        // save gp bind info
        String isBindGP = jsonData.optString("IS_BIND_GP");
        // optString yields an empty string for a missing key, so a response without a field
        // overwrites the stored value with "" rather than keeping it. A null jsonData throws
        // NullPointerException.
        GlobalUserInformation.getInstance().setBindGooglePlay(isBindGP);
        String gpName = jsonData.optString("GP_NAME");
        GlobalUserInformation.getInstance().setGpName(gpName);
        String gpAccount = jsonData.optString("GP_ACCOUNT");
        GlobalUserInformation.getInstance().setGpAccount(gpAccount);

        // save FB bind info
        String isBindFB = jsonData.optString("IS_BIND_FB");
        GlobalUserInformation.getInstance().setBindFacebook(isBindFB);
        String fbName = jsonData.optString("FB_NAME");
        GlobalUserInformation.getInstance().setFbName(fbName);
        String fbAccount = jsonData.optString("FB_ACCOUNT");
        GlobalUserInformation.getInstance().setFbAccount(fbAccount);

        // save Twitter bind info
        String isBindTW = jsonData.optString("IS_BIND_TW");
        GlobalUserInformation.getInstance().setBindTwitter(isBindTW);
        String twName = jsonData.optString("TW_NAME");
        GlobalUserInformation.getInstance().setTwName(twName);
        String twAccount = jsonData.optString("TW_ACCOUNT");
        GlobalUserInformation.getInstance().setTwAccount(twAccount);

        // save Line bind info
        String isBindLine = jsonData.optString("IS_BIND_LINE");
        GlobalUserInformation.getInstance().setBindLine(isBindLine);
        String lineName = jsonData.optString("LINE_NAME");
        GlobalUserInformation.getInstance().setLineName(lineName);
        String lineAccount = jsonData.optString("LINE_ACCOUNT");
        GlobalUserInformation.getInstance().setLineAccount(lineAccount);

        // save Naver bind info
        String isBindNaver = jsonData.optString("IS_BIND_NAVER");
        GlobalUserInformation.getInstance().setBindNaver(isBindNaver);
        String naverName = jsonData.optString("NAVER_NAME");
        GlobalUserInformation.getInstance().setNaverName(naverName);
        String naverAccount = jsonData.optString("NAVER_ACCOUNT");
        GlobalUserInformation.getInstance().setNaverAccount(naverAccount);

        // The bundle repeats each value under the PREF_ key that the matching getter below reads
        // from the realtime store. A getter's "0" default applies only when its key was never
        // written, since a missing JSON field is saved as "".
        Bundle bundle = new Bundle();
        bundle.putString("PREF_IS_BIND_GP", isBindGP);
        bundle.putString("PREF_GP_NAME", gpName);
        bundle.putString("PREF_GP_ACCOUNT", gpAccount);
        bundle.putString("PREF_IS_BIND_FB", isBindFB);
        bundle.putString("PREF_FB_NAME", fbName);
        bundle.putString("PREF_FB_ACCOUNT", fbAccount);
        bundle.putString("PREF_IS_BIND_TW", isBindTW);
        bundle.putString("PREF_TW_NAME", twName);
        bundle.putString("PREF_TW_ACCOUNT", twAccount);
        bundle.putString("PREF_IS_BIND_LINE", isBindLine);
        bundle.putString("PREF_LINE_NAME", lineName);
        bundle.putString("PREF_LINE_ACCOUNT", lineAccount);
        bundle.putString("PREF_IS_BIND_NAVER", isBindNaver);
        bundle.putString("PREF_NAVER_NAME", naverName);
        bundle.putString("PREF_NAVER_ACCOUNT", naverAccount);

        // getInstance returns this same singleton, so the call acts on the current object.
        getInstance().setRealtimeBundle(context, bundle);
    }

    /**
     * 设置是否已经同意Agreement协议状态
     *
     * @param context
     * @param state   ture 同意  false 表示还未同意
     */
    public void setAgreementState(Context context, boolean state) {
        // Saved in the global store; getAgreementState reads false until this has been called with
        // true.
        ApplicationPrefUtils.setBoolean(context, RIVERSDK_GLOBAL_LOGIN_SP_STORAGE,
                "PREF_AGREEMENT_STATE", state);
    }

    /**
     * 获取是否已经同意Agreement协议状态
     *
     * @param context
     * @return ture 同意, false 表示还未同意
     */
    public boolean getAgreementState(Context context) {
        return ApplicationPrefUtils.getBoolean(context, RIVERSDK_GLOBAL_LOGIN_SP_STORAGE,
                "PREF_AGREEMENT_STATE", false);
    }

    /**
     * Save the first migrate code login status.
     *
     * @param context
     * @param state
     */
    public void setMigrateCodeLoginState(Context context, boolean state) {
        ApplicationPrefUtils.setBoolean(context, RIVERSDK_GLOBAL_LOGIN_SP_STORAGE,
                "PREF_FIRST_MIGRATE_CODE_LOGIN", state);
    }

    /**
     * Gets the first migrate code login status.
     *
     * @param context
     * @return
     */
    public boolean getMigrateCodeLoginState(Context context) {
        // Reads false when the flag was never saved.
        return ApplicationPrefUtils.getBoolean(context, RIVERSDK_GLOBAL_LOGIN_SP_STORAGE,
                "PREF_FIRST_MIGRATE_CODE_LOGIN", false);
    }

    /**
     * Gets the user mode, "2" by default.
     *
     * @param context
     * @return
     */
    public String getUserMode(Context context) {
        // Returns "2" when no mode was saved; the value is kept as a string and not checked
        // against a set of modes.
        return ApplicationPrefUtils.getString(context, RIVERSDK_GLOBAL_LOGIN_SP_STORAGE,
                "PREF_USER_MODE", "2");
    }

    /**
     * Save user mode in local.
     *
     * @param context
     * @param userMode
     */
    public void setUserMode(Context context, String userMode) {
        ApplicationPrefUtils.setString(context, RIVERSDK_GLOBAL_LOGIN_SP_STORAGE,
                "PREF_USER_MODE", userMode);
    }


    /**
     * Save the last login password overseas sdk use AES encryption here.
     *
     * @param context
     * @param pwd
     */

    @Override
    public void setLastLoginPwd(Context context, String pwd) {
        // An empty password is written as given, unencrypted. Any other value is stored as its
        // AESWrapper ciphertext, so readers must go through getLastLoginPwd to get the plain text.
        if (StringVerifyUtil.isNotEmpty(pwd)) {
            pwd = AESWrapper.getInstance().encrypt(pwd);
        }
        ApplicationPrefUtils.setString(context, RIVERSDK_LOGIN_SP_STORAGE,
                "PREF_PWD", pwd);
    }

    /**
     * Gets the last login password.
     * Overseas sdk use AES encryption here.
     *
     * @param context
     * @return
     */
    @Override
    public String getLastLoginPwd(Context context) {
        String pwd = ApplicationPrefUtils.getString(context, RIVERSDK_LOGIN_SP_STORAGE,
                "PREF_PWD", "");
        // Decrypts only a non-empty value, so a never-saved password comes back as the "" default.
        // The key lives in the inherited login store, not the global one.
        if (StringVerifyUtil.isNotEmpty(pwd)) {
            pwd = AESWrapper.getInstance().decrypt(pwd);
        }
        return pwd;

    }

    /**
     * Save the url of the float view web page
     *
     * @param context
     * @param url
     */
    public void setWebFloatViewUrl(Context context, String url) {
        ApplicationPrefUtils.setString(context, RIVERSDK_GLOBAL_LOGIN_SP_STORAGE,
                "PREF_FLOAT_VIEW_URL", url);
    }

    /**
     * Gets the url of the float view web page
     *
     * @param context
     * @return
     */
    public String getWebFloatViewUrl(Context context) {
        return ApplicationPrefUtils.getString(context, RIVERSDK_GLOBAL_LOGIN_SP_STORAGE,
                "PREF_FLOAT_VIEW_URL", "");
    }

    /**
     * Save float view function information in local.
     *
     * @param context
     * @param functionInfo
     */
    public void setFloatViewFunInfo(Context context, FunctionInfo functionInfo) {
        // A null info is saved as "", which getFloatViewFunInfo treats as absent and turns into
        // null. Any other info is stored as Gson JSON.
        if (functionInfo != null) {
            Gson gson = GsonWrapper.getGson();
            String json = gson.toJson(functionInfo);
            ApplicationPrefUtils.setString(context, RIVERSDK_LOGIN_SP_STORAGE,
                    "PREF_FLOAT_VIEW_FUN_INFO", json);
        } else {
            ApplicationPrefUtils.setString(context, RIVERSDK_LOGIN_SP_STORAGE,
                    "PREF_FLOAT_VIEW_FUN_INFO", "");
        }
    }

    /**
     * Gets the float view function information.
     *
     * @param context
     * @return
     */
    public FunctionInfo getFloatViewFunInfo(Context context) {
        FunctionInfo info = null;
        String json = ApplicationPrefUtils.getString(context, RIVERSDK_LOGIN_SP_STORAGE,
                "PREF_FLOAT_VIEW_FUN_INFO", "");
        // Nothing saved, or a cleared entry, yields null without calling Gson.
        if (StringVerifyUtil.isEmpty(json)) {
            return info;
        }

        try {
            Gson gson = GsonWrapper.getGson();
            info = gson.fromJson(json, FunctionInfo.class);
        } catch (Exception e) {
            e.printStackTrace();
            LogHelper.e(TAG, "getFloatViewFunInfo error:" + e.toString());
            info = null;
        }
        return info;
    }

    /**
     * Save IS_NEVER_SHOW_AGAIN data
     *
     * @param context
     * @param isNeverShow true indicates that it is never displayed again
     */
    public void setGameHelperShowStatus(Context context, boolean isNeverShow) {
        // True means the float view helper should not be shown again; getGameHelperShowStatus
        // reads false until this is saved.
        ApplicationPrefUtils.setBoolean(context, RIVERSDK_GLOBAL_LOGIN_SP_STORAGE,
                "PREF_FLOATVIEW_NEVER_SHOW", isNeverShow);
    }

    /**
     * Gets whether to show not show again when clicking float view
     *
     * @param context
     * @return
     */
    public boolean getGameHelperShowStatus(Context context) {
        return ApplicationPrefUtils.getBoolean(context, RIVERSDK_GLOBAL_LOGIN_SP_STORAGE,
                "PREF_FLOATVIEW_NEVER_SHOW", false);
    }

    /**
     * Save rules of showing privacy policy.
     *
     * @param context
     * @param status
     */
    public void setShowPrivacyRule(Context context, int status) {
        ApplicationPrefUtils.setInt(context, RIVERSDK_GLOBAL_LOGIN_SP_STORAGE,
                "PREF_SHOW_PRIVACY_RULE", status);
    }

    /**
     * Gets show status of privacy policy.
     *
     * @param context
     * @return
     */
    public int getShowPrivacyRule(Context context) {
        // Returns 0 when no rule was saved; the int's meaning is left to callers.
        return ApplicationPrefUtils.getInt(context, RIVERSDK_GLOBAL_LOGIN_SP_STORAGE,
                "PREF_SHOW_PRIVACY_RULE", 0);
    }


    // ======================================
    // ---------------Update API Request Info
    // ======================================

    public String isBindGooglePlay(Context context) {
        // Each bind getter returns the string stored by updateUserBindInfo, or "0" if the key was
        // never written; the name and account getters default to "". All of them read the
        // inherited realtime store.
        return ApplicationPrefUtils.getString(context, RIVERSDK_REALITIME_LOGIN_SP_STORAGE,
                "PREF_IS_BIND_GP", "0");
    }

    public String getGPName(Context context) {
        return ApplicationPrefUtils.getString(context, RIVERSDK_REALITIME_LOGIN_SP_STORAGE,
                "PREF_GP_NAME", "");
    }

    public String getGPAccount(Context context) {
        return ApplicationPrefUtils.getString(context, RIVERSDK_REALITIME_LOGIN_SP_STORAGE,
                "PREF_GP_ACCOUNT", "");
    }

    public String isBindFacebook(Context context) {
        return ApplicationPrefUtils.getString(context, RIVERSDK_REALITIME_LOGIN_SP_STORAGE,
                "PREF_IS_BIND_FB", "0");
    }

    public String getFBName(Context context) {
        return ApplicationPrefUtils.getString(context, RIVERSDK_REALITIME_LOGIN_SP_STORAGE,
                "PREF_FB_NAME", "");
    }

    public String getFBAccount(Context context) {
        return ApplicationPrefUtils.getString(context, RIVERSDK_REALITIME_LOGIN_SP_STORAGE,
                "PREF_FB_ACCOUNT", "");
    }

    public String isBindTwitter(Context context) {
        return ApplicationPrefUtils.getString(context, RIVERSDK_REALITIME_LOGIN_SP_STORAGE,
                "PREF_IS_BIND_TW", "0");
    }

    public String getTWName(Context context) {
        return ApplicationPrefUtils.getString(context, RIVERSDK_REALITIME_LOGIN_SP_STORAGE,
                "PREF_TW_NAME", "");
    }

    public String getTWAccount(Context context) {
        return ApplicationPrefUtils.getString(context, RIVERSDK_REALITIME_LOGIN_SP_STORAGE,
                "PREF_TW_ACCOUNT", "");
    }

    public String isBindLine(Context context) {
        return ApplicationPrefUtils.getString(context, RIVERSDK_REALITIME_LOGIN_SP_STORAGE,
                "PREF_IS_BIND_LINE", "0");
    }

    public String getLineName(Context context) {
        return ApplicationPrefUtils.getString(context, RIVERSDK_REALITIME_LOGIN_SP_STORAGE,
                "PREF_LINE_NAME", "");
    }

    public String getLineAccount(Context context) {
        return ApplicationPrefUtils.getString(context, RIVERSDK_REALITIME_LOGIN_SP_STORAGE,
                "PREF_LINE_ACCOUNT", "");
    }

    public String isBindNaver(Context context) {
        return ApplicationPrefUtils.getString(context, RIVERSDK_REALITIME_LOGIN_SP_STORAGE,
                "PREF_IS_BIND_NAVER", "0");
    }

    public String getNaverName(Context context) {
        return ApplicationPrefUtils.getString(context, RIVERSDK_REALITIME_LOGIN_SP_STORAGE,
                "PREF_NAVER_NAME", "");
    }

    public String getNaverAccount(Context context) {
        return ApplicationPrefUtils.getString(context, RIVERSDK_REALITIME_LOGIN_SP_STORAGE,
                "PREF_NAVER_ACCOUNT", "");
    }

    /**
     * The display name sits in the realtime store beside the bind info. updateUserProfileInApps
     * writes it when a response carries DISPLAY_NAME.
     */
    public String getDisPlayName(Context context) {
        return ApplicationPrefUtils.getString(context, RIVERSDK_REALITIME_LOGIN_SP_STORAGE,
                "PREF_DISPLAY_NAME", "");
    }

    public void setDisPlayName(Context context, String displayName) {
        ApplicationPrefUtils.setString(context, RIVERSDK_REALITIME_LOGIN_SP_STORAGE,
                "PREF_DISPLAY_NAME", displayName);
    }

    /**
     * UPDATE USER DATA INFO
     *
     * @param context
     * @param userType
     * @param jsonData
     */
    @Override
    public void updateUserProfileInApps(Context context, final UserType userType, JSONObject
            jsonData) {
        // The base update runs first. The display name is then saved only when the key is present,
        // so a response without it keeps the previous name in both the preferences and
        // GlobalUserInformation.
        super.updateUserProfileInApps(context, userType, jsonData);

        //save update user data controller
        if (jsonData != null && jsonData.has("DISPLAY_NAME")) {
            String displayName = jsonData.optString("DISPLAY_NAME");
            setDisPlayName(context, displayName);
            GlobalUserInformation.getInstance().setDisplayName(displayName);
        }
    }


    /**
     * 存储用户信息（APP内存）
     *
     * @param context
     * @param userId
     * @param authToken
     * @param userType
     */
    @Override
    public void updateUserProfileInMemory(Context context, String userId, String authToken,
                                          UserType userType) {

        // Credentials are remembered only for normal accounts that have both an id and a token. A
        // third-party login, or an empty token, skips all three saves but still records the user
        // type and turns auto-login on.
        if (UserType.NORMAL_TYPE == userType && StringVerifyUtil.isNotEmpty(userId)
                && StringVerifyUtil.isNotEmpty(authToken)) {
            setLastLoginAccount(context, userId);
            // setLastLoginPwd and addAccountInfo each encrypt the token on their own, starting
            // from the plain value, so neither stores a doubly encrypted token.
            setLastLoginPwd(context, authToken);
            addAccountInfo(context, userId, authToken);
        }

        setUserType(context, userType);

        setAutoLoginFlag(context, true);
    }

    /**
     * 将登录的账户信息整理存储（确保最近登录展示和存储是按照加入顺序整理的）
     * 存储账户时，希望记住的密码为非加密的，本地会执行加密操作.
     * like: account-password
     *
     * @param context
     * @param account
     * @param pwd     非加密密码
     */
    @Override
    public void addAccountInfo(Context context, String account, String pwd) {
        // A pair with an empty account or password is dropped without saving.
        if (StringVerifyUtil.isEmpty(account) || StringVerifyUtil.isEmpty(pwd)) {
            return;
        }

        //AES加密密码，避免直接存储至sharedPreferences中文件，加密密码用于存储
        pwd = AESWrapper.getInstance().encrypt(pwd);
        // The password is encrypted before the base class stores the pair, so only ciphertext
        // reaches the preferences; getAllAccountInfo reverses this.
        super.addAccountInfo(context, account, pwd);
    }

    /**
     * 从本地提取所有账户信息
     *
     * @param context
     * @return
     */
    @Override
    public ArrayList<UserInfo> getAllAccountInfo(Context context) {
        // Reads the comma-separated saved accounts from the inherited login store; an empty value
        // gives an empty list.
        String accounts = ApplicationPrefUtils.getString(context, RIVERSDK_LOGIN_SP_STORAGE,
                "PREF_ACCOUNTS", "");
        ArrayList<UserInfo> accountList = new ArrayList<UserInfo>();
        if (StringVerifyUtil.isNotEmpty(accounts)) {
            String[] accountStrs = accounts.split(",");
            // split drops trailing empty strings, so a value of only commas, such as ",", gives a
            // zero-length array and therefore an empty list.
            if (accountStrs == null || accountStrs.length == 0) {
                return accountList;
            }
            for (int i = 0; i < accountStrs.length; i++) {
                // Splitting at the last '-' keeps dashes inside the account name: "user-01-abc"
                // gives account "user-01" and ciphertext "abc". An entry with no '-' is skipped
                // rather than failing.
                int sep = accountStrs[i].lastIndexOf('-');
                if (sep < 0) {
                    continue;
                }
                String account = accountStrs[i].substring(0, sep);
                String pwd = accountStrs[i].substring(sep + 1);
                // Each password is decrypted here, so the returned UserInfo objects hold plain
                // passwords, in the order their entries appear in the stored string.
                accountList.add(new UserInfo(account, AESWrapper.getInstance().decrypt(pwd)));
            }
        }

        return accountList;
    }
}
