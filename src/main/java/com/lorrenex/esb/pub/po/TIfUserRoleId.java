/*
 * Composite key of a user-role link, compared by value on user name and role ID. Two keys with the
 * same pair therefore match in Hibernate and in hash-based collections.
 */
package com.lorrenex.esb.pub.po;

import java.io.Serializable;
import java.util.Objects;

/**
 * 用户角色联合主键
 */
public class TIfUserRoleId implements Serializable {

	private static final long serialVersionUID = 1L;
	/**用户名*/
	private String userName;
	/**角色ID*/
	private Long roleId;

	public TIfUserRoleId() {
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public Long getRoleId() {
		return roleId;
	}

	public void setRoleId(Long roleId) {
		this.roleId = roleId;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (!(obj instanceof TIfUserRoleId)) {
			return false;
		}
		TIfUserRoleId other = (TIfUserRoleId) obj;
		// Null parts compare equal to null, so two keys that both lack a role ID but share a name
		// are equal.
		return Objects.equals(userName, other.userName)
				&& Objects.equals(roleId, other.roleId);
	}

	@Override
	public int hashCode() {
		// Hashes the same two fields that equals compares, keeping equal keys in the same hash
		// bucket.
		return Objects.hash(userName, roleId);
	}
}
