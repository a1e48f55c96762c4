package com.lorrenex.esb.log.action;

import com.lorrenex.esb.log.bo.TIfQueryLogHisBO;
import com.lorrenex.esb.log.form.TIfQueryLogHisVO;
import com.lorrenex.esb.pub.action.BaseJsonAction;
import com.lorrenex.esb.util.ComboPager;
import com.lorrenex.esb.util.DataUtil;

import java.util.Date;

/**
 * History counterpart of the query-log action, with the same conditions and queries. It also
 * exposes a suggested upper limit for the end time, 30 days after the start time.
 */
public class QueryQueryLogHisAction extends BaseJsonAction {
	
	private static final long serialVersionUID = 1L;
	
	/**
	 * Must be set before any query method runs, or the call throws a NullPointerException.
	 */
	private TIfQueryLogHisBO queryLogHisBO;
	
	
	public void setQueryLogHisBO(TIfQueryLogHisBO queryLogHisBO) {
		this.queryLogHisBO = queryLogHisBO;
	}

	
	
	/**
	 * Holds only the last value computed. The getter rebuilds it on every call rather than reading
	 * it.
	 */
	private Date maxEndCreateTime;
	//起始时间之后30天
	public Date getMaxEndCreateTime(){
		// With no start time there is no upper limit, and null is returned.
		if(startCreateTime == null){
			return null;
		}
		// 2592000000 ms = 30 × 86,400,000 ms, exactly 30 days. For example, a start of day 1 at
		// 08:00 gives day 31 at 08:00. The addition is fixed milliseconds, so it takes no account
		// of calendar or daylight-saving shifts.
		maxEndCreateTime = new Date(startCreateTime.getTime() + 2592000000L);
		return maxEndCreateTime;
	}
	
	public String getMaxEndCreateTimeFormat(){
		// Passes null on to DataUtil.formatDate when no start time is set.
		return DataUtil.formatDate(getMaxEndCreateTime());
	}
	
	
	//查询条件
	//当前页
	private int currentPage;
	//每页显示的记录数
	private int pageSize;
	//接口编号
	private String ifCode;
	//处理结果
	private Byte sendResult;
	//接口规范：查询service接口的处理结果
	private Byte receiveResult;
	//发起查询起始时间
	private Date startCreateTime;
	//发起查询截至时间
	private Date endCreateTime;
	//查询service接口传入参数文件
	private String receiveFileKey;
	//本系统订单号
	private String queryKey;
	//第三方传入参数文件
	private String thirdQueryFileKey;
	

	/**
	 * @return the currentPage
	 */
	public int getCurrentPage() {
		return currentPage;
	}

	/**
	 * @param currentPage the currentPage to set
	 */
	public void setCurrentPage(int currentPage) {
		this.currentPage = currentPage;
	}

	/**
	 * @return the pageSize
	 */
	public int getPageSize() {
		return pageSize;
	}

	/**
	 * @param pageSize the pageSize to set
	 */
	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}

	/**
	 * @return the ifCode
	 */
	public String getIfCode() {
		return ifCode;
	}

	/**
	 * @param ifCode the ifCode to set
	 */
	public void setIfCode(String ifCode) {
		this.ifCode = ifCode;
	}

	/**
	 * @return the sendResult
	 */
	public Byte getSendResult() {
		return sendResult;
	}

	/**
	 * @param sendResult the sendResult to set
	 */
	public void setSendResult(Byte sendResult) {
		this.sendResult = sendResult;
	}

	/**
	 * @return the receiveResult
	 */
	public Byte getReceiveResult() {
		return receiveResult;
	}

	/**
	 * @param receiveResult the receiveResult to set
	 */
	public void setReceiveResult(Byte receiveResult) {
		this.receiveResult = receiveResult;
	}

	/**
	 * @return the startCreateTime
	 */
	public Date getStartCreateTime() {
		return startCreateTime;
	}

	/**
	 * @param startCreateTime the startCreateTime to set
	 */
	public void setStartCreateTime(Date startCreateTime) {
		this.startCreateTime = startCreateTime;
	}

	/**
	 * @return the endCreateTime
	 */
	public Date getEndCreateTime() {
		return endCreateTime;
	}

	/**
	 * @param endCreateTime the endCreateTime to set
	 */
	public void setEndCreateTime(Date endCreateTime) {
		this.endCreateTime = endCreateTime;
	}

	/**
	 * @return the receiveFileKey
	 */
	public String getReceiveFileKey() {
		return receiveFileKey;
	}

	/**
	 * @param receiveFileKey the receiveFileKey to set
	 */
	public void setReceiveFileKey(String receiveFileKey) {
		this.receiveFileKey = receiveFileKey;
	}

	/**
	 * @return the queryKey
	 */
	public String getQueryKey() {
		return queryKey;
	}

	/**
	 * @param queryKey the queryKey to set
	 */
	public void setQueryKey(String queryKey) {
		this.queryKey = queryKey;
	}

	/**
	 * @return the thirdQueryFileKey
	 */
	public String getThirdQueryFileKey() {
		return thirdQueryFileKey;
	}

	/**
	 * @param thirdQueryFileKey the thirdQueryFileKey to set
	 */
	public void setThirdQueryFileKey(String thirdQueryFileKey) {
		this.thirdQueryFileKey = thirdQueryFileKey;
	}



	/**
	 * Stays null until a query method runs.
	 */
	private ComboPager<TIfQueryLogHisVO> comboPager;
	
	@Override
	protected Object getSuccessResult() {
		return comboPager;
	}
	
	
	


	/**
	 * 
	 * 方法描述：
	 * <p>查询发送日志表</p>
	 * <p>包含：根据currentPage、pageSize、ifCode、sendResult、receiveResult、createTime、queryKey、thirdQueryFileKey、receiveFileKey查询本系统表</p>
	 * 
	 * @return
	 * 返回类型：String
	 */
	public String querySend() {
		// The arguments are positional: queryKey, thirdQueryFileKey, receiveFileKey, in that
		// order. This differs from the field order, and swapping these Strings still compiles.
		this.comboPager =  queryLogHisBO.querySend(currentPage, pageSize, ifCode, sendResult, receiveResult, startCreateTime, endCreateTime, queryKey, thirdQueryFileKey, receiveFileKey);
		return "success";
	}
	
	
	/**
	 * 
	 * 方法描述：
	 * <p>查询查询日志表</p>
	 * <p>包含：根据currentPage、pageSize、ifCode、查询service接口传入参数文件，查询本系统表</p>
	 * @return
	 * 返回类型：String
	 */
	public String queryQuery(){
		// Only ifCode and receiveFileKey narrow this query.
		this.comboPager =  queryLogHisBO.queryQuery(currentPage, pageSize, ifCode,receiveFileKey);
		return "success";
	}
	
	
	/**
	 * 
	 * 方法描述：
	 * <p>查询定时器日志表</p>
	 * <p>包含：根据currentPage、pageSize、ifCode、sendResult、createTime查询本系统表</p>
	 * @return
	 * 返回类型：String
	 */
	public String queryTimer() {
		// Filters by sendResult and the creation-time range only. endCreateTime is not compared
		// with maxEndCreateTime here.
		this.comboPager =  queryLogHisBO.queryTimer(currentPage, pageSize, ifCode, sendResult, startCreateTime, endCreateTime);
		return "success";
	}


}
