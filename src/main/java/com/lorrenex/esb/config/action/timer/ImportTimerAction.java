/*
 * Imports timers from an uploaded file by passing the File unchanged to the timer business object;
 * the action returns no success payload.
 */
package com.lorrenex.esb.config.action.timer;

import com.lorrenex.esb.config.bo.TIfTimerBO;
import com.lorrenex.esb.pub.action.BaseJsonAction;

import java.io.File;

public class ImportTimerAction extends BaseJsonAction
{
	private static final long serialVersionUID = 1L;

	private TIfTimerBO timerBO;

	/**
	 * Must be set before execute runs, since it goes to the business object without any check.
	 */
	private File file;
	
	public void setTimerBO(TIfTimerBO timerBO)
	{
		this.timerBO = timerBO;
	}

	public File getFile()
	{
		return file;
	}

	public void setFile(File file)
	{
		this.file = file;
	}

	@Override
	protected Object getSuccessResult()
	{
		return null;
	}
	
	public String execute() throws Exception
	{
		timerBO.importObjects(file);
		return "success";
	}
}
