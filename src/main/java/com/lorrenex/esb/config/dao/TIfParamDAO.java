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
	 * @param toSysName
	 *            对方系统名称
	 */
	List<TIfParam> _query(String ifCode, String toSysName);

	/**
	 * 取接口参数
	 * 
	 * @param toSysName
	 *            对方系统名称
	 * @param paramCode
	 *            参数编码
	 * @return 参数存在返回参数值，否则返回null
	 */
	String _getValue(String toSysName, String paramCode);

	/**
	 * 更新所有参数
	 * 
	 * @param ifCode
	 * @param toSysName
	 * @param paramMap
	 *            Map<paramCode, paramValue>
	 */
	void _update(String ifCode, String toSysName, Map<String, String> paramMap);

	/**
	 * 查询接口参数
	 * 
	 * @param paramCode
	 *            参数编码
	 * @param paramName
	 *            参数名称
	 * @param ifCode
	 *            接口编码
	 * @param toSysName
	 *            对方系统名称
	 */
	List<TIfParam> query(String paramCode, String paramName, String ifCode, String toSysName);

	/**
	 * 查询所有公共参数
	 * 
	 * @return Map<参数名称, 参数值>
	 */
	Map<String, String> queryGlobal();

	/**
	 * 查询公共参数
	 * 
	 * @param paramCodeList
	 *            参数编码集合
	 */
	List<TIfParam> queryGlobal(List<String> paramCodeList);

	/**
	 * 根据参数编码、接口编码及对方系统名称查询参数
	 * 
	 * @param paramCode
	 *            参数编码
	 * @param ifCode
	 *            接口编码
	 * @param toSysName
	 *            对方系统名称
	 */
	TIfParam get(String paramCode, String ifCode, String toSysName);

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
	 * 更新对方系统名称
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
	 * 删除
	 * 
	 * @param idList
	 *            主键List
	 */
	void delete(List<Long> idList);

	/**
	 * 通过查询条件删除
	 * 
	 * @param paramCode
	 *            参数编码
	 * @param ifCode
	 *            接口编码
	 * @param toSysName
	 *            对方系统名称
	 */
	void delete(String paramCode, String ifCode, String toSysName);
}
