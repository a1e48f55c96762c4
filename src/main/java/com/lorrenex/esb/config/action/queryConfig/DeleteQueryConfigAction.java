/*
 * Deletes query configurations by passing the list of primary keys to the business object in one
 * call, with a null success payload.
 */
package com.lorrenex.esb.config.action.queryConfig;

import com.lorrenex.esb.config.bo.TIfQueryConfigBO;
import com.lorrenex.esb.pub.action.BaseJsonAction;

import java.util.List;

/**
 * 删除查询配置Action
 */
public class DeleteQueryConfigAction extends BaseJsonAction
{
	private static final long serialVersionUID = 1L;

	private TIfQueryConfigBO queryConfigBO;
	
	/**
	 * Long primary keys, the same type that ChangeQueryConfigAction.add reports as pkId.
	 */
	private List<Long> ids;

	public void setQueryConfigBO(TIfQueryConfigBO queryConfigBO)
	{
		this.queryConfigBO = queryConfigBO;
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
		queryConfigBO.delete(ids);
		return "success";
	}
}
