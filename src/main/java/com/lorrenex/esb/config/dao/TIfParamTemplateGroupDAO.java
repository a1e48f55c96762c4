package com.lorrenex.esb.config.dao;

import com.lorrenex.esb.config.po.TIfParamTemplateGroup;

import java.util.List;

/**
 * 配置分组数据访问
 *
 */

public interface TIfParamTemplateGroupDAO {

	/**
	 * 查询分组
	 * 
	 * @param keyword
	 *            关键字
	 */
	List<TIfParamTemplateGroup> query(String keyword);

	/**
	 * 获取配置分组集合
	 * 
	 * @param idList
	 *            主键集合
	 */
	List<TIfParamTemplateGroup> query(List<Long> idList);

	/**
	 * 获取配置分组详细信息
	 * 
	 * @param groupCode
	 *            分组编码
	 */
	TIfParamTemplateGroup get(String groupCode);

	/**
	 * 新增
	 * 
	 * @param theBean
	 *            数据对象
	 */
	void add(TIfParamTemplateGroup theBean);

	/**
	 * 更新
	 * 
	 * @param theBean
	 *            数据对象
	 */
	void update(TIfParamTemplateGroup theBean);

	/**
	 * 批量删除
	 * 
	 * @param idList
	 *            主键
	 */
	void delete(List<Long> idList);
}
