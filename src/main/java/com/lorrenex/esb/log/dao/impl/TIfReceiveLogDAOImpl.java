/*
 * Writes and searches receive log rows through Hibernate, in the same shape as the query-log DAO.
 * The map-based _add turns its map and key list into an alternating name/value array and calls the
 * varargs _add. That method fills one TIfReceiveLog, including the third-party code and key and
 * the back receive file key, stamps the current time and saves it in its own transaction. query
 * assembles HQL and named parameters for each supplied filter and pages through AbsDao.
 */
package com.lorrenex.esb.log.dao.impl;

import com.lorrenex.esb.log.dao.TIfReceiveLogDAO;
import com.lorrenex.esb.log.po.TIfReceiveLog;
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

public class TIfReceiveLogDAOImpl extends AbsDao implements TIfReceiveLogDAO {
	private static final Log logger = LogFactory.getLog(TIfReceiveLogDAOImpl.class);
	
	/**
	 * Extra arguments alternate name and value; any beyond the twentieth are not read.
	 */
	@Override
	public void _add(String ifCode, Byte ifType, String tableId,
			String thirdIfCode, String thirdKey, String queryKey,
			String origQueryFileKey, String thirdQueryFileKey,
			String receiveFileKey, String backReceiveFileKey,
			Byte receiveResult, Byte logType, String errorCode,
			String errorMsg, Object ... keyNameAndValues) {
		Transaction ts = null;
		Session session = null;
		try {
			// The transaction begun on this session covers only this insert and is handed to
			// SessionUtil.commit right after the save.
			session = SessionUtil.getPublicIndependentSession();
			ts = session.beginTransaction();
			TIfReceiveLog po = new TIfReceiveLog();
			po.setIfCode(ifCode);
			po.setIfType(ifType);
			po.setTableId(tableId);
			po.setThirdIfCode(thirdIfCode);
			po.setThirdKey(thirdKey);
			po.setQueryKey(queryKey);
			po.setOrigQueryFileKey(origQueryFileKey);
			po.setThirdQueryFileKey(thirdQueryFileKey);
			po.setReceiveFileKey(receiveFileKey);
			po.setBackReceiveFileKey(backReceiveFileKey);
			po.setReceiveResult(receiveResult);
			po.setLogType(logType);
			po.setErrorCode(errorCode);
			po.setErrorMsg(errorMsg);
			// The timestamp is set here at insert time; query filters and sorts on it.
			po.setCreateTime(new Date());
			// Pair k takes slots 2k-2 and 2k-1: for [ifNo, 7, batch, B2], Key1 gets ifNo and 7,
			// and Key2 gets batch and B2.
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
			// Only HibernateException is handled: it is logged, the insert is rolled back, and
			// nothing is rethrown to the caller.
			logger.error("增加接收日志", e);
			SessionUtil.rollback(session, ts);
		}
	}

	/**
	 * Example: names [x, y, z] give count 6 and array [x, m.x, y, m.y, z, m.z], where m is
	 * fieldAndValueMap; names absent from m carry null.
	 */
	@Override
	public void _add(String ifCode, Byte ifType, String tableId,
			String thirdIfCode, String thirdKey, String queryKey,
			String origQueryFileKey, String thirdQueryFileKey,
			String receiveFileKey, String backReceiveFileKey,
			Byte receiveResult, Byte logType, String errorCode,
			String errorMsg, Map<String, Object> fieldAndValueMap,
			List<String> keyNameList) {
		Object[] keyNameAndValues = null;
		// size << 1 is size times two, one slot per name and one per value.
		int count = keyNameList != null ? keyNameList.size() << 1 : 0;
		// Without names or without a map the array stays null, and the row carries no key pairs.
		if (count > 0 && fieldAndValueMap != null) {
			keyNameAndValues = new Object[count];
			int index = 0;
			for (String keyName : keyNameList) {
				keyNameAndValues[index++] = keyName;
				keyNameAndValues[index++] = fieldAndValueMap.get(keyName);
			}
		}
		_add(ifCode, ifType, tableId, thirdIfCode, thirdKey, queryKey,
				origQueryFileKey, thirdQueryFileKey, receiveFileKey,
				backReceiveFileKey, receiveResult, logType, errorCode, errorMsg,
				keyNameAndValues);
	}

	/**
	 * Filters left null, or Strings DataUtil.isEmpty rejects, add no clause; each filter that is
	 * set narrows the result with and.
	 */
	@Override
	public ComboPager<TIfReceiveLog> query(Pager pager, Byte ifType,
			String ifCode, String origQueryFileKey, Byte receiveResult,
			Byte queryResult, Date startCreateTime, Date endCreateTime,
			String receiveFileKey, String thirdKey, String backReceiveFileKey) {
		Map<String, Object> paramMap = new HashMap<String, Object>();
		StringBuffer hqlBuffer = new StringBuffer();
		// 1=1 lets every filter begin with and; A is the outer alias that the exists subquery
		// joins back to.
		hqlBuffer.append("from TIfReceiveLog A where 1=1 ");
		if (startCreateTime != null) {
			// Date bounds are inclusive; each placeholder appended must have a paramMap key with
			// the same name.
			hqlBuffer.append("  and createTime>=:startCreateTime");
			paramMap.put("startCreateTime", startCreateTime);
		}
		if (endCreateTime != null) {
			hqlBuffer.append("  and createTime<=:endCreateTime");
			paramMap.put("endCreateTime", endCreateTime);
		}
		if (receiveResult != null) {
			hqlBuffer.append("  and receiveResult=:receiveResult");
			paramMap.put("receiveResult", receiveResult);
		}
		if (queryResult != null) {
			// queryResult is matched against TIfQueryLog.sendResult: a receive row stays only if
			// some query row has the same receiveFileKey, ifCode and ifType and that send result.
			hqlBuffer.append("  and exists(select B.pkId from TIfQueryLog B ")
					.append("       where B.receiveFileKey=A.receiveFileKey")
					.append("          and B.sendResult=:queryResult")
					.append("          and B.ifCode=A.ifCode")
					.append("          and B.ifType=A.ifType ")
					.append("     )");
			paramMap.put("queryResult", queryResult);
		}
		if (!DataUtil.isEmpty(origQueryFileKey)) {
			hqlBuffer.append("  and origQueryFileKey=:origQueryFileKey");
			paramMap.put("origQueryFileKey", origQueryFileKey);
		}
		if (!DataUtil.isEmpty(receiveFileKey)) {
			hqlBuffer.append("  and receiveFileKey=:receiveFileKey");
			paramMap.put("receiveFileKey", receiveFileKey);
		}
		if (!DataUtil.isEmpty(thirdKey)) {
			hqlBuffer.append("  and thirdKey=:thirdKey");
			paramMap.put("thirdKey", thirdKey);
		}
		if (!DataUtil.isEmpty(backReceiveFileKey)) {
			hqlBuffer.append("  and backReceiveFileKey=:backReceiveFileKey");
			paramMap.put("backReceiveFileKey", backReceiveFileKey);
		}
		if (ifType != null) {
			hqlBuffer.append("  and ifType=:ifType");
			paramMap.put("ifType", ifType);
		}
		if (!DataUtil.isEmpty(ifCode)) {
			hqlBuffer.append("  and ifCode=:ifCode");
			paramMap.put("ifCode", ifCode);
		}
		// pkId breaks createTime ties so paging has a fixed order.
		hqlBuffer.append(" order by createTime desc, pkId desc");
		return query(pager, hqlBuffer.toString(), paramMap);
	}

}
