package com.lorrenex.esb.pub.dao;

import com.lorrenex.esb.pub.po.TIfUserRole;

/**
 * 用户角色数据访问
 *
 */
public interface TIfUserRoleDAO {

	/**
	 * 新增
	 * 
	 * @param theBean
	 *            数据对象
	 */
	void add(TIfUserRole theBean);

	/**
	 * 删除用户角色
	 * 
	 * @param userName
	 *            用户ID(为空时不限)
	 * @param roleId
	 *            角色ID(为空时不限)
	 */
	void delete(String userName, Long roleId);
}
