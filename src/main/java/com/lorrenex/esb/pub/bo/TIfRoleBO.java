package com.lorrenex.esb.pub.bo;

import com.lorrenex.esb.pub.form.TIfRoleVO;

import java.util.List;

/**
 * 角色功能业务功能接口
 *
 */
public interface TIfRoleBO {

	/**
	 * 角色列表查询
	 * @param userName 用户ID
	 * @return 角色列表
	 */
	List<Long> queryByUserName(String userName);
	
	/**
	 * 角色列表查询
	 * @param roleName 角色名称
	 * @return 角色列表
	 */
	List<TIfRoleVO> query(String roleName);
	
	/**
	 * 角色新增
	 * @param vo 角色数据
	 * @return 角色ID
	 */
	Long add(TIfRoleVO vo);
	
	/**
	 * 角色修改
	 * @param vo 角色数据
	 */
	void update(TIfRoleVO vo);
	
	/**
	 * 角色删除
	 * @param pkId 角色ID
	 */
	void delete(Long pkId);
	
}
