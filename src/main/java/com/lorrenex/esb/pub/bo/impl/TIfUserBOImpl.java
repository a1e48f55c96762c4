/*
 * Handles user accounts: login, password change and reset, listing, adding, editing and deleting.
 * Login checks that the user exists and is active and that the MD5 of the password matches the
 * stored value. It then loads privileges, splits them by type into menu, data and action lists,
 * and walks up module parents to collect every module the menus need. Passwords are stored as MD5
 * hashes, and new or reset accounts get the configured default password with the changed-password
 * flag set to NO. Deletion marks the user inactive and removes role links instead of removing the
 * row.
 */
package com.lorrenex.esb.pub.bo.impl;

import com.lorrenex.esb.dict.Bools;
import com.lorrenex.esb.dict.GlobalParameters;
import com.lorrenex.esb.pub.bo.TIfUserBO;
import com.lorrenex.esb.pub.dao.TIfModuleDAO;
import com.lorrenex.esb.pub.dao.TIfPrivilegesDAO;
import com.lorrenex.esb.pub.dao.TIfUserDAO;
import com.lorrenex.esb.pub.dao.TIfUserRoleDAO;
import com.lorrenex.esb.pub.form.SessionVO;
import com.lorrenex.esb.pub.form.TIfModuleVO;
import com.lorrenex.esb.pub.form.TIfPrivilegesVO;
import com.lorrenex.esb.pub.form.TIfUserVO;
import com.lorrenex.esb.pub.po.TIfModule;
import com.lorrenex.esb.pub.po.TIfPrivileges;
import com.lorrenex.esb.pub.po.TIfUser;
import com.lorrenex.esb.util.DataUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 用户功能业务功能实现
 *
 */
public class TIfUserBOImpl implements TIfUserBO {

	private TIfUserDAO userDAO;
	private TIfPrivilegesDAO privilegesDAO;
	private TIfUserRoleDAO userRoleDAO;
	private TIfModuleDAO moduleDAO;
	
	/**
	 * 设置 userDAO
	 * @param userDAO userDAO
	 */
	public void setUserDAO(TIfUserDAO userDAO) {
		this.userDAO = userDAO;
	}
	
	/**
	 * 设置 userRoleDAO
	 * @param userRoleDAO userRoleDAO
	 */
	public void setUserRoleDAO(TIfUserRoleDAO userRoleDAO) {
		this.userRoleDAO = userRoleDAO;
	}
	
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
	 * 登录
	 * @param userName 用户ID
	 * @param password 密码
	 * @return 会话信息
	 */
	public SessionVO login(String userName, String password) {
		TIfUser userPO = null;
		
		if ((userPO = this.userDAO.get(userName)) == null) {
			throw new RuntimeException("用户不存在");
		}
		
		// A null status or one equal to Bools.NO is reported as a missing user, so deactivated
		// accounts get the same message as unknown names.
		if (userPO.getUserStatus() == null || userPO.getUserStatus().byteValue() == Bools.NO.byteValue()) {
			throw new RuntimeException("用户不存在");
		}
		
		// The supplied password is hashed with DataUtil.md5 and compared with the stored hash.
		if (!DataUtil.md5(password).equals(userPO.getUserPwd())) {
			throw new RuntimeException("密码错误");
		}
		
		List<TIfPrivileges> privilegesPOList = null;
		// The literal user name root uses the superuser query instead of the per-user query.
		if ("root".equals(userName)) {
			privilegesPOList = this.privilegesDAO.queryBySuperuser();
		} else {
			privilegesPOList = this.privilegesDAO.queryByUserName(userName);
		}
		
		List<TIfPrivileges> menuPrivilegesPOList = new ArrayList<>();
		List<TIfPrivileges> dataPrivilegesPOList = new ArrayList<>();
		List<TIfPrivileges> actionPrivilegesPOList = new ArrayList<>();
		for (TIfPrivileges po : privilegesPOList) {
			// Type codes "0", "1" and "2" select menu, data and action privileges, and any other
			// type is dropped.
			if ("0".equals(po.getPrivilegesType())) {
				menuPrivilegesPOList.add(po);
			} else if ("1".equals(po.getPrivilegesType())) {
				dataPrivilegesPOList.add(po);
			} else if ("2".equals(po.getPrivilegesType())) {
				actionPrivilegesPOList.add(po);
			}
		}
		
		// A user who has data or action privileges but no menu privilege cannot log in.
		if (DataUtil.isEmpty(menuPrivilegesPOList)) {
			throw new RuntimeException("没有访问权限");
		}
		
		SessionVO result = new SessionVO();
		List<String> moduleCodeList = new ArrayList<>();
		
		result.setUserName(userName);
		result.setUserVO((TIfUserVO)DataUtil.beanToBean(TIfUserVO.class.getName(), userPO));
		
		for (TIfPrivileges po : menuPrivilegesPOList) {
			if (!DataUtil.isEmpty(po.getModuleCode())) {
				if (!moduleCodeList.contains(po.getModuleCode())) {
					moduleCodeList.add(po.getModuleCode());
				}
			}
			result.getMenuPrivilegesList().add((TIfPrivilegesVO)DataUtil.beanToBean(TIfPrivilegesVO.class.getName(), po));
		}
		for (TIfPrivileges po : dataPrivilegesPOList) {
			// Data and action privileges are kept only as their IDs in string form, while menu
			// privileges are copied whole as view objects.
			result.getDataPrivilegesList().add(po.getPkId().toString());
		}
		for (TIfPrivileges po : actionPrivilegesPOList) {
			result.getActionPrivilegesList().add(po.getPkId().toString());
		}
		
		List<TIfModule> modulePOList = null;
		Map<String, Boolean> moduleExistsMap = new HashMap<>();
		// Walks up the module tree one level per round: it queries the pending codes, clears the
		// list, and queues the parents of modules not seen before. moduleExistsMap keeps a module
		// from being added twice and ends the loop once no new parents appear, even when parents
		// form a cycle. Example: a menu on C, with C's parent B and B's parent A, gives rounds
		// [C], [B], [A], then an empty list.
		while (!DataUtil.isEmpty(moduleCodeList)) {
			modulePOList = this.moduleDAO.query(moduleCodeList);
			moduleCodeList.clear();
			for (TIfModule po : modulePOList) {
				if (moduleExistsMap.containsKey(po.getModuleCode())) {
					continue;
				}
				moduleExistsMap.put(po.getModuleCode(), true);
				// Checking moduleCodeList keeps a parent shared by siblings from being queued
				// twice in one round.
				if (!DataUtil.isEmpty(po.getParentModule()) && !moduleCodeList.contains(po.getParentModule())) {
					moduleCodeList.add(po.getParentModule());
				}
				result.getModuleList().add((TIfModuleVO) DataUtil.beanToBean(TIfModuleVO.class.getName(), po));
			}
		}
		
		return result;
	}

	/**
	 * 修改密码
	 * @param userName 用户ID
	 * @param oldPassword 旧密码
	 * @param newPassword 新密码
	 */
	public void changePassword(String userName, String oldPassword, String newPassword) {
		TIfUser userPO = null;
		
		if ((userPO = this.userDAO.get(userName)) == null) {
			throw new RuntimeException("用户不存在");
		}
		
		if (userPO.getUserStatus() == null || userPO.getUserStatus().byteValue() == Bools.NO.byteValue()) {
			throw new RuntimeException("用户不存在");
		}
		
		if (!DataUtil.md5(oldPassword).equals(userPO.getUserPwd())) {
			throw new RuntimeException("密码错误");
		}
		
		// The new password is stored as its hash and the changed-password flag is set to YES.
		// resetPassword sets that flag back to NO.
		userPO.setUserPwd(DataUtil.md5(newPassword));
		userPO.setIsUpdatePwd(DataUtil.getInt(Bools.YES));
		userPO.setLastUpdateTime(new Date());
		this.userDAO.update(userPO);
	}

	/**
	 * 重置密码
	 * @param userName 用户ID
	 */
	public void resetPassword(String userName) {
		TIfUser userPO = null;
		
		if ((userPO = this.userDAO.get(userName)) == null) {
			throw new RuntimeException("用户不存在");
		}
		
		if (userPO.getUserStatus() == null || userPO.getUserStatus().byteValue() == Bools.NO.byteValue()) {
			throw new RuntimeException("用户不存在");
		}
	
		// A reset needs no old password and stores the hash of the configured default.
		userPO.setUserPwd(DataUtil.md5(GlobalParameters.getDefaultUserPassword()));
		userPO.setIsUpdatePwd(DataUtil.getInt(Bools.NO));
		userPO.setLastUpdateTime(new Date());
		this.userDAO.update(userPO);
	}

	/**
	 * 用户列表查询
	 * @param userName 用户ID
	 * @param userDesc 用户描述
	 * @return 用户列表
	 */
	public List<TIfUserVO> query(String userName, String userDesc) {
		// Bools.YES is the same value that add gives new users and that delete replaces with NO.
		List<TIfUser> poList = this.userDAO.query(userName, userDesc, Bools.YES);
		List<TIfUserVO> result = new ArrayList<>();
		
		for (TIfUser po : poList) {
			result.add((TIfUserVO) DataUtil.beanToBean(TIfUserVO.class.getName(), po));
		}
		
		return result;
	}

	/**
	 * 用户新增
	 * @param vo 用户VO
	 */
	public void add(TIfUserVO vo) {
		// Names must be unique. Deactivated users keep their row, and login finds such rows
		// through the same get, so their names also count as taken here.
		if (this.userDAO.get(vo.getUserName()) != null) {
			throw new RuntimeException("用户名已存在");
		}
		
		TIfUser data = (TIfUser) DataUtil.beanToBean(TIfUser.class.getName(), vo);
		data.setUserPwd(DataUtil.md5(GlobalParameters.getDefaultUserPassword()));
		data.setIsUpdatePwd(DataUtil.getInt(Bools.NO));
		data.setUserStatus(DataUtil.getInt(Bools.YES));
		data.setCreateTime(new Date());
		data.setLastUpdateTime(new Date());
		
		this.userDAO.add(data);
	}

	/**
	 * 用户修改
	 * @param vo 用户VO
	 */
	public void update(TIfUserVO vo) {
		TIfUser po = null;
		if ((po = this.userDAO.get(vo.getUserName())) == null) {
			throw new RuntimeException("数据不存在");
		}
		
		vo.setIsUpdatePwd(po.getIsUpdatePwd());
		// Only the description is copied onto the stored row; the name, password, status and flags
		// keep their stored values.
		po.setUserDesc(vo.getUserDesc());
		po.setLastUpdateTime(new Date());
		
		this.userDAO.update(po);
	}

	/**
	 * 用户删除
	 * @param userName 用户ID
	 */
	public void delete(String userName) {
		TIfUser po = null;
		if ((po = this.userDAO.get(userName)) == null) {
			// A missing user is ignored and not reported.
			return;
		}
		
		// The row is kept with status NO, which login, changePassword and resetPassword treat as a
		// missing user. The user's role links are then removed with null in the role position.
		po.setUserStatus(DataUtil.getInt(Bools.NO));
		po.setLastUpdateTime(new Date());
		
		this.userDAO.update(po);
		this.userRoleDAO.delete(userName, null);
	}
	
}
