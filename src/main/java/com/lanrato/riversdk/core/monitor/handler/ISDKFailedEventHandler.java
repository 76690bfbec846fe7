/*
 * Declares the failure reports for login, registration, purchase, web page loading and adding a
 * server, each carrying an error code and a message or description.
 */
package com.lanrato.riversdk.core.monitor.handler;

import com.lanrato.riversdk.component.core.model.PlatformInfo;
import com.lanrato.riversdk.core.login.model.UserType;
import com.lanrato.riversdk.core.model.RoleData;
import com.lanrato.riversdk.core.purchase.model.PurchaseInfo;

public interface ISDKFailedEventHandler {

    /**
     * 登录失败
     * @param userType 登录类型
     * @param errorCode 错误码
     * @param msg 失败原因
     */
    void trackLoginFailed(UserType userType, int errorCode, String msg);

    /**
     * 注册失败
     */
    void trackRegisterFailed(int errorCode, String msg);

    void trackPurchaseFailed(PurchaseInfo purchaseInfo, PlatformInfo.Platform platform, int code,
            String message);

    /**
     * 网页加载失败
     */
    void trackWebLoadError(String url, String description, int errorCode);

    /**
     * Reports that adding a role on a server failed, with the role data, error code and message.
     */
    void trackAddServerFailed(RoleData roleData, int errorCode, String msg);
}
