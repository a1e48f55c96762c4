/*
 * Reads all receive service states through the business object, with no filter parameters, and
 * returns the list as the success payload.
 */
package com.lorrenex.esb.config.action.receiveServiceState;

import com.lorrenex.esb.config.bo.TIfReceiveServiceStateBO;
import com.lorrenex.esb.config.form.TIfReceiveServiceStateVO;
import com.lorrenex.esb.pub.action.BaseJsonAction;

import java.util.List;

public class QueryReceiveServiceStateAction extends BaseJsonAction
{
	private static final long serialVersionUID = 1L;
	
	private TIfReceiveServiceStateBO receiveServiceStateBO;
	
	private List<TIfReceiveServiceStateVO> results;

	public void setReceiveServiceStateBO(TIfReceiveServiceStateBO receiveServiceStateBO)
	{
		this.receiveServiceStateBO = receiveServiceStateBO;
	}

	@Override
	protected Object getSuccessResult()
	{
		return results;
	}
	
	public String execute() throws Exception
	{
		// The business query takes no arguments, so this action has no request fields; results
		// stays null until execute runs.
		results = receiveServiceStateBO.query();
		return "success";
	}
}
