/*
 * Adds or updates one receive configuration through the receive-config business object. add stores
 * the generated key in a one-entry map that becomes the success payload, while update never sets
 * result and so reports no payload.
 */
package com.lorrenex.esb.config.action.receiveConfig;

import com.lorrenex.esb.config.bo.TIfReceiveConfigBO;
import com.lorrenex.esb.config.form.TIfReceiveConfigVO;
import com.lorrenex.esb.pub.action.BaseJsonAction;

import java.util.HashMap;
import java.util.Map;

/**
 * 增删改接收配置Action
 * 只提供增加与修改，删除用DeleteReceiveConfigAction
 */
public class ChangeReceiveConfigAction extends BaseJsonAction
{
	private static final long serialVersionUID = 1L;

	private TIfReceiveConfigBO receiveConfigBO;
	
	private String ifCode;
	
	private TIfReceiveConfigVO bean;
	
	/**
	 * Stays null until add runs; then it holds the single key "pkId" mapped to the returned id.
	 */
	private Map<String,Object> result;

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

	public TIfReceiveConfigVO getBean()
	{
		return bean;
	}

	public void setBean(TIfReceiveConfigVO bean)
	{
		this.bean = bean;
	}

	@Override
	protected Object getSuccessResult()
	{
		return result;
	}
	
	public String add()
	{
		// The new configuration is created under ifCode; update relies on bean alone.
		Long id = receiveConfigBO.add(ifCode, bean);
		result = new HashMap<String,Object>();
		result.put("pkId", id);
		return "success";
	}
	
	public String update()
	{
		receiveConfigBO.update(bean);
		return "success";
	}
}
