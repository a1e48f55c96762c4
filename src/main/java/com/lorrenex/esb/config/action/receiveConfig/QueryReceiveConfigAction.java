/*
 * Fetches the receive configurations for one interface code through the business object and
 * exposes that list as the success payload.
 */
package com.lorrenex.esb.config.action.receiveConfig;

import com.lorrenex.esb.config.bo.TIfReceiveConfigBO;
import com.lorrenex.esb.config.form.TIfReceiveConfigVO;
import com.lorrenex.esb.pub.action.BaseJsonAction;

import java.util.List;

public class QueryReceiveConfigAction extends BaseJsonAction
{
	private static final long serialVersionUID = 1L;
	
	private TIfReceiveConfigBO receiveConfigBO;
	
	private String ifCode;
	
	private List<TIfReceiveConfigVO> results;

	public void setReceiveConfigBO(TIfReceiveConfigBO receiveConfigBO)
	{
		this.receiveConfigBO = receiveConfigBO;
	}

	public String getIfCode()
	{
		return ifCode;
	}

	public void setIfCode(String ifCode)
	{
		this.ifCode = ifCode;
	}

	@Override
	protected Object getSuccessResult()
	{
		return results;
	}
	
	public String execute() throws Exception
	{
		// results is reassigned on each run, so the payload reflects the latest query for the
		// ifCode currently set.
		results = receiveConfigBO.query(ifCode);
		return "success";
	}
}
