package com.lorrenex.esb.config.dao;

import com.lorrenex.esb.config.po.TIfReceiveServiceState;

import java.util.List;

/**
 * 接口异步接收服务状态数据访问
 *
 */

public interface TIfReceiveServiceStateDAO {
	
	/**
	 * 更新异步接收服务状态
	 * 
	 * @param ifCode
	 *            接口编码，为空表示对方系统的所有接口
	 * @param toSysName
	 *            对方系统名称
	 * @param serviceState
	 *            服务状态
	 * @param serviceMessage
	 *            服务信息，启动失败时记录错误信息
	 */
	void _updateServiceState(String ifCode, String toSysName, byte serviceState, String serviceMessage);

	/**
	 * 查询异步接收服务状态表
	 */
	List<TIfReceiveServiceState> query();

	/**
	 * 更新异步接收服务的对方系统名称
	 * 
	 * @param ifCode
	 *            接口编码
	 * @param oldToSysName
	 *            原对方系统名称
	 * @param newToSysName
	 *            新对方系统名称
	 */
	void update(String ifCode, String oldToSysName, String newToSysName);

	/**
	 * 删除异步接收服务
	 * 
	 * @param ifCode
	 *            接口编码
	 * @param toSysName
	 *            对方系统名称
	 */
	void delete(String ifCode, String toSysName);
}
