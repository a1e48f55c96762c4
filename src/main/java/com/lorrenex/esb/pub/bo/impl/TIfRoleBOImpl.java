/*
 * Manages roles: it lists them as view objects, creates and updates role rows with timestamps, and
 * deletes a role together with its links. Deletion goes through the two link DAOs before the role
 * DAO. All three DAOs are set through setters.
 */
package com.lorrenex.esb.pub.bo.impl;

import com.lorrenex.esb.pub.bo.TIfRoleBO;
import com.lorrenex.esb.pub.dao.TIfRoleDAO;
import com.lorrenex.esb.pub.dao.TIfRolePrivilegesDAO;
import com.lorrenex.esb.pub.dao.TIfUserRoleDAO;
import com.lorrenex.esb.pub.form.TIfRoleVO;
import com.lorrenex.esb.pub.po.TIfRole;
import com.lorrenex.esb.util.DataUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 角色功能业务功能实现
 *
 */
public class TIfRoleBOImpl implements TIfRoleBO {

	private TIfRoleDAO roleDAO;
	private TIfUserRoleDAO userRoleDAO;
	private TIfRolePrivilegesDAO rolePrivilegesDAO;
	
	/**
	 * 设置 roleDAO
	 * @param roleDAO roleDAO
	 */
	public void setRoleDAO(TIfRoleDAO roleDAO) {
		this.roleDAO = roleDAO;
	}

	/**
	 * 设置 userRoleDAO
	 * @param userRoleDAO userRoleDAO
	 */
	public void setUserRoleDAO(TIfUserRoleDAO userRoleDAO) {
		this.userRoleDAO = userRoleDAO;
	}

	/**
	 * 设置 rolePrivilegesDAO
	 * @param rolePrivilegesDAO rolePrivilegesDAO
	 */
	public void setRolePrivilegesDAO(TIfRolePrivilegesDAO rolePrivilegesDAO) {
		this.rolePrivilegesDAO = rolePrivilegesDAO;
	}

	/**
	 * 角色列表查询
	 * @param userName 用户ID
	 * @return 角色列表
	 */
	public List<Long> queryByUserName(String userName) {
		return this.roleDAO.queryByUserName(userName);
	}

	/**
	 * 角色列表查询
	 * @param roleName 角色名称
	 * @return 角色列表
	 */
	public List<TIfRoleVO> query(String roleName) {
		List<TIfRole> poList = this.roleDAO.query(roleName);
		
		List<TIfRoleVO> resultList = new ArrayList<>();
		for (TIfRole po : poList) {
			resultList.add((TIfRoleVO) DataUtil.beanToBean(TIfRoleVO.class.getName(), po));
		}
		
		return resultList;
	}

	/**
	 * 角色新增
	 * @param vo 角色数据
	 * @return 角色ID
	 */
	public Long add(TIfRoleVO vo) {
		TIfRole data = (TIfRole) DataUtil.beanToBean(TIfRole.class.getName(), vo);
		
		data.setCreateTime(new Date());
		data.setLastUpdateTime(new Date());
		
		this.roleDAO.add(data);
		
		// The returned ID is read from data after roleDAO.add, so it is whatever ID that call left
		// on the object.
		return data.getPkId();
	}

	/**
	 * 角色修改
	 * @param vo 角色数据
	 */
	public void update(TIfRoleVO vo) {
		TIfRole po = null;
		if ((po = this.roleDAO.get(vo.getPkId())) == null) {
			throw new RuntimeException("数据不存在");
		}
		
		// The submitted values are copied onto the loaded row, which was checked to exist above.
		// The update time is set after the copy, so a value carried in vo cannot replace it.
		DataUtil.beanToBean(po, vo);
		po.setLastUpdateTime(new Date());
		
		this.roleDAO.update(po);
	}

	/**
	 * 角色删除
	 * @param pkId 角色ID
	 */
	public void delete(Long pkId) {
		TIfRole po = null;
		if ((po = this.roleDAO.get(pkId)) == null) {
			// Deleting a role that is not found does nothing and raises no error, unlike update.
			return;
		}
		// The role ID goes in the role position of each link DAO call, with null in the other
		// position. This removes the role's privilege links and user links before the role row
		// they refer to.
		this.rolePrivilegesDAO.delete(pkId, null);
		this.userRoleDAO.delete(null, pkId);
		this.roleDAO.delete(po);
	}
	
}
