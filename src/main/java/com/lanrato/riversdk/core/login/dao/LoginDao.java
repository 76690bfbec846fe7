/*
 * Reads and writes go through ApplicationPrefUtils under two preference file names, while login
 * replies and role data also go into the UserInformation singleton. After a login,
 * updateUserProfileInApps fills the in-memory session from the server reply, and
 * updateUserProfileInMemory saves the account, user type and auto-login flag for later. Saved
 * accounts form one comma-separated string of account-password entries, newest first, which
 * addAccountInfo, getAllAccountInfo and deleteAccountInfo rewrite or parse.
 */
package com.lanrato.riversdk.core.login.dao;

import android.content.Context;
import android.os.Bundle;

import com.lanrato.riversdk.common.utils.ApplicationPrefUtils;
import com.lanrato.riversdk.common.utils.StringVerifyUtil;
import com.lanrato.riversdk.core.login.model.UserInfo;
import com.lanrato.riversdk.core.login.model.UserType;
import com.lanrato.riversdk.core.model.SharePreferenceKey;
import com.lanrato.riversdk.core.model.UserInformation;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Login data in SharedPreferences. RIVERSDK_LOGIN_SP_STORAGE keeps device-level data (last account,
 * account list, user type, auto-login flag, gpid, apps id, log switch); RIVERSDK_REALITIME_LOGIN_SP_STORAGE
 * keeps the current session's extras (bind info, display name, role) and is cleared on logout.
 * The session itself (status, uid, tokens) goes to UserInformation.
 */
public class LoginDao {

    /**
     * Every preference key this class reads or writes lives in one of these two files.
     */
    protected static String RIVERSDK_LOGIN_SP_STORAGE = "RIVERSDK_LOGIN_SP_STORAGE";
    protected static String RIVERSDK_REALITIME_LOGIN_SP_STORAGE = "RIVERSDK_REALITIME_LOGIN_SP_STORAGE";

    public LoginDao() {
    }

    /**
     * Passes "" as the default value for a missing key.
     */
    private String get(Context context, String key) {
        return ApplicationPrefUtils.getString(context, RIVERSDK_LOGIN_SP_STORAGE, key, "");
    }

    private void set(Context context, String key, String value) {
        ApplicationPrefUtils.setString(context, RIVERSDK_LOGIN_SP_STORAGE, key, value);
    }

    /**
     * Stores the server's login reply (data of a result==1 answer) as the current session.
     */
    public void updateUserProfileInApps(Context context, UserType userType, JSONObject jsonData) {
        // A null reply leaves the current session untouched.
        if (jsonData == null) {
            return;
        }
        UserInformation info = UserInformation.getInstance();
        // optString gives "" for a missing key, so an absent field overwrites the earlier value
        // with an empty string.
        info.setUserId(jsonData.optString("UID"));
        info.setLoginAccount(jsonData.optString("LOGIN_ACCOUNT"));
        info.setGameToken(jsonData.optString("GAME_TOKEN"));
        info.setLoginToken(jsonData.optString("LOGIN_TOKEN"));
        info.setLoginTimeStamp(jsonData.optString("TIMESTAMP"));
        info.setCurUserType(userType);
        info.setLoginStatus(true);
    }

    /**
     * Remembers the account (when given) and the login type, and turns auto-login on.
     */
    public void updateUserProfileInMemory(Context context, String userId, String authToken, UserType userType) {
        // Both must be non-empty for the account to be stored. Otherwise only the user type and
        // auto-login flag change, and the previously saved account stays.
        if (StringVerifyUtil.isNotEmpty(userId) && StringVerifyUtil.isNotEmpty(authToken)) {
            setLastLoginAccount(context, userId);
            setLastLoginPwd(context, authToken);
            addAccountInfo(context, userId, authToken);
        }
        setUserType(context, userType);
        setAutoLoginFlag(context, true);
    }

    public void setRealtimeBundle(Context context, Bundle bundle) {
        ApplicationPrefUtils.setBundle(context, RIVERSDK_REALITIME_LOGIN_SP_STORAGE, bundle);
    }

    public void clearRealtimeLoginData(Context context) {
        // Clears the same file that setRealtimeBundle and saveRoleInfo write. apply() empties the
        // in-memory preferences at once and writes to disk in the background.
        context.getSharedPreferences(RIVERSDK_REALITIME_LOGIN_SP_STORAGE, Context.MODE_PRIVATE).edit().clear().apply();
    }

    public void setLastLoginAccount(Context context, String account) {
        set(context, SharePreferenceKey.PREF_LOGINACCOUNT, account);
    }

    public String getLastLoginAccount(Context context) {
        return get(context, SharePreferenceKey.PREF_LOGINACCOUNT);
    }

    public void setLastLoginPwd(Context context, String pwd) {
        set(context, SharePreferenceKey.PREF_PWD, pwd);
    }

    public String getLastLoginPwd(Context context) {
        return get(context, SharePreferenceKey.PREF_PWD);
    }

    /**
     * Puts "account-pwd" first in the comma-separated PREF_ACCOUNTS list, dropping an older entry
     * of the same account.
     */
    public void addAccountInfo(Context context, String account, String pwd) {
        if (StringVerifyUtil.isEmpty(account) || StringVerifyUtil.isEmpty(pwd)) {
            return;
        }
        // E.g. with "b-2,a-1" stored, adding a with 9 gives "a-9,b-2": the new entry goes first,
        // the old a-1 is dropped and the rest keep their order.
        StringBuilder sb = new StringBuilder(account).append("-").append(pwd);
        // Splitting an empty stored string yields one empty entry, which the isNotEmpty check
        // skips.
        for (String entry : get(context, SharePreferenceKey.PREF_ACCOUNTS).split(",")) {
            if (StringVerifyUtil.isNotEmpty(entry) && !isEntryOf(entry, account)) {
                sb.append(",").append(entry);
            }
        }
        set(context, SharePreferenceKey.PREF_ACCOUNTS, sb.toString());
    }

    /** The password holds no '-', so an account is all before the last one ("a-b-pwd" is a-b's). */
    private static boolean isEntryOf(String entry, String account) {
        // Both checks are needed: for account "a", "ab-1" starts with "a" but its last '-' is at
        // 2, not 1, so it is not a's entry.
        return entry.lastIndexOf('-') == account.length() && entry.startsWith(account);
    }

    public ArrayList<UserInfo> getAllAccountInfo(Context context) {
        ArrayList<UserInfo> list = new ArrayList<>();
        for (String entry : get(context, SharePreferenceKey.PREF_ACCOUNTS).split(",")) {
            // Splits at the last '-', so "x-y-7" gives account "x-y" and password "7". Entries
            // with no '-' or a leading one (i <= 0) are skipped, including the empty entry of an
            // empty list.
            int i = entry.lastIndexOf('-');
            if (i > 0) {
                list.add(new UserInfo(entry.substring(0, i), entry.substring(i + 1)));
            }
        }
        return list;
    }

    public void deleteAccountInfo(Context context, String account) {
        StringBuilder sb = new StringBuilder();
        for (String entry : get(context, SharePreferenceKey.PREF_ACCOUNTS).split(",")) {
            if (StringVerifyUtil.isNotEmpty(entry) && !isEntryOf(entry, account)) {
                // The comma goes only between kept entries, so deleting a from "a-1,b-2" stores
                // "b-2" with no leading comma.
                sb.append(sb.length() == 0 ? "" : ",").append(entry);
            }
        }
        set(context, SharePreferenceKey.PREF_ACCOUNTS, sb.toString());
    }

    /**
     * Stored as the enum name, read back with UserType.toUserType(String).
     */
    public void setUserType(Context context, UserType userType) {
        set(context, SharePreferenceKey.PREF_USERTYPE, userType == null ? "" : userType.name());
    }

    /**
     * Returns the stored enum name as a string; "" was stored for a null type.
     */
    public String getUserType(Context context) {
        return get(context, SharePreferenceKey.PREF_USERTYPE);
    }

    public void setAutoLoginFlag(Context context, boolean autoLogin) {
        ApplicationPrefUtils.setBoolean(context, RIVERSDK_LOGIN_SP_STORAGE, SharePreferenceKey.PREF_AUTO_LOGON_FLAG, autoLogin);
    }

    public boolean getAutoLoginFlag(Context context) {
        // Reads false until the flag is first written.
        return ApplicationPrefUtils.getBoolean(context, RIVERSDK_LOGIN_SP_STORAGE, SharePreferenceKey.PREF_AUTO_LOGON_FLAG, false);
    }

    public void setGPId(Context context, String gpid) {
        set(context, SharePreferenceKey.PREF_GPID, gpid);
    }

    public String getGPId(Context context) {
        return get(context, SharePreferenceKey.PREF_GPID);
    }

    public void setApps(Context context, String apps) {
        set(context, SharePreferenceKey.PREF_APPS, apps);
    }

    public String getApps(Context context) {
        return get(context, SharePreferenceKey.PREF_APPS);
    }

    public void setLogOpen(Context context, boolean open) {
        ApplicationPrefUtils.setBoolean(context, RIVERSDK_LOGIN_SP_STORAGE, SharePreferenceKey.PREF_LOG_MODE, open);
    }

    public boolean getLogOpen(Context context) {
        // Reads false until setLogOpen is called.
        return ApplicationPrefUtils.getBoolean(context, RIVERSDK_LOGIN_SP_STORAGE, SharePreferenceKey.PREF_LOG_MODE, false);
    }

    /**
     * The current role: kept in UserInformation and in the session (realtime) file.
     */
    public void saveRoleInfo(Context context, String serverCode, String roleId, String roleName, String roleLevel) {
        // UserInformation is updated first, then the same four values go into a new Bundle for the
        // session file.
        UserInformation info = UserInformation.getInstance();
        info.setServerId(serverCode);
        info.setRoleId(roleId);
        info.setRoleName(roleName);
        info.setRoleLevel(roleLevel);
        Bundle bundle = new Bundle();
        bundle.putString(SharePreferenceKey.PREF_SERVER_CODE, serverCode);
        bundle.putString(SharePreferenceKey.PREF_ROLE_ID, roleId);
        bundle.putString(SharePreferenceKey.PREF_ROLE_NAME, roleName);
        bundle.putString(SharePreferenceKey.PREF_ROLE_LEVEL, roleLevel);
        setRealtimeBundle(context, bundle);
    }

    public String getRoleId(Context context) {
        // Reads the session file, not UserInformation, so after clearRealtimeLoginData this can be
        // empty while UserInformation still holds a role id.
        return ApplicationPrefUtils.getString(context, RIVERSDK_REALITIME_LOGIN_SP_STORAGE, SharePreferenceKey.PREF_ROLE_ID, "");
    }
}
