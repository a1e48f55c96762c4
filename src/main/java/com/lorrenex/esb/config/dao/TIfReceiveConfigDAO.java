package com.lorrenex.esb.config.dao;

import com.lorrenex.esb.config.po.TIfReceiveConfig;

import java.util.List;

/**
 * 接口接收配置数据访问
 *
 */

public interface TIfReceiveConfigDAO {

	/**
	 * 根据接口编码查询所有接口接收配置
	 * 
	 * @param ifCode
	 *            接口编码
	 */
	List<TIfReceiveConfig> _query(String ifCode);

	/**
	 * 根据接口编码查询所有接口接收配置
	 * 
	 * @param ifCode
	 *            接口编码
	 */
	List<TIfReceiveConfig> query(String ifCode);

	/**
	 * 根据接口编码查询父表的子接收配置
	 * 
	 * @param ifCode
	 *            接口编码
	 * @param parentTableId
	 *            父表标识
	 */
	List<TIfReceiveConfig> query(String ifCode, String parentTableId);

	/**
	 * 获取接口接收配置集合
	 * 
	 * @param idList
	 *            主键List
	 */
	List<TIfReceiveConfig> query(List<Long> idList);

	/**
	 * 根据主键查询接口接收数据
	 * 
	 * @param id
	 *            主键
	 */
	TIfReceiveConfig get(Long id);

	/**
	 * 根据接口编码和表标识查询接口接收配置
	 * 
	 * @param ifCode
	 *            接口编码
	 * @param tableId
	 *            表标识
	 */
	TIfReceiveConfig get(String ifCode, String tableId);

	/**
	 * 新增
	 * 
	 * @param ifReceiveConfig
	 *            数据对象
	 */
	void add(TIfReceiveConfig ifReceiveConfig);

	/**
	 * 更新
	 * 
	 * @param ifReceiveConfig
	 *            数据对象
	 */
	void update(TIfReceiveConfig ifReceiveConfig);

	/**
	 * 批量删除接口接收配置
	 * 
	 * @param idList
	 *            主键List
	 */
	void delete(List<Long> idList);

	/**
	 * 根据接口编码和表标识删除接口接收配置
	 * 
	 * @param ifCode
	 *            接口编码
	 * @param tableId
	 *            表标识，为空删除所有
	 */
	void delete(String ifCode, String tableId);
	
}
