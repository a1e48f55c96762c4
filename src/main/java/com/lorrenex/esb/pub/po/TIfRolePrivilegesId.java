/*
 * Composite key of a role-privilege link, compared by value. Two key objects holding the same role
 * and privilege IDs therefore count as the same row in Hibernate and in hash-based collections.
 */
package com.lorrenex.esb.pub.po;

import java.io.Serializable;
import java.util.Objects;

/**
 * 角色权限联合主键
 */
public class TIfRolePrivilegesId implements Serializable {

	private static final long serialVersionUID = 1L;
	/**角色ID*/
	private Long roleId;
	/**权限ID*/
	private Long privilegesId;

	public TIfRolePrivilegesId() {
	}

	public Long getRoleId() {
		return roleId;
	}

	public void setRoleId(Long roleId) {
		this.roleId = roleId;
	}

	public Long getPrivilegesId() {
		return privilegesId;
	}

	public void setPrivilegesId(Long privilegesId) {
		this.privilegesId = privilegesId;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		// instanceof also returns false for null, so equals(null) is false without a separate
		// check.
		if (!(obj instanceof TIfRolePrivilegesId)) {
			return false;
		}
		TIfRolePrivilegesId other = (TIfRolePrivilegesId) obj;
		// Objects.equals treats two null IDs as equal, which keeps partly filled keys consistent
		// with hashCode.
		return Objects.equals(roleId, other.roleId)
				&& Objects.equals(privilegesId, other.privilegesId);
	}

	@Override
	public int hashCode() {
		// Hashes the same two fields that equals compares, so equal keys always give equal hash
		// codes.
		return Objects.hash(roleId, privilegesId);
	}
}
