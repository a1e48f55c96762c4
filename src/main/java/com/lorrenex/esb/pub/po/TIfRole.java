/*
 * Persistent role row with a numeric key, a name, a description and creation and last-update
 * times. TIfUserRole links users to roles and TIfRolePrivileges links roles to privileges; both
 * store this pkId as roleId. Nothing in this class sets the timestamps.
 */
package com.lorrenex.esb.pub.po;

import java.io.Serializable;
import java.util.Date;

/**
 * 角色
 */
public class TIfRole implements Serializable {

	private static final long serialVersionUID = 1L;
	/**主键(自增)*/
	private Long pkId;
	/**角色名称*/
	private String roleName;
	/**角色描述*/
	private String roleDesc;
	/**创建时间*/
	private Date createTime;
	/**最后更新时间*/
	private Date lastUpdateTime;

	/**
	 * Hibernate creates instances through this no-argument constructor.
	 */
	public TIfRole() {
	}

	public Long getPkId() {
		return pkId;
	}

	public void setPkId(Long pkId) {
		this.pkId = pkId;
	}

	public String getRoleName() {
		return roleName;
	}

	public void setRoleName(String roleName) {
		this.roleName = roleName;
	}

	public String getRoleDesc() {
		return roleDesc;
	}

	public void setRoleDesc(String roleDesc) {
		this.roleDesc = roleDesc;
	}

	public Date getCreateTime() {
		return createTime;
	}

	public void setCreateTime(Date createTime) {
		this.createTime = createTime;
	}

	public Date getLastUpdateTime() {
		return lastUpdateTime;
	}

	public void setLastUpdateTime(Date lastUpdateTime) {
		this.lastUpdateTime = lastUpdateTime;
	}
}
