package com.lorrenex.esb.pub.dao;

import com.lorrenex.esb.pub.po.TIfPrivileges;

import java.util.List;

/**
 * 权限数据访问
 *
 */
public interface TIfPrivilegesDAO {

	/**
	 * 获取权限
	 * 
	 * @param pkId
	 *            权限ID
	 */
	TIfPrivileges get(Long pkId);

	/**
	 * 查询全部权限
	 */
	List<TIfPrivileges> query();

	/**
	 * 查询角色的权限ID
	 * 
	 * @param roleId
	 *            角色ID
	 */
	List<Long> queryByRole(Long roleId);

	/**
	 * 查询超级用户的权限(全部权限)
	 */
	List<TIfPrivileges> queryBySuperuser();

	/**
	 * 查询用户(经其角色)的权限
	 * 
	 * @param userName
	 *            用户ID
	 */
	List<TIfPrivileges> queryByUserName(String userName);
}
