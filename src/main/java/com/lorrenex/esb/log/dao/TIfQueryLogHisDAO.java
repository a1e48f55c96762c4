/*
 * Declares the same paged, filtered search as TIfQueryLogDAO, run over TIfQueryLogHis rows, with
 * no write methods.
 */
package com.lorrenex.esb.log.dao;

import com.lorrenex.esb.log.po.TIfQueryLogHis;
import com.lorrenex.esb.util.ComboPager;
import com.lorrenex.esb.util.Pager;

import java.util.Date;

public interface TIfQueryLogHisDAO {
	ComboPager<TIfQueryLogHis> query(Pager pager, Byte ifType, String ifCode,
			String receiveFileKey, Byte sendResult, Byte receiveResult,
			Date startCreateTime, Date endCreateTime, String queryKey,
			String thirdQueryFileKey);
}
