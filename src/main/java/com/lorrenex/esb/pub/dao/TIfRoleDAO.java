package com.lorrenex.esb.pub.dao;

import com.lorrenex.esb.pub.po.TIfRole;

import java.util.List;

/**
 * 角色数据访问
 *
 */
public interface TIfRoleDAO {

	/**
	 * 获取角色
	 * 
	 * @param pkId
	 *            角色ID
	 */
	TIfRole get(Long pkId);

	/**
	 * 查询角色
	 * 
	 * @param roleName
	 *            角色名称(模糊查询)
	 */
	List<TIfRole> query(String roleName);

	/**
	 * 查询用户的角色ID
	 * 
	 * @param userName
	 *            用户ID
	 */
	List<Long> queryByUserName(String userName);

	/**
	 * 新增
	 * 
	 * @param theBean
	 *            数据对象
	 */
	void add(TIfRole theBean);

	/**
	 * 更新
	 * 
	 * @param theBean
	 *            数据对象
	 */
	void update(TIfRole theBean);

	/**
	 * 删除
	 * 
	 * @param theBean
	 *            数据对象
	 */
	void delete(TIfRole theBean);
}
