/*
 * Searches TIfQueryLogHis rows with the same filters, clauses and order as
 * TIfQueryLogDAOImpl.query, except that the receiveResult test looks in TIfReceiveLogHis. It
 * builds HQL and a named-parameter map together and hands both to the paging query from AbsDao; it
 * writes nothing.
 */
package com.lorrenex.esb.log.dao.impl;

import com.lorrenex.esb.log.dao.TIfQueryLogHisDAO;
import com.lorrenex.esb.log.po.TIfQueryLogHis;
import com.lorrenex.esb.pub.dao.AbsDao;
import com.lorrenex.esb.util.ComboPager;
import com.lorrenex.esb.util.DataUtil;
import com.lorrenex.esb.util.Pager;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class TIfQueryLogHisDAOImpl extends AbsDao implements
		TIfQueryLogHisDAO {

	/**
	 * Null Bytes and Dates, and Strings rejected by DataUtil.isEmpty, are skipped, so each filter
	 * is optional.
	 */
	@Override
	public ComboPager<TIfQueryLogHis> query(Pager pager, Byte ifType,
			String ifCode, String receiveFileKey, Byte sendResult,
			Byte receiveResult, Date startCreateTime, Date endCreateTime,
			String queryKey, String thirdQueryFileKey) {
		Map<String, Object> paramMap = new HashMap<String, Object>();
		StringBuffer hqlBuffer = new StringBuffer();
		// 1=1 keeps every appended clause a uniform and; A is the alias the subquery refers to.
		hqlBuffer.append("from TIfQueryLogHis A where 1=1 ");
		if (startCreateTime != null) {
			// Date bounds are inclusive at both ends.
			hqlBuffer.append("  and createTime>=:startCreateTime");
			paramMap.put("startCreateTime", startCreateTime);
		}
		if (endCreateTime != null) {
			hqlBuffer.append("  and createTime<=:endCreateTime");
			paramMap.put("endCreateTime", endCreateTime);
		}
		if (sendResult != null) {
			hqlBuffer.append("  and sendResult=:sendResult");
			paramMap.put("sendResult", sendResult);
		}
		if (receiveResult != null) {
			// A history query row matches only when a history receive row with the same
			// origQueryFileKey, ifCode and ifType has the given result.
			hqlBuffer.append("  and exists(select B.pkId from TIfReceiveLogHis B ")
					.append("       where B.origQueryFileKey=A.origQueryFileKey")
					.append("          and B.receiveResult=:receiveResult")
					.append("          and B.ifCode=A.ifCode")
					.append("          and B.ifType=A.ifType ")
					.append("     )");
			paramMap.put("receiveResult", receiveResult);
		}
		if (!DataUtil.isEmpty(receiveFileKey)) {
			hqlBuffer.append("  and receiveFileKey=:receiveFileKey");
			paramMap.put("receiveFileKey", receiveFileKey);
		}
		if (!DataUtil.isEmpty(queryKey)) {
			hqlBuffer.append("  and queryKey=:queryKey");
			paramMap.put("queryKey", queryKey);
		}
		if (!DataUtil.isEmpty(thirdQueryFileKey)) {
			hqlBuffer.append("  and thirdQueryFileKey=:thirdQueryFileKey");
			paramMap.put("thirdQueryFileKey", thirdQueryFileKey);
		}
		if (ifType != null) {
			hqlBuffer.append("  and ifType=:ifType");
			paramMap.put("ifType", ifType);
		}
		if (!DataUtil.isEmpty(ifCode)) {
			hqlBuffer.append("  and ifCode=:ifCode");
			paramMap.put("ifCode", ifCode);
		}
		// Newest first; pkId orders rows that share a createTime.
		hqlBuffer.append(" order by createTime desc, pkId desc");
		return query(pager, hqlBuffer.toString(), paramMap);
	}

}
