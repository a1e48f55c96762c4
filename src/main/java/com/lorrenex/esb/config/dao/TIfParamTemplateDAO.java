package com.lorrenex.esb.config.dao;

import com.lorrenex.esb.config.po.TIfParamTemplate;

import java.util.List;

/**
 * 系统配置数据访问
 *
 */

public interface TIfParamTemplateDAO {
	
	/**
	 * 查询参数模板集合
	 * 
	 * @param groupCode
	 *            分组编码
	 */
	List<TIfParamTemplate> query(String groupCode);
	
	/**
	 * 查询参数模板集合
	 * 
	 * @param groupCodeList
	 *            分组编码集合
	 */
	List<TIfParamTemplate> query(List<String> groupCodeList);
	
	/**
	 * 根据参数编码查询接口配置信息
	 * 
	 * @param groupCode
	 *            分组编码
	 * @param paramCode
	 *            参数编码
	 */
	TIfParamTemplate get(String groupCode, String paramCode);
	
	/**
	 * 获取系统配置详细信息
	 * 
	 * @param id
	 *            主键
	 */
	TIfParamTemplate get(Long id);
	
	
	/**
	 * 新增
	 * 
	 * @param paramTemplate
	 *            数据对象
	 */
	void add(TIfParamTemplate paramTemplate);

	/**
	 * 更新
	 * 
	 * @param paramTemplate
	 *            数据对象
	 */
	void update(TIfParamTemplate paramTemplate);
	
	/**
	 * 批量删除
	 * 
	 * @param idList
	 *            主键
	 */
	void delete(List<Long> idList);

	/**
	 * 批量分组删除
	 * 
	 * @param groupCodeList
	 *            分组编码
	 */
	void deleteByGroup(List<String> groupCodeList);

	/**
	 * 分组删除
	 * 
	 * @param groupCode
	 *            分组编码
	 */
	void deleteByGroup(String groupCode);
	
}
