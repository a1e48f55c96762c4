package com.lorrenex.esb.config.dao;

import com.lorrenex.esb.config.po.TIfParam;

import java.util.List;
import java.util.Map;

/**
 * 接口参数数据访问
 *
 */

public interface TIfParamDAO {
	
	/**
	 * 接口参数
	 * 
	 * @return Map(参数名称+_+参数值, <参数名称, 参数值>)
	 */
	Map<String, String> _queryConfigure();

	/**
	 * 查询接口参数集合
	 * 
	 * @param ifCode
	 *            接口编码
	 * @param tableId
	 *            表标识，可为空表示查询主接口参数
	 */
	List<TIfParam> _query(String ifCode, String tableId);

	/**
	 * 取接口参数
	 * 
	 * @param ifCode
	 *            主接口编码
	 * @param paramName
	 *            参数名称
	 * @return 参数存在返回参数值，否则返回null
	 */
	String _getValue(String ifCode, String paramName);

	/**
	 * 更新所有参数
	 * 
	 * @param ifCode
	 * @param tableId
	 * @param ifParamMap
	 *            Map<paramName, paramValue>
	 */
	void _update(String ifCode, String tableId, Map<String, String> ifParamMap);

	/**
	 * 查询接口参数
	 * 
	 * @param ifCode
	 *            主接口编码
	 * @param tableId
	 *            表标识
	 * @param paramName
	 *            参数名称
	 * @param paramValue
	 *            参数值
	 */
	List<TIfParam> query(String ifCode, String tableId, String paramName, String paramValue);

	/**
	 * 查询所有公共参数
	 * 
	 * @return Map<参数名称, 参数值>
	 */
	Map<String, String> queryGlobal();

	/**
	 * 查询公共参数
	 * 
	 * @param paramNameList
	 *            参数名称集合
	 */
	List<TIfParam> queryGlobal(List<String> paramNameList);

	/**
	 * 根据接口编码、表标识及参数名称查询接口配置信息
	 * 
	 * @param ifCode
	 *            接口编码
	 * @param tableId
	 *            表标识
	 * @param paramName
	 *            参数名称
	 */
	TIfParam get(String ifCode, String tableId, String paramName);

	/**
	 * 新增
	 * 
	 * @param ifParam
	 *            数据对象
	 */
	void add(TIfParam ifParam);

	/**
	 * 更新
	 * 
	 * @param ifParam
	 *            数据对象
	 */
	void update(TIfParam ifParam);

	/**
	 * 更新数据
	 * 
	 * @param ifCode
	 *            接口编码
	 * @param tableId
	 *            表标识
	 * @param fileFolder
	 *            API接口名称
	 */
	void update(String ifCode, String tableId, String fileFolder);

	/**
	 * 删除
	 * 
	 * @param idList
	 *            主键List
	 */
	void delete(List<Long> idList);

	/**
	 * 通过查询条件删除
	 * 
	 * @param ifCode
	 *            接口编码
	 * @param tableId
	 *            表标识
	 * @param paramName
	 *            参数名称
	 */
	void delete(String ifCode, String tableId, String paramName);
}
