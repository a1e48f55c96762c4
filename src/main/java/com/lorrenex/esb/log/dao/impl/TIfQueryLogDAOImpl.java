/*
 * Writes and searches query/send log rows through Hibernate. The map-based _add flattens its
 * inputs into an alternating name/value array for the varargs _add, which builds one TIfQueryLog,
 * stamps the current time and saves it in a transaction of its own. query builds an HQL string and
 * a named-parameter map together, one clause per supplied filter, and passes both to the paging
 * query inherited from AbsDao.
 */
package com.lorrenex.esb.log.dao.impl;

import com.lorrenex.esb.log.dao.TIfQueryLogDAO;
import com.lorrenex.esb.log.po.TIfQueryLog;
import com.lorrenex.esb.pub.dao.AbsDao;
import com.lorrenex.esb.util.ComboPager;
import com.lorrenex.esb.util.DataUtil;
import com.lorrenex.esb.util.Pager;
import com.lorrenex.esb.util.SessionUtil;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.hibernate.HibernateException;
import org.hibernate.Session;
import org.hibernate.Transaction;

public class TIfQueryLogDAOImpl extends AbsDao implements TIfQueryLogDAO {
	private static final Log logger = LogFactory.getLog(TIfQueryLogDAOImpl.class);
	
	@Override
	public void _add(String ifCode, Byte ifType, String tableId,
			String queryKey, String origQueryFileKey,
			String thirdQueryFileKey, Byte sendResult, String receiveFileKey,
			Byte receiveResult, Byte logType, String errorCode,
			String errorMsg, Object ... keyNameAndValues) {
		Transaction ts = null;
		Session session = null;
		try {
			// A transaction begins on the session obtained here and is passed to
			// SessionUtil.commit right after the save.
			session = SessionUtil.getPublicIndependentSession();
			ts = session.beginTransaction();
			TIfQueryLog po = new TIfQueryLog();
			po.setIfCode(ifCode);
			po.setIfType(ifType);
			po.setTableId(tableId);
			po.setQueryKey(queryKey);
			po.setOrigQueryFileKey(origQueryFileKey);
			po.setThirdQueryFileKey(thirdQueryFileKey);
			po.setSendResult(sendResult);
			po.setReceiveFileKey(receiveFileKey);
			po.setReceiveResult(receiveResult);
			po.setLogType(logType);
			po.setErrorCode(errorCode);
			po.setErrorMsg(errorMsg);
			// Creation time is set here, not by the caller; query's date range and ordering both
			// use it.
			po.setCreateTime(new Date());
			// Slot 2k-2 fills KeykName and slot 2k-1 fills KeykValue, so ten pairs use slots 0 to
			// 19 and later ones are never read.
			po.setKey1Name(DataUtil.getStr(keyNameAndValues, 0));
			po.setKey1Value(DataUtil.getStr(keyNameAndValues, 1));
			po.setKey2Name(DataUtil.getStr(keyNameAndValues, 2));
			po.setKey2Value(DataUtil.getStr(keyNameAndValues, 3));
			po.setKey3Name(DataUtil.getStr(keyNameAndValues, 4));
			po.setKey3Value(DataUtil.getStr(keyNameAndValues, 5));
			po.setKey4Name(DataUtil.getStr(keyNameAndValues, 6));
			po.setKey4Value(DataUtil.getStr(keyNameAndValues, 7));
			po.setKey5Name(DataUtil.getStr(keyNameAndValues, 8));
			po.setKey5Value(DataUtil.getStr(keyNameAndValues, 9));
			po.setKey6Name(DataUtil.getStr(keyNameAndValues, 10));
			po.setKey6Value(DataUtil.getStr(keyNameAndValues, 11));
			po.setKey7Name(DataUtil.getStr(keyNameAndValues, 12));
			po.setKey7Value(DataUtil.getStr(keyNameAndValues, 13));
			po.setKey8Name(DataUtil.getStr(keyNameAndValues, 14));
			po.setKey8Value(DataUtil.getStr(keyNameAndValues, 15));
			po.setKey9Name(DataUtil.getStr(keyNameAndValues, 16));
			po.setKey9Value(DataUtil.getStr(keyNameAndValues, 17));
			po.setKey10Name(DataUtil.getStr(keyNameAndValues, 18));
			po.setKey10Value(DataUtil.getStr(keyNameAndValues, 19));
			session.save(po);
			SessionUtil.commit(session, ts);
		} catch (HibernateException e) {
			// Only HibernateException is caught: it is logged and the insert rolled back, and the
			// caller sees no exception.
			logger.error("增加接收查询/发送日志", e);
			SessionUtil.rollback(session, ts);
		}
	}

	/**
	 * Example: keyNameList [a, b] with map {a=1} gives count 4 and array [a, 1, b, null]; a name
	 * missing from the map keeps a null value.
	 */
	@Override
	public void _add(String ifCode, Byte ifType, String tableId,
			String queryKey, String origQueryFileKey,
			String thirdQueryFileKey, Byte sendResult, String receiveFileKey,
			Byte receiveResult, Byte logType, String errorCode,
			String errorMsg, Map<String, Object> fieldAndValueMap,
			List<String> keyNameList) {
		Object[] keyNameAndValues = null;
		int count = keyNameList != null ? keyNameList.size() << 1 : 0;
		// A null or empty list, or a null map, leaves the array null, so the row is saved without
		// key pairs.
		if (count > 0 && fieldAndValueMap != null) {
			keyNameAndValues = new Object[count];
			int index = 0;
			for (String keyName : keyNameList) {
				keyNameAndValues[index++] = keyName;
				keyNameAndValues[index++] = fieldAndValueMap.get(keyName);
			}
		}
		_add(ifCode, ifType, tableId, queryKey, origQueryFileKey,
				thirdQueryFileKey, sendResult, receiveFileKey, receiveResult,
				logType, errorCode, errorMsg, keyNameAndValues);
	}

	/**
	 * Null Bytes or Dates, and Strings that DataUtil.isEmpty rejects, add no clause; with all of
	 * them absent every row is returned, page by page.
	 */
	@Override
	public ComboPager<TIfQueryLog> query(Pager pager, Byte ifType,
			String ifCode, String receiveFileKey, Byte sendResult,
			Byte receiveResult, Date startCreateTime, Date endCreateTime,
			String queryKey, String thirdQueryFileKey) {
		Map<String, Object> paramMap = new HashMap<String, Object>();
		StringBuffer hqlBuffer = new StringBuffer();
		// 1=1 lets every later clause start with and; alias A is what the exists subquery
		// correlates on.
		hqlBuffer.append("from TIfQueryLog A where 1=1 ");
		if (startCreateTime != null) {
			// Both date bounds are inclusive; each placeholder appended needs a paramMap key of
			// the same name.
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
			// A query row matches when at least one TIfReceiveLog row with the same
			// origQueryFileKey, ifCode and ifType has that receiveResult; rows with no receive log
			// drop out.
			hqlBuffer.append("  and exists(select B.pkId from TIfReceiveLog B ")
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
		// pkId breaks ties between rows created at the same time, so paging sees one fixed order.
		hqlBuffer.append(" order by createTime desc, pkId desc");
		return query(pager, hqlBuffer.toString(), paramMap);
	}


}
