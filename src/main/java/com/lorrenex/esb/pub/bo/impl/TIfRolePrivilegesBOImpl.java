/*
 * Replaces the privilege set of a role with a given list by comparing it with what is stored. It
 * first checks that the role and every requested privilege exist. It then adds link rows for
 * privileges not yet linked and deletes stored links missing from the list. Reads go through the
 * role and privilege DAOs, and writes go through the role-privilege DAO.
 */
package com.lorrenex.esb.pub.bo.impl;

import com.lorrenex.esb.pub.bo.TIfRolePrivilegesBO;
import com.lorrenex.esb.pub.dao.TIfPrivilegesDAO;
import com.lorrenex.esb.pub.dao.TIfRoleDAO;
import com.lorrenex.esb.pub.dao.TIfRolePrivilegesDAO;
import com.lorrenex.esb.pub.po.TIfRolePrivileges;
import com.lorrenex.esb.pub.po.TIfRolePrivilegesId;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 角色权限功能业务功能实现
 *
 */
public class TIfRolePrivilegesBOImpl implements TIfRolePrivilegesBO {

	private TIfRoleDAO roleDAO;
	private TIfRolePrivilegesDAO rolePrivilegesDAO;
	private TIfPrivilegesDAO privilegesDAO;
	
	/**
	 * 设置 roleDAO
	 * @param roleDAO roleDAO
	 */
	public void setRoleDAO(TIfRoleDAO roleDAO) {
		this.roleDAO = roleDAO;
	}

	/**
	 * 设置 rolePrivilegesDAO
	 * @param rolePrivilegesDAO rolePrivilegesDAO
	 */
	public void setRolePrivilegesDAO(TIfRolePrivilegesDAO rolePrivilegesDAO) {
		this.rolePrivilegesDAO = rolePrivilegesDAO;
	}

	/**
	 * 设置 privilegesDAO
	 * @param privilegesDAO privilegesDAO
	 */
	public void setPrivilegesDAO(TIfPrivilegesDAO privilegesDAO) {
		this.privilegesDAO = privilegesDAO;
	}

	/**
	 * 角色权限保存
	 * @param roleId 角色ID
	 * @param privilegesIdList 权限ID列表
	 */
	public void save(Long roleId, List<Long> privilegesIdList) {
		// A null list is treated as empty, so the call removes every privilege from the role.
		if (privilegesIdList == null) {
			privilegesIdList = new ArrayList<>();
		}
		if (this.roleDAO.get(roleId) == null) {
			throw new RuntimeException("角色信息不存在");
		}
		for (Long privilegesId : privilegesIdList) {
			if (this.privilegesDAO.get(privilegesId) == null) {
				// All validation finishes before any write, so a missing role or privilege leaves
				// this role's links untouched.
				throw new RuntimeException("部分权限不存在");
			}
		}
		List<Long> privilegesPOIdList = this.privilegesDAO.queryByRole(roleId);
		for (Long privilegesId : privilegesIdList) {
			if (!privilegesPOIdList.contains(privilegesId)) {
				TIfRolePrivilegesId id = new TIfRolePrivilegesId();
				id.setPrivilegesId(privilegesId);
				id.setRoleId(roleId);
				TIfRolePrivileges data = new TIfRolePrivileges();
				data.setId(id);
				data.setCreateTime(new Date());
				data.setLastUpdateTime(new Date());
				this.rolePrivilegesDAO.add(data);
				// Appending the new ID marks it as linked, so a duplicate in the input such as [5,
				// 5] adds only one row. The delete loop below keeps it because it is in the
				// requested list.
				privilegesPOIdList.add(privilegesId);
			}
		}
		for (Long privilegesId : privilegesPOIdList) {
			if (!privilegesIdList.contains(privilegesId)) {
				// Example: stored [1, 2] and requested [2, 3] adds 3, which gives [1, 2, 3], and
				// then deletes 1.
				this.rolePrivilegesDAO.delete(roleId, privilegesId);
			}
		}
	}

}
