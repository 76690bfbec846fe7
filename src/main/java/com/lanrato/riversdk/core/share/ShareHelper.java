/*
 * Provides shared pieces for reward sharing on top of WebRequestUtil: the Bundle key names, the
 * result callback type, a check that a local file can be opened, and building and validating the
 * reward request parameters. Failures found by the file check are reported through the callback
 * with state 0 as well as the boolean result.
 */
package com.lanrato.riversdk.core.share;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.common.utils.ResourceUtils;
import com.lanrato.riversdk.core.facebook.utils.WebRequestUtil;
import com.lanrato.riversdk.core.model.SDKInformation;
import com.lanrato.riversdk.core.model.UserInformation;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;

public class ShareHelper extends WebRequestUtil {

    /**
     * 带奖分享服务器配置名称
     */
    public static final String SOCIAL_APP_HOST = "SOCIAL_APP_HOST";

    /**
     * 带奖分享秘钥名称
     */
    public static final String SECRETKEY = "SECRETKEY";

    /**
     * 带奖分享回调
     */
    public interface ShareCallback {
        /**
         * state is an int code; this class reports failures with 0, and ShareAction passes state
         * through unchanged.
         */
        void onFinished(int state, String msg);
    }

    /**
     * 判断是否有读写文件权限
     *
     * @param activity 当前的Activity
     * @param path     文件的本地路径
     * @param callback 回调
     * @return 是否有权限
     */
    protected boolean hasStoragePermission(Activity activity, String path, ShareCallback callback) {
        // Returns true only if the file exists and can be opened for reading; on false the
        // callback has already been told, so callers should not report the failure again.
        boolean hasPermission = false;
        File file = new File(path);
        if (!file.exists()) {
            LogHelper.e("WebRequestUtil", path + " does not existw!");
            // A missing file is reported with state 0 and a localized string resource.
            callback.onFinished(0, ResourceUtils.getString(activity, "r1_sdk_file_not_exists"));
        } else {
            hasPermission = true;
            FileInputStream fis = null;
            try {
                // Opening the file is the actual test: FileInputStream throws
                // FileNotFoundException when the file cannot be opened for reading, including when
                // access is denied.
                fis = new FileInputStream(file);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                hasPermission = false;
                callback.onFinished(0, e.getMessage());
            } finally {
                if (null != fis) {
                    try {
                        // The stream is only a probe and is closed at once; errors on close are
                        // ignored and do not change the result.
                        fis.close();
                    } catch (Exception e) {
                    }
                }
            }
        }
        return hasPermission;
    }

    /**
     * 获取带奖分享的参数
     *
     * @param shareAwardInfo 带奖分享参数
     * @return 带奖分享的参数
     */
    protected Bundle getShareParams(ShareAwardInfo shareAwardInfo) {
        Bundle params = new Bundle();
        // The app id always comes from FACEBOOK_APP_ID in the SDK config, whichever platform is
        // sharing.
        String appID = SDKInformation.getInstance().getSdkConfigMap().getStringData("FACEBOOK_APP_ID");
        String game_id = SDKInformation.getInstance().getSdkConfigMap().getStringData("PRODUCTID");
        String loginAccount = UserInformation.getInstance().getLoginAccount();
        // Unix time in whole seconds; for example 1234567 ms becomes "1234".
        String timestamp = String.valueOf(System.currentTimeMillis() / 1000);
        params.putString("appId", appID);
        params.putString("gameId", game_id);
        params.putString("timestamp", timestamp);

        params.putString("loginAccount", loginAccount);
        // Nothing is validated here, and a null shareAwardInfo would fail on this call, so call
        // checkShareParams first.
        params.putString("achievementId", shareAwardInfo.getAwardId());
        params.putString("serverId", shareAwardInfo.getServerId());
        params.putString("roleId", shareAwardInfo.getRoleId());
        params.putString("roleName", shareAwardInfo.getRoleName());
        return params;
    }

    /**
     * 检查分享带奖参数是否合法
     *
     * @param shareAwardInfo 分享带奖参数
     */
    protected void checkShareParams(ShareAwardInfo shareAwardInfo) {
        // Any null argument or empty award, server, role id or role name rejects the whole request
        // before any parameters are built.
        if (shareAwardInfo == null
                || TextUtils.isEmpty(shareAwardInfo.getAwardId())
                || TextUtils.isEmpty(shareAwardInfo.getServerId())
                || TextUtils.isEmpty(shareAwardInfo.getRoleId())
                || TextUtils.isEmpty(shareAwardInfo.getRoleName())) {
            throw new IllegalArgumentException("please dont transmit empty share params");
        }
    }
}
