/*
 * Runs paged lookups over receive logs for a Struts action whose filter criteria arrive as bean
 * properties. The filter fields are read only inside querySend and queryReceive, so they must be
 * set before one of those runs. Each query method delegates to TIfReceiveLogBO and stores the
 * returned ComboPager in comboPager. getSuccessResult then hands that pager to the base class, so
 * it is null if no query has run yet.
 */
package com.lorrenex.esb.log.action;

import com.lorrenex.esb.log.bo.TIfReceiveLogBO;
import com.lorrenex.esb.log.form.TIfReceiveLogVO;
import com.lorrenex.esb.pub.action.BaseJsonAction;
import com.lorrenex.esb.util.ComboPager;

import java.util.Date;

public class QueryReceiveLogAction extends BaseJsonAction {
	
	private static final long serialVersionUID = 1L;
	
	/**
	 * Injected through the setter; both query methods dereference it, so it must be set first.
	 */
	private TIfReceiveLogBO receiveLogBO;

	
	
	
	/**
	 * @param receiveLogBO the receiveLogBO to set
	 */
	public void setReceiveLogBO(TIfReceiveLogBO receiveLogBO) {
		this.receiveLogBO = receiveLogBO;
	}

	//查询条件
	//当前页
	private int currentPage;
	//每页显示的记录数
	private int pageSize;
	//接口编号
	private String ifCode;
	//查询的原始通知
	private String origQueryFileKey;
	//处理结果
	private Byte receiveResult;
	//面向接口规范：返回结果
	private Byte queryResult;
	//发起查询起始时间
	private Date startCreateTime;
	//发起查询截至时间
	private Date endCreateTime;
	
	//service接口传入参数文件
	private String receiveFileKey;
	
	//第三方传入参数文件
	private String thirdKey;
	//第三方返回的service接口参数文件
	private String backReceiveFileKey;
	
	


	
	public int getCurrentPage() {
		return currentPage;
	}

	public void setCurrentPage(int currentPage) {
		this.currentPage = currentPage;
	}

	public int getPageSize() {
		return pageSize;
	}

	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}

	public String getIfCode() {
		return ifCode;
	}

	public void setIfCode(String ifCode) {
		this.ifCode = ifCode;
	}

	public Byte getReceiveResult() {
		return receiveResult;
	}

	
	
	public String getOrigQueryFileKey() {
		return origQueryFileKey;
	}

	public void setOrigQueryFileKey(String origQueryFileKey) {
		this.origQueryFileKey = origQueryFileKey;
	}

	public Byte getQueryResult() {
		return queryResult;
	}

	public void setQueryResult(Byte queryResult) {
		this.queryResult = queryResult;
	}

	public Date getStartCreateTime() {
		return startCreateTime;
	}

	public void setStartCreateTime(Date startCreateTime) {
		this.startCreateTime = startCreateTime;
	}

	public Date getEndCreateTime() {
		return endCreateTime;
	}

	public void setEndCreateTime(Date endCreateTime) {
		this.endCreateTime = endCreateTime;
	}

	public String getReceiveFileKey() {
		return receiveFileKey;
	}

	public void setReceiveFileKey(String receiveFileKey) {
		this.receiveFileKey = receiveFileKey;
	}

	public String getThirdKey() {
		return thirdKey;
	}

	public void setThirdKey(String thirdKey) {
		this.thirdKey = thirdKey;
	}

	public String getBackReceiveFileKey() {
		return backReceiveFileKey;
	}

	public void setBackReceiveFileKey(String backReceiveFileKey) {
		this.backReceiveFileKey = backReceiveFileKey;
	}

	public void setReceiveResult(Byte receiveResult) {
		this.receiveResult = receiveResult;
	}
	

	/**
	 * Holds only the latest query's page; each query call replaces it.
	 */
	private ComboPager<TIfReceiveLogVO> comboPager;
	
	@Override
	protected Object getSuccessResult() {
		return comboPager;
	}
	
	
	


	/**
	 * 
	 * 方法描述：
	 * <p>查询回复service接口日志表，查询原始查询日志</p>
	 * <p>包含：根据currentPage、pageSize、ifCode、origQueryFileKey</p>
	 * @return
	 * 返回类型：String
	 */
	public String querySend() {
		// Only paging, ifCode and origQueryFileKey are passed, so receiveResult, queryResult, the
		// date range and the other keys have no effect here.
		this.comboPager =  receiveLogBO.querySend(currentPage, pageSize, ifCode, origQueryFileKey);
		// Returns "success" whatever the BO returns; only an exception from the BO changes the
		// outcome.
		return "success";
	}
	
	
	/**
	 * 
	 * 方法描述：
	 * <p>查询回复service接口日志表</p>
	 * <p>包含：根据currentPage、pageSize、ifCode、receiveResult、queryResult、createTime、receiveFileKey、thirdKey、backReceiveFileKey</p>
	 * @return
	 * 返回类型：String
	 */
	public String queryReceive(){
		// Passes every filter except origQueryFileKey; the argument order must match the BO
		// method, with startCreateTime before endCreateTime and the three file keys last.
		this.comboPager =  receiveLogBO.queryReceive(currentPage, pageSize, ifCode, receiveResult, queryResult, startCreateTime, endCreateTime, 
				receiveFileKey, thirdKey, backReceiveFileKey);
		return "success";
	}

}
