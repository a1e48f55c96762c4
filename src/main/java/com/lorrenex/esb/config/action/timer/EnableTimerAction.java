/*
 * Enables the timers named by a list of job codes through the timer business object, with no
 * success payload.
 */
package com.lorrenex.esb.config.action.timer;

import com.lorrenex.esb.config.bo.TIfTimerBO;
import com.lorrenex.esb.pub.action.BaseJsonAction;

import java.util.List;

public class EnableTimerAction extends BaseJsonAction
{
	private static final long serialVersionUID = 1L;
	
	private TIfTimerBO timerBO;
	
	private List<String> jobCodes;

	public void setTimerBO(TIfTimerBO timerBO)
	{
		this.timerBO = timerBO;
	}

	public List<String> getJobCodes()
	{
		return jobCodes;
	}

	public void setJobCodes(List<String> jobCodes)
	{
		this.jobCodes = jobCodes;
	}

	@Override
	protected Object getSuccessResult()
	{
		return null;
	}

	public String execute() throws Exception
	{
		// The entire list is passed in a single call, mirroring DisableTimerAction, which accepts
		// the same job codes.
		timerBO.enable(jobCodes);
		return "success";
	}
}
