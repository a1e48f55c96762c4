/*
 * Adds or updates one timer from the bound bean through the timer business object; unlike the
 * configuration change actions, add here reports no generated key, so both paths return a null
 * success payload.
 */
package com.lorrenex.esb.config.action.timer;

import com.lorrenex.esb.config.bo.TIfTimerBO;
import com.lorrenex.esb.config.form.TIfTimerVO;
import com.lorrenex.esb.pub.action.BaseJsonAction;

/**
 * 增删改定时器Action
 * 只提供增加与修改，删除用DeleteTimerAction
 */
public class ChangeTimerAction extends BaseJsonAction
{
	private static final long serialVersionUID = 1L;

	private TIfTimerBO timerBO;
	
	private TIfTimerVO bean;

	public void setTimerBO(TIfTimerBO timerBO)
	{
		this.timerBO = timerBO;
	}

	public TIfTimerVO getBean()
	{
		return bean;
	}

	public void setBean(TIfTimerVO bean)
	{
		this.bean = bean;
	}

	@Override
	protected Object getSuccessResult()
	{
		return null;
	}
	
	public String add()
	{
		timerBO.add(bean);
		return "success";
	}
	
	public String update()
	{
		timerBO.update(bean);
		return "success";
	}
}
