/*
 * Declares the same paged receive-log search as TIfReceiveLogDAO, run against TIfReceiveLogHis
 * rows; it has no write methods.
 */
package com.lorrenex.esb.log.dao;

import com.lorrenex.esb.log.po.TIfReceiveLogHis;
import com.lorrenex.esb.util.ComboPager;
import com.lorrenex.esb.util.Pager;

import java.util.Date;

public interface TIfReceiveLogHisDAO {
	ComboPager<TIfReceiveLogHis> query(Pager pager, Byte ifType, String ifCode,
			String origQueryFileKey, Byte receiveResult, Byte queryResult,
			Date startCreateTime, Date endCreateTime, String receiveFileKey,
			String thirdKey, String backReceiveFileKey);
}
