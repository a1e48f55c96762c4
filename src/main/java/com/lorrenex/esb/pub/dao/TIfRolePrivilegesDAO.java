package com.lorrenex.esb.pub.dao;

import com.lorrenex.esb.pub.po.TIfRolePrivileges;

/**
 * 角色权限数据访问
 *
 */
public interface TIfRolePrivilegesDAO {

	/**
	 * 新增
	 * 
	 * @param theBean
	 *            数据对象
	 */
	void add(TIfRolePrivileges theBean);

	/**
	 * 删除角色权限
	 * 
	 * @param roleId
	 *            角色ID(为空时不限)
	 * @param privilegesId
	 *            权限ID(为空时不限)
	 */
	void delete(Long roleId, Long privilegesId);
}
