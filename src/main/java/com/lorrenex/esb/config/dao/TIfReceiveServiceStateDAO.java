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
	 * @param groupCode
	 *            服务组编码
	 * @param serviceCode
	 *            服务名称，* 表示整组服务，此时update_state会任务为Y
	 * @param updateState
	 *            更新状态
	 * @param updateMsg
	 *            更新错误信息，当更新状态是系统错误的时候，记录错误信息
	 */
	void _updateServiceState(String groupCode, String serviceCode, byte updateState, String updateMsg);

	/**
	 * 查询异步接收服务状态表
	 */
	List<TIfReceiveServiceState> query();

	/**
	 * 更新异步接收服务
	 * 
	 * @param serviceCode
	 *            服务编码
	 * @param serviceName
	 *            服务名称
	 * @param serviceDesc
	 *            服务描述
	 */
	void update(String serviceCode, String serviceName, String serviceDesc);

	/**
	 * 删除异步接收服务
	 * 
	 * @param serviceCode
	 *            服务编码
	 * @param serviceName
	 *            服务名称
	 */
	void delete(String serviceCode, String serviceName);
}
