/*
 * Persistent link between a user name and a role ID. The composite key TIfUserRoleId holds both,
 * next to creation and update times. TIfUserRoleDAOImpl saves these rows and deletes them by
 * either part.
 */
package com.lorrenex.esb.pub.po;

import java.io.Serializable;
import java.util.Date;

/**
 * 用户角色关系
 */
public class TIfUserRole implements Serializable {

	private static final long serialVersionUID = 1L;
	/**联合主键(用户名+角色ID)*/
	private TIfUserRoleId id;
	/**创建时间*/
	private Date createTime;
	/**最后更新时间*/
	private Date lastUpdateTime;

	/**
	 * Hibernate creates instances through this no-argument constructor.
	 */
	public TIfUserRole() {
	}

	public TIfUserRoleId getId() {
		return id;
	}

	public void setId(TIfUserRoleId id) {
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
