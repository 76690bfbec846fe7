/*
 * Holds process-wide user state in a lazily created singleton whose fields are volatile, so each
 * thread sees the latest write. Nothing is persisted until a Context is known. Before that, every
 * setter only changes memory; afterwards, string setters write through save, while locale and
 * login status use the int and boolean preference calls. resetUserInformation clears the session
 * and role fields and their stored keys, and clearInfo first supplies a Context if init never ran.
 * String getters never return null, because fields start as "" and both the setters and load map
 * null to "".
 */
package com.lanrato.riversdk.core.model;

import android.content.Context;

import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.common.utils.ApplicationPrefUtils;
import com.lanrato.riversdk.core.login.model.UserType;

/**
 * The current user: login session, role, app language and launch flags. Session, role and language
 * live in memory and, once a Context is known (init), also in SharedPreferences file SP_STORAGE under
 * the SharePreferenceKey names, so init can reload them (e.g. on resume). Launch flags and the deep
 * link are per process.
 */
public class UserInformation {
    private static final String TAG = "UserInformation";
    public static final String SP_STORAGE = "RIVERSDK_USER_INFORMATION";

    /**
     * Volatile so the double-checked locking in getInstance publishes a fully constructed object.
     */
    private static volatile UserInformation instance;

    /**
     * Holds the application context when available, so the singleton keeps no Activity. It stays
     * null until init or clearInfo sets it, and while null every storage write is skipped.
     */
    private volatile Context mContext;
    private volatile int appLocale = 0;
    private volatile String appLanguage = "";
    private volatile boolean loginStatus = false;
    private volatile String userId = "";
    private volatile String loginAccount = "";
    private volatile String gameToken = "";
    private volatile String loginToken = "";
    private volatile String loginTimeStamp = "";
    /**
     * Starts as NULL_TYPE rather than null, so curUserType.name() in init works on a fresh
     * instance.
     */
    private volatile UserType curUserType = UserType.NULL_TYPE;
    private volatile String serverId = "";
    private volatile String roleId = "";
    private volatile String roleName = "";
    private volatile String roleLevel = "";
    private volatile String thirdPlatform = "";
    private volatile int firstRunFlag = 0;
    private volatile int deeplinkFlag = 0;
    private volatile String deepLinkURL = "";

    private UserInformation() {
    }

    public static UserInformation getInstance() {
        // The second null check inside the lock stops two threads that both saw null from creating
        // two instances.
        if (instance == null) {
            synchronized (UserInformation.class) {
                if (instance == null) {
                    instance = new UserInformation();
                }
            }
        }
        return instance;
    }

    /**
     * Remembers the context and reloads the stored values. A value never stored keeps its
     * in-memory one.
     */
    public synchronized void init(Context context) {
        if (context == null) {
            return;
        }
        // Falls back to the given context when getApplicationContext returns null.
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        // The current value is the default: a locale of 3 set before init stays 3 if
        // PREF_APP_LOCALE was never stored, but a stored 5 replaces it.
        appLocale = ApplicationPrefUtils.getInt(mContext, SP_STORAGE, SharePreferenceKey.PREF_APP_LOCALE, appLocale);
        appLanguage = load(SharePreferenceKey.PREF_APPLANGUAGE, appLanguage);
        loginStatus = ApplicationPrefUtils.getBoolean(mContext, SP_STORAGE, SharePreferenceKey.PREF_LOGON_STATUS, loginStatus);
        userId = load(SharePreferenceKey.PREF_USERID, userId);
        loginAccount = load(SharePreferenceKey.PREF_LOGINACCOUNT, loginAccount);
        gameToken = load(SharePreferenceKey.PREF_GAME_TOKEN, gameToken);
        loginToken = load(SharePreferenceKey.PREF_LOGIN_TOKEN, loginToken);
        loginTimeStamp = load(SharePreferenceKey.PREF_LOGIN_TIMESTAMP, loginTimeStamp);
        // The user type is stored by enum name and turned back with UserType.toUserType, using the
        // current type's name as the default.
        curUserType = UserType.toUserType(load(SharePreferenceKey.PREF_CUR_USERTYPE, curUserType.name()));
        serverId = load(SharePreferenceKey.PREF_SERVER_CODE, serverId);
        roleId = load(SharePreferenceKey.PREF_ROLE_ID, roleId);
        roleName = load(SharePreferenceKey.PREF_ROLE_NAME, roleName);
        roleLevel = load(SharePreferenceKey.PREF_ROLE_LEVEL, roleLevel);
        thirdPlatform = load(SharePreferenceKey.PREF_THRID_PLATFORM, thirdPlatform);
        LogHelper.i(TAG, "init loginStatus=" + loginStatus + " userId=" + userId + " userType=" + curUserType);
    }

    /**
     * Drops the login session and role, in memory and in storage. Language, launch and deep-link
     * values stay.
     */
    public synchronized void clearInfo(Context context) {
        // A context is adopted only if none is held, so the one from an earlier init is kept.
        // clearInfo never reloads values.
        if (mContext == null && context != null) {
            mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }
        resetUserInformation();
    }

    /**
     * Logout: same as clearInfo with the context known from init.
     */
    public synchronized void resetUserInformation() {
        loginStatus = false;
        userId = "";
        loginAccount = "";
        gameToken = "";
        loginToken = "";
        loginTimeStamp = "";
        curUserType = UserType.NULL_TYPE;
        serverId = "";
        roleId = "";
        roleName = "";
        roleLevel = "";
        thirdPlatform = "";
        // Without a Context only memory is cleared and the stored keys remain, so a later init
        // would reload the old session.
        if (mContext != null) {
            ApplicationPrefUtils.remove(mContext, SP_STORAGE, SharePreferenceKey.PREF_LOGON_STATUS,
                    SharePreferenceKey.PREF_USERID, SharePreferenceKey.PREF_LOGINACCOUNT,
                    SharePreferenceKey.PREF_GAME_TOKEN, SharePreferenceKey.PREF_LOGIN_TOKEN,
                    SharePreferenceKey.PREF_LOGIN_TIMESTAMP, SharePreferenceKey.PREF_CUR_USERTYPE,
                    SharePreferenceKey.PREF_SERVER_CODE, SharePreferenceKey.PREF_ROLE_ID,
                    SharePreferenceKey.PREF_ROLE_NAME, SharePreferenceKey.PREF_ROLE_LEVEL,
                    SharePreferenceKey.PREF_THRID_PLATFORM);
        }
    }

    /**
     * Used only by init, after mContext is assigned. A stored null becomes "".
     */
    private String load(String key, String def) {
        String value = ApplicationPrefUtils.getString(mContext, SP_STORAGE, key, def);
        return value == null ? "" : value;
    }

    /**
     * Write-through helper for the string setters. Before any Context is known it keeps the value
     * in memory only.
     */
    private void save(String key, String value) {
        if (mContext != null) {
            ApplicationPrefUtils.setString(mContext, SP_STORAGE, key, value);
        }
    }

    /**
     * Turns null into "", so the string getters never return null.
     */
    private static String nn(String s) {
        return s == null ? "" : s;
    }

    public int getAppLocale() {
        return appLocale;
    }

    /**
     * Works before any Context exists (kept in memory only until then).
     */
    public void setAppLocale(int appLocale) {
        this.appLocale = appLocale;
        if (mContext != null) {
            ApplicationPrefUtils.setInt(mContext, SP_STORAGE, SharePreferenceKey.PREF_APP_LOCALE, appLocale);
        }
    }

    public String getAppLanguage() {
        return appLanguage;
    }

    /**
     * Null is stored as "", so a cleared language reads back as "" after init.
     */
    public void setAppLanguage(String appLanguage) {
        this.appLanguage = nn(appLanguage);
        save(SharePreferenceKey.PREF_APPLANGUAGE, this.appLanguage);
    }

    public boolean getLoginStatus() {
        return loginStatus;
    }

    /**
     * The flag that LoginManager.hasLogin reads; it is persisted as a boolean rather than a
     * string.
     */
    public void setLoginStatus(boolean loginStatus) {
        this.loginStatus = loginStatus;
        if (mContext != null) {
            ApplicationPrefUtils.setBoolean(mContext, SP_STORAGE, SharePreferenceKey.PREF_LOGON_STATUS, loginStatus);
        }
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = nn(userId);
        save(SharePreferenceKey.PREF_USERID, this.userId);
    }

    public String getLoginAccount() {
        return loginAccount;
    }

    public void setLoginAccount(String loginAccount) {
        this.loginAccount = nn(loginAccount);
        save(SharePreferenceKey.PREF_LOGINACCOUNT, this.loginAccount);
    }

    public String getGameToken() {
        return gameToken;
    }

    public void setGameToken(String gameToken) {
        this.gameToken = nn(gameToken);
        save(SharePreferenceKey.PREF_GAME_TOKEN, this.gameToken);
    }

    public String getLoginToken() {
        return loginToken;
    }

    public void setLoginToken(String loginToken) {
        this.loginToken = nn(loginToken);
        save(SharePreferenceKey.PREF_LOGIN_TOKEN, this.loginToken);
    }

    public String getLoginTimeStamp() {
        return loginTimeStamp;
    }

    public void setLoginTimeStamp(String loginTimeStamp) {
        this.loginTimeStamp = nn(loginTimeStamp);
        save(SharePreferenceKey.PREF_LOGIN_TIMESTAMP, this.loginTimeStamp);
    }

    /**
     * Never null: NULL_TYPE when nobody is logged in.
     */
    public UserType getCurUserType() {
        return curUserType;
    }

    /**
     * Stored as the enum name to match how init reads it back. A null type is stored as
     * NULL_TYPE's name.
     */
    public void setCurUserType(UserType userType) {
        this.curUserType = userType == null ? UserType.NULL_TYPE : userType;
        save(SharePreferenceKey.PREF_CUR_USERTYPE, this.curUserType.name());
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = nn(serverId);
        save(SharePreferenceKey.PREF_SERVER_CODE, this.serverId);
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = nn(roleId);
        save(SharePreferenceKey.PREF_ROLE_ID, this.roleId);
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = nn(roleName);
        save(SharePreferenceKey.PREF_ROLE_NAME, this.roleName);
    }

    public String getRoleLevel() {
        return roleLevel;
    }

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = nn(roleLevel);
        save(SharePreferenceKey.PREF_ROLE_LEVEL, this.roleLevel);
    }

    public String getThirdPlatform() {
        return thirdPlatform;
    }

    public void setThirdPlatform(String thirdPlatform) {
        this.thirdPlatform = nn(thirdPlatform);
        save(SharePreferenceKey.PREF_THRID_PLATFORM, this.thirdPlatform);
    }

    public int getFirstRunFlag() {
        return firstRunFlag;
    }

    public void setFirstRunFlag(int firstRunFlag) {
        this.firstRunFlag = firstRunFlag;
    }

    public int getDeeplinkFlag() {
        return deeplinkFlag;
    }

    public void setDeeplinkFlag(int deeplinkFlag) {
        this.deeplinkFlag = deeplinkFlag;
    }

    /**
     * Never null: "" when no deep link was received.
     */
    public String getDeepLinkURL() {
        return deepLinkURL;
    }

    public void setDeepLinkURL(String deepLinkURL) {
        this.deepLinkURL = nn(deepLinkURL);
    }
}
