package com.lanrato.riversdk.global.model;

import java.util.List;

/**
 * Account page data: bind states, user, bindable platforms and the login path (JSON via Gson).
 */
public class BindInfo {
    private List<PlatBindInfo> bind_info;
    private JsUserInfo userInfo;
    private List<String> bind_support;
    private String loginPath;

    public void setBind_info(List<PlatBindInfo> bind_info) {
        this.bind_info = bind_info;
    }

    public void setUserInfo(JsUserInfo userInfo) {
        this.userInfo = userInfo;
    }

    public void setBind_support(List<String> bind_support) {
        this.bind_support = bind_support;
    }

    public void setLoginPath(String loginPath) {
        this.loginPath = loginPath;
    }
}
