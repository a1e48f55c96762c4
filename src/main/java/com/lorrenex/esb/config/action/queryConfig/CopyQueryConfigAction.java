/*
 * Copies the query configuration identified by a source interface code and table id onto a target
 * interface code and table id through the business object. A copy onto itself is refused before
 * anything is delegated, and no success payload is returned.
 */
package com.lorrenex.esb.config.action.queryConfig;

import com.lorrenex.esb.config.bo.TIfQueryConfigBO;
import com.lorrenex.esb.pub.action.BaseJsonAction;

public class CopyQueryConfigAction extends BaseJsonAction
{
	private static final long serialVersionUID = 1L;

	private TIfQueryConfigBO queryConfigBO;
	
	private String srcIfCode;
	
	private String srcTableId;
	
	private String toIfCode;
	
	private String toTableId;

	public void setQueryConfigBO(TIfQueryConfigBO queryConfigBO)
	{
		this.queryConfigBO = queryConfigBO;
	}
	
	public String getSrcIfCode()
	{
		return srcIfCode;
	}

	public void setSrcIfCode(String srcIfCode)
	{
		this.srcIfCode = srcIfCode;
	}

	public String getSrcTableId()
	{
		return srcTableId;
	}

	public void setSrcTableId(String srcTableId)
	{
		this.srcTableId = srcTableId;
	}

	public String getToIfCode()
	{
		return toIfCode;
	}

	public void setToIfCode(String toIfCode)
	{
		this.toIfCode = toIfCode;
	}

	public String getToTableId()
	{
		return toTableId;
	}

	public void setToTableId(String toTableId)
	{
		this.toTableId = toTableId;
	}

	@Override
	protected Object getSuccessResult()
	{
		return null;
	}

	public String execute() throws Exception
	{
		// Only a match on both the interface code and the table id counts as the source; the same
		// ifCode with a different tableId passes and copies within one interface.
		if(srcIfCode.equals(toIfCode) && srcTableId.equals(toTableId))
			throw new Exception("不可复制到源配置");
		// Argument order is source code, source table, target code, target table.
		queryConfigBO.copy(srcIfCode, srcTableId, toIfCode, toTableId);
		return "success";
	}
}
