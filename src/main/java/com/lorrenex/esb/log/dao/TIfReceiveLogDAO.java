/*
 * Declares writing and searching receive log rows: two _add forms that store one entry with its
 * third-party code and key and up to ten key pairs, plus a paged, filtered query.
 */
package com.lorrenex.esb.log.dao;

import com.lorrenex.esb.log.po.TIfReceiveLog;
import com.lorrenex.esb.util.ComboPager;
import com.lorrenex.esb.util.Pager;

import java.util.Date;
import java.util.List;
import java.util.Map;

public interface TIfReceiveLogDAO {
	void _add(String ifCode, Byte ifType, String tableId, String thirdIfCode,
			String thirdKey, String queryKey, String origQueryFileKey,
			String thirdQueryFileKey, String receiveFileKey,
			String backReceiveFileKey, Byte receiveResult,
			Byte logType, String errorCode, String errorMsg, Object ... keyNameAndValues);
	
	void _add(String ifCode, Byte ifType, String tableId, String thirdIfCode,
			String thirdKey, String queryKey, String origQueryFileKey,
			String thirdQueryFileKey, String receiveFileKey,
			String backReceiveFileKey, Byte receiveResult,
			Byte logType, String errorCode, String errorMsg, 
			Map<String, Object> fieldAndValueMap, List<String> keyNameList);
	
	/**
	 * queryResult filters on the send result of a matching query log row, not on a column of the
	 * receive log itself.
	 */
	ComboPager<TIfReceiveLog> query(Pager pager, Byte ifType, String ifCode,
			String origQueryFileKey, Byte receiveResult, Byte queryResult,
			Date startCreateTime, Date endCreateTime, String receiveFileKey,
			String thirdKey, String backReceiveFileKey);
}
