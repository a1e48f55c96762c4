/*
 * Persistent user row keyed by user name. It holds the stored password, a description, a status
 * flag, a password-changed flag and creation and update times. Per its field comment, status 0
 * marks a deleted user, so the row stays in place. TIfUserRole links the name to roles, and
 * TIfUserVO carries a subset of the fields to the view.
 */
package com.lorrenex.esb.pub.po;

import java.io.Serializable;
import java.util.Date;

/**
 * 用户
 */
public class TIfUser implements Serializable {

	private static final long serialVersionUID = 1L;
	/**用户名(主键)*/
	private String userName;
	/**密码(MD5)*/
	private String userPwd;
	/**用户描述*/
	private String userDesc;
	/**用户状态(1:有效 0:已删除)*/
	private Integer userStatus;
	/**是否已修改初始密码(1:是 0:否)*/
	private Integer isUpdatePwd;
	/**创建时间*/
	private Date createTime;
	/**最后更新时间*/
	private Date lastUpdateTime;

	/**
	 * Hibernate creates instances through this no-argument constructor.
	 */
	public TIfUser() {
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	/**
	 * Returns the stored form, which the field comment gives as MD5. A typed password has to be
	 * hashed the same way before it can be compared with this value.
	 */
	public String getUserPwd() {
		return userPwd;
	}

	public void setUserPwd(String userPwd) {
		this.userPwd = userPwd;
	}

	public String getUserDesc() {
		return userDesc;
	}

	public void setUserDesc(String userDesc) {
		this.userDesc = userDesc;
	}

	/**
	 * Both status flags are Integers that may be null when unset; unboxing a null throws
	 * NullPointerException.
	 */
	public Integer getUserStatus() {
		return userStatus;
	}

	public void setUserStatus(Integer userStatus) {
		this.userStatus = userStatus;
	}

	public Integer getIsUpdatePwd() {
		return isUpdatePwd;
	}

	public void setIsUpdatePwd(Integer isUpdatePwd) {
		this.isUpdatePwd = isUpdatePwd;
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
