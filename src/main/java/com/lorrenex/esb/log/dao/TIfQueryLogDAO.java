/*
 * Declares how query/send log rows are written and searched: two _add forms that each record one
 * entry with up to ten key name/value pairs, and a paged, filtered query that returns a
 * ComboPager.
 */
package com.lorrenex.esb.log.dao;

import com.lorrenex.esb.log.po.TIfQueryLog;
import com.lorrenex.esb.util.ComboPager;
import com.lorrenex.esb.util.Pager;

import java.util.Date;
import java.util.List;
import java.util.Map;

public interface TIfQueryLogDAO {
	/**
	 * Extra arguments alternate name and value; TIfQueryLogDAOImpl reads only the first twenty, so
	 * pairs past the tenth are not stored.
	 */
	void _add(String ifCode, Byte ifType, String tableId, String queryKey,
			String origQueryFileKey, String thirdQueryFileKey,
			Byte sendResult, String receiveFileKey, Byte receiveResult,
			Byte logType, String errorCode, String errorMsg, Object ... keyNameAndValues);
	
	void _add(String ifCode, Byte ifType, String tableId, String queryKey,
			String origQueryFileKey, String thirdQueryFileKey,
			Byte sendResult, String receiveFileKey, Byte receiveResult,
			Byte logType, String errorCode, String errorMsg, 
			Map<String, Object> fieldAndValueMap, List<String> keyNameList);
	
	ComboPager<TIfQueryLog> query(Pager pager, Byte ifType, String ifCode,
			String receiveFileKey, Byte sendResult, Byte receiveResult,
			Date startCreateTime, Date endCreateTime, String queryKey,
			String thirdQueryFileKey);
}
