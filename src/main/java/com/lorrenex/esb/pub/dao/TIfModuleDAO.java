package com.lorrenex.esb.pub.dao;

import com.lorrenex.esb.pub.po.TIfModule;

import java.util.List;
import java.util.Map;

/**
 * 模块数据访问
 *
 */
public interface TIfModuleDAO {

	/**
	 * 查询模块
	 * 
	 * @param moduleCodeList
	 *            模块编码
	 */
	List<TIfModule> query(List<String> moduleCodeList);

	/**
	 * 模块编码-模块名称
	 * 
	 * @param moduleCodeList
	 *            模块编码
	 */
	Map<String, String> queryDict(List<String> moduleCodeList);
}
