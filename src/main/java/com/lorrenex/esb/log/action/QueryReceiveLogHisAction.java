package com.lorrenex.esb.log.action;

import com.lorrenex.esb.log.bo.TIfReceiveLogHisBO;
import com.lorrenex.esb.log.form.TIfReceiveLogHisVO;
import com.lorrenex.esb.pub.action.BaseJsonAction;
import com.lorrenex.esb.util.ComboPager;
import com.lorrenex.esb.util.DataUtil;

import java.util.Date;

/**
 * History counterpart of the receive-log action, with the same conditions and queries. It also
 * exposes a suggested end-time limit 30 days after the start time.
 */
public class QueryReceiveLogHisAction extends BaseJsonAction {
	
	private static final long serialVersionUID = 1L;
	
	/**
	 * Must be set before any query method runs, or the call throws a NullPointerException.
	 */
	private TIfReceiveLogHisBO receiveLogHisBO;

	
	
	
	/**
	 * @param receiveLogHisBO the receiveLogHisBO to set
	 */
	public void setReceiveLogHisBO(TIfReceiveLogHisBO receiveLogHisBO) {
		this.receiveLogHisBO = receiveLogHisBO;
	}


	
	/**
	 * Holds only the last value computed. The getter recomputes it each time.
	 */
	private Date maxEndCreateTime;
	//起始时间之后30天
	public Date getMaxEndCreateTime(){
		// With no start time there is no limit, and null is returned.
		if(startCreateTime == null){
			return null;
		}
		// 2592000000 ms = 30 × 86,400,000 ms. For example, a start of day 1 at 00:00 gives day 31
		// at 00:00. The addition is plain milliseconds, so daylight-saving shifts are not
		// considered.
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

	/**
	 * @return the origQueryFileKey
	 */
	public String getOrigQueryFileKey() {
		return origQueryFileKey;
	}

	/**
	 * @param origQueryFileKey the origQueryFileKey to set
	 */
	public void setOrigQueryFileKey(String origQueryFileKey) {
		this.origQueryFileKey = origQueryFileKey;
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
	 * @return the thirdKey
	 */
	public String getThirdKey() {
		return thirdKey;
	}

	/**
	 * @param thirdKey the thirdKey to set
	 */
	public void setThirdKey(String thirdKey) {
		this.thirdKey = thirdKey;
	}

	/**
	 * @return the backReceiveFileKey
	 */
	public String getBackReceiveFileKey() {
		return backReceiveFileKey;
	}

	/**
	 * @param backReceiveFileKey the backReceiveFileKey to set
	 */
	public void setBackReceiveFileKey(String backReceiveFileKey) {
		this.backReceiveFileKey = backReceiveFileKey;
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
	 * @return the queryResult
	 */
	public Byte getQueryResult() {
		return queryResult;
	}

	/**
	 * @param queryResult the queryResult to set
	 */
	public void setQueryResult(Byte queryResult) {
		this.queryResult = queryResult;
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
	 * Stays null until a query method runs, so getSuccessResult returns null before then.
	 */
	private ComboPager<TIfReceiveLogHisVO> comboPager;
	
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
		// Only ifCode and origQueryFileKey are used here. The result and time conditions are
		// ignored.
		this.comboPager =  receiveLogHisBO.querySend(currentPage, pageSize, ifCode, origQueryFileKey);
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
		// The arguments are positional: receiveResult before queryResult, start before end, then
		// the three file keys in the order shown. endCreateTime is not compared with
		// maxEndCreateTime in this class.
		this.comboPager =  receiveLogHisBO.queryReceive(currentPage, pageSize, ifCode, receiveResult, queryResult, startCreateTime, endCreateTime, 
				receiveFileKey, thirdKey, backReceiveFileKey);
		return "success";
	}

}
