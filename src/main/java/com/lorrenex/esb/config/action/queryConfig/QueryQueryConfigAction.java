/*
 * Lists the query configurations for one interface code through two entry points that both fill
 * the same results list, which becomes the success payload.
 */
package com.lorrenex.esb.config.action.queryConfig;

import com.lorrenex.esb.config.bo.TIfQueryConfigBO;
import com.lorrenex.esb.config.form.TIfQueryConfigVO;
import com.lorrenex.esb.pub.action.BaseJsonAction;

import java.util.List;

public class QueryQueryConfigAction extends BaseJsonAction
{
	private static final long serialVersionUID = 1L;
	
	private TIfQueryConfigBO queryConfigBO;
	
	private String ifCode;
	
	private List<TIfQueryConfigVO> results;

	public void setQueryConfigBO(TIfQueryConfigBO queryConfigBO)
	{
		this.queryConfigBO = queryConfigBO;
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
	
	public String query() throws Exception
	{
		// query and queryMaster differ only in which business-object method they call; each
		// overwrites results, so the last one run on an instance decides the payload.
		results = queryConfigBO.query(ifCode);
		return "success";
	}
	
	public String queryMaster() throws Exception
	{
		results = queryConfigBO.queryMaster(ifCode);
		return "success";
	}
}
