/*
 * Holds the server, role and award for a rewarded share. The four values are set only in the
 * constructor and read through getters; none is checked for null.
 */
package com.lanrato.riversdk.core.share;

/**
 * Role and award a rewarded share is made for.
 */
public class ShareAwardInfo {
    private String serverId;
    private String roleId;
    private String roleName;
    private String awardId;

    public ShareAwardInfo(String serverId, String roleId, String roleName, String awardId) {
        this.serverId = serverId;
        this.roleId = roleId;
        this.roleName = roleName;
        this.awardId = awardId;
    }

    public String getServerId() {
        return serverId;
    }

    public String getRoleId() {
        return roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public String getAwardId() {
        return awardId;
    }
}
