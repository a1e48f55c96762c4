package com.lorrenex.esb.pub.bo;

import java.util.List;

/**
 * 用户角色功能业务功能接口
 *
 */
public interface TIfUserRoleBO {

	/**
	 * 用户角色保存
	 * @param userName 用户ID
	 * @param roleIdList 角色ID列表
	 */
	void save(String userName, List<Long> roleIdList);
	
}
