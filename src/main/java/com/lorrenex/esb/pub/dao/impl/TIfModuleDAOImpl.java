/*
 * Loads function modules by code through the Hibernate session inherited from AbsDao. query
 * returns the matching TIfModule entities, and queryDict turns that result into a lookup map from
 * module code to module name.
 */
package com.lorrenex.esb.pub.dao.impl;

import com.lorrenex.esb.pub.dao.AbsDao;
import com.lorrenex.esb.pub.dao.TIfModuleDAO;
import com.lorrenex.esb.pub.po.TIfModule;
import com.lorrenex.esb.util.DataUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 模块数据访问
 *
 */
public class TIfModuleDAOImpl extends AbsDao implements TIfModuleDAO {

	@Override
	public List<TIfModule> query(List<String> moduleCodeList) {
		// Rows are ordered by sortNo, and modules with the same sort number are then ordered by
		// code.
		String hql = "from TIfModule where moduleCode in (:moduleCode) order by sortNo asc, moduleCode asc";
		return this.getSession().createQuery(hql).setParameterList("moduleCode", moduleCodeList).list();
	}

	@Override
	public Map<String, String> queryDict(List<String> moduleCodeList) {
		Map<String, String> result = new HashMap<String, String>();
		// An empty or null list returns here, before any IN query is built, so the caller gets an
		// empty map.
		if (DataUtil.isEmpty(moduleCodeList)) {
			return result;
		}
		for (TIfModule module : query(moduleCodeList)) {
			result.put(module.getModuleCode(), module.getModuleName());
		}
		return result;
	}
}
