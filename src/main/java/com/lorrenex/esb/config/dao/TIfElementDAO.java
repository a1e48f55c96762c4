package com.lorrenex.esb.config.dao;

import com.lorrenex.esb.config.po.TIfElement;

import java.util.List;

/**
 * 接口要素数据访问
 *
 */

public interface TIfElementDAO {

	/**
	 * 查询接口列表
	 * 
	 * @param ifCode接口编码
	 * @param tableId表标识
	 */
	List<TIfElement> _query(String ifCode, String tableId);

	/**
	 * 查询接口列表
	 * 
	 * @param ifCode接口编码
	 * @param tableId表标识
	 */
	List<TIfElement> query(String ifCode, String tableId);

	/**
	 * 获取详细信息
	 * 
	 * @param id
	 *            主键
	 */
	TIfElement get(Long id);

	/**
	 * 新增
	 * 
	 * @param ifElement
	 *            数据对象
	 */
	void add(TIfElement ifElement);

	/**
	 * 更新
	 * 
	 * @param ifElement
	 *            数据对象
	 */
	void update(TIfElement ifElement);

	/**
	 * 更新表标识
	 * 
	 * @param ifCode
	 *            接口编码
	 * @param oldTableId
	 *            原表标识
	 * @param newTableId
	 *            新表标识
	 */
	void update(String ifCode, String oldTableId, String newTableId);

	/**
	 * 删除
	 * 
	 * @param id
	 *            主键
	 */
	void delete(Long id);

	/**
	 * 批量删除
	 * 
	 * @param idList
	 *            主键List
	 */
	void delete(List<Long> idList);

	/**
	 * 通过接口编码删除数据
	 * 
	 * @param ifCode
	 *            接口编码
	 * @param tableId
	 *            表标识
	 */
	void delete(String ifCode, String tableId);
	
}
