/*
 * Builds the privilege list for display and attaches to each privilege the name of its module. It
 * reads all privilege rows, gathers their distinct non-empty module codes, resolves those codes
 * with one module DAO lookup, then copies each row into a view object. The role query passes
 * straight through to the privilege DAO.
 */
package com.lorrenex.esb.pub.bo.impl;

import com.lorrenex.esb.pub.bo.TIfPrivilegesBO;
import com.lorrenex.esb.pub.dao.TIfModuleDAO;
import com.lorrenex.esb.pub.dao.TIfPrivilegesDAO;
import com.lorrenex.esb.pub.form.TIfPrivilegesVO;
import com.lorrenex.esb.pub.po.TIfPrivileges;
import com.lorrenex.esb.util.DataUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 权限功能业务功能实现
 *
 */
public class TIfPrivilegesBOImpl implements TIfPrivilegesBO {

	private TIfPrivilegesDAO privilegesDAO;
	private TIfModuleDAO moduleDAO;
	
	/**
	 * 设置 privilegesDAO
	 * @param privilegesDAO privilegesDAO
	 */
	public void setPrivilegesDAO(TIfPrivilegesDAO privilegesDAO) {
		this.privilegesDAO = privilegesDAO;
	}
	
	/**
	 * 设置 moduleDAO
	 * @param moduleDAO moduleDAO
	 */
	public void setModuleDAO(TIfModuleDAO moduleDAO) {
		this.moduleDAO = moduleDAO;
	}

	/**
	 * 权限列表查询
	 * @param roleId 角色ID
	 * @return 权限列表
	 */
	public List<Long> queryByRole(Long roleId) {
		return this.privilegesDAO.queryByRole(roleId);
	}

	/**
	 * 权限列表查询
	 * @return 权限列表
	 */
	public List<TIfPrivilegesVO> query() {
		List<TIfPrivileges> poList = privilegesDAO.query();
		List<String> moduleCodeList = new ArrayList<>();
		
		for (TIfPrivileges po : poList) {
			// Empty codes are skipped and duplicates dropped, so codes A, A, B send only [A, B] to
			// the lookup.
			if (!DataUtil.isEmpty(po.getModuleCode())) {
				if (!moduleCodeList.contains(po.getModuleCode())) {
					moduleCodeList.add(po.getModuleCode());
				}
			}
		}
		Map<String, String> moduleCodeMap = this.moduleDAO.queryDict(moduleCodeList);
		
		List<TIfPrivilegesVO> result = new ArrayList<>();
		TIfPrivilegesVO vo = null;
		
		for (TIfPrivileges po : poList) {
			vo = (TIfPrivilegesVO) DataUtil.beanToBean(TIfPrivilegesVO.class.getName(), po);
			// The module name stays null when the privilege has no code, when the lookup returned
			// no map, or when the map has no entry for the code.
			vo.setModuleName(moduleCodeMap == null || DataUtil.isEmpty(po.getModuleCode()) ? null : moduleCodeMap.get(po.getModuleCode()));
			result.add(vo);
		}
		
		return result;
	}
	
}
