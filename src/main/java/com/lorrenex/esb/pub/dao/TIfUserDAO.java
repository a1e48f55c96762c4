package com.lorrenex.esb.pub.dao;

import com.lorrenex.esb.pub.po.TIfUser;

import java.util.List;

/**
 * 用户数据访问
 *
 */
public interface TIfUserDAO {

	/**
	 * 获取用户
	 * 
	 * @param userName
	 *            用户ID
	 */
	TIfUser get(String userName);

	/**
	 * 查询用户
	 * 
	 * @param userName
	 *            用户ID(模糊查询)
	 * @param userDesc
	 *            用户描述(模糊查询)
	 * @param userStatus
	 *            用户状态
	 */
	List<TIfUser> query(String userName, String userDesc, Byte userStatus);

	/**
	 * 新增
	 * 
	 * @param theBean
	 *            数据对象
	 */
	void add(TIfUser theBean);

	/**
	 * 更新
	 * 
	 * @param theBean
	 *            数据对象
	 */
	void update(TIfUser theBean);
}
