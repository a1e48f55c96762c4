/*
 * Answers paged searches over historical receive log records for the SEND and RECEIVE interface
 * types, returning view objects. Each public method fixes the IfTypes constant and hands its
 * filters to queryPage, with null for those its type does not take. queryPage reads one page from
 * receiveLogHisDAO, maps interface codes to names with one configDAO.getDict call only for
 * RECEIVE, and converts each record to a TIfReceiveLogHisVO. receiveLogHisDAO must be set before
 * querying, and configDAO before queryReceive.
 */
package com.lorrenex.esb.log.bo.impl;

import com.lorrenex.esb.config.dao.TIfConfigDAO;
import com.lorrenex.esb.dict.IfTypes;
import com.lorrenex.esb.log.bo.TIfReceiveLogHisBO;
import com.lorrenex.esb.log.dao.TIfReceiveLogHisDAO;
import com.lorrenex.esb.log.form.TIfReceiveLogHisVO;
import com.lorrenex.esb.log.po.TIfReceiveLogHis;
import com.lorrenex.esb.util.ComboPager;
import com.lorrenex.esb.util.DataUtil;
import com.lorrenex.esb.util.Pager;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class TIfReceiveLogHisBOImpl implements TIfReceiveLogHisBO {
	// DAO
	private TIfReceiveLogHisDAO receiveLogHisDAO;
	/**
	 * Read only when the search type is RECEIVE.
	 */
	private TIfConfigDAO configDAO;
	
	// =====================================================分隔线======================================================== 

	public void setReceiveLogHisDAO(TIfReceiveLogHisDAO receiveLogHisDAO) {
		this.receiveLogHisDAO = receiveLogHisDAO;
	}

	public void setConfigDAO(TIfConfigDAO configDAO) {
		this.configDAO = configDAO;
	}

	// =====================================================分隔线========================================================

	@Override
	public ComboPager<TIfReceiveLogHisVO> querySend(int currentPage, int pageSize, 
			                                        String ifCode, String origQueryFileKey) {
		// As a SEND search this leaves ifName null on every row; only ifCode and origQueryFileKey
		// are forwarded as filters.
		return queryPage(currentPage, pageSize, IfTypes.SEND, ifCode, origQueryFileKey, 
				         null, null, null, null,
				         null, null, null);
	}

	@Override
	public ComboPager<TIfReceiveLogHisVO> queryReceive(int currentPage, int pageSize, 
			                                           String ifCode, Byte receiveResult, Byte queryResult, 
			                                           Date startCreateTime, Date endCreateTime,
			                                           String receiveFileKey, String thirdKey, String backReceiveFileKey) {
		return queryPage(currentPage, pageSize, IfTypes.RECEIVE, ifCode, null, 
				         receiveResult, queryResult, startCreateTime, endCreateTime,
				         receiveFileKey, thirdKey, backReceiveFileKey);
	}
	
	private ComboPager<TIfReceiveLogHisVO> queryPage(int currentPage, int pageSize, 
			                                         Byte ifType, String ifCode, String origQueryFileKey,
                                                     Byte receiveResult, Byte queryResult, 
	                                                 Date startCreateTime, Date endCreateTime,
	                                                 String receiveFileKey, String thirdKey, String backReceiveFileKey) {
		// 分页查询
		Pager pager = new Pager(pageSize, currentPage);
		// Returns the page of history rows together with its paging data.
		ComboPager<TIfReceiveLogHis> comboPager = receiveLogHisDAO.query(pager, ifType, ifCode, origQueryFileKey,
				                                                         receiveResult, queryResult, startCreateTime, endCreateTime,
				                                                         receiveFileKey, thirdKey, backReceiveFileKey);
		
		// 接口名
		Map<String,String> ifCodeMap = null;
		// SEND searches skip this block and leave ifCodeMap null.
		if(IfTypes.RECEIVE.equals(ifType)) {
			List<String> ifCodeList = new ArrayList<String>();
			for(TIfReceiveLogHis item : comboPager.getRs()) {
				// A list with a contains check keeps codes unique in first-seen order and drops
				// nulls: B, A, B, null becomes [B, A].
				if(item.getIfCode() != null && !ifCodeList.contains(item.getIfCode())) {
					ifCodeList.add(item.getIfCode());
				}
			}
			ifCodeMap = configDAO.getDict(ifCodeList);
		}

		// 转换返回数据
		ComboPager<TIfReceiveLogHisVO> result = new ComboPager<TIfReceiveLogHisVO>();
		// The result's paging data is a clone of the DAO's Pager, while its rows are built fresh
		// below.
		result.setPager(comboPager.getPager().clone());
		result.setRs(new ArrayList<TIfReceiveLogHisVO>());
		// ifName is null when no lookup ran or getDict has no entry for the row's code.
		for(TIfReceiveLogHis item : comboPager.getRs()) {
			// 转换为VO
			TIfReceiveLogHisVO vo = (TIfReceiveLogHisVO)DataUtil.beanToBean(TIfReceiveLogHisVO.class.getName(), item);
			// 接口名
			vo.setIfName(ifCodeMap == null ? null : ifCodeMap.get(item.getIfCode()));
			// 返回数据集合
			result.getRs().add(vo);
		}
		
		// 返回
		return result;
	}
}
