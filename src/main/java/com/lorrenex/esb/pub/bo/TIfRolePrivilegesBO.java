package com.lorrenex.esb.pub.bo;

import java.util.List;

/**
 * 角色权限功能业务功能接口
 *
 */
public interface TIfRolePrivilegesBO {
	
	/**
	 * 角色权限保存
	 * @param roleId 角色ID
	 * @param privilegesIdList 权限ID列表
	 */
	void save(Long roleId, List<Long> privilegesIdList);
	
}
