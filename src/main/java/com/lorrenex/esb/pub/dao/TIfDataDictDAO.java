package com.lorrenex.esb.pub.dao;

import com.lorrenex.esb.pub.po.TIfDataDict;

import java.util.List;

/**
 * 数据字典数据访问
 *
 */
public interface TIfDataDictDAO {

	/**
	 * 查询数据字典
	 * 
	 * @param codeTypeName
	 *            代码类型名称(模糊查询)
	 * @param codeValueName
	 *            代码值名称(模糊查询)
	 */
	List<TIfDataDict> query(String codeTypeName, String codeValueName);

	/**
	 * 查询代码类型的数据字典
	 * 
	 * @param codeType
	 *            代码类型
	 */
	List<TIfDataDict> query(String codeType);

	/**
	 * 查询多个代码类型的数据字典
	 * 
	 * @param codeTypeList
	 *            代码类型
	 */
	List<TIfDataDict> query(List<String> codeTypeList);

	/**
	 * 获取数据字典
	 * 
	 * @param pkId
	 *            主键
	 */
	TIfDataDict get(Long pkId);

	/**
	 * 获取数据字典
	 * 
	 * @param codeType
	 *            代码类型
	 * @param codeValue
	 *            代码值
	 */
	TIfDataDict get(String codeType, String codeValue);

	/**
	 * 新增
	 * 
	 * @param theBean
	 *            数据对象
	 */
	void add(TIfDataDict theBean);

	/**
	 * 更新
	 * 
	 * @param theBean
	 *            数据对象
	 */
	void update(TIfDataDict theBean);
}
