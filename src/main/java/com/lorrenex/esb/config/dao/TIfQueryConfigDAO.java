package com.lorrenex.esb.config.dao;

import com.lorrenex.esb.config.po.TIfQueryConfig;

import java.util.List;

/**
 * 接口发送配置数据访问
 *
 */

public interface TIfQueryConfigDAO {

	/**
	 * 根据接口编码查询所有接口发送
	 * 
	 * @param ifCode
	 *            接口编码
	 */
	List<TIfQueryConfig> _query(String ifCode);

	/**
	 * 根据接口编码查询所有接口发送
	 * 
	 * @param ifCode
	 *            接口编码
	 */
	List<TIfQueryConfig> query(String ifCode);

	/**
	 * 根据接口编码查询父表的子发送配置
	 * 
	 * @param ifCode
	 *            接口编码
	 * @param parentTableId
	 *            父表标识
	 */
	List<TIfQueryConfig> query(String ifCode, String parentTableId);

	/**
	 * 获取接口发送配置集合
	 * 
	 * @param idList
	 *            主键List
	 */
	List<TIfQueryConfig> query(List<Long> idList);

	/**
	 * 查询当前接口主发送配置
	 * 
	 * @param ifCode
	 *            接口编码
	 */
	List<TIfQueryConfig> queryMaster(String ifCode);

	/**
	 * 根据主键查询接口发送数据
	 * 
	 * @param id
	 *            主键
	 */
	TIfQueryConfig get(Long id);

	/**
	 * 根据接口编码和表标识查询接口发送配置
	 * 
	 * @param ifCode
	 *            接口编码
	 * @param tableId
	 *            表标识
	 */
	TIfQueryConfig get(String ifCode, String tableId);

	/**
	 * 新增
	 * 
	 * @param ifQueryConfig
	 *            数据对象
	 */
	void add(TIfQueryConfig ifQueryConfig);

	/**
	 * 更新
	 * 
	 * @param ifQueryConfig
	 *            数据对象
	 */
	void update(TIfQueryConfig ifQueryConfig);

	/**
	 * 批量删除接口发送配置
	 * 
	 * @param idList
	 *            主键List
	 */
	void delete(List<Long> idList);

	/**
	 * 根据接口编码和表标识删除接口发送配置
	 * 
	 * @param ifCode
	 *            接口编码
	 * @param tableId
	 *            表标识，为空删除所有
	 */
	void delete(String ifCode, String tableId);
}
