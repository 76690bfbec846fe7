/*
 * Holds one game role's server, id, name, levels and diamond count as strings. Each field starts
 * as empty text, so an unset field prints as empty rather than null.
 */
package com.lanrato.riversdk.core.model;

/**
 * @Description: 角色数据模型
 * 
 */
public class RoleData {

	private String serverId = "";
	private String roleId = "";
	private String roleName = "";
	private String roleLevel = "";
	private String vipLevel = "";
	private String diamonds = "";

	public RoleData() {

	}

	/**
	 * Level, VIP level and diamonds keep their empty defaults.
	 */
	public RoleData(String serverId, String roleId, String roleName) {
		this.serverId = serverId;
		this.roleId = roleId;
		this.roleName = roleName;
	}

	public RoleData(String serverId,String roleId,String roleName,String roleLevel){
		this.serverId = serverId;
		this.roleId = roleId;
		this.roleName = roleName;
		this.roleLevel = roleLevel;
	}

	/**
	 * Values are stored as given; the numeric fields are strings, and no range or format is
	 * checked.
	 */
	public RoleData(String serverId,String roleId,String roleName,String roleLevel,String vipLevel,String diamonds){
		this.serverId = serverId;
		this.roleId = roleId;
		this.roleName = roleName;
		this.roleLevel = roleLevel;
		this.vipLevel = vipLevel;
		this.diamonds = diamonds;
	}

	public String getServerId() {
		return serverId;
	}

	public void setServerId(String serverId) {
		this.serverId = serverId;
	}

	public String getRoleId() {
		return roleId;
	}

	public void setRoleId(String roleId) {
		this.roleId = roleId;
	}

	public String getRoleName() {
		return roleName;
	}

	public void setRoleName(String roleName) {
		this.roleName = roleName;
	}

	public String getRoleLevel() {
		return roleLevel;
	}

	public void setRoleLevel(String roleLevel) {
		this.roleLevel = roleLevel;
	}

	public String getVipLevel() {
		return vipLevel;
	}

	public void setVipLevel(String vipLevel) {
		this.vipLevel = vipLevel;
	}

	public String getDiamonds() {
		return diamonds;
	}

	public void setDiamonds(String diamonds) {
		this.diamonds = diamonds;
	}

	/**
	 * 角色数据是否为null
	 */
	public boolean isNull() {
		// Empty strings count as present; only a null serverId, roleId or roleName, passed in
		// through a constructor or a setter, makes this true.
		return serverId == null || roleId == null || roleName == null;
	}

	@Override
	public String toString() {
		// Fields are single-quoted, for example RoleData{serverId='1', roleId='9', roleName='',
		// ...}.
		return "RoleData{" +
				"serverId='" + serverId + '\'' +
				", roleId='" + roleId + '\'' +
				", roleName='" + roleName + '\'' +
				", roleLevel='" + roleLevel + '\'' +
				", vipLevel='" + vipLevel + '\'' +
				", diamonds='" + diamonds + '\'' +
				'}';
	}
}
