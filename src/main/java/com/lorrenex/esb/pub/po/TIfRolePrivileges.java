/*
 * Persistent link between a role and a privilege. Both IDs live in the composite key
 * TIfRolePrivilegesId, next to creation and update times. TIfRolePrivilegesDAOImpl saves these
 * rows and deletes them by role, by privilege or by both.
 */
package com.lorrenex.esb.pub.po;

import java.io.Serializable;
import java.util.Date;

/**
 * 角色权限关系
 */
public class TIfRolePrivileges implements Serializable {

	private static final long serialVersionUID = 1L;
	/**联合主键(角色ID+权限ID)*/
	private TIfRolePrivilegesId id;
	/**创建时间*/
	private Date createTime;
	/**最后更新时间*/
	private Date lastUpdateTime;

	/**
	 * Hibernate creates instances through this no-argument constructor.
	 */
	public TIfRolePrivileges() {
	}

	public TIfRolePrivilegesId getId() {
		return id;
	}

	public void setId(TIfRolePrivilegesId id) {
		this.id = id;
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
