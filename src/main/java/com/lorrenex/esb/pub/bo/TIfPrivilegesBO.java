package com.lorrenex.esb.pub.bo;

import com.lorrenex.esb.pub.form.TIfPrivilegesVO;

import java.util.List;

/**
 * 权限功能业务功能接口
 *
 */
public interface TIfPrivilegesBO {

	/**
	 * 权限列表查询
	 * @param roleId 角色ID
	 * @return 权限列表
	 */
	List<Long> queryByRole(Long roleId);
	
	/**
	 * 权限列表查询
	 * @return 权限列表
	 */
	List<TIfPrivilegesVO> query();
	
}
