/*
 * Removes receive configurations by handing the whole list of primary keys to the business object
 * in a single call; the success payload is null.
 */
package com.lorrenex.esb.config.action.receiveConfig;

import com.lorrenex.esb.config.bo.TIfReceiveConfigBO;
import com.lorrenex.esb.pub.action.BaseJsonAction;

import java.util.List;

/**
 * 删除接收配置Action
 */
public class DeleteReceiveConfigAction extends BaseJsonAction
{
	private static final long serialVersionUID = 1L;

	private TIfReceiveConfigBO receiveConfigBO;
	
	/**
	 * Long keys of the rows to delete, the same type that ChangeReceiveConfigAction.add reports as
	 * pkId.
	 */
	private List<Long> ids;

	public void setReceiveConfigBO(TIfReceiveConfigBO receiveConfigBO)
	{
		this.receiveConfigBO = receiveConfigBO;
	}

	public List<Long> getIds()
	{
		return ids;
	}

	public void setIds(List<Long> ids)
	{
		this.ids = ids;
	}

	@Override
	protected Object getSuccessResult()
	{
		return null;
	}
	
	public String execute() throws Exception
	{
		receiveConfigBO.delete(ids);
		return "success";
	}
}
