/*
 * Answers paged searches over query log records for the SEND, RECEIVE and TIMER interface types
 * and returns them as view objects. Each public method fixes the type, passes its own filters to
 * queryPage and fills the rest with null. queryPage fetches one page from queryLogDAO, then
 * resolves interface names for the page in a single configDAO.getDict call unless the type is
 * RECEIVE, and then converts every record to a TIfQueryLogVO. queryLogDAO must be set through its
 * setter before any query, and configDAO before any search that resolves names.
 */
package com.lorrenex.esb.log.bo.impl;

import com.lorrenex.esb.config.dao.TIfConfigDAO;
import com.lorrenex.esb.dict.IfTypes;
import com.lorrenex.esb.log.bo.TIfQueryLogBO;
import com.lorrenex.esb.log.dao.TIfQueryLogDAO;
import com.lorrenex.esb.log.form.TIfQueryLogVO;
import com.lorrenex.esb.log.po.TIfQueryLog;
import com.lorrenex.esb.util.ComboPager;
import com.lorrenex.esb.util.DataUtil;
import com.lorrenex.esb.util.Pager;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class TIfQueryLogBOImpl implements TIfQueryLogBO {
	// DAO
	private TIfQueryLogDAO queryLogDAO;
	private TIfConfigDAO configDAO;

	// =====================================================分隔线======================================================== 

	public void setQueryLogDAO(TIfQueryLogDAO queryLogDAO) {
		this.queryLogDAO = queryLogDAO;
	}

	public void setConfigDAO(TIfConfigDAO configDAO) {
		this.configDAO = configDAO;
	}
	
	// =====================================================分隔线========================================================

	@Override
	public ComboPager<TIfQueryLogVO> querySend(int currentPage, int pageSize, 
			                                   String ifCode, Byte sendResult, Byte receiveResult, 
			                                   Date startCreateTime, Date endCreateTime,
			                                   String queryKey, String thirdQueryFileKey, String receiveFileKey) {
		// receiveFileKey moves ahead of the result filters here because queryPage takes it as its
		// fifth parameter, right after ifCode.
		return queryPage(currentPage, pageSize, IfTypes.SEND, ifCode, receiveFileKey, 
				         sendResult, receiveResult, startCreateTime, endCreateTime,
				         queryKey, thirdQueryFileKey);
	}

	/**
	 * Uses type RECEIVE, so the name lookup in queryPage is skipped and every returned ifName
	 * stays null.
	 */
	@Override
	public ComboPager<TIfQueryLogVO> queryQuery(int currentPage, int pageSize, 
			                                    String ifCode, String receiveFileKey) {
		return queryPage(currentPage, pageSize, IfTypes.RECEIVE, ifCode, receiveFileKey, 
				         null, null, null, null,
				         null, null);
	}
	
	@Override
	public ComboPager<TIfQueryLogVO> queryTimer(int currentPage, int pageSize, 
			                                    String ifCode, Byte sendResult, 
			                                    Date startCreateTime, Date endCreateTime) {
		// Only ifCode, sendResult and the time range reach the DAO; every other filter is null.
		return queryPage(currentPage, pageSize, IfTypes.TIMER, ifCode, null, 
				         sendResult, null, startCreateTime, endCreateTime,
				         null, null);
	}
	
	private ComboPager<TIfQueryLogVO> queryPage(int currentPage, int pageSize, 
			                                    Byte ifType, String ifCode, String receiveFileKey,
                                                Byte sendResult, Byte receiveResult, 
	                                            Date startCreateTime, Date endCreateTime,
	                                            String queryKey, String thirdQueryFileKey) {
		// 分页查询
		Pager pager = new Pager(pageSize, currentPage);
		ComboPager<TIfQueryLog> comboPager = queryLogDAO.query(pager, ifType, ifCode, receiveFileKey,
				                                               sendResult, receiveResult, startCreateTime, endCreateTime,
				                                               queryKey, thirdQueryFileKey);
		
		// 接口名
		Map<String,String> ifCodeMap = null;
		if(!IfTypes.RECEIVE.equals(ifType)) {
			List<String> ifCodeList = new ArrayList<String>();
			for(TIfQueryLog item : comboPager.getRs()) {
				// Skips null codes and duplicates, so a page with codes A, B, A, null sends [A, B]
				// to getDict.
				if(item.getIfCode() != null && !ifCodeList.contains(item.getIfCode())) {
					ifCodeList.add(item.getIfCode());
				}
			}
			// Called even when the page is empty, and then with an empty list.
			ifCodeMap = configDAO.getDict(ifCodeList);
		}

		// 转换返回数据
		ComboPager<TIfQueryLogVO> result = new ComboPager<TIfQueryLogVO>();
		result.setPager(comboPager.getPager().clone());
		result.setRs(new ArrayList<TIfQueryLogVO>());
		// Rows keep the DAO's order; each is copied into a new VO by DataUtil.beanToBean, and
		// ifName is null when the lookup was skipped or the map has no entry for the code.
		for(TIfQueryLog item : comboPager.getRs()) {
			// 转换为VO
			TIfQueryLogVO vo = (TIfQueryLogVO)DataUtil.beanToBean(TIfQueryLogVO.class.getName(), item);
			// 接口名
			vo.setIfName(ifCodeMap == null ? null : ifCodeMap.get(item.getIfCode()));
			// 返回数据集合
			result.getRs().add(vo);
		}
		
		// 返回
		return result;
	}
}
