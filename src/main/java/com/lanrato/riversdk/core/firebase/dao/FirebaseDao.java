/*
 * Keeps the Firebase feature's persisted state in one shared-preferences store. That state is the
 * permission-dialog time and count, the messaging token, pending notification data and the
 * condition-event config. A single lazily created instance exposes named getters and setters. Each
 * of them calls one of the typed SharePrefUtil methods, which all pass the fixed storage name to
 * ApplicationPrefUtils. Getters return 0 or an empty string when a key was never written.
 */
package com.lanrato.riversdk.core.firebase.dao;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;

import com.lanrato.riversdk.common.utils.ApplicationPrefUtils;
import com.lanrato.riversdk.core.model.SharePrefUtil;

public class FirebaseDao implements SharePrefUtil {

    /**
     * Volatile so that the double-checked locking in getInstance publishes a fully built instance.
     */
    private static volatile FirebaseDao mInstance;

    /**
     * Every read and write goes to the store with this name. It is not final, so reassigning it
     * would leave values saved under the old name unreadable.
     */
    protected static String RIVERSDK_FIREBASE_SP_STORAGE = "RIVERSDK_FIREBASE_SP_STORAGE";

    private FirebaseDao(){

    }

    /**
     * The inner null check under the lock stops two racing threads from creating two instances.
     */
    public static FirebaseDao getInstance(){
    	if(mInstance == null){
    		synchronized (FirebaseDao.class){
    			if(mInstance == null){
    				mInstance = new FirebaseDao();
				}
			}
		}
		return mInstance;
	}

    /**
     * 保存上次显示权限弹层的时间
     * @param ctx
     * @param lastShowDialogTime
     */
    public void setLastShowPermissionDialogTime(@NonNull Context ctx, long lastShowDialogTime){
        // FirebaseManager stores System.currentTimeMillis here, so the value is in epoch
        // milliseconds.
        setLong(ctx, "PREF_LAST_SHOW_PERMISSION_DIALOG_TIME", lastShowDialogTime);
    }

    /**
     * 获取上次显示权限弹层的时间
     * @param ctx
     * @return
     */
    public long getLastShowPermissionDialogTime(@NonNull Context ctx){
        // The default 0 makes "now minus last time" larger than any interval the manager checks.
        return getLong(ctx, "PREF_LAST_SHOW_PERMISSION_DIALOG_TIME", 0);
    }

    /**
     * 保存权限弹层的次数
     * @param ctx
     * @param count
     */
    public void setLastShowPermissionDialogCount(@NonNull Context ctx, int count){
        // FirebaseManager resets this to 0 when notifications are enabled and adds one each time
        // it shows the dialog.
        setInt(ctx, "PREF_LAST_SHOW_PERMISSION_DIALOG_COUNT", count);
    }

    /**
     * 获取上次显示权限弹层的次数
     * @param ctx
     * @return
     */
    public int getLastShowPermissionDialogCount(@NonNull Context ctx){
        return getInt(ctx, "PREF_LAST_SHOW_PERMISSION_DIALOG_COUNT", 0);
    }

    /**
     * 保存Firebase Token
     * @param ctx
     * @param token
     */
    public void setFirebaseToken(@NonNull Context ctx, String token){
        setString(ctx, "PREF_FCM_TOKEN", token);
    }

    /**
     * 获取Firebase Token
     * @param ctx
     * @return
     */
    public String getFirebaseToken(@NonNull Context ctx){
        // An empty string means no token has been saved yet.
        return getString(ctx, "PREF_FCM_TOKEN", "");
    }

    /**
     * 设置消息内容
     * @param ctx
     * @param data
     */
    public void setNotificationData(@NonNull Context ctx, String data){
        // This holds the JSON of the launch intent's string extras written by
        // FirebaseManager.onCreate. It is set to an empty string again once the route has run.
        setString(ctx, "PREF_NOTIFICATION_DATA", data);
    }

    /**
     * 获取消息内容
     * @param ctx
     * @return
     */
    public String getNotificationData(@NonNull Context ctx){
        // An empty result means no notification is waiting to be routed.
        return getString(ctx, "PREF_NOTIFICATION_DATA", "");
    }

    /**
     * 设置存储的配置
     * @param ctx
     * @param eventsJson
     */
    public void setConditionEventConfig(@NonNull Context ctx,String eventsJson){
        // The JSON is stored as given, without being parsed or checked.
        setString(ctx, "PREF_CONDITION_EVENT", eventsJson);
    }

    /**
     * 获取存储的配置
     * @param ctx
     * @return
     */
    public String getConditionEventConfig(@NonNull Context ctx){
        return getString(ctx, "PREF_CONDITION_EVENT", "");
    }

    /**
     * Each override passes RIVERSDK_FIREBASE_SP_STORAGE, so these keys cannot clash with the same
     * key names in other stores.
     */
    @Override
    public void setBool(@NonNull Context context, @NonNull String key, boolean value) {
        ApplicationPrefUtils.setBoolean(context, RIVERSDK_FIREBASE_SP_STORAGE, key, value);
    }

    @Override
    public boolean getBool(@NonNull Context context, @NonNull String key, boolean defValue) {
        return ApplicationPrefUtils.getBoolean(context, RIVERSDK_FIREBASE_SP_STORAGE, key, defValue);
    }

    @Override
    public void setString(@NonNull Context context, @NonNull String key, String value) {
        ApplicationPrefUtils.setString(context, RIVERSDK_FIREBASE_SP_STORAGE, key, value);
    }

    @Override
    public String getString(@NonNull Context context, @NonNull String key, String defValue) {
        return ApplicationPrefUtils.getString(context, RIVERSDK_FIREBASE_SP_STORAGE, key, defValue);
    }

    @Override
    public int getInt(@NonNull Context context, @NonNull String key, int defValue) {
        return ApplicationPrefUtils.getInt(context, RIVERSDK_FIREBASE_SP_STORAGE, key, defValue);
    }

    @Override
    public void setInt(@NonNull Context context, @NonNull String key, int value) {
        ApplicationPrefUtils.setInt(context, RIVERSDK_FIREBASE_SP_STORAGE, key, value);
    }

    /**
     * This takes no key; how the bundle's entries are written is left to
     * ApplicationPrefUtils.setBundle.
     */
    @Override
    public void setBundle(@NonNull Context context, Bundle data) {
        ApplicationPrefUtils.setBundle(context, RIVERSDK_FIREBASE_SP_STORAGE, data);
    }

    /**
     * This is used for the permission-dialog time, which does not fit in an int.
     */
    @Override
    public long getLong(@NonNull Context context, @NonNull String key, long defValue) {
        return ApplicationPrefUtils.getLong(context, RIVERSDK_FIREBASE_SP_STORAGE, key, defValue);
    }

    @Override
    public void setLong(@NonNull Context context, @NonNull String key, long value) {
        ApplicationPrefUtils.setLong(context, RIVERSDK_FIREBASE_SP_STORAGE, key, value);
    }

}
