package com.lorrenex.esb.pub.bo;

import com.lorrenex.esb.pub.form.SessionVO;
import com.lorrenex.esb.pub.form.TIfUserVO;

import java.util.List;

/**
 * 用户功能业务功能接口
 *
 */
public interface TIfUserBO {

	/**
	 * 登录
	 * @param userName 用户ID
	 * @param password 密码
	 * @return 会话信息
	 */
	SessionVO login(String userName, String password);
	
	/**
	 * 修改密码
	 * @param userName 用户ID
	 * @param oldPassword 旧密码
	 * @param newPassword 新密码
	 */
	void changePassword(String userName, String oldPassword, String newPassword);
	
	/**
	 * 重置密码
	 * @param userName 用户ID
	 */
	void resetPassword(String userName);
	
	/**
	 * 用户列表查询
	 * @param userName 用户ID
	 * @param userDesc 用户描述
	 * @return 用户列表
	 */
	List<TIfUserVO> query(String userName, String userDesc);
	
	/**
	 * 用户新增
	 * @param vo 用户VO
	 */
	void add(TIfUserVO vo);
	
	/**
	 * 用户修改
	 * @param vo 用户VO
	 */
	void update(TIfUserVO vo);
	
	/**
	 * 用户删除
	 * @param userName 用户ID
	 */
	void delete(String userName);
	
}
