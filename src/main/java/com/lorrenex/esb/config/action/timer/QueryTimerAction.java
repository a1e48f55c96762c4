/*
 * Returns one page of timers filtered by interface code and job description. The paging and filter
 * values go to the timer business object, and its ComboPager result becomes the success payload.
 */
package com.lorrenex.esb.config.action.timer;

import com.lorrenex.esb.config.bo.TIfTimerBO;
import com.lorrenex.esb.config.form.TIfTimerVO;
import com.lorrenex.esb.pub.action.BaseJsonAction;
import com.lorrenex.esb.util.ComboPager;

public class QueryTimerAction extends BaseJsonAction
{
	private static final long serialVersionUID = 1L;

	private TIfTimerBO timerBO;
	
	/**
	 * currentPage and pageSize are protected, unlike the other fields, so subclasses can read or
	 * set paging directly; both default to 0 when not supplied.
	 */
	protected int currentPage;
	
	protected int pageSize;
	
	private String ifCode;
	
	private String jobDesc;
	
	private ComboPager<TIfTimerVO> comboPager;

	public void setTimerBO(TIfTimerBO timerBO)
	{
		this.timerBO = timerBO;
	}
	
	public int getCurrentPage()
	{
		return currentPage;
	}

	public void setCurrentPage(int currentPage)
	{
		this.currentPage = currentPage;
	}

	public int getPageSize()
	{
		return pageSize;
	}

	public void setPageSize(int pageSize)
	{
		this.pageSize = pageSize;
	}

	public String getIfCode()
	{
		return ifCode;
	}

	public void setIfCode(String ifCode)
	{
		this.ifCode = ifCode;
	}

	public String getJobDesc()
	{
		return jobDesc;
	}

	public void setJobDesc(String jobDesc)
	{
		this.jobDesc = jobDesc;
	}

	@Override
	protected Object getSuccessResult()
	{
		return comboPager;
	}
	
	public String execute() throws Exception
	{
		// Argument order is page, page size, interface code, job description; what 0 or null
		// values mean is decided by the business object.
		comboPager = timerBO.query(currentPage, pageSize, ifCode, jobDesc);
		return "success";
	}
}
