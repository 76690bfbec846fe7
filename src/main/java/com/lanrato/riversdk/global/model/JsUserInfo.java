/*
 * Six strings fixed at construction with no accessors, so their values leave the object only
 * through serialization.
 */
package com.lanrato.riversdk.global.model;

/**
 * The logged-in user as sent to the web pages (JSON via Gson).
 */
public class JsUserInfo {
    private String roleId;
    private String serverId;
    private String serverName;
    private String roleName;
    private String userId;
    private String loginAccount;

    /**
     * All parameters are String, so a swapped order still compiles; keep the order role id, server
     * id, server name, role name, user id, account.
     */
    public JsUserInfo(String roleId, String serverId, String serverName, String roleName, String userId,
                      String loginAccount) {
        this.roleId = roleId;
        this.serverId = serverId;
        this.serverName = serverName;
        this.roleName = roleName;
        this.userId = userId;
        this.loginAccount = loginAccount;
    }
}
