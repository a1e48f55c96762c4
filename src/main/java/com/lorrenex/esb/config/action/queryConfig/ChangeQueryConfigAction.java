/*
 * Adds or updates one query configuration through the query-config business object; add returns
 * the new primary key in a map, while update never sets result and so reports no payload.
 */
package com.lorrenex.esb.config.action.queryConfig;

import com.lorrenex.esb.config.bo.TIfQueryConfigBO;
import com.lorrenex.esb.config.form.TIfQueryConfigVO;
import com.lorrenex.esb.pub.action.BaseJsonAction;

import java.util.HashMap;
import java.util.Map;

/**
 * 增删改查询配置Action
 * 只提供增加与修改，删除用DeleteQueryConfigAction
 */
public class ChangeQueryConfigAction extends BaseJsonAction
{
	private static final long serialVersionUID = 1L;

	private TIfQueryConfigBO queryConfigBO;
	
	private String ifCode;
	
	private TIfQueryConfigVO bean;
	
	/**
	 * Null until add runs; after that it holds one entry, "pkId", mapped to the id the business
	 * object returned.
	 */
	private Map<String,Object> result;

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

	public TIfQueryConfigVO getBean()
	{
		return bean;
	}

	public void setBean(TIfQueryConfigVO bean)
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
		// ifCode is passed with bean, so the new row is created under that interface code; update
		// takes only bean.
		Long id = queryConfigBO.add(ifCode, bean);
		result = new HashMap<String,Object>();
		result.put("pkId", id);
		return "success";
	}
	
	public String update()
	{
		queryConfigBO.update(bean);
		return "success";
	}
}
