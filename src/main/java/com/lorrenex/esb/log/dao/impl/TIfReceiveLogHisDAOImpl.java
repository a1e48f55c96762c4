package com.lorrenex.esb.log.dao.impl;

import com.lorrenex.esb.log.dao.TIfReceiveLogHisDAO;
import com.lorrenex.esb.log.po.TIfReceiveLogHis;
import com.lorrenex.esb.pub.dao.AbsDao;
import com.lorrenex.esb.util.ComboPager;
import com.lorrenex.esb.util.DataUtil;
import com.lorrenex.esb.util.Pager;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class TIfReceiveLogHisDAOImpl extends AbsDao implements
		TIfReceiveLogHisDAO {

	@Override
	public ComboPager<TIfReceiveLogHis> query(Pager pager, Byte ifType,
			String ifCode, String origQueryFileKey, Byte receiveResult,
			Byte queryResult, Date startCreateTime, Date endCreateTime,
			String receiveFileKey, String thirdKey, String backReceiveFileKey) {
		Map<String, Object> paramMap = new HashMap<String, Object>();
		StringBuffer hqlBuffer;
		String hql;

		hqlBuffer = new StringBuffer();
		hqlBuffer.append("from TIfReceiveLogHis A where 1=1 ");
		if (startCreateTime != null) {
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
			hqlBuffer.append("  and exists(select B.pkId from TIfQueryLogHis B ")
					.append("       where B.receiveFileKey=A.receiveFileKey")
					.append("       and B.sendResult=:queryResult")
					.append("       and B.ifCode=A.ifCode")
					.append("       and B.ifType=A.ifType ")
					.append("   )");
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
		hqlBuffer.append(" order by createTime desc, pkId desc");
		hql = hqlBuffer.toString();
		return query(pager, hql, paramMap);
	}

}
